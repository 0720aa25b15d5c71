/*
 * Represents a personal vehicle quote as an immutable record. It holds fourteen coverage quotes, a
 * nested record of vehicle details, and an Element that gives it an identity and a place in a
 * tree. Each transform (masking, anonymizing, defaulting, availability removal) copies the record
 * with toBuilder, replaces each present child with that child's own result, and builds a new
 * record. toElement and fromElement convert between this typed form and the generic Element tree,
 * matching children by type name. Static helpers check, rank and anonymize raw field maps, handing
 * nested keys to Address, Driver, Redbook and RollinApp. The nested data record validates its own
 * fields, and those errors are folded into the quote's single validation item.
 */
package com.garrirex.deployment.customer;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonView;
import com.garrirex.coremodel.CustomerDataHolder;
import com.garrirex.coremodel.CustomerObject;
import com.garrirex.coremodel.CustomerObjectWithData;
import com.garrirex.coremodel.DataMaskingLevel;
import com.garrirex.coremodel.Element;
import com.garrirex.coremodel.ElementCategory;
import com.garrirex.coremodel.Elemental;
import com.garrirex.coremodel.Validatable;
import com.garrirex.coremodel.ValidationItem;
import com.garrirex.coremodel.views.Internal;
import com.garrirex.deployment.DeploymentConfig;
import com.garrirex.deployment.DeploymentFactory;
import com.garrirex.platform.tools.NumberUtils;
import com.garrirex.platform.tools.ULID;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.regex.Pattern;

/**
 * The components are the coverage quotes, the vehicle data and the backing Element. validate,
 * applyDefaults, locator, toElement and the builder's add methods read the element's locators, so
 * element must be non-null for all of them.
 */
public record PersonalVehicleQuickQuote(
        BodilyInjuryQuickQuote bodilyInjury,
        PropertyDamageQuickQuote propertyDamage,
        MedicalPaymentsQuickQuote medicalPayments,
        OwnDamageQuickQuote ownDamage,
        FireQuickQuote fire,
        TheftQuickQuote theft,
        ThirdPartyQuickQuote thirdParty,
        WindscreenQuickQuote windscreen,
        BabySeatQuickQuote babySeat,
        ComprehensiveQuickQuote comprehensive,
        RoadsideServiceQuickQuote roadsideService,
        UnderinsuredMotoristQuickQuote underinsuredMotorist,
        UninsuredMotoristQuickQuote uninsuredMotorist,
        CollisionQuickQuote collision,
        PersonalVehicleQuickQuoteData data,
        @JsonView(Internal.class) Element element
        ) implements
        PersonalVehicle,
        Validatable,
        Elemental,
        CustomerObjectWithData<PersonalVehicleQuickQuote.PersonalVehicleQuickQuoteData> {

    /**
     * Type name that builder writes into a new Element and toElement writes into the converted
     * one. type() returns it, and validate tags this quote's item with it.
     */
    public static final String TYPE = "PersonalVehicleQuickQuote";
    
    /**
     * Maps a top-level field key to the masking level that field requires. canAccessFields and
     * fieldsMaximumLevel look keys up exactly as given, including case.
     */
    private static final Map<String, DataMaskingLevel> RESTRICTED_FIELDS = new HashMap<>();
    /**
     * Maps a top-level field key to the replacement value that anonymizeFields writes for it; a
     * key absent here keeps its original value.
     */
    private static final Map<String, Object> ANONYMIZABLE_FIELDS = new HashMap<>();

    /**
     * Compact constructor. A null data is replaced by an empty data record, so every method can
     * call data.* without a null check. Coverages and element are stored as given, nulls included.
     */
    public PersonalVehicleQuickQuote {
        data = data == null ? PersonalVehicleQuickQuoteData.builder().build() : data;
    }

    @Override
    public String type() {
        return TYPE;
    }

    /**
     * Returns a masked copy. data is always masked, while each coverage is masked only when
     * present, so an absent coverage stays null in the result. The same level is passed unchanged
     * to every child.
     */
    @Override
    public PersonalVehicleQuickQuote maskData(DataMaskingLevel maskingLevel) {
        PersonalVehicleQuickQuoteBuilder builder = this.toBuilder();
        builder.data(data.maskData(maskingLevel));
        if (bodilyInjury != null) builder.bodilyInjury(bodilyInjury.maskData(maskingLevel));
        if (propertyDamage != null) builder.propertyDamage(propertyDamage.maskData(maskingLevel));
        if (medicalPayments != null) builder.medicalPayments(medicalPayments.maskData(maskingLevel));
        if (ownDamage != null) builder.ownDamage(ownDamage.maskData(maskingLevel));
        if (fire != null) builder.fire(fire.maskData(maskingLevel));
        if (theft != null) builder.theft(theft.maskData(maskingLevel));
        if (thirdParty != null) builder.thirdParty(thirdParty.maskData(maskingLevel));
        if (windscreen != null) builder.windscreen(windscreen.maskData(maskingLevel));
        if (babySeat != null) builder.babySeat(babySeat.maskData(maskingLevel));
        if (comprehensive != null) builder.comprehensive(comprehensive.maskData(maskingLevel));
        if (roadsideService != null) builder.roadsideService(roadsideService.maskData(maskingLevel));
        if (underinsuredMotorist != null) builder.underinsuredMotorist(underinsuredMotorist.maskData(maskingLevel));
        if (uninsuredMotorist != null) builder.uninsuredMotorist(uninsuredMotorist.maskData(maskingLevel));
        if (collision != null) builder.collision(collision.maskData(maskingLevel));
        return builder.build();
    }

    /**
     * Follows the same traversal as maskData but calls anonymizeData. element is carried over by
     * toBuilder untouched, so the copy keeps the same locator.
     */
    @Override
    public PersonalVehicleQuickQuote anonymizeData() {
        PersonalVehicleQuickQuoteBuilder builder = this.toBuilder();
        builder.data(data.anonymizeData());
        if (bodilyInjury != null) builder.bodilyInjury(bodilyInjury.anonymizeData());
        if (propertyDamage != null) builder.propertyDamage(propertyDamage.anonymizeData());
        if (medicalPayments != null) builder.medicalPayments(medicalPayments.anonymizeData());
        if (ownDamage != null) builder.ownDamage(ownDamage.anonymizeData());
        if (fire != null) builder.fire(fire.anonymizeData());
        if (theft != null) builder.theft(theft.anonymizeData());
        if (thirdParty != null) builder.thirdParty(thirdParty.anonymizeData());
        if (windscreen != null) builder.windscreen(windscreen.anonymizeData());
        if (babySeat != null) builder.babySeat(babySeat.anonymizeData());
        if (comprehensive != null) builder.comprehensive(comprehensive.anonymizeData());
        if (roadsideService != null) builder.roadsideService(roadsideService.anonymizeData());
        if (underinsuredMotorist != null) builder.underinsuredMotorist(underinsuredMotorist.anonymizeData());
        if (uninsuredMotorist != null) builder.uninsuredMotorist(uninsuredMotorist.anonymizeData());
        if (collision != null) builder.collision(collision.anonymizeData());
        return builder.build();
    }

    /**
     * Returns a flat list. Each present coverage contributes its own items, appended in field
     * order. This quote's item, which holds the missing-coverage errors and all data errors, is
     * appended last and only when it has at least one error.
     */
    @Override
    public Collection<ValidationItem> validate(DeploymentConfig config, ValidatableContext context) {
        final Collection<ValidationItem> items = new ArrayList<>();
        // This quote's errors are keyed by its type and its element's locator, which is why
        // element must be non-null here.
        final ValidationItem.ValidationItemBuilder itemBuilder = ValidationItem.builder().elementType(type()).locator(element.locator());
        // bodilyInjury, propertyDamage, medicalPayments and collision are required. A missing one
        // adds an error to this quote's item rather than producing a child item. Example: a quote
        // with only collision set yields three 'is required' errors in one item.
        if(bodilyInjury == null) {
            itemBuilder.addError("'bodilyInjury' is required");
        } else {
            items.addAll(bodilyInjury.validate(config, context));
        }
        if(propertyDamage == null) {
            itemBuilder.addError("'propertyDamage' is required");
        } else {
            items.addAll(propertyDamage.validate(config, context));
        }
        if(medicalPayments == null) {
            itemBuilder.addError("'medicalPayments' is required");
        } else {
            items.addAll(medicalPayments.validate(config, context));
        }
        // Optional coverages are validated only when present, and their absence is never an error.
        if(ownDamage != null) items.addAll(ownDamage.validate(config, context));
        if(fire != null) items.addAll(fire.validate(config, context));
        if(theft != null) items.addAll(theft.validate(config, context));
        if(thirdParty != null) items.addAll(thirdParty.validate(config, context));
        if(windscreen != null) items.addAll(windscreen.validate(config, context));
        if(babySeat != null) items.addAll(babySeat.validate(config, context));
        if(comprehensive != null) items.addAll(comprehensive.validate(config, context));
        if(roadsideService != null) items.addAll(roadsideService.validate(config, context));
        if(underinsuredMotorist != null) items.addAll(underinsuredMotorist.validate(config, context));
        if(uninsuredMotorist != null) items.addAll(uninsuredMotorist.validate(config, context));
        // collision is required like the first three but is checked after the optional coverages,
        // so its child items follow theirs in the list.
        if(collision == null) {
            itemBuilder.addError("'collision' is required");
        } else {
            items.addAll(collision.validate(config, context));
        }
        // The data items are unwrapped and only their error texts are copied. Those errors
        // therefore appear under this quote's type and locator, not under the data type. data
        // cannot be null here because the constructor fills it.
        data.validate(config, context).forEach(item -> item.errors().forEach(itemBuilder::addError));
        // Example: with every required coverage present and valid data, this item has no errors,
        // and the result holds only the child items, possibly none.
        if(itemBuilder.hasErrors()) items.add(itemBuilder.build());
        return items;
    }

    /**
     * Returns a copy in which every coverage that validate requires exists and has had defaults
     * applied. Optional coverages get defaults only when already present, and data is carried over
     * without defaults.
     */
    @Override
    public PersonalVehicleQuickQuote applyDefaults(DeploymentConfig config) {
        PersonalVehicleQuickQuote.PersonalVehicleQuickQuoteBuilder builder = this.toBuilder();
        // A missing required coverage is first created empty and then given defaults. It uses this
        // quote's tenant and root locators, takes this quote's locator as its parent, and has a
        // null static locator and effective time.
        BodilyInjuryQuickQuote bodilyInjuryToUse = this.bodilyInjury == null ? BodilyInjuryQuickQuote.builder(this.element().tenantLocator(), this.element().rootLocator(), this.element().locator(), null, null).build() : bodilyInjury;
        builder.bodilyInjury(bodilyInjuryToUse.applyDefaults(config));
        PropertyDamageQuickQuote propertyDamageToUse = this.propertyDamage == null ? PropertyDamageQuickQuote.builder(this.element().tenantLocator(), this.element().rootLocator(), this.element().locator(), null, null).build() : propertyDamage;
        builder.propertyDamage(propertyDamageToUse.applyDefaults(config));
        MedicalPaymentsQuickQuote medicalPaymentsToUse = this.medicalPayments == null ? MedicalPaymentsQuickQuote.builder(this.element().tenantLocator(), this.element().rootLocator(), this.element().locator(), null, null).build() : medicalPayments;
        builder.medicalPayments(medicalPaymentsToUse.applyDefaults(config));
        // The remaining coverages are defaulted only when present, and an absent one stays null;
        // collision, required, is created like the first three.
        if(ownDamage != null) builder.ownDamage(ownDamage.applyDefaults(config));
        if(fire != null) builder.fire(fire.applyDefaults(config));
        if(theft != null) builder.theft(theft.applyDefaults(config));
        if(thirdParty != null) builder.thirdParty(thirdParty.applyDefaults(config));
        if(windscreen != null) builder.windscreen(windscreen.applyDefaults(config));
        if(babySeat != null) builder.babySeat(babySeat.applyDefaults(config));
        if(comprehensive != null) builder.comprehensive(comprehensive.applyDefaults(config));
        if(roadsideService != null) builder.roadsideService(roadsideService.applyDefaults(config));
        if(underinsuredMotorist != null) builder.underinsuredMotorist(underinsuredMotorist.applyDefaults(config));
        if(uninsuredMotorist != null) builder.uninsuredMotorist(uninsuredMotorist.applyDefaults(config));
        CollisionQuickQuote collisionToUse = this.collision == null ? CollisionQuickQuote.builder(this.element().tenantLocator(), this.element().rootLocator(), this.element().locator(), null, null).build() : collision;
        builder.collision(collisionToUse.applyDefaults(config));
        return builder.build();
    }

    /**
     * Applies the availability check for the given instant to each present coverage and to data,
     * and absent coverages stay null. What gets removed is decided by each child's own
     * applyAvailabilityRemovals.
     */
    @Override
    public PersonalVehicleQuickQuote applyAvailabilityRemovals(Instant effectiveInstant) {
        PersonalVehicleQuickQuote.PersonalVehicleQuickQuoteBuilder builder = this.toBuilder();
        if (this.bodilyInjury != null) builder.bodilyInjury(bodilyInjury.applyAvailabilityRemovals(effectiveInstant));
        if (this.propertyDamage != null) builder.propertyDamage(propertyDamage.applyAvailabilityRemovals(effectiveInstant));
        if (this.medicalPayments != null) builder.medicalPayments(medicalPayments.applyAvailabilityRemovals(effectiveInstant));
        if (this.ownDamage != null) builder.ownDamage(ownDamage.applyAvailabilityRemovals(effectiveInstant));
        if (this.fire != null) builder.fire(fire.applyAvailabilityRemovals(effectiveInstant));
        if (this.theft != null) builder.theft(theft.applyAvailabilityRemovals(effectiveInstant));
        if (this.thirdParty != null) builder.thirdParty(thirdParty.applyAvailabilityRemovals(effectiveInstant));
        if (this.windscreen != null) builder.windscreen(windscreen.applyAvailabilityRemovals(effectiveInstant));
        if (this.babySeat != null) builder.babySeat(babySeat.applyAvailabilityRemovals(effectiveInstant));
        if (this.comprehensive != null) builder.comprehensive(comprehensive.applyAvailabilityRemovals(effectiveInstant));
        if (this.roadsideService != null) builder.roadsideService(roadsideService.applyAvailabilityRemovals(effectiveInstant));
        if (this.underinsuredMotorist != null) builder.underinsuredMotorist(underinsuredMotorist.applyAvailabilityRemovals(effectiveInstant));
        if (this.uninsuredMotorist != null) builder.uninsuredMotorist(uninsuredMotorist.applyAvailabilityRemovals(effectiveInstant));
        if (this.collision != null) builder.collision(collision.applyAvailabilityRemovals(effectiveInstant));
        // data needs no null check because the constructor guarantees it is set.
        builder.data(data.applyAvailabilityRemovals(effectiveInstant));
        return builder.build();
    }

    @Override
    @JsonIgnore
    public ULID locator() {
        return element.locator();
    }


    /**
     * Builds a generic Element from this record. Children are converted recursively in field order
     * and absent coverages are skipped. The result keeps this element's locator and other fields
     * through toBuilder, replacing only type, children, coverage terms, data and category.
     */
    @Override
    public Element toElement(DeploymentFactory factory) {
        // This quote has no coverage terms of its own, so an empty immutable map replaces whatever
        // the source element held.
        Map<String, Collection<String>> coverageTerms = Map.of();
        // The child list follows the field order below, so converted children always appear in the
        // same sequence.
        Collection<Element> elements = new ArrayList<>();
        if (bodilyInjury != null) elements.add(bodilyInjury.toElement(factory));
        if (propertyDamage != null) elements.add(propertyDamage.toElement(factory));
        if (medicalPayments != null) elements.add(medicalPayments.toElement(factory));
        if (ownDamage != null) elements.add(ownDamage.toElement(factory));
        if (fire != null) elements.add(fire.toElement(factory));
        if (theft != null) elements.add(theft.toElement(factory));
        if (thirdParty != null) elements.add(thirdParty.toElement(factory));
        if (windscreen != null) elements.add(windscreen.toElement(factory));
        if (babySeat != null) elements.add(babySeat.toElement(factory));
        if (comprehensive != null) elements.add(comprehensive.toElement(factory));
        if (roadsideService != null) elements.add(roadsideService.toElement(factory));
        if (underinsuredMotorist != null) elements.add(underinsuredMotorist.toElement(factory));
        if (uninsuredMotorist != null) elements.add(uninsuredMotorist.toElement(factory));
        if (collision != null) elements.add(collision.toElement(factory));
        // The local name data shadows the record component, so this.data() is used to read the
        // component. The transformed map is what the Element carries.
        Map<String, Object> data = CustomerDataHolder.transform(factory, this.data());
        // The element is classed as an exposure. Children are wrapped in a read-only view, so
        // nothing can be added to the tree through the returned collection.
        return element.toBuilder()
                .type(this.type())
                .elements(Collections.unmodifiableCollection(elements))
                .coverageTerms(coverageTerms)
                .data(data)
                .category(ElementCategory.exposure)
                .build();
    }

    /**
     * Rebuilds the typed record from an Element tree, reversing toElement, and a null element
     * yields null. Each coverage field gets its class's fromElement result for a matching child,
     * or for null when no child matches. data is resolved from the element by the data type name,
     * and the element itself becomes the backing element.
     */
    public static PersonalVehicleQuickQuote fromElement(DeploymentFactory factory, Element element) {
        if(element == null) return null;
        // Children are matched by type name ignoring case. If two children share a type, findAny
        // picks one and the other is dropped.
        return new PersonalVehicleQuickQuote(
        BodilyInjuryQuickQuote.fromElement(factory, element.elements().stream().filter(e -> e.type().equalsIgnoreCase("BodilyInjuryQuickQuote")).findAny().orElse(null)),
        PropertyDamageQuickQuote.fromElement(factory, element.elements().stream().filter(e -> e.type().equalsIgnoreCase("PropertyDamageQuickQuote")).findAny().orElse(null)),
        MedicalPaymentsQuickQuote.fromElement(factory, element.elements().stream().filter(e -> e.type().equalsIgnoreCase("MedicalPaymentsQuickQuote")).findAny().orElse(null)),
        OwnDamageQuickQuote.fromElement(factory, element.elements().stream().filter(e -> e.type().equalsIgnoreCase("OwnDamageQuickQuote")).findAny().orElse(null)),
        FireQuickQuote.fromElement(factory, element.elements().stream().filter(e -> e.type().equalsIgnoreCase("FireQuickQuote")).findAny().orElse(null)),
        TheftQuickQuote.fromElement(factory, element.elements().stream().filter(e -> e.type().equalsIgnoreCase("TheftQuickQuote")).findAny().orElse(null)),
        ThirdPartyQuickQuote.fromElement(factory, element.elements().stream().filter(e -> e.type().equalsIgnoreCase("ThirdPartyQuickQuote")).findAny().orElse(null)),
        WindscreenQuickQuote.fromElement(factory, element.elements().stream().filter(e -> e.type().equalsIgnoreCase("WindscreenQuickQuote")).findAny().orElse(null)),
        BabySeatQuickQuote.fromElement(factory, element.elements().stream().filter(e -> e.type().equalsIgnoreCase("BabySeatQuickQuote")).findAny().orElse(null)),
        ComprehensiveQuickQuote.fromElement(factory, element.elements().stream().filter(e -> e.type().equalsIgnoreCase("ComprehensiveQuickQuote")).findAny().orElse(null)),
        RoadsideServiceQuickQuote.fromElement(factory, element.elements().stream().filter(e -> e.type().equalsIgnoreCase("RoadsideServiceQuickQuote")).findAny().orElse(null)),
        UnderinsuredMotoristQuickQuote.fromElement(factory, element.elements().stream().filter(e -> e.type().equalsIgnoreCase("UnderinsuredMotoristQuickQuote")).findAny().orElse(null)),
        UninsuredMotoristQuickQuote.fromElement(factory, element.elements().stream().filter(e -> e.type().equalsIgnoreCase("UninsuredMotoristQuickQuote")).findAny().orElse(null)),
        CollisionQuickQuote.fromElement(factory, element.elements().stream().filter(e -> e.type().equalsIgnoreCase("CollisionQuickQuote")).findAny().orElse(null)),
        element.resolve(PersonalVehicleQuickQuoteData.TYPE, factory),
        element);

    }
    
    /**
     * Starts a builder for a new quote. It creates an Element with a locator from ULID.generate()
     * and the given tenant, root, parent and static locators and effective time, and presets an
     * empty data record.
     */
    public static PersonalVehicleQuickQuoteBuilder builder(UUID tenantLocator, ULID rootLocator, ULID parentLocator, ULID staticLocator, Instant originalEffectiveTime) {
        Element element = Element.builder()
                .tenantLocator(tenantLocator)
                .type(TYPE)
                .locator(ULID.generate())
                .staticLocator(staticLocator)
                .rootLocator(rootLocator)
                .parentLocator(parentLocator)
                .originalEffectiveTime(originalEffectiveTime)
                .build();

        // element is set here, so the add methods on the returned builder can read its locators
        // straight away.
        return new PersonalVehicleQuickQuoteBuilder()
            .element(element)
            .data(PersonalVehicleQuickQuoteData.builder().build());
    }

    /**
     * Copies every component into a new builder, which each transform then overrides selectively.
     * The element is reused as is, so the copy keeps the same locator and tree position.
     */
    public PersonalVehicleQuickQuoteBuilder toBuilder() {
        return new PersonalVehicleQuickQuoteBuilder()
    .bodilyInjury(bodilyInjury)
    .propertyDamage(propertyDamage)
    .medicalPayments(medicalPayments)
    .ownDamage(ownDamage)
    .fire(fire)
    .theft(theft)
    .thirdParty(thirdParty)
    .windscreen(windscreen)
    .babySeat(babySeat)
    .comprehensive(comprehensive)
    .roadsideService(roadsideService)
    .underinsuredMotorist(underinsuredMotorist)
    .uninsuredMotorist(uninsuredMotorist)
    .collision(collision)
        .data(data)
        .element(element);
    }

    /**
     * Decides whether a raw field map may be shown at the given masking level. The keys
     * garagingAddress, drivers, redbook and rollinApp are checked by their nested type when the
     * value has the expected shape; any other key, or a value of the wrong shape, passes that
     * step. Then the key's own RESTRICTED_FIELDS level must not exceed the requested level. An
     * empty map is allowed.
     */
    public static boolean canAccessFields(DataMaskingLevel maskingLevel, Map<String, Object> fields) {
        boolean isAllowed = true;
        for (Map.Entry<String, Object> field : fields.entrySet()) {
            String key = field.getKey();
            // Nested keys are matched ignoring case, so 'GaragingAddress' is checked like
            // 'garagingAddress'. The RESTRICTED_FIELDS lookup below uses the key exactly.
            if (key.equalsIgnoreCase("garagingAddress")) {
                if (field.getValue() instanceof Map) {
                    isAllowed = Address.canAccessFields(maskingLevel, (Map<String, Object>) field.getValue());
                }
            } else if (key.equalsIgnoreCase("drivers")) {
                if (field.getValue() instanceof Collection) {
                    // Every driver must be accessible. Null or non-map entries are treated as
                    // allowed, and an empty collection passes because allMatch is true when there
                    // are no elements.
                    isAllowed = ((Collection<?>) field.getValue()).stream().allMatch(e ->
                            (e == null || !(e instanceof Map)) ? true : Driver.canAccessFields(maskingLevel, (Map<String, Object>) e)
                    );
                }
            } else if (key.equalsIgnoreCase("redbook")) {
                if (field.getValue() instanceof Map) {
                    isAllowed = Redbook.canAccessFields(maskingLevel, (Map<String, Object>) field.getValue());
                }
            } else if (key.equalsIgnoreCase("rollinApp")) {
                if (field.getValue() instanceof Map) {
                    isAllowed = RollinApp.canAccessFields(maskingLevel, (Map<String, Object>) field.getValue());
                }
            }
            // Stops at the first failing field. Because of this early return, isAllowed is always
            // true when the next field starts.
            if (!isAllowed) return false;

            // Levels compare by enum declaration order, and a field is refused only when its level
            // is declared after the requested one. Example: a field restricted to exactly the
            // requested level passes, because compareTo returns zero.
            var fieldMaskingLevel = RESTRICTED_FIELDS.get(key);
            if (fieldMaskingLevel != null && fieldMaskingLevel.compareTo(maskingLevel) > 0) return false;
        }
        return true;
    }

    /**
     * Returns the highest masking level any field in the map needs, starting from none, so an
     * empty map yields none. A nested key adds the level its type reports, and every key also adds
     * its RESTRICTED_FIELDS level. Higher means later in the enum's declaration order.
     */
    public static DataMaskingLevel fieldsMaximumLevel(Map<String, Object> fields) {
        DataMaskingLevel resultMaskingLevel = DataMaskingLevel.none;
        for (Map.Entry<String, Object> field : fields.entrySet()) {
            String key = field.getKey();
            if (key.equalsIgnoreCase("garagingAddress")) {
                if (field.getValue() instanceof Map) {
                    DataMaskingLevel maskingLevel = Address.fieldsMaximumLevel((Map<String, Object>) field.getValue());
                    resultMaskingLevel = maskingLevel.compareTo(resultMaskingLevel) > 0 ? maskingLevel : resultMaskingLevel;
                }
            } else if (key.equalsIgnoreCase("drivers")) {
                if (field.getValue() instanceof Collection) {
                    // Each driver map reports its own level and the highest wins. Null or non-map
                    // entries count as none, and an empty list falls back to none through orElse.
                    DataMaskingLevel maskingLevel = ((Collection<?>) field.getValue()).stream().map(e ->
                            (e == null || !(e instanceof Map)) ? DataMaskingLevel.none : Driver.fieldsMaximumLevel((Map<String, Object>) e)
                    ).max(Enum::compareTo).orElse(DataMaskingLevel.none);
                    resultMaskingLevel = maskingLevel.compareTo(resultMaskingLevel) > 0 ? maskingLevel : resultMaskingLevel;
                }
            } else if (key.equalsIgnoreCase("redbook")) {
                if (field.getValue() instanceof Map) {
                    DataMaskingLevel maskingLevel = Redbook.fieldsMaximumLevel((Map<String, Object>) field.getValue());
                    resultMaskingLevel = maskingLevel.compareTo(resultMaskingLevel) > 0 ? maskingLevel : resultMaskingLevel;
                }
            } else if (key.equalsIgnoreCase("rollinApp")) {
                if (field.getValue() instanceof Map) {
                    DataMaskingLevel maskingLevel = RollinApp.fieldsMaximumLevel((Map<String, Object>) field.getValue());
                    resultMaskingLevel = maskingLevel.compareTo(resultMaskingLevel) > 0 ? maskingLevel : resultMaskingLevel;
                }
            }
            // The comparison uses getOrDefault while the result uses get. For an absent key the
            // default none can never exceed the running level, so get is reached only for a key
            // that is present.
            resultMaskingLevel = RESTRICTED_FIELDS.getOrDefault(key, DataMaskingLevel.none)
                    .compareTo((resultMaskingLevel)) > 0 ? RESTRICTED_FIELDS.get(key) : resultMaskingLevel;
        }
        return resultMaskingLevel;
    }

    /**
     * Returns a new map and leaves the input untouched, keeping each key in its original case. A
     * nested key with the expected value shape is replaced by its type's anonymized map and skips
     * the final step through continue.
     */
    public static Map<String, Object> anonymizeFields(Map<String, Object> fields) {
        Map<String, Object> result = new HashMap<>();
        for (Map.Entry<String, Object> field : fields.entrySet()) {
            String key = field.getKey();
            Object value = field.getValue();
            if (key.equalsIgnoreCase("garagingAddress")) {
                if (field.getValue() instanceof Map) {
                    result.put(key, Address.anonymizeFields((Map<String, Object>) field.getValue()));
                    continue;
                }
            } else if (key.equalsIgnoreCase("drivers")) {
                // drivers is anonymized only when every entry is a map. A single null or non-map
                // entry sends the whole value to the generic step below. An empty collection
                // passes allMatch and becomes an empty list.
                if (field.getValue() instanceof Collection && ((Collection<?>) field.getValue()).stream().allMatch(e -> e instanceof Map)) {
                    // toList returns an unmodifiable list, so callers cannot change the anonymized
                    // drivers value in place.
                    result.put(key, ((Collection<Map<String, Object>>) field.getValue()).stream().map(e -> Driver.anonymizeFields(e)).toList());
                    continue;
                }
            } else if (key.equalsIgnoreCase("redbook")) {
                if (field.getValue() instanceof Map) {
                    result.put(key, Redbook.anonymizeFields((Map<String, Object>) field.getValue()));
                    continue;
                }
            } else if (key.equalsIgnoreCase("rollinApp")) {
                if (field.getValue() instanceof Map) {
                    result.put(key, RollinApp.anonymizeFields((Map<String, Object>) field.getValue()));
                    continue;
                }
            }
            // Generic step, reached by ordinary keys and by nested keys whose value lacks the
            // expected shape, such as a garagingAddress given as a string. The ANONYMIZABLE_FIELDS
            // replacement wins when present; otherwise the original value is kept.
            result.put(key, ANONYMIZABLE_FIELDS.getOrDefault(key, value));

        }
        return result;
    }

    /**
     * Carries the same Internal view as the component. Serializing with a view that Internal does
     * not match leaves the backing element out.
     */
    @JsonView(Internal.class)
    public Element element() {
        return this.element;
    }

    /**
     * Mutable builder for the quote. Its constructor is private, so it is obtained only through
     * builder(...) or toBuilder(). Setters store values as given, and build() hands them to the
     * record constructor.
     */
    public static class PersonalVehicleQuickQuoteBuilder {
            private BodilyInjuryQuickQuote bodilyInjury;

        /**
         * Stores the coverage as given. Passing null clears it, and validate then reports this
         * required coverage as missing.
         */
        public PersonalVehicleQuickQuoteBuilder bodilyInjury(BodilyInjuryQuickQuote bodilyInjury) {
            this.bodilyInjury = bodilyInjury;
            return this;
        }

        /**
         * Creates bodilyInjury as a child of this builder's element. The consumer configures a
         * builder that already has this element's tenant and root locators and this element's
         * locator as parent. element must be set before this call; builder(...) and toBuilder()
         * both set it. Any bodilyInjury set earlier is replaced.
         */
        public PersonalVehicleQuickQuoteBuilder addBodilyInjury(Consumer<BodilyInjuryQuickQuote.BodilyInjuryQuickQuoteBuilder> consumer) {
            BodilyInjuryQuickQuote.BodilyInjuryQuickQuoteBuilder builder = BodilyInjuryQuickQuote.builder(
                this.element.tenantLocator(),
                this.element.rootLocator(),
                this.element.locator(),
                null, null
                );
            // The child is built immediately after the consumer returns. Later changes to this
            // builder's element therefore do not move a child that has already been added.
            consumer.accept(builder);
            this.bodilyInjury = builder.build();
            return this;
        }
            private PropertyDamageQuickQuote propertyDamage;

        public PersonalVehicleQuickQuoteBuilder propertyDamage(PropertyDamageQuickQuote propertyDamage) {
            this.propertyDamage = propertyDamage;
            return this;
        }

        /**
         * Uses the same child setup as addBodilyInjury and replaces any propertyDamage already
         * set, whether through this method or the plain setter.
         */
        public PersonalVehicleQuickQuoteBuilder addPropertyDamage(Consumer<PropertyDamageQuickQuote.PropertyDamageQuickQuoteBuilder> consumer) {
            PropertyDamageQuickQuote.PropertyDamageQuickQuoteBuilder builder = PropertyDamageQuickQuote.builder(
                this.element.tenantLocator(),
                this.element.rootLocator(),
                this.element.locator(),
                null, null
                );
            consumer.accept(builder);
            this.propertyDamage = builder.build();
            return this;
        }
            private MedicalPaymentsQuickQuote medicalPayments;

        public PersonalVehicleQuickQuoteBuilder medicalPayments(MedicalPaymentsQuickQuote medicalPayments) {
            this.medicalPayments = medicalPayments;
            return this;
        }

        /**
         * Creating medicalPayments this way satisfies validate's presence check for it. The
         * child's own validation still applies.
         */
        public PersonalVehicleQuickQuoteBuilder addMedicalPayments(Consumer<MedicalPaymentsQuickQuote.MedicalPaymentsQuickQuoteBuilder> consumer) {
            MedicalPaymentsQuickQuote.MedicalPaymentsQuickQuoteBuilder builder = MedicalPaymentsQuickQuote.builder(
                this.element.tenantLocator(),
                this.element.rootLocator(),
                this.element.locator(),
                null, null
                );
            consumer.accept(builder);
            this.medicalPayments = builder.build();
            return this;
        }
            private OwnDamageQuickQuote ownDamage;

        /**
         * ownDamage is optional, so leaving it null produces no validation error.
         */
        public PersonalVehicleQuickQuoteBuilder ownDamage(OwnDamageQuickQuote ownDamage) {
            this.ownDamage = ownDamage;
            return this;
        }

        /**
         * The new child takes this element's locator as parent, which ties it to this quote when
         * toElement builds the tree.
         */
        public PersonalVehicleQuickQuoteBuilder addOwnDamage(Consumer<OwnDamageQuickQuote.OwnDamageQuickQuoteBuilder> consumer) {
            OwnDamageQuickQuote.OwnDamageQuickQuoteBuilder builder = OwnDamageQuickQuote.builder(
                this.element.tenantLocator(),
                this.element.rootLocator(),
                this.element.locator(),
                null, null
                );
            consumer.accept(builder);
            this.ownDamage = builder.build();
            return this;
        }
            private FireQuickQuote fire;

        public PersonalVehicleQuickQuoteBuilder fire(FireQuickQuote fire) {
            this.fire = fire;
            return this;
        }

        public PersonalVehicleQuickQuoteBuilder addFire(Consumer<FireQuickQuote.FireQuickQuoteBuilder> consumer) {
            FireQuickQuote.FireQuickQuoteBuilder builder = FireQuickQuote.builder(
                this.element.tenantLocator(),
                this.element.rootLocator(),
                this.element.locator(),
                null, null
                );
            consumer.accept(builder);
            this.fire = builder.build();
            return this;
        }
            private TheftQuickQuote theft;

        public PersonalVehicleQuickQuoteBuilder theft(TheftQuickQuote theft) {
            this.theft = theft;
            return this;
        }

        public PersonalVehicleQuickQuoteBuilder addTheft(Consumer<TheftQuickQuote.TheftQuickQuoteBuilder> consumer) {
            TheftQuickQuote.TheftQuickQuoteBuilder builder = TheftQuickQuote.builder(
                this.element.tenantLocator(),
                this.element.rootLocator(),
                this.element.locator(),
                null, null
                );
            consumer.accept(builder);
            this.theft = builder.build();
            return this;
        }
            private ThirdPartyQuickQuote thirdParty;

        public PersonalVehicleQuickQuoteBuilder thirdParty(ThirdPartyQuickQuote thirdParty) {
            this.thirdParty = thirdParty;
            return this;
        }

        public PersonalVehicleQuickQuoteBuilder addThirdParty(Consumer<ThirdPartyQuickQuote.ThirdPartyQuickQuoteBuilder> consumer) {
            ThirdPartyQuickQuote.ThirdPartyQuickQuoteBuilder builder = ThirdPartyQuickQuote.builder(
                this.element.tenantLocator(),
                this.element.rootLocator(),
                this.element.locator(),
                null, null
                );
            consumer.accept(builder);
            this.thirdParty = builder.build();
            return this;
        }
            private WindscreenQuickQuote windscreen;

        public PersonalVehicleQuickQuoteBuilder windscreen(WindscreenQuickQuote windscreen) {
            this.windscreen = windscreen;
            return this;
        }

        /**
         * As with the other add methods, the child gets a null static locator and effective time,
         * and the consumer can set other values on its builder.
         */
        public PersonalVehicleQuickQuoteBuilder addWindscreen(Consumer<WindscreenQuickQuote.WindscreenQuickQuoteBuilder> consumer) {
            WindscreenQuickQuote.WindscreenQuickQuoteBuilder builder = WindscreenQuickQuote.builder(
                this.element.tenantLocator(),
                this.element.rootLocator(),
                this.element.locator(),
                null, null
                );
            consumer.accept(builder);
            this.windscreen = builder.build();
            return this;
        }
            private BabySeatQuickQuote babySeat;

        public PersonalVehicleQuickQuoteBuilder babySeat(BabySeatQuickQuote babySeat) {
            this.babySeat = babySeat;
            return this;
        }

        public PersonalVehicleQuickQuoteBuilder addBabySeat(Consumer<BabySeatQuickQuote.BabySeatQuickQuoteBuilder> consumer) {
            BabySeatQuickQuote.BabySeatQuickQuoteBuilder builder = BabySeatQuickQuote.builder(
                this.element.tenantLocator(),
                this.element.rootLocator(),
                this.element.locator(),
                null, null
                );
            consumer.accept(builder);
            this.babySeat = builder.build();
            return this;
        }
            private ComprehensiveQuickQuote comprehensive;

        public PersonalVehicleQuickQuoteBuilder comprehensive(ComprehensiveQuickQuote comprehensive) {
            this.comprehensive = comprehensive;
            return this;
        }

        public PersonalVehicleQuickQuoteBuilder addComprehensive(Consumer<ComprehensiveQuickQuote.ComprehensiveQuickQuoteBuilder> consumer) {
            ComprehensiveQuickQuote.ComprehensiveQuickQuoteBuilder builder = ComprehensiveQuickQuote.builder(
                this.element.tenantLocator(),
                this.element.rootLocator(),
                this.element.locator(),
                null, null
                );
            consumer.accept(builder);
            this.comprehensive = builder.build();
            return this;
        }
            private RoadsideServiceQuickQuote roadsideService;

        public PersonalVehicleQuickQuoteBuilder roadsideService(RoadsideServiceQuickQuote roadsideService) {
            this.roadsideService = roadsideService;
            return this;
        }

        public PersonalVehicleQuickQuoteBuilder addRoadsideService(Consumer<RoadsideServiceQuickQuote.RoadsideServiceQuickQuoteBuilder> consumer) {
            RoadsideServiceQuickQuote.RoadsideServiceQuickQuoteBuilder builder = RoadsideServiceQuickQuote.builder(
                this.element.tenantLocator(),
                this.element.rootLocator(),
                this.element.locator(),
                null, null
                );
            consumer.accept(builder);
            this.roadsideService = builder.build();
            return this;
        }
            private UnderinsuredMotoristQuickQuote underinsuredMotorist;

        public PersonalVehicleQuickQuoteBuilder underinsuredMotorist(UnderinsuredMotoristQuickQuote underinsuredMotorist) {
            this.underinsuredMotorist = underinsuredMotorist;
            return this;
        }

        /**
         * Calling this twice keeps only the second underinsuredMotorist, because the field is
         * overwritten.
         */
        public PersonalVehicleQuickQuoteBuilder addUnderinsuredMotorist(Consumer<UnderinsuredMotoristQuickQuote.UnderinsuredMotoristQuickQuoteBuilder> consumer) {
            UnderinsuredMotoristQuickQuote.UnderinsuredMotoristQuickQuoteBuilder builder = UnderinsuredMotoristQuickQuote.builder(
                this.element.tenantLocator(),
                this.element.rootLocator(),
                this.element.locator(),
                null, null
                );
            consumer.accept(builder);
            this.underinsuredMotorist = builder.build();
            return this;
        }
            private UninsuredMotoristQuickQuote uninsuredMotorist;

        public PersonalVehicleQuickQuoteBuilder uninsuredMotorist(UninsuredMotoristQuickQuote uninsuredMotorist) {
            this.uninsuredMotorist = uninsuredMotorist;
            return this;
        }

        public PersonalVehicleQuickQuoteBuilder addUninsuredMotorist(Consumer<UninsuredMotoristQuickQuote.UninsuredMotoristQuickQuoteBuilder> consumer) {
            UninsuredMotoristQuickQuote.UninsuredMotoristQuickQuoteBuilder builder = UninsuredMotoristQuickQuote.builder(
                this.element.tenantLocator(),
                this.element.rootLocator(),
                this.element.locator(),
                null, null
                );
            consumer.accept(builder);
            this.uninsuredMotorist = builder.build();
            return this;
        }
            private CollisionQuickQuote collision;

        public PersonalVehicleQuickQuoteBuilder collision(CollisionQuickQuote collision) {
            this.collision = collision;
            return this;
        }

        /**
         * Adding collision here satisfies validate's presence check and means applyDefaults will
         * not create a replacement for it.
         */
        public PersonalVehicleQuickQuoteBuilder addCollision(Consumer<CollisionQuickQuote.CollisionQuickQuoteBuilder> consumer) {
            CollisionQuickQuote.CollisionQuickQuoteBuilder builder = CollisionQuickQuote.builder(
                this.element.tenantLocator(),
                this.element.rootLocator(),
                this.element.locator(),
                null, null
                );
            consumer.accept(builder);
            this.collision = builder.build();
            return this;
        }
        /**
         * If data is left null, the record constructor replaces it with an empty data record when
         * build() runs.
         */
        private PersonalVehicleQuickQuoteData data;
        public PersonalVehicleQuickQuoteBuilder data(PersonalVehicleQuickQuoteData data) {
            this.data = data;
            return this;
        }
        
        /**
         * Set by builder(...) and toBuilder(). The add methods read its locators, so it has to be
         * assigned before any of them are called.
         */
        private Element element;
        public PersonalVehicleQuickQuoteBuilder element(Element element) {
            this.element = element;
            return this;
        }
        private PersonalVehicleQuickQuoteBuilder() {
        }

        /**
         * build performs no checks. Required coverages and the data rules are enforced only by
         * validate.
         */
        public PersonalVehicleQuickQuote build() {
            return new PersonalVehicleQuickQuote(this.bodilyInjury, this.propertyDamage, this.medicalPayments, this.ownDamage, this.fire, this.theft, this.thirdParty, this.windscreen, this.babySeat, this.comprehensive, this.roadsideService, this.underinsuredMotorist, this.uninsuredMotorist, this.collision, this.data, this.element);
        }
    }

    /**
     * Holds the vehicle details for the quote. The constructor rescales value, and validate checks
     * required fields, option membership, lengths and ranges. Masking, anonymizing and
     * availability removal reach only garagingAddress, drivers, redbook and rollinApp, and copy
     * the scalar fields unchanged.
     */
    public record PersonalVehicleQuickQuoteData(
            Integer annualMileage,
            List<Driver> drivers,
            String excess,
            Address garagingAddress,
            String licensePlate,
            String makeSymbol,
            String modelSymbol,
            String ownershipIndicator,
            String primaryDriverLicence,
            String primaryVehicleUse,
            Redbook redbook,
            RollinApp rollinApp,
            BigDecimal value,
            String vehicleAccessoriesValue,
            String vehicleDamage,
            String vehicleLicenseState,
            String vehicleOwnership,
            String vehicleType,
            String vehicleUsage,
            String vin,
            Integer year
            ) implements
            PersonalVehicleData,
            CustomerObject,
            Validatable {

        /**
         * Tags this record's validation item, and fromElement uses it to resolve the data from an
         * Element.
         */
        public static final String TYPE = "PersonalVehicleQuickQuoteData";
        /**
         * These are the allowed values for the choice fields. validate tests exact, case-sensitive
         * membership, so 'sedan' is rejected where 'Sedan' passes. Sets from Set.of have no
         * defined iteration order, so option lists printed in error messages may appear in any
         * order.
         */
        public static final Set<String> vehicleTypeOptions = Set.of("Coupe","Sedan","Sport Utility","Pickup","Motorcycle","RV");
        public static final Set<String> vehicleOwnershipOptions = Set.of("Less than one month","At least one month but less than one year","At least one year but less than 3 years","At least 3 years but less than 5 years","5 years or more");
        public static final Set<String> ownershipIndicatorOptions = Set.of("Owned - Not Financed","Owned - Financed","Leased");
        public static final Set<String> vehicleLicenseStateOptions = Set.of("NSW","VIC","QLD","TAS","NT","WA");
        public static final Set<String> vehicleDamageOptions = Set.of("No Damage","Hail Damage","Accident Damage");
        public static final Set<String> primaryVehicleUseOptions = Set.of("Personal","Business");
        public static final Set<String> primaryDriverLicenceOptions = Set.of("Learner Permit or Licence","Provisional/Probationary/Restricted licence","Full/Open licence","International licence");
        public static final Set<String> vehicleUsageOptions = Set.of("1-2","3-4","5+");
        /**
         * validate compares excess as text, so '500' passes while '500.00' or ' 500' is rejected.
         */
        public static final Set<String> excessOptions = Set.of("100","200","300","500","600","900","1000","1500");

        /**
         * A non-null value is passed through NumberUtils.trimScale with 8 and HALF_EVEN before it
         * is stored, so validate compares the adjusted value. A null value stays null.
         */
        public PersonalVehicleQuickQuoteData {
            value = value != null ? NumberUtils.trimScale(value, 8, RoundingMode.HALF_EVEN) : value;
        }

        @Override
        public String type() {
            return TYPE;
        }

        /**
         * Passes the masking level to the four nested values and keeps the scalar fields. The
         * level1, level2 and none branches make the same calls, and a level matching none of them
         * returns an unchanged copy.
         */
        public PersonalVehicleQuickQuoteData maskData(DataMaskingLevel maskingLevel) {
            PersonalVehicleQuickQuoteDataBuilder builder = this.toBuilder();
            if (maskingLevel == DataMaskingLevel.level1) {
                if (this.garagingAddress != null) builder.garagingAddress(garagingAddress.maskData(maskingLevel));
                if (this.drivers != null) builder.drivers(drivers.stream().map(e -> e.maskData(maskingLevel)).toList());
                if (this.redbook != null) builder.redbook(redbook.maskData(maskingLevel));
                if (this.rollinApp != null) builder.rollinApp(rollinApp.maskData(maskingLevel));


            }
            if (maskingLevel == DataMaskingLevel.level2) {
                if (this.garagingAddress != null) builder.garagingAddress(garagingAddress.maskData(maskingLevel));
                if (this.drivers != null) builder.drivers(drivers.stream().map(e -> e.maskData(maskingLevel)).toList());
                if (this.redbook != null) builder.redbook(redbook.maskData(maskingLevel));
                if (this.rollinApp != null) builder.rollinApp(rollinApp.maskData(maskingLevel));
            }
            if (maskingLevel == DataMaskingLevel.none) {
                if (this.garagingAddress != null) builder.garagingAddress(garagingAddress.maskData(maskingLevel));
                if (this.drivers != null) builder.drivers(drivers.stream().map(e -> e.maskData(maskingLevel)).toList());
                if (this.redbook != null) builder.redbook(redbook.maskData(maskingLevel));
                if (this.rollinApp != null) builder.rollinApp(rollinApp.maskData(maskingLevel));
            }
            return builder.build();
        }

        /**
         * Anonymizes only the nested values. Scalar fields such as vin and licensePlate are copied
         * as they are.
         */
        public PersonalVehicleQuickQuoteData anonymizeData() {
            PersonalVehicleQuickQuoteDataBuilder builder = this.toBuilder();
                if (this.garagingAddress != null) builder.garagingAddress(garagingAddress.anonymizeData());
                if (this.drivers != null) builder.drivers(drivers.stream().map(e -> e.anonymizeData()).toList());
                if (this.redbook != null) builder.redbook(redbook.anonymizeData());
                if (this.rollinApp != null) builder.rollinApp(rollinApp.anonymizeData());
            return builder.build();
        }

        /**
         * Gathers every problem into one item tagged with this type but no locator, and the parent
         * quote folds its errors into its own item. Returns an empty list when there are no
         * errors. Checks do not stop at the first failure, so one field can produce several
         * errors.
         */
        @Override
        public Collection<ValidationItem> validate(DeploymentConfig config, ValidatableContext context) {
            final ValidationItem.ValidationItemBuilder builder = ValidationItem.builder().elementType(TYPE);
              // annualMileage is required, but no range is checked for it.
              if (this.annualMileage == null) {
                  builder.addError(
                     "Non optional property 'personalVehicleQuickQuoteData.annualMileage' is missing"
                  );
              }
              // Null entries in drivers are skipped, not reported. Each driver's errors are merged
              // into this single item.
              if(this.drivers != null) {
                  for (Driver driver: drivers) {
                     if(driver != null) {
                        driver.validate(config, context).stream().forEach(err -> builder.addErrors(err.errors()));
                     }
                  }
              }
              // Blank counts as missing. A blank excess then also fails the option check below, so
              // it produces two errors.
              if (this.excess == null || this.excess.isBlank()) {
                  builder.addError(
                     "Non optional property 'personalVehicleQuickQuoteData.excess' is missing"
                  );
              }
              if (this.excess != null && this.excess.length() > 20000) {
                  builder.addError(
                     "'personalVehicleQuickQuoteData.excess' length is more than max length of 20000"
                  );
              }
              // Example: excess '250' is present and short enough but is not among the options, so
              // it gets only this error.
              if (this.excess != null && !excessOptions.contains(this.excess)) {
                  builder.addError("Property 'personalVehicleQuickQuoteData.excess' should be one of " + PersonalVehicleQuickQuoteData.excessOptions);
              }
              if (this.garagingAddress == null) {
                  builder.addError(
                     "Non optional property 'personalVehicleQuickQuoteData.garagingAddress' is missing"
                  );
              }
              // Nested errors are copied into this item only when the value is present, so a
              // missing garagingAddress reports just the missing error.
              if(this.garagingAddress != null) {
                        this.garagingAddress.validate(config, context).stream().forEach(err -> builder.addErrors(err.errors()));
              }
              // licensePlate is optional, and only its length is limited.
              if (this.licensePlate != null && this.licensePlate.length() > 20000) {
                  builder.addError(
                     "'personalVehicleQuickQuoteData.licensePlate' length is more than max length of 20000"
                  );
              }
              // makeSymbol and modelSymbol follow the same rule as excess: null or blank is
              // missing, and a present value is also length-checked.
              if (this.makeSymbol == null || this.makeSymbol.isBlank()) {
                  builder.addError(
                     "Non optional property 'personalVehicleQuickQuoteData.makeSymbol' is missing"
                  );
              }
              if (this.makeSymbol != null && this.makeSymbol.length() > 20000) {
                  builder.addError(
                     "'personalVehicleQuickQuoteData.makeSymbol' length is more than max length of 20000"
                  );
              }
              if (this.modelSymbol == null || this.modelSymbol.isBlank()) {
                  builder.addError(
                     "Non optional property 'personalVehicleQuickQuoteData.modelSymbol' is missing"
                  );
              }
              if (this.modelSymbol != null && this.modelSymbol.length() > 20000) {
                  builder.addError(
                     "'personalVehicleQuickQuoteData.modelSymbol' length is more than max length of 20000"
                  );
              }
              // The following choice fields are optional. Null passes, but a present value must
              // fit the length limit and be one of its options.
              if (this.ownershipIndicator != null && this.ownershipIndicator.length() > 20000) {
                  builder.addError(
                     "'personalVehicleQuickQuoteData.ownershipIndicator' length is more than max length of 20000"
                  );
              }
              if (this.ownershipIndicator != null && !ownershipIndicatorOptions.contains(this.ownershipIndicator)) {
                  builder.addError("Property 'personalVehicleQuickQuoteData.ownershipIndicator' should be one of " + PersonalVehicleQuickQuoteData.ownershipIndicatorOptions);
              }
              if (this.primaryDriverLicence != null && this.primaryDriverLicence.length() > 20000) {
                  builder.addError(
                     "'personalVehicleQuickQuoteData.primaryDriverLicence' length is more than max length of 20000"
                  );
              }
              if (this.primaryDriverLicence != null && !primaryDriverLicenceOptions.contains(this.primaryDriverLicence)) {
                  builder.addError("Property 'personalVehicleQuickQuoteData.primaryDriverLicence' should be one of " + PersonalVehicleQuickQuoteData.primaryDriverLicenceOptions);
              }
              if (this.primaryVehicleUse != null && this.primaryVehicleUse.length() > 20000) {
                  builder.addError(
                     "'personalVehicleQuickQuoteData.primaryVehicleUse' length is more than max length of 20000"
                  );
              }
              if (this.primaryVehicleUse != null && !primaryVehicleUseOptions.contains(this.primaryVehicleUse)) {
                  builder.addError("Property 'personalVehicleQuickQuoteData.primaryVehicleUse' should be one of " + PersonalVehicleQuickQuoteData.primaryVehicleUseOptions);
              }
              // redbook and rollinApp are required. Their nested errors are merged the same way as
              // garagingAddress's.
              if (this.redbook == null) {
                  builder.addError(
                     "Non optional property 'personalVehicleQuickQuoteData.redbook' is missing"
                  );
              }
              if(this.redbook != null) {
                        this.redbook.validate(config, context).stream().forEach(err -> builder.addErrors(err.errors()));
              }
              if (this.rollinApp == null) {
                  builder.addError(
                     "Non optional property 'personalVehicleQuickQuoteData.rollinApp' is missing"
                  );
              }
              if(this.rollinApp != null) {
                        this.rollinApp.validate(config, context).stream().forEach(err -> builder.addErrors(err.errors()));
              }
              // value must be present and lie between 1000 and 2000000 inclusive, compared after
              // the constructor's scaling. Example: 999.99 fails the minimum, 1000 and 2000000
              // pass, and 2000000.01 fails the maximum.
              if(this.value == null) {
                  builder.addError(
                     "Non optional property 'personalVehicleQuickQuoteData.value' is missing"
                  );
              }
              if(this.value != null && this.value.compareTo(new BigDecimal("1000")) < 0) {
                  builder.addError(
                     "'personalVehicleQuickQuoteData.value': "
                        + this.value
                        + " is less than min of 1000 with configured precision of 8 and rounding mode: halfEven"
                  );
              }
              if(this.value != null && this.value.compareTo(new BigDecimal("2000000")) > 0) {
                  builder.addError(
                     "'personalVehicleQuickQuoteData.value': "
                        + this.value
                        + " is more than max of 2000000 with configured precision of 8 and rounding mode: halfEven"
                  );
              }
              // vehicleAccessoriesValue is free text with only a length limit; no numeric check
              // applies.
              if (this.vehicleAccessoriesValue != null && this.vehicleAccessoriesValue.length() > 20000) {
                  builder.addError(
                     "'personalVehicleQuickQuoteData.vehicleAccessoriesValue' length is more than max length of 20000"
                  );
              }
              if (this.vehicleDamage != null && this.vehicleDamage.length() > 20000) {
                  builder.addError(
                     "'personalVehicleQuickQuoteData.vehicleDamage' length is more than max length of 20000"
                  );
              }
              if (this.vehicleDamage != null && !vehicleDamageOptions.contains(this.vehicleDamage)) {
                  builder.addError("Property 'personalVehicleQuickQuoteData.vehicleDamage' should be one of " + PersonalVehicleQuickQuoteData.vehicleDamageOptions);
              }
              if (this.vehicleLicenseState != null && this.vehicleLicenseState.length() > 20000) {
                  builder.addError(
                     "'personalVehicleQuickQuoteData.vehicleLicenseState' length is more than max length of 20000"
                  );
              }
              if (this.vehicleLicenseState != null && !vehicleLicenseStateOptions.contains(this.vehicleLicenseState)) {
                  builder.addError("Property 'personalVehicleQuickQuoteData.vehicleLicenseState' should be one of " + PersonalVehicleQuickQuoteData.vehicleLicenseStateOptions);
              }
              if (this.vehicleOwnership != null && this.vehicleOwnership.length() > 20000) {
                  builder.addError(
                     "'personalVehicleQuickQuoteData.vehicleOwnership' length is more than max length of 20000"
                  );
              }
              if (this.vehicleOwnership != null && !vehicleOwnershipOptions.contains(this.vehicleOwnership)) {
                  builder.addError("Property 'personalVehicleQuickQuoteData.vehicleOwnership' should be one of " + PersonalVehicleQuickQuoteData.vehicleOwnershipOptions);
              }
              // vehicleType is required and must also be one of vehicleTypeOptions, so a blank
              // value gets both the missing error and the option error.
              if (this.vehicleType == null || this.vehicleType.isBlank()) {
                  builder.addError(
                     "Non optional property 'personalVehicleQuickQuoteData.vehicleType' is missing"
                  );
              }
              if (this.vehicleType != null && this.vehicleType.length() > 20000) {
                  builder.addError(
                     "'personalVehicleQuickQuoteData.vehicleType' length is more than max length of 20000"
                  );
              }
              if (this.vehicleType != null && !vehicleTypeOptions.contains(this.vehicleType)) {
                  builder.addError("Property 'personalVehicleQuickQuoteData.vehicleType' should be one of " + PersonalVehicleQuickQuoteData.vehicleTypeOptions);
              }
              if (this.vehicleUsage != null && this.vehicleUsage.length() > 20000) {
                  builder.addError(
                     "'personalVehicleQuickQuoteData.vehicleUsage' length is more than max length of 20000"
                  );
              }
              if (this.vehicleUsage != null && !vehicleUsageOptions.contains(this.vehicleUsage)) {
                  builder.addError("Property 'personalVehicleQuickQuoteData.vehicleUsage' should be one of " + PersonalVehicleQuickQuoteData.vehicleUsageOptions);
              }
              // vin is required and must be exactly 17 characters drawn from digits and uppercase
              // letters other than I, O and Q, because matches() tests the whole string. Example:
              // 'ABCDEFGH123456789' passes, while the same text in lowercase or cut to 16
              // characters fails. A blank vin gets both the missing error and the regex error.
              if(this.vin == null || this.vin.isBlank()) {
                  builder.addError(
                     "Non optional property 'personalVehicleQuickQuoteData.vin' is missing"
                  );
              }
              if(this.vin != null && this.vin.length() > 20000) {
                  builder.addError(
                     "'personalVehicleQuickQuoteData.vin' length is more than max length of 20000"
                  );
              }
              if(this.vin != null
                  && !Pattern.compile("[A-HJ-NPR-Z0-9]{17}").matcher(this.vin).matches()) {
                  builder.addError(
                     "'personalVehicleQuickQuoteData.vin' value doesn't match regex '[A-HJ-NPR-Z0-9]{17}'"
                  );
              }
              // year must be present and between 1970 and 2025 inclusive. The bounds are fixed
              // numbers and are not derived from the current date.
              if(this.year == null) {
                  builder.addError(
                     "Non optional property 'personalVehicleQuickQuoteData.year' is missing"
                  );
              }
              if(this.year != null && this.year.compareTo(1970) < 0) {
                  builder.addError(
                     "'personalVehicleQuickQuoteData.year' is less than min of 1970"
                  );
              }
              if(this.year != null && this.year.compareTo(2025) > 0) {
                  builder.addError(
                     "'personalVehicleQuickQuoteData.year' is more than max of 2025"
                  );
              }
            // Returns an immutable list holding either the one item or nothing.
            return builder.hasErrors() ? List.of(builder.build()) : List.of();
        }

          /**
           * Applies the availability check to each driver and to the three other nested values,
           * and copies the scalar fields unchanged. toList gives drivers a new unmodifiable list.
           */
          @Override
          public PersonalVehicleQuickQuoteData applyAvailabilityRemovals(Instant effectiveInstant) {
              PersonalVehicleQuickQuoteDataBuilder builder = this.toBuilder();
            if(drivers != null) {
                builder.drivers(drivers.stream().map(e -> e.applyAvailabilityRemovals(effectiveInstant)).toList());
            }
            if(garagingAddress != null) builder.garagingAddress(garagingAddress.applyAvailabilityRemovals(effectiveInstant));
            if(redbook != null) builder.redbook(redbook.applyAvailabilityRemovals(effectiveInstant));
            if(rollinApp != null) builder.rollinApp(rollinApp.applyAvailabilityRemovals(effectiveInstant));
            return builder.build();
          }

        /**
         * Starts an empty data builder with every field null. build() then runs the constructor,
         * which leaves a null value as null.
         */
        public static PersonalVehicleQuickQuoteDataBuilder builder() {
                return new PersonalVehicleQuickQuoteDataBuilder();
            }

        /**
         * Copies every field into a new builder. The drivers list and the nested objects are
         * passed by reference.
         */
        public PersonalVehicleQuickQuoteDataBuilder toBuilder() {
                return new PersonalVehicleQuickQuoteDataBuilder()
    .annualMileage(annualMileage)
    .drivers(drivers)
    .excess(excess)
    .garagingAddress(garagingAddress)
    .licensePlate(licensePlate)
    .makeSymbol(makeSymbol)
    .modelSymbol(modelSymbol)
    .ownershipIndicator(ownershipIndicator)
    .primaryDriverLicence(primaryDriverLicence)
    .primaryVehicleUse(primaryVehicleUse)
    .redbook(redbook)
    .rollinApp(rollinApp)
    .value(value)
    .vehicleAccessoriesValue(vehicleAccessoriesValue)
    .vehicleDamage(vehicleDamage)
    .vehicleLicenseState(vehicleLicenseState)
    .vehicleOwnership(vehicleOwnership)
    .vehicleType(vehicleType)
    .vehicleUsage(vehicleUsage)
    .vin(vin)
    .year(year);
            }
        
        /**
         * Plain builder with one setter per field. Fields may be set in any order, and build()
         * performs no checks.
         */
        public static class PersonalVehicleQuickQuoteDataBuilder  {
                    private Integer annualMileage;
            public PersonalVehicleQuickQuoteDataBuilder annualMileage(Integer annualMileage) {
                this.annualMileage = annualMileage;
                return this;
            }
        
                    /**
                     * Stores the caller's list reference as is, so the built record holds that
                     * same list.
                     */
                    private List<Driver> drivers;
            public PersonalVehicleQuickQuoteDataBuilder drivers(List<Driver> drivers) {
                this.drivers = drivers;
                return this;
            }
        
                    private String excess;
            public PersonalVehicleQuickQuoteDataBuilder excess(String excess) {
                this.excess = excess;
                return this;
            }
        
                    private Address garagingAddress;
            public PersonalVehicleQuickQuoteDataBuilder garagingAddress(Address garagingAddress) {
                this.garagingAddress = garagingAddress;
                return this;
            }
        
                    private String licensePlate;
            public PersonalVehicleQuickQuoteDataBuilder licensePlate(String licensePlate) {
                this.licensePlate = licensePlate;
                return this;
            }
        
                    private String makeSymbol;
            public PersonalVehicleQuickQuoteDataBuilder makeSymbol(String makeSymbol) {
                this.makeSymbol = makeSymbol;
                return this;
            }
        
                    private String modelSymbol;
            public PersonalVehicleQuickQuoteDataBuilder modelSymbol(String modelSymbol) {
                this.modelSymbol = modelSymbol;
                return this;
            }
        
                    private String ownershipIndicator;
            public PersonalVehicleQuickQuoteDataBuilder ownershipIndicator(String ownershipIndicator) {
                this.ownershipIndicator = ownershipIndicator;
                return this;
            }
        
                    private String primaryDriverLicence;
            public PersonalVehicleQuickQuoteDataBuilder primaryDriverLicence(String primaryDriverLicence) {
                this.primaryDriverLicence = primaryDriverLicence;
                return this;
            }
        
                    private String primaryVehicleUse;
            public PersonalVehicleQuickQuoteDataBuilder primaryVehicleUse(String primaryVehicleUse) {
                this.primaryVehicleUse = primaryVehicleUse;
                return this;
            }
        
                    private Redbook redbook;
            public PersonalVehicleQuickQuoteDataBuilder redbook(Redbook redbook) {
                this.redbook = redbook;
                return this;
            }
        
                    private RollinApp rollinApp;
            public PersonalVehicleQuickQuoteDataBuilder rollinApp(RollinApp rollinApp) {
                this.rollinApp = rollinApp;
                return this;
            }
        
                    /**
                     * The value set here is rescaled only when build() calls the record
                     * constructor.
                     */
                    private BigDecimal value;
            public PersonalVehicleQuickQuoteDataBuilder value(BigDecimal value) {
                this.value = value;
                return this;
            }
        
                    private String vehicleAccessoriesValue;
            public PersonalVehicleQuickQuoteDataBuilder vehicleAccessoriesValue(
              String vehicleAccessoriesValue) {
                this.vehicleAccessoriesValue = vehicleAccessoriesValue;
                return this;
            }
        
                    private String vehicleDamage;
            public PersonalVehicleQuickQuoteDataBuilder vehicleDamage(String vehicleDamage) {
                this.vehicleDamage = vehicleDamage;
                return this;
            }
        
                    private String vehicleLicenseState;
            public PersonalVehicleQuickQuoteDataBuilder vehicleLicenseState(String vehicleLicenseState) {
                this.vehicleLicenseState = vehicleLicenseState;
                return this;
            }
        
                    private String vehicleOwnership;
            public PersonalVehicleQuickQuoteDataBuilder vehicleOwnership(String vehicleOwnership) {
                this.vehicleOwnership = vehicleOwnership;
                return this;
            }
        
                    private String vehicleType;
            public PersonalVehicleQuickQuoteDataBuilder vehicleType(String vehicleType) {
                this.vehicleType = vehicleType;
                return this;
            }
        
                    private String vehicleUsage;
            public PersonalVehicleQuickQuoteDataBuilder vehicleUsage(String vehicleUsage) {
                this.vehicleUsage = vehicleUsage;
                return this;
            }
        
                    private String vin;
            public PersonalVehicleQuickQuoteDataBuilder vin(String vin) {
                this.vin = vin;
                return this;
            }
        
                    private Integer year;
            public PersonalVehicleQuickQuoteDataBuilder year(Integer year) {
                this.year = year;
                return this;
            }
        
                    /**
                     * Arguments must follow the record's component order. Many components are
                     * Strings, so a misordered argument would compile and silently swap fields.
                     */
                    public PersonalVehicleQuickQuoteData build() {
                return new PersonalVehicleQuickQuoteData(
        annualMileage,drivers,excess,garagingAddress,licensePlate,makeSymbol,modelSymbol,ownershipIndicator,primaryDriverLicence,primaryVehicleUse,redbook,rollinApp,value,vehicleAccessoriesValue,vehicleDamage,vehicleLicenseState,vehicleOwnership,vehicleType,vehicleUsage,vin,year
                );
            }
        }


    }
}
