/*
 * Immutable record holding one vehicle exposure of a policy: fourteen optional coverage children,
 * a PersonalVehiclePolicyData value record and the Element that carries its locators. Every
 * transform (masking, anonymizing, defaulting, availability removals) copies the record through
 * toBuilder, swaps present children for their transformed copies and builds a new instance, so
 * callers must keep the returned value; applyDefaults also creates missing required children.
 * toElement and fromElement convert to and from the generic Element tree, matching children by
 * type name, while the copyFrom overloads re-root a quote or policy under fresh locators. Static
 * helpers check access, compute masking levels and anonymize raw field maps by field name.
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
import java.util.UUID;
import java.util.function.Consumer;

/**
 * Any coverage child may be null, and a null child is skipped by every transform and by toElement.
 * element is dereferenced by locator, validate, applyDefaults and toElement, so a record built
 * without one fails there with a NullPointerException.
 */
public record PersonalVehiclePolicy(
        BodilyInjuryPolicy bodilyInjury,
        PropertyDamagePolicy propertyDamage,
        MedicalPaymentsPolicy medicalPayments,
        OwnDamagePolicy ownDamage,
        FirePolicy fire,
        TheftPolicy theft,
        ThirdPartyPolicy thirdParty,
        WindscreenPolicy windscreen,
        BabySeatPolicy babySeat,
        ComprehensivePolicy comprehensive,
        RoadsideServicePolicy roadsideService,
        UnderinsuredMotoristPolicy underinsuredMotorist,
        UninsuredMotoristPolicy uninsuredMotorist,
        CollisionPolicy collision,
        PersonalVehiclePolicyData data,
        @JsonView(Internal.class) Element element
) implements PersonalVehicle, Validatable, Elemental, CustomerObjectWithData<PersonalVehiclePolicy.PersonalVehiclePolicyData> {

    /**
     * Used as the Element type written by builder and toElement, and as the elementType of the
     * validation item that validate reports for this record.
     */
    public static final String TYPE = "PersonalVehiclePolicy";

    /**
     * Returns the constant rather than anything read from element, so toElement always overwrites
     * the element's type with it.
     */
    public String type() {
        return TYPE;
    }

    /**
     * Level a user needs to see a top-level data field, keyed by exact field name. canAccessFields
     * denies a field whose level is declared after the user's level, and fieldsMaximumLevel folds
     * these levels into its result. Lookups use the key as given, unlike the case-insensitive
     * checks on the nested field names.
     */
    private final static Map<String, DataMaskingLevel> RESTRICTED_FIELDS = new HashMap<>();
    /**
     * Replacement values for anonymizeFields. A plain field whose exact name is a key is swapped
     * for the mapped value, and any other plain field keeps its original value.
     */
    private final static Map<String, Object> ANONYMIZABLE_FIELDS = new HashMap<>();

    /**
     * Unwraps the element's Optional, so callers get null rather than an empty Optional when no
     * original effective time was recorded.
     */
    public Instant originalEffectiveTime() {
        return element.originalEffectiveTime().orElse(null);
    }

    /**
     * Guarantees data is never null, so maskData, anonymizeData, validate and
     * applyAvailabilityRemovals can call it without a check. The substitute has every component
     * null, so validate then reports each required data property as missing. A copyFrom whose
     * source data is null also ends up here.
     */
    public PersonalVehiclePolicy {
        if (data == null) {
            data = PersonalVehiclePolicyData.builder().build();
        }
    }

    /**
     * Produces a masked copy. data is always masked, and each coverage child is masked only when
     * present, so absent children stay null. The same level is handed to every child, which
     * decides for itself what to hide; this record adds no masking of its own.
     */
    @Override
    public PersonalVehiclePolicy maskData(DataMaskingLevel dataMaskingLevel) {
        // Starts from a full shallow copy, so element and any child not replaced below keep the
        // same instances.
        var builder = this.toBuilder();

        builder.data(data.maskData(dataMaskingLevel));
        if (this.bodilyInjury != null) {
            builder.bodilyInjury(this.bodilyInjury.maskData(dataMaskingLevel));
        }
        if (this.propertyDamage != null) {
            builder.propertyDamage(this.propertyDamage.maskData(dataMaskingLevel));
        }
        if (this.medicalPayments != null) {
            builder.medicalPayments(this.medicalPayments.maskData(dataMaskingLevel));
        }
        if (this.ownDamage != null) {
            builder.ownDamage(this.ownDamage.maskData(dataMaskingLevel));
        }
        if (this.fire != null) {
            builder.fire(this.fire.maskData(dataMaskingLevel));
        }
        if (this.theft != null) {
            builder.theft(this.theft.maskData(dataMaskingLevel));
        }
        if (this.thirdParty != null) {
            builder.thirdParty(this.thirdParty.maskData(dataMaskingLevel));
        }
        if (this.windscreen != null) {
            builder.windscreen(this.windscreen.maskData(dataMaskingLevel));
        }
        if (this.babySeat != null) {
            builder.babySeat(this.babySeat.maskData(dataMaskingLevel));
        }
        if (this.comprehensive != null) {
            builder.comprehensive(this.comprehensive.maskData(dataMaskingLevel));
        }
        if (this.roadsideService != null) {
            builder.roadsideService(this.roadsideService.maskData(dataMaskingLevel));
        }
        if (this.underinsuredMotorist != null) {
            builder.underinsuredMotorist(this.underinsuredMotorist.maskData(dataMaskingLevel));
        }
        if (this.uninsuredMotorist != null) {
            builder.uninsuredMotorist(this.uninsuredMotorist.maskData(dataMaskingLevel));
        }
        if (this.collision != null) {
            builder.collision(this.collision.maskData(dataMaskingLevel));
        }
        return builder.build();
    }

    /**
     * Mirrors maskData without a level: data and each present child are replaced by their
     * anonymized copies, and element passes through unchanged, so locators survive anonymization.
     */
    @Override
    public PersonalVehiclePolicy anonymizeData() {
        var builder = this.toBuilder();

        builder.data(data.anonymizeData());
        if (this.bodilyInjury != null) {
            builder.bodilyInjury(this.bodilyInjury.anonymizeData());
        }
        if (this.propertyDamage != null) {
            builder.propertyDamage(this.propertyDamage.anonymizeData());
        }
        if (this.medicalPayments != null) {
            builder.medicalPayments(this.medicalPayments.anonymizeData());
        }
        if (this.ownDamage != null) {
            builder.ownDamage(this.ownDamage.anonymizeData());
        }
        if (this.fire != null) {
            builder.fire(this.fire.anonymizeData());
        }
        if (this.theft != null) {
            builder.theft(this.theft.anonymizeData());
        }
        if (this.thirdParty != null) {
            builder.thirdParty(this.thirdParty.anonymizeData());
        }
        if (this.windscreen != null) {
            builder.windscreen(this.windscreen.anonymizeData());
        }
        if (this.babySeat != null) {
            builder.babySeat(this.babySeat.anonymizeData());
        }
        if (this.comprehensive != null) {
            builder.comprehensive(this.comprehensive.anonymizeData());
        }
        if (this.roadsideService != null) {
            builder.roadsideService(this.roadsideService.anonymizeData());
        }
        if (this.underinsuredMotorist != null) {
            builder.underinsuredMotorist(this.underinsuredMotorist.anonymizeData());
        }
        if (this.uninsuredMotorist != null) {
            builder.uninsuredMotorist(this.uninsuredMotorist.anonymizeData());
        }
        if (this.collision != null) {
            builder.collision(this.collision.anonymizeData());
        }
        return builder.build();
    }

    /**
     * Returns the items of each present child in field order, followed by at most one item for
     * this record. That item gathers the missing-required-child errors and every error reported by
     * data. Example: collision absent and data missing only vin gives the children's items plus
     * one item with two errors. Optional children are validated only when present, while the four
     * required ones produce an error instead of items when absent.
     */
    public Collection<ValidationItem> validate(DeploymentConfig deploymentConfig, ValidatableContext context) {
        Collection<ValidationItem> result = new ArrayList<>();
        // elementType and locator tie this record's own errors to its element, so element must be
        // set before validate is called.
        ValidationItem.ValidationItemBuilder entity = ValidationItem.builder()
                .elementType(type())
                .locator(element.locator());

        // BodilyInjury - Not optional
        if (bodilyInjury == null) {
            entity.addError("'bodilyInjury' is required");
        } else {
            result.addAll(bodilyInjury.validate(deploymentConfig, context));
        }

        // PropertyDamage - Not optional
        if (propertyDamage == null) {
            entity.addError("'propertyDamage' is required");
        } else {
            result.addAll(propertyDamage.validate(deploymentConfig, context));
        }

        // MedicalPayments - Not optional
        if (medicalPayments == null) {
            entity.addError("'medicalPayments' is required");
        } else {
            result.addAll(medicalPayments.validate(deploymentConfig, context));
        }

        // OwnDamage
        if (ownDamage != null) {
            result.addAll(ownDamage.validate(deploymentConfig, context));
        }

        // Fire
        if (fire != null) {
            result.addAll(fire.validate(deploymentConfig, context));
        }

        // Theft
        if (theft != null) {
            result.addAll(theft.validate(deploymentConfig, context));
        }

        // ThirdParty
        if (thirdParty != null) {
            result.addAll(thirdParty.validate(deploymentConfig, context));
        }

        // Windscreen
        if (windscreen != null) {
            result.addAll(windscreen.validate(deploymentConfig, context));
        }

        // BabySeat
        if (babySeat != null) {
            result.addAll(babySeat.validate(deploymentConfig, context));
        }

        // Comprehensive
        if (comprehensive != null) {
            result.addAll(comprehensive.validate(deploymentConfig, context));
        }

        // RoadsideService
        if (roadsideService != null) {
            result.addAll(roadsideService.validate(deploymentConfig, context));
        }

        // UnderinsuredMotorist
        if (underinsuredMotorist != null) {
            result.addAll(underinsuredMotorist.validate(deploymentConfig, context));
        }

        // UninsuredMotorist
        if (uninsuredMotorist != null) {
            result.addAll(uninsuredMotorist.validate(deploymentConfig, context));
        }

        // Collision - Not optional
        if (collision == null) {
            entity.addError("'collision' is required");
        } else {
            result.addAll(collision.validate(deploymentConfig, context));
        }
        // Data errors are folded into this record's item rather than added as separate items, so
        // they carry this element's locator; data builds its item without one.
        data.validate(deploymentConfig, context).forEach(v -> v.errors().forEach(entity::addError));
        // A clean record adds nothing, so an empty result means neither this record, its data nor
        // any present child found a problem.
        if (entity.hasErrors()) {
            result.add(entity.build());
        }
        return result;
    }

    /**
     * Only bodilyInjury, propertyDamage, medicalPayments and collision are created when absent, and
     * then defaulted. The other children are defaulted only if present. The data object is left
     * untouched.
     */
    @Override
    public PersonalVehiclePolicy applyDefaults(DeploymentConfig deploymentConfig) {
        // The copy keeps data and element as they are; only coverage children are replaced below.
        var builder = this.toBuilder();

        // A missing required child is created with this element's tenant and root locators and its
        // own locator as parent, passing null for the last two builder arguments, and is then
        // defaulted like an existing one. Each call on a record without bodilyInjury therefore
        // builds a new child.
        var bodilyInjury = this.bodilyInjury != null ? this.bodilyInjury : BodilyInjuryPolicy.builder(this.element.tenantLocator(), this.element.rootLocator(), this.element.locator(), null, null).build();
        builder.bodilyInjury(bodilyInjury.applyDefaults(deploymentConfig));

        // Same create-then-default pattern as bodilyInjury, parenting the new child to this
        // element's locator.
        var propertyDamage = this.propertyDamage != null ? this.propertyDamage : PropertyDamagePolicy.builder(this.element.tenantLocator(), this.element.rootLocator(), this.element.locator(), null, null).build();
        builder.propertyDamage(propertyDamage.applyDefaults(deploymentConfig));

        // Same pattern again, so a missing medicalPayments is filled in before defaulting rather
        // than skipped.
        var medicalPayments = this.medicalPayments != null ? this.medicalPayments : MedicalPaymentsPolicy.builder(this.element.tenantLocator(), this.element.rootLocator(), this.element.locator(), null, null).build();
        builder.medicalPayments(medicalPayments.applyDefaults(deploymentConfig));

        // Optional children are only defaulted, never created, so an absent one stays absent in
        // the result.
        if (this.ownDamage != null) {
            builder.ownDamage(this.ownDamage.applyDefaults(deploymentConfig));
        }
        if (this.fire != null) {
            builder.fire(this.fire.applyDefaults(deploymentConfig));
        }
        if (this.theft != null) {
            builder.theft(this.theft.applyDefaults(deploymentConfig));
        }
        if (this.thirdParty != null) {
            builder.thirdParty(this.thirdParty.applyDefaults(deploymentConfig));
        }
        if (this.windscreen != null) {
            builder.windscreen(this.windscreen.applyDefaults(deploymentConfig));
        }
        if (this.babySeat != null) {
            builder.babySeat(this.babySeat.applyDefaults(deploymentConfig));
        }
        if (this.comprehensive != null) {
            builder.comprehensive(this.comprehensive.applyDefaults(deploymentConfig));
        }
        if (this.roadsideService != null) {
            builder.roadsideService(this.roadsideService.applyDefaults(deploymentConfig));
        }
        if (this.underinsuredMotorist != null) {
            builder.underinsuredMotorist(this.underinsuredMotorist.applyDefaults(deploymentConfig));
        }
        if (this.uninsuredMotorist != null) {
            builder.uninsuredMotorist(this.uninsuredMotorist.applyDefaults(deploymentConfig));
        }
        // collision is handled last but follows the same pattern as the other required children,
        // so a missing collision is filled in like the other three.
        var collision = this.collision != null ? this.collision : CollisionPolicy.builder(this.element.tenantLocator(), this.element.rootLocator(), this.element.locator(), null, null).build();
        builder.collision(collision.applyDefaults(deploymentConfig));
        return builder.build();
    }

    /**
     * Passes the same instant to each present child and then to data, which is always processed
     * because the constructor keeps it non-null; element is left unchanged.
     */
    @Override
    public PersonalVehiclePolicy applyAvailabilityRemovals(Instant now) {
        var builder = this.toBuilder();

        if (this.bodilyInjury != null) {
            builder.bodilyInjury(this.bodilyInjury.applyAvailabilityRemovals(now));
        }
        if (this.propertyDamage != null) {
            builder.propertyDamage(this.propertyDamage.applyAvailabilityRemovals(now));
        }
        if (this.medicalPayments != null) {
            builder.medicalPayments(this.medicalPayments.applyAvailabilityRemovals(now));
        }
        if (this.ownDamage != null) {
            builder.ownDamage(this.ownDamage.applyAvailabilityRemovals(now));
        }
        if (this.fire != null) {
            builder.fire(this.fire.applyAvailabilityRemovals(now));
        }
        if (this.theft != null) {
            builder.theft(this.theft.applyAvailabilityRemovals(now));
        }
        if (this.thirdParty != null) {
            builder.thirdParty(this.thirdParty.applyAvailabilityRemovals(now));
        }
        if (this.windscreen != null) {
            builder.windscreen(this.windscreen.applyAvailabilityRemovals(now));
        }
        if (this.babySeat != null) {
            builder.babySeat(this.babySeat.applyAvailabilityRemovals(now));
        }
        if (this.comprehensive != null) {
            builder.comprehensive(this.comprehensive.applyAvailabilityRemovals(now));
        }
        if (this.roadsideService != null) {
            builder.roadsideService(this.roadsideService.applyAvailabilityRemovals(now));
        }
        if (this.underinsuredMotorist != null) {
            builder.underinsuredMotorist(this.underinsuredMotorist.applyAvailabilityRemovals(now));
        }
        if (this.uninsuredMotorist != null) {
            builder.uninsuredMotorist(this.uninsuredMotorist.applyAvailabilityRemovals(now));
        }
        if (this.collision != null) {
            builder.collision(this.collision.applyAvailabilityRemovals(now));
        }

        builder.data(data.applyAvailabilityRemovals(now));
        return builder.build();
    }

    /**
     * Hidden from JSON because the locator already travels inside element, which itself is written
     * only in the Internal view.
     */
    @JsonIgnore
    public ULID locator() {
        return element.locator();
    }

    /**
     * Flattens this record into an Element: each present child becomes a nested element in fixed
     * field order, data is converted through CustomerDataHolder.transform, and the result starts
     * from the stored element while forcing the type, empty coverage terms and the exposure
     * category.
     */
    public Element toElement(DeploymentFactory factory) {
        // This record holds no coverage terms of its own, so it always emits an immutable empty
        // map.
        var coverageTerms = Map.<String, Object>of();
        // Absent children are left out, so the element list holds anywhere from zero to fourteen
        // entries.
        Collection<Element> elements = new ArrayList<>();
        if (bodilyInjury != null) {
            elements.add(bodilyInjury.toElement(factory));
        }
        if (propertyDamage != null) {
            elements.add(propertyDamage.toElement(factory));
        }
        if (medicalPayments != null) {
            elements.add(medicalPayments.toElement(factory));
        }
        if (ownDamage != null) {
            elements.add(ownDamage.toElement(factory));
        }
        if (fire != null) {
            elements.add(fire.toElement(factory));
        }
        if (theft != null) {
            elements.add(theft.toElement(factory));
        }
        if (thirdParty != null) {
            elements.add(thirdParty.toElement(factory));
        }
        if (windscreen != null) {
            elements.add(windscreen.toElement(factory));
        }
        if (babySeat != null) {
            elements.add(babySeat.toElement(factory));
        }
        if (comprehensive != null) {
            elements.add(comprehensive.toElement(factory));
        }
        if (roadsideService != null) {
            elements.add(roadsideService.toElement(factory));
        }
        if (underinsuredMotorist != null) {
            elements.add(underinsuredMotorist.toElement(factory));
        }
        if (uninsuredMotorist != null) {
            elements.add(uninsuredMotorist.toElement(factory));
        }
        if (collision != null) {
            elements.add(collision.toElement(factory));
        }
        // The local name shadows the data component; the explicit data() call reads the record
        // value before it is converted.
        var data = CustomerDataHolder.transform(factory, data());
        // Building from the stored element keeps whatever it already carries, such as its
        // locators, so fromElement on the result sees the same identity.
        return element.toBuilder()
                .type(type())
                .elements(Collections.unmodifiableCollection(elements))
                .coverageTerms(coverageTerms)
                .data(data)
                .category(ElementCategory.exposure)
                .build();
    }

    /**
     * Returns null for a null element. Each child is picked from the element's children by a
     * case-insensitive match on its type name; findAny takes one match when several share a type
     * and passes null when none does, leaving the child's fromElement to deal with the absence.
     * The stored element is kept as is, and data is resolved from it under the data record's TYPE.
     */
    public static PersonalVehiclePolicy fromElement(DeploymentFactory factory, Element element) {
        if (element == null) {
            return null;
        }
        // Arguments follow the record's component order; reordering components needs the same
        // change here, in toBuilder and in the builder's build.
        return new PersonalVehiclePolicy(
                BodilyInjuryPolicy.fromElement(factory, element.elements().stream().filter(e -> e.type().equalsIgnoreCase("BodilyInjuryPolicy")).findAny().orElse(null)),
                PropertyDamagePolicy.fromElement(factory, element.elements().stream().filter(e -> e.type().equalsIgnoreCase("PropertyDamagePolicy")).findAny().orElse(null)),
                MedicalPaymentsPolicy.fromElement(factory, element.elements().stream().filter(e -> e.type().equalsIgnoreCase("MedicalPaymentsPolicy")).findAny().orElse(null)),
                OwnDamagePolicy.fromElement(factory, element.elements().stream().filter(e -> e.type().equalsIgnoreCase("OwnDamagePolicy")).findAny().orElse(null)),
                FirePolicy.fromElement(factory, element.elements().stream().filter(e -> e.type().equalsIgnoreCase("FirePolicy")).findAny().orElse(null)),
                TheftPolicy.fromElement(factory, element.elements().stream().filter(e -> e.type().equalsIgnoreCase("TheftPolicy")).findAny().orElse(null)),
                ThirdPartyPolicy.fromElement(factory, element.elements().stream().filter(e -> e.type().equalsIgnoreCase("ThirdPartyPolicy")).findAny().orElse(null)),
                WindscreenPolicy.fromElement(factory, element.elements().stream().filter(e -> e.type().equalsIgnoreCase("WindscreenPolicy")).findAny().orElse(null)),
                BabySeatPolicy.fromElement(factory, element.elements().stream().filter(e -> e.type().equalsIgnoreCase("BabySeatPolicy")).findAny().orElse(null)),
                ComprehensivePolicy.fromElement(factory, element.elements().stream().filter(e -> e.type().equalsIgnoreCase("ComprehensivePolicy")).findAny().orElse(null)),
                RoadsideServicePolicy.fromElement(factory, element.elements().stream().filter(e -> e.type().equalsIgnoreCase("RoadsideServicePolicy")).findAny().orElse(null)),
                UnderinsuredMotoristPolicy.fromElement(factory, element.elements().stream().filter(e -> e.type().equalsIgnoreCase("UnderinsuredMotoristPolicy")).findAny().orElse(null)),
                UninsuredMotoristPolicy.fromElement(factory, element.elements().stream().filter(e -> e.type().equalsIgnoreCase("UninsuredMotoristPolicy")).findAny().orElse(null)),
                CollisionPolicy.fromElement(factory, element.elements().stream().filter(e -> e.type().equalsIgnoreCase("CollisionPolicy")).findAny().orElse(null)),
                element.resolve(PersonalVehiclePolicyData.TYPE, factory),
                element);
    }

    /**
     * Creates a new policy exposure from a quote. The new element gets a freshly generated
     * locator, takes the quote element's locator as its static locator and copies its original
     * effective time. Returns null for a null quote.
     */
    public static PersonalVehiclePolicy copyFrom(UUID tenantLocator, ULID rootLocator, ULID parentLocator, PersonalVehicleQuote quote) {
        if (quote == null) {
            return null;
        }

        // builder.element is the element just generated, so its new locator becomes the parent of
        // every copied child below.
        var builder = PersonalVehiclePolicy.builder(tenantLocator, rootLocator, parentLocator,
                quote.element().locator(),
                quote.element().originalEffectiveTime().orElse(null));
        // Each child's copyFrom receives the same tenant and root plus the new parent locator. The
        // data copy shares nested objects with the quote, and null quote data becomes empty data
        // through the constructor.
        return builder
                .bodilyInjury(BodilyInjuryPolicy.copyFrom(tenantLocator, rootLocator, builder.element.locator(), quote.bodilyInjury()))
                .propertyDamage(PropertyDamagePolicy.copyFrom(tenantLocator, rootLocator, builder.element.locator(), quote.propertyDamage()))
                .medicalPayments(MedicalPaymentsPolicy.copyFrom(tenantLocator, rootLocator, builder.element.locator(), quote.medicalPayments()))
                .ownDamage(OwnDamagePolicy.copyFrom(tenantLocator, rootLocator, builder.element.locator(), quote.ownDamage()))
                .fire(FirePolicy.copyFrom(tenantLocator, rootLocator, builder.element.locator(), quote.fire()))
                .theft(TheftPolicy.copyFrom(tenantLocator, rootLocator, builder.element.locator(), quote.theft()))
                .thirdParty(ThirdPartyPolicy.copyFrom(tenantLocator, rootLocator, builder.element.locator(), quote.thirdParty()))
                .windscreen(WindscreenPolicy.copyFrom(tenantLocator, rootLocator, builder.element.locator(), quote.windscreen()))
                .babySeat(BabySeatPolicy.copyFrom(tenantLocator, rootLocator, builder.element.locator(), quote.babySeat()))
                .comprehensive(ComprehensivePolicy.copyFrom(tenantLocator, rootLocator, builder.element.locator(), quote.comprehensive()))
                .roadsideService(RoadsideServicePolicy.copyFrom(tenantLocator, rootLocator, builder.element.locator(), quote.roadsideService()))
                .underinsuredMotorist(UnderinsuredMotoristPolicy.copyFrom(tenantLocator, rootLocator, builder.element.locator(), quote.underinsuredMotorist()))
                .uninsuredMotorist(UninsuredMotoristPolicy.copyFrom(tenantLocator, rootLocator, builder.element.locator(), quote.uninsuredMotorist()))
                .collision(CollisionPolicy.copyFrom(tenantLocator, rootLocator, builder.element.locator(), quote.collision()))
                .data(PersonalVehiclePolicyData.copyFrom(quote.data()))
                .build();
    }

    /**
     * Re-roots an existing policy exposure. Unlike the quote overload, the static locator is taken
     * from the source's staticLocator, so a chain of copies keeps one static locator while each
     * copy gets a new locator: copying a record with locator L1 and static locator S yields a
     * fresh locator and static locator S.
     */
    public static PersonalVehiclePolicy copyFrom(UUID tenantLocator, ULID rootLocator, ULID parentLocator, PersonalVehiclePolicy policy) {
        if (policy == null) {
            return null;
        }

        var builder = PersonalVehiclePolicy.builder(tenantLocator, rootLocator, parentLocator,
                policy.element().staticLocator(),
                policy.element().originalEffectiveTime().orElse(null));
        // Children are re-parented to the newly generated locator exactly as in the quote
        // overload.
        return builder
                .bodilyInjury(BodilyInjuryPolicy.copyFrom(tenantLocator, rootLocator, builder.element.locator(), policy.bodilyInjury()))
                .propertyDamage(PropertyDamagePolicy.copyFrom(tenantLocator, rootLocator, builder.element.locator(), policy.propertyDamage()))
                .medicalPayments(MedicalPaymentsPolicy.copyFrom(tenantLocator, rootLocator, builder.element.locator(), policy.medicalPayments()))
                .ownDamage(OwnDamagePolicy.copyFrom(tenantLocator, rootLocator, builder.element.locator(), policy.ownDamage()))
                .fire(FirePolicy.copyFrom(tenantLocator, rootLocator, builder.element.locator(), policy.fire()))
                .theft(TheftPolicy.copyFrom(tenantLocator, rootLocator, builder.element.locator(), policy.theft()))
                .thirdParty(ThirdPartyPolicy.copyFrom(tenantLocator, rootLocator, builder.element.locator(), policy.thirdParty()))
                .windscreen(WindscreenPolicy.copyFrom(tenantLocator, rootLocator, builder.element.locator(), policy.windscreen()))
                .babySeat(BabySeatPolicy.copyFrom(tenantLocator, rootLocator, builder.element.locator(), policy.babySeat()))
                .comprehensive(ComprehensivePolicy.copyFrom(tenantLocator, rootLocator, builder.element.locator(), policy.comprehensive()))
                .roadsideService(RoadsideServicePolicy.copyFrom(tenantLocator, rootLocator, builder.element.locator(), policy.roadsideService()))
                .underinsuredMotorist(UnderinsuredMotoristPolicy.copyFrom(tenantLocator, rootLocator, builder.element.locator(), policy.underinsuredMotorist()))
                .uninsuredMotorist(UninsuredMotoristPolicy.copyFrom(tenantLocator, rootLocator, builder.element.locator(), policy.uninsuredMotorist()))
                .collision(CollisionPolicy.copyFrom(tenantLocator, rootLocator, builder.element.locator(), policy.collision()))
                .data(PersonalVehiclePolicyData.copyFrom(policy.data()))
                .build();
    }

    /**
     * Entry point for new records: generates the element with a fresh ULID locator and the given
     * tenant, root, parent, static locator and effective time, and pre-sets empty data. Because
     * element is set here, the add methods of the returned builder can read its locators.
     */
    public static PersonalVehiclePolicyBuilder builder(UUID tenantLocator, ULID rootLocator, ULID parentLocator,
                                                       ULID staticLocator, Instant originalEffectiveTime) {
        var element = Element.builder()
                .tenantLocator(tenantLocator)
                .type(TYPE)
                .locator(ULID.generate())
                .staticLocator(staticLocator)
                .rootLocator(rootLocator)
                .parentLocator(parentLocator)
                .originalEffectiveTime(originalEffectiveTime)
                .build();
        // Coverage children start unset; callers supply them through the setters or the add
        // methods.
        return new PersonalVehiclePolicyBuilder()
                .element(element)
                .data(PersonalVehiclePolicyData.builder().build());
    }

    /**
     * Shallow copy into a new builder: children, data and element are the same instances, so the
     * transform methods replace only what they rebuild.
     */
    public PersonalVehiclePolicyBuilder toBuilder() {
        return new PersonalVehiclePolicyBuilder()
                .bodilyInjury(this.bodilyInjury)
                .propertyDamage(this.propertyDamage)
                .medicalPayments(this.medicalPayments)
                .ownDamage(this.ownDamage)
                .fire(this.fire)
                .theft(this.theft)
                .thirdParty(this.thirdParty)
                .windscreen(this.windscreen)
                .babySeat(this.babySeat)
                .comprehensive(this.comprehensive)
                .roadsideService(this.roadsideService)
                .underinsuredMotorist(this.underinsuredMotorist)
                .uninsuredMotorist(this.uninsuredMotorist)
                .collision(this.collision)
                .data(this.data)
                .element(this.element);
    }

    /**
     * Checks a raw field map against a user's masking level. The four nested names, matched
     * ignoring case, are delegated to the nested type's check when the value has the expected
     * shape, and a value of another shape skips delegation. Any field whose RESTRICTED_FIELDS
     * level is declared after the user's level in DataMaskingLevel denies access. An empty map is
     * accessible.
     */
    public static boolean canAccessFields(DataMaskingLevel userAccessMaskLevel, Map<String, Object> fields) {
        // Changed only by the delegations below; because a false value returns at once, it is true
        // at the start of each iteration.
        boolean canAccess = true;
        for (Map.Entry<String, Object> field : fields.entrySet()) {
            String name = field.getKey();
            if (name.equalsIgnoreCase("garagingAddress")) {
                if (field.getValue() instanceof Map fieldValue) {
                    canAccess = Address.canAccessFields(userAccessMaskLevel, fieldValue);
                }
            } else if (name.equalsIgnoreCase("drivers")) {
                // Every Map entry of the drivers collection must pass Driver's check; entries of
                // other types count as accessible, and an empty collection passes.
                if (field.getValue() instanceof Collection list) {
                    canAccess = list.stream().allMatch(e -> {
                        if (e instanceof Map fieldValue) {
                            return Driver.canAccessFields(userAccessMaskLevel, fieldValue);
                        }
                        return true;
                    });
                }
            } else if (name.equalsIgnoreCase("redbook")) {
                if (field.getValue() instanceof Map fieldValue) {
                    canAccess = Redbook.canAccessFields(userAccessMaskLevel, fieldValue);
                }
            } else if (name.equalsIgnoreCase("rollinApp")) {
                if (field.getValue() instanceof Map fieldValue) {
                    canAccess = RollinApp.canAccessFields(userAccessMaskLevel, fieldValue);
                }
            }
            // Stops at the first denied nested field, so later fields are not examined.
            if (!canAccess) {
                return false;
            }
            // Restricted levels are checked even after a nested delegation passed. Enum compareTo
            // follows declaration order, so a field level declared later than the user's level
            // denies.
            var fieldLevel = RESTRICTED_FIELDS.get(name);
            if (fieldLevel != null && fieldLevel.compareTo(userAccessMaskLevel) > 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns the highest masking level needed by any field in the map, in DataMaskingLevel
     * declaration order, starting from none; an empty map gives none. Nested values of the
     * expected shape contribute their own maximum, and every field then contributes its
     * RESTRICTED_FIELDS level.
     */
    public static DataMaskingLevel fieldsMaximumLevel(Map<String, Object> fields) {
        DataMaskingLevel level = DataMaskingLevel.none;
        for (Map.Entry<String, Object> field : fields.entrySet()) {
            String name = field.getKey();
            if (name.equalsIgnoreCase("garagingAddress")) {
                if (field.getValue() instanceof Map fieldValue) {
                    var fieldLevel = Address.fieldsMaximumLevel(fieldValue);
                    level = fieldLevel.compareTo(level) > 0 ? fieldLevel : level;
                }
            } else if (name.equalsIgnoreCase("drivers")) {
                // Each Map entry contributes Driver's maximum, any other entry contributes none,
                // and max picks the highest.
                if (field.getValue() instanceof Collection<?> list) {
                    // An empty drivers list contributes none.
                    var fieldLevel = list.stream().map(e -> {
                        if (e instanceof Map fieldValue) {
                            return Driver.fieldsMaximumLevel(fieldValue);
                        }
                        return DataMaskingLevel.none;
                    }).max(Enum::compareTo).orElse(DataMaskingLevel.none);
                    level = fieldLevel.compareTo(level) > 0 ? fieldLevel : level;
                }
            } else if (name.equalsIgnoreCase("redbook")) {
                if (field.getValue() instanceof Map fieldValue) {
                    var fieldLevel = Redbook.fieldsMaximumLevel(fieldValue);
                    level = fieldLevel.compareTo(level) > 0 ? fieldLevel : level;
                }
            } else if (name.equalsIgnoreCase("rollinApp")) {
                if (field.getValue() instanceof Map fieldValue) {
                    var fieldLevel = RollinApp.fieldsMaximumLevel(fieldValue);
                    level = fieldLevel.compareTo(level) > 0 ? fieldLevel : level;
                }
            }
            // Unlisted names default to none, which never beats the running level because level
            // starts at none and only rises; so RESTRICTED_FIELDS.get is reached only for a listed
            // name and cannot return null.
            var fieldLevel = RESTRICTED_FIELDS.getOrDefault(name, DataMaskingLevel.none);
            level = fieldLevel.compareTo(level) > 0 ? RESTRICTED_FIELDS.get(name) : level;
        }

        return level;
    }

    /**
     * Builds a new map and leaves the input untouched. Nested values of the expected shape are
     * anonymized by their own type; everything else, including a nested name whose value has
     * another shape, falls through to the ANONYMIZABLE_FIELDS replacement. Keys keep their
     * original spelling.
     */
    public static Map<String, Object> anonymizeFields(Map<String, Object> fields) {
        Map<String, Object> maskedFields = new HashMap<>();
        for (Map.Entry<String, Object> field : fields.entrySet()) {
            String name = field.getKey();
            Object value = field.getValue();

            if (name.equalsIgnoreCase("garagingAddress")) {
                if (value instanceof Map fieldValue) {
                    maskedFields.put(name, Address.anonymizeFields(fieldValue));
                    // continue skips the generic replacement so the nested result is not
                    // overwritten.
                    continue;
                }
            } else if (name.equalsIgnoreCase("drivers")) {
                // The list is handled element by element only when every entry is a Map, which
                // makes the cast below hold. A mixed list, such as one map plus one string, falls
                // through whole to the generic rule.
                if (value instanceof Collection list && list.stream().allMatch(v -> v instanceof Map)) {
                    // toList returns an unmodifiable list, and driver order is preserved.
                    maskedFields.put(name, list.stream().map(v -> Driver.anonymizeFields((Map<String, Object>) v)).toList());
                    continue;
                }
            } else if (name.equalsIgnoreCase("redbook")) {
                if (value instanceof Map fieldValue) {
                    maskedFields.put(name, Redbook.anonymizeFields(fieldValue));
                    continue;
                }
            } else if (name.equalsIgnoreCase("rollinApp")) {
                if (value instanceof Map fieldValue) {
                    maskedFields.put(name, RollinApp.anonymizeFields(fieldValue));
                    continue;
                }
            }
            // Plain fields and unmatched nested shapes land here: a listed name gets its
            // replacement value, anything else is copied unchanged.
            maskedFields.put(name, ANONYMIZABLE_FIELDS.getOrDefault(name, value));
        }
        return maskedFields;
    }

    /**
     * Restricts the element to the Internal JSON view, matching the annotation on the component.
     */
    @Override
    @com.fasterxml.jackson.annotation.JsonView(com.garrirex.coremodel.views.Internal.class)
    public Element element() {
        return element;
    }

    /**
     * Mutable builder with a private constructor, reached only through builder(...) or
     * toBuilder(). build performs no checks, and the record constructor fills in data when it is
     * left null.
     */
    public static class PersonalVehiclePolicyBuilder {
        private BodilyInjuryPolicy bodilyInjury;
        private PropertyDamagePolicy propertyDamage;
        private MedicalPaymentsPolicy medicalPayments;
        private OwnDamagePolicy ownDamage;
        private FirePolicy fire;
        private TheftPolicy theft;
        private ThirdPartyPolicy thirdParty;
        private WindscreenPolicy windscreen;
        private BabySeatPolicy babySeat;
        private ComprehensivePolicy comprehensive;
        private RoadsideServicePolicy roadsideService;
        private UnderinsuredMotoristPolicy underinsuredMotorist;
        private UninsuredMotoristPolicy uninsuredMotorist;
        private CollisionPolicy collision;
        private PersonalVehiclePolicyData data;
        /**
         * Must be set before any add method is used, because those read its tenant, root and
         * locator.
         */
        private Element element;

        /**
         * Replaces any child set earlier, including one created by addBodilyInjury.
         */
        public PersonalVehiclePolicyBuilder bodilyInjury(BodilyInjuryPolicy bodilyInjury) {
            this.bodilyInjury = bodilyInjury;
            return this;
        }

        /**
         * Creates the child under this builder's element, using its locator as parent and null for
         * the last two builder arguments, lets the mutator fill it in, then stores the built
         * child. Throws NullPointerException when element is unset, and a second call replaces the
         * first child.
         */
        public PersonalVehiclePolicyBuilder addBodilyInjury(Consumer<BodilyInjuryPolicy.BodilyInjuryPolicyBuilder> mutator) {
            var builder = BodilyInjuryPolicy.builder(
                    this.element.tenantLocator(),
                    this.element.rootLocator(),
                    this.element.locator(),
                    null, null);
            mutator.accept(builder);
            this.bodilyInjury = builder.build();
            return this;
        }

        public PersonalVehiclePolicyBuilder propertyDamage(PropertyDamagePolicy propertyDamage) {
            this.propertyDamage = propertyDamage;
            return this;
        }

        /**
         * Same pattern as addBodilyInjury: the element must already be set, and the new child
         * replaces any earlier propertyDamage.
         */
        public PersonalVehiclePolicyBuilder addPropertyDamage(Consumer<PropertyDamagePolicy.PropertyDamagePolicyBuilder> mutator) {
            var builder = PropertyDamagePolicy.builder(
                    this.element.tenantLocator(),
                    this.element.rootLocator(),
                    this.element.locator(),
                    null, null);
            mutator.accept(builder);
            this.propertyDamage = builder.build();
            return this;
        }

        public PersonalVehiclePolicyBuilder medicalPayments(MedicalPaymentsPolicy medicalPayments) {
            this.medicalPayments = medicalPayments;
            return this;
        }

        /**
         * The mutator runs against a builder already parented to this element, so it only needs to
         * set the child's own values.
         */
        public PersonalVehiclePolicyBuilder addMedicalPayments(Consumer<MedicalPaymentsPolicy.MedicalPaymentsPolicyBuilder> mutator) {
            var builder = MedicalPaymentsPolicy.builder(
                    this.element.tenantLocator(),
                    this.element.rootLocator(),
                    this.element.locator(),
                    null, null);
            mutator.accept(builder);
            this.medicalPayments = builder.build();
            return this;
        }

        public PersonalVehiclePolicyBuilder ownDamage(OwnDamagePolicy ownDamage) {
            this.ownDamage = ownDamage;
            return this;
        }

        /**
         * Called after toBuilder, this parents the new child to the existing element's locator,
         * keeping it in the same tree.
         */
        public PersonalVehiclePolicyBuilder addOwnDamage(Consumer<OwnDamagePolicy.OwnDamagePolicyBuilder> mutator) {
            var builder = OwnDamagePolicy.builder(
                    this.element.tenantLocator(),
                    this.element.rootLocator(),
                    this.element.locator(),
                    null, null);
            mutator.accept(builder);
            this.ownDamage = builder.build();
            return this;
        }

        public PersonalVehiclePolicyBuilder fire(FirePolicy fire) {
            this.fire = fire;
            return this;
        }

        /**
         * The fire child is built when this is called, so a later change to this builder's element
         * does not reach a child already built.
         */
        public PersonalVehiclePolicyBuilder addFire(Consumer<FirePolicy.FirePolicyBuilder> mutator) {
            var builder = FirePolicy.builder(
                    this.element.tenantLocator(),
                    this.element.rootLocator(),
                    this.element.locator(),
                    null, null);
            mutator.accept(builder);
            this.fire = builder.build();
            return this;
        }

        public PersonalVehiclePolicyBuilder theft(TheftPolicy theft) {
            this.theft = theft;
            return this;
        }

        /**
         * Same create, mutate and store sequence as the other add methods, applied to theft.
         */
        public PersonalVehiclePolicyBuilder addTheft(Consumer<TheftPolicy.TheftPolicyBuilder> mutator) {
            var builder = TheftPolicy.builder(
                    this.element.tenantLocator(),
                    this.element.rootLocator(),
                    this.element.locator(),
                    null, null);
            mutator.accept(builder);
            this.theft = builder.build();
            return this;
        }

        public PersonalVehiclePolicyBuilder thirdParty(ThirdPartyPolicy thirdParty) {
            this.thirdParty = thirdParty;
            return this;
        }

        /**
         * The field is assigned only after build, so a mutator that throws leaves the earlier
         * thirdParty in place.
         */
        public PersonalVehiclePolicyBuilder addThirdParty(Consumer<ThirdPartyPolicy.ThirdPartyPolicyBuilder> mutator) {
            var builder = ThirdPartyPolicy.builder(
                    this.element.tenantLocator(),
                    this.element.rootLocator(),
                    this.element.locator(),
                    null, null);
            mutator.accept(builder);
            this.thirdParty = builder.build();
            return this;
        }

        public PersonalVehiclePolicyBuilder windscreen(WindscreenPolicy windscreen) {
            this.windscreen = windscreen;
            return this;
        }

        /**
         * Tenant and root come from this builder's element, so the windscreen child shares them
         * with the parent.
         */
        public PersonalVehiclePolicyBuilder addWindscreen(Consumer<WindscreenPolicy.WindscreenPolicyBuilder> mutator) {
            var builder = WindscreenPolicy.builder(
                    this.element.tenantLocator(),
                    this.element.rootLocator(),
                    this.element.locator(),
                    null, null);
            mutator.accept(builder);
            this.windscreen = builder.build();
            return this;
        }

        public PersonalVehiclePolicyBuilder babySeat(BabySeatPolicy babySeat) {
            this.babySeat = babySeat;
            return this;
        }

        /**
         * As with every add method, the child's parent locator is element.locator(), not the
         * static locator.
         */
        public PersonalVehiclePolicyBuilder addBabySeat(Consumer<BabySeatPolicy.BabySeatPolicyBuilder> mutator) {
            var builder = BabySeatPolicy.builder(
                    this.element.tenantLocator(),
                    this.element.rootLocator(),
                    this.element.locator(),
                    null, null);
            mutator.accept(builder);
            this.babySeat = builder.build();
            return this;
        }

        public PersonalVehiclePolicyBuilder comprehensive(ComprehensivePolicy comprehensive) {
            this.comprehensive = comprehensive;
            return this;
        }

        /**
         * The child's build runs here, so any check it performs surfaces at this call rather than
         * at the parent's build.
         */
        public PersonalVehiclePolicyBuilder addComprehensive(Consumer<ComprehensivePolicy.ComprehensivePolicyBuilder> mutator) {
            var builder = ComprehensivePolicy.builder(
                    this.element.tenantLocator(),
                    this.element.rootLocator(),
                    this.element.locator(),
                    null, null);
            mutator.accept(builder);
            this.comprehensive = builder.build();
            return this;
        }

        public PersonalVehiclePolicyBuilder roadsideService(RoadsideServicePolicy roadsideService) {
            this.roadsideService = roadsideService;
            return this;
        }

        /**
         * roadsideService is optional in validate, so it need not be added before building.
         */
        public PersonalVehiclePolicyBuilder addRoadsideService(Consumer<RoadsideServicePolicy.RoadsideServicePolicyBuilder> mutator) {
            var builder = RoadsideServicePolicy.builder(
                    this.element.tenantLocator(),
                    this.element.rootLocator(),
                    this.element.locator(),
                    null, null);
            mutator.accept(builder);
            this.roadsideService = builder.build();
            return this;
        }

        public PersonalVehiclePolicyBuilder underinsuredMotorist(UnderinsuredMotoristPolicy underinsuredMotorist) {
            this.underinsuredMotorist = underinsuredMotorist;
            return this;
        }

        /**
         * Optional child as well; without this call or the setter it stays null and is left out of
         * toElement.
         */
        public PersonalVehiclePolicyBuilder addUnderinsuredMotorist(Consumer<UnderinsuredMotoristPolicy.UnderinsuredMotoristPolicyBuilder> mutator) {
            var builder = UnderinsuredMotoristPolicy.builder(
                    this.element.tenantLocator(),
                    this.element.rootLocator(),
                    this.element.locator(),
                    null, null);
            mutator.accept(builder);
            this.underinsuredMotorist = builder.build();
            return this;
        }

        public PersonalVehiclePolicyBuilder uninsuredMotorist(UninsuredMotoristPolicy uninsuredMotorist) {
            this.uninsuredMotorist = uninsuredMotorist;
            return this;
        }

        /**
         * Same sequence for uninsuredMotorist, which applyDefaults leaves null when absent instead
         * of creating it.
         */
        public PersonalVehiclePolicyBuilder addUninsuredMotorist(Consumer<UninsuredMotoristPolicy.UninsuredMotoristPolicyBuilder> mutator) {
            var builder = UninsuredMotoristPolicy.builder(
                    this.element.tenantLocator(),
                    this.element.rootLocator(),
                    this.element.locator(),
                    null, null);
            mutator.accept(builder);
            this.uninsuredMotorist = builder.build();
            return this;
        }

        public PersonalVehiclePolicyBuilder collision(CollisionPolicy collision) {
            this.collision = collision;
            return this;
        }

        /**
         * collision is required by validate; if it is never added, applyDefaults creates one under
         * the same parent.
         */
        public PersonalVehiclePolicyBuilder addCollision(Consumer<CollisionPolicy.CollisionPolicyBuilder> mutator) {
            var builder = CollisionPolicy.builder(
                    this.element.tenantLocator(),
                    this.element.rootLocator(),
                    this.element.locator(),
                    null, null);
            mutator.accept(builder);
            this.collision = builder.build();
            return this;
        }

        /**
         * Null is accepted here, and the record constructor then substitutes empty data.
         */
        public PersonalVehiclePolicyBuilder data(PersonalVehiclePolicyData data) {
            this.data = data;
            return this;
        }

        /**
         * Replacing the element after add methods ran leaves the earlier children parented to the
         * old locator.
         */
        public PersonalVehiclePolicyBuilder element(Element element) {
            this.element = element;
            return this;
        }

        private PersonalVehiclePolicyBuilder() {
        }

        /**
         * Passes the fields in component order; neither the children nor the element are checked.
         */
        public PersonalVehiclePolicy build() {
            return new PersonalVehiclePolicy(
                    this.bodilyInjury,
                    this.propertyDamage,
                    this.medicalPayments,
                    this.ownDamage,
                    this.fire,
                    this.theft,
                    this.thirdParty,
                    this.windscreen,
                    this.babySeat,
                    this.comprehensive,
                    this.roadsideService,
                    this.underinsuredMotorist,
                    this.uninsuredMotorist,
                    this.collision,
                    this.data,
                    this.element
            );
        }
    }

    /**
     * Plain value record for the exposure's data properties. validate enforces the required ones,
     * the enumerated values and the ranges, and value is normalized on every construction path
     * because builder, toBuilder and both copyFrom methods all go through the canonical
     * constructor.
     */
    public record PersonalVehiclePolicyData(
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
    ) implements PersonalVehicle.PersonalVehicleData, CustomerObject, Validatable {

        /**
         * Used as elementType in validation and as the key under which the parent's fromElement
         * resolves this record from an Element.
         */
        public static final String TYPE = "PersonalVehiclePolicyData";

        public String type() {
            return TYPE;
        }

        /**
         * Every construction passes through here, so value is normalized via NumberUtils.trimScale
         * with 8 and HALF_EVEN, matching the precision and rounding mode named in the range
         * errors; null stays null.
         */
        public PersonalVehiclePolicyData {
            value = value != null ? com.garrirex.platform.tools.NumberUtils.trimScale(value, 8, RoundingMode.HALF_EVEN) : null;
        }

        /**
         * Allowed values checked by validate with exact, case-sensitive membership, so 'sedan'
         * fails. Set.of iteration order is unspecified, so the list printed in an error message
         * may vary between runs.
         */
        public static final java.util.Set<String> vehicleTypeOptions = java.util.Set.of(
                "Coupe",
                "Sedan",
                "Sport Utility",
                "Pickup",
                "Motorcycle",
                "RV"
        );


        /**
         * Matched as exact strings; any difference in spacing or wording fails validate.
         */
        public static final java.util.Set<String> vehicleOwnershipOptions = java.util.Set.of(
                "Less than one month",
                "At least one month but less than one year",
                "At least one year but less than 3 years",
                "At least 3 years but less than 5 years",
                "5 years or more"
        );


        /**
         * Optional property: validate checks membership only when ownershipIndicator is non-null.
         */
        public static final java.util.Set<String> ownershipIndicatorOptions = java.util.Set.of(
                "Owned - Not Financed",
                "Owned - Financed",
                "Leased"
        );


        /**
         * Only these six codes pass; validate reports any other state value, including lower-case
         * forms.
         */
        public static final java.util.Set<String> vehicleLicenseStateOptions = java.util.Set.of(
                "NSW",
                "VIC",
                "QLD",
                "TAS",
                "NT",
                "WA"
        );


        /**
         * vehicleDamage is optional, so null passes while any string outside these three fails.
         */
        public static final java.util.Set<String> vehicleDamageOptions = java.util.Set.of(
                "No Damage",
                "Hail Damage",
                "Accident Damage"
        );


        /**
         * Compared as whole strings, so 'personal' in lower case is rejected.
         */
        public static final java.util.Set<String> primaryVehicleUseOptions = java.util.Set.of(
                "Personal",
                "Business"
        );


        /**
         * primaryDriverLicence must match one of these four strings character for character.
         */
        public static final java.util.Set<String> primaryDriverLicenceOptions = java.util.Set.of(
                "Learner Permit or Licence",
                "Provisional/Probationary/Restricted licence",
                "Full/Open licence",
                "International licence"
        );


        /**
         * Range labels stored as strings, so '5' or '5 +' do not match '5+'.
         */
        public static final java.util.Set<String> vehicleUsageOptions = java.util.Set.of(
                "1-2",
                "3-4",
                "5+"
        );


        /**
         * Excess amounts held as text, so membership is textual: '0100' or '100.00' fail even
         * though they denote the same number as '100'.
         */
        public static final java.util.Set<String> excessOptions = java.util.Set.of(
                "100",
                "200",
                "300",
                "500",
                "600",
                "900",
                "1000",
                "1500"
        );


        /**
         * Delegates masking to garagingAddress, each driver, redbook and rollinApp only when the
         * level equals level1, level2 or none; any other level, including null, returns an
         * unchanged copy. Scalar properties are never masked here.
         */
        public PersonalVehiclePolicyData maskData(DataMaskingLevel dataMaskingLevel) {
            var builder = this.toBuilder();

            // Calling equals on the constant means a null level simply matches no branch.
            if (DataMaskingLevel.level1.equals(dataMaskingLevel)) {
                if (this.garagingAddress != null) {
                    builder.garagingAddress(this.garagingAddress.maskData(dataMaskingLevel));
                }
                if (this.drivers != null) {
                    // Replaces the list with an unmodifiable one built by toList, keeping driver
                    // order.
                    builder.drivers(this.drivers.stream().map(d -> d.maskData(dataMaskingLevel)).toList());
                }
                if (this.redbook != null) {
                    builder.redbook(this.redbook.maskData(dataMaskingLevel));
                }
                if (this.rollinApp != null) {
                    builder.rollinApp(this.rollinApp.maskData(dataMaskingLevel));
                }
            }
            // Same delegation as level1; the nested types decide what each level hides.
            if (DataMaskingLevel.level2.equals(dataMaskingLevel)) {
                if (this.garagingAddress != null) {
                    builder.garagingAddress(this.garagingAddress.maskData(dataMaskingLevel));
                }
                if (this.drivers != null) {
                    builder.drivers(this.drivers.stream().map(d -> d.maskData(dataMaskingLevel)).toList());
                }
                if (this.redbook != null) {
                    builder.redbook(this.redbook.maskData(dataMaskingLevel));
                }
                if (this.rollinApp != null) {
                    builder.rollinApp(this.rollinApp.maskData(dataMaskingLevel));
                }
            }
            // none is delegated too, leaving the result to the nested types' own maskData.
            if (DataMaskingLevel.none.equals(dataMaskingLevel)) {
                if (this.garagingAddress != null) {
                    builder.garagingAddress(this.garagingAddress.maskData(dataMaskingLevel));
                }
                if (this.drivers != null) {
                    builder.drivers(this.drivers.stream().map(d -> d.maskData(dataMaskingLevel)).toList());
                }
                if (this.redbook != null) {
                    builder.redbook(this.redbook.maskData(dataMaskingLevel));
                }
                if (this.rollinApp != null) {
                    builder.rollinApp(this.rollinApp.maskData(dataMaskingLevel));
                }
            }
            return builder.build();
        }

        /**
         * Anonymizes only the four nested values; scalar properties such as vin and licensePlate
         * are copied unchanged.
         */
        public PersonalVehiclePolicyData anonymizeData() {
            var builder = this.toBuilder();

            if (this.garagingAddress != null) {
                builder.garagingAddress(this.garagingAddress.anonymizeData());
            }
            if (this.drivers != null) {
                builder.drivers(this.drivers.stream().map(d -> d.anonymizeData()).toList());
            }
            if (this.redbook != null) {
                builder.redbook(this.redbook.anonymizeData());
            }
            if (this.rollinApp != null) {
                builder.rollinApp(this.rollinApp.anonymizeData());
            }
            return builder.build();
        }

        /**
         * Runs every check independently and collects all errors into a single item without a
         * locator, returning an empty list when there are none; the parent folds these errors into
         * its own item. Example for excess: null gives only the missing error, since later checks
         * skip null; an empty string gives missing plus not-in-enum; '250' gives only not-in-enum.
         */
        public Collection<ValidationItem> validate(DeploymentConfig deploymentConfig, ValidatableContext context) {
            ValidationItem.ValidationItemBuilder entity = ValidationItem.builder()
                    .elementType(type());

            // AnnualMileage - Not optional
            if (annualMileage == null) {
                entity.addError("Non optional property 'personalVehiclePolicyData.annualMileage' is missing");
            }

            // Drivers
            if (drivers != null) {
                // Null entries in drivers are skipped, and each driver's errors are flattened into
                // this item rather than kept as separate items.
                for (Driver v : drivers) {
                    if (v != null) {
                        v.validate(deploymentConfig, context).stream().forEach(e -> entity.addErrors(e.errors()));
                    }
                }
            }

            // Excess - Not optional
            if (excess == null || excess.isBlank()) {
                // isBlank treats whitespace-only text as missing, so ' ' fails like null.
                entity.addError("Non optional property 'personalVehiclePolicyData.excess' is missing");
            }

            // Excess - More than max length
            if (excess != null && excess.length() > 20000) {
                entity.addError("'personalVehiclePolicyData.excess' length is more than max length of 20000");
            }

            // Excess - Not in enum
            if (excess != null && !excessOptions.contains(excess)) {
                entity.addError("Property 'personalVehiclePolicyData.excess' should be one of " + excessOptions);
            }

            // GaragingAddress - Not optional
            if (garagingAddress == null) {
                entity.addError("Non optional property 'personalVehiclePolicyData.garagingAddress' is missing");
            }

            // GaragingAddress
            if (garagingAddress != null) {
                // Nested items are unpacked and only their error strings are kept here.
                garagingAddress.validate(deploymentConfig, context).stream().forEach(e -> entity.addErrors(e.errors()));
            }

            // LicensePlate - More than max length
            if (licensePlate != null && licensePlate.length() > 20000) {
                entity.addError("'personalVehiclePolicyData.licensePlate' length is more than max length of 20000");
            }

            // MakeSymbol - Not optional
            if (makeSymbol == null || makeSymbol.isBlank()) {
                entity.addError("Non optional property 'personalVehiclePolicyData.makeSymbol' is missing");
            }

            // MakeSymbol - More than max length
            if (makeSymbol != null && makeSymbol.length() > 20000) {
                entity.addError("'personalVehiclePolicyData.makeSymbol' length is more than max length of 20000");
            }

            // ModelSymbol - Not optional
            if (modelSymbol == null || modelSymbol.isBlank()) {
                entity.addError("Non optional property 'personalVehiclePolicyData.modelSymbol' is missing");
            }

            // ModelSymbol - More than max length
            if (modelSymbol != null && modelSymbol.length() > 20000) {
                entity.addError("'personalVehiclePolicyData.modelSymbol' length is more than max length of 20000");
            }

            // OwnershipIndicator - More than max length
            if (ownershipIndicator != null && ownershipIndicator.length() > 20000) {
                entity.addError("'personalVehiclePolicyData.ownershipIndicator' length is more than max length of 20000");
            }

            // OwnershipIndicator - Not in enum
            if (ownershipIndicator != null && !ownershipIndicatorOptions.contains(ownershipIndicator)) {
                entity.addError("Property 'personalVehiclePolicyData.ownershipIndicator' should be one of " + ownershipIndicatorOptions);
            }

            // PrimaryDriverLicence - More than max length
            if (primaryDriverLicence != null && primaryDriverLicence.length() > 20000) {
                entity.addError("'personalVehiclePolicyData.primaryDriverLicence' length is more than max length of 20000");
            }

            // PrimaryDriverLicence - Not in enum
            if (primaryDriverLicence != null && !primaryDriverLicenceOptions.contains(primaryDriverLicence)) {
                entity.addError("Property 'personalVehiclePolicyData.primaryDriverLicence' should be one of " + primaryDriverLicenceOptions);
            }

            // PrimaryVehicleUse - More than max length
            if (primaryVehicleUse != null && primaryVehicleUse.length() > 20000) {
                entity.addError("'personalVehiclePolicyData.primaryVehicleUse' length is more than max length of 20000");
            }

            // PrimaryVehicleUse - Not in enum
            if (primaryVehicleUse != null && !primaryVehicleUseOptions.contains(primaryVehicleUse)) {
                entity.addError("Property 'personalVehiclePolicyData.primaryVehicleUse' should be one of " + primaryVehicleUseOptions);
            }

            // Redbook - Not optional
            if (redbook == null) {
                entity.addError("Non optional property 'personalVehiclePolicyData.redbook' is missing");
            }

            // Redbook
            if (redbook != null) {
                redbook.validate(deploymentConfig, context).stream().forEach(e -> entity.addErrors(e.errors()));
            }

            // RollinApp - Not optional
            if (rollinApp == null) {
                entity.addError("Non optional property 'personalVehiclePolicyData.rollinApp' is missing");
            }

            // RollinApp
            if (rollinApp != null) {
                rollinApp.validate(deploymentConfig, context).stream().forEach(e -> entity.addErrors(e.errors()));
            }

            // Value - Not optional
            if (value == null) {
                entity.addError("Non optional property 'personalVehiclePolicyData.value' is missing");
            }

            // Value - Less than min
            if (value != null && value.compareTo(new BigDecimal("1000")) < 0) {
                // Bounds are inclusive and compareTo ignores scale, so 1000 and 1000.00 pass while
                // 999.99 fails; the constructor has already normalized value before this
                // comparison.
                entity.addError("'personalVehiclePolicyData.value': " + value + " is less than min of 1000 with configured precision of 8 and rounding mode: halfEven");
            }

            // Value - More than max
            if (value != null && value.compareTo(new BigDecimal("2000000")) > 0) {
                // Upper bound inclusive: 2000000 passes, 2000000.01 fails.
                entity.addError("'personalVehiclePolicyData.value': " + value + " is more than max of 2000000 with configured precision of 8 and rounding mode: halfEven");
            }

            // VehicleAccessoriesValue - More than max length
            if (vehicleAccessoriesValue != null && vehicleAccessoriesValue.length() > 20000) {
                entity.addError("'personalVehiclePolicyData.vehicleAccessoriesValue' length is more than max length of 20000");
            }

            // VehicleDamage - More than max length
            if (vehicleDamage != null && vehicleDamage.length() > 20000) {
                entity.addError("'personalVehiclePolicyData.vehicleDamage' length is more than max length of 20000");
            }

            // VehicleDamage - Not in enum
            if (vehicleDamage != null && !vehicleDamageOptions.contains(vehicleDamage)) {
                entity.addError("Property 'personalVehiclePolicyData.vehicleDamage' should be one of " + vehicleDamageOptions);
            }

            // VehicleLicenseState - More than max length
            if (vehicleLicenseState != null && vehicleLicenseState.length() > 20000) {
                entity.addError("'personalVehiclePolicyData.vehicleLicenseState' length is more than max length of 20000");
            }

            // VehicleLicenseState - Not in enum
            if (vehicleLicenseState != null && !vehicleLicenseStateOptions.contains(vehicleLicenseState)) {
                entity.addError("Property 'personalVehiclePolicyData.vehicleLicenseState' should be one of " + vehicleLicenseStateOptions);
            }

            // VehicleOwnership - More than max length
            if (vehicleOwnership != null && vehicleOwnership.length() > 20000) {
                entity.addError("'personalVehiclePolicyData.vehicleOwnership' length is more than max length of 20000");
            }

            // VehicleOwnership - Not in enum
            if (vehicleOwnership != null && !vehicleOwnershipOptions.contains(vehicleOwnership)) {
                entity.addError("Property 'personalVehiclePolicyData.vehicleOwnership' should be one of " + vehicleOwnershipOptions);
            }

            // VehicleType - Not optional
            if (vehicleType == null || vehicleType.isBlank()) {
                entity.addError("Non optional property 'personalVehiclePolicyData.vehicleType' is missing");
            }

            // VehicleType - More than max length
            if (vehicleType != null && vehicleType.length() > 20000) {
                entity.addError("'personalVehiclePolicyData.vehicleType' length is more than max length of 20000");
            }

            // VehicleType - Not in enum
            if (vehicleType != null && !vehicleTypeOptions.contains(vehicleType)) {
                entity.addError("Property 'personalVehiclePolicyData.vehicleType' should be one of " + vehicleTypeOptions);
            }

            // VehicleUsage - More than max length
            if (vehicleUsage != null && vehicleUsage.length() > 20000) {
                entity.addError("'personalVehiclePolicyData.vehicleUsage' length is more than max length of 20000");
            }

            // VehicleUsage - Not in enum
            if (vehicleUsage != null && !vehicleUsageOptions.contains(vehicleUsage)) {
                entity.addError("Property 'personalVehiclePolicyData.vehicleUsage' should be one of " + vehicleUsageOptions);
            }

            // Vin - Not optional
            if (vin == null || vin.isBlank()) {
                // A blank vin also fails the pattern below, so it reports two errors.
                entity.addError("Non optional property 'personalVehiclePolicyData.vin' is missing");
            }

            // Vin - More than max length
            if (vin != null && vin.length() > 20000) {
                entity.addError("'personalVehiclePolicyData.vin' length is more than max length of 20000");
            }

            // Vin - Not matching RegEx pattern
            if (vin != null && !java.util.regex.Pattern.compile("[A-HJ-NPR-Z0-9]{17}").matcher(vin).matches()) {
                entity.addError("'personalVehiclePolicyData.vin' value doesn't match regex '[A-HJ-NPR-Z0-9]{17}'");
            }

            // Year - Not optional
            if (year == null) {
                entity.addError("Non optional property 'personalVehiclePolicyData.year' is missing");
            }

            // Year - Less than min
            if (year != null && year.compareTo(1970) < 0) {
                // Both year bounds are inclusive, and a null year reports only the missing error.
                entity.addError("'personalVehiclePolicyData.year' is less than min of 1970");
            }

            // Year - More than max
            if (year != null && year.compareTo(2025) > 0) {
                entity.addError("'personalVehiclePolicyData.year' is more than max of 2025");
            }

            // At most one item, with no locator; a caller that needs a location must merge the
            // errors as the parent record does.
            return entity.hasErrors() ? List.of(entity.build()) : List.of();
        }

        /**
         * Passes the instant to each driver and to the three nested objects when present; scalar
         * properties are kept as they are.
         */
        @Override
        public PersonalVehiclePolicyData applyAvailabilityRemovals(Instant now) {
            var builder = this.toBuilder();
            if (this.drivers != null) {
                // The list from toList is unmodifiable and keeps driver order.
                builder.drivers(this.drivers.stream().map(p -> p.applyAvailabilityRemovals(now)).toList());
            }
            if (this.garagingAddress != null) {
                builder.garagingAddress(this.garagingAddress.applyAvailabilityRemovals(now));
            }
            if (this.redbook != null) {
                builder.redbook(this.redbook.applyAvailabilityRemovals(now));
            }
            if (this.rollinApp != null) {
                builder.rollinApp(this.rollinApp.applyAvailabilityRemovals(now));
            }
            return builder.build();
        }

        /**
         * Starts with every property null; value stays null through the constructor unless set.
         */
        public static PersonalVehiclePolicyData.PersonalVehiclePolicyDataBuilder builder() {
            return new PersonalVehiclePolicyDataBuilder();
        }

        /**
         * Shallow copy: drivers and nested objects are shared with this record until a transform
         * replaces them.
         */
        public PersonalVehiclePolicyData.PersonalVehiclePolicyDataBuilder toBuilder() {
            return new PersonalVehiclePolicyDataBuilder()
                    .annualMileage(this.annualMileage)
                    .drivers(this.drivers)
                    .excess(this.excess)
                    .garagingAddress(this.garagingAddress)
                    .licensePlate(this.licensePlate)
                    .makeSymbol(this.makeSymbol)
                    .modelSymbol(this.modelSymbol)
                    .ownershipIndicator(this.ownershipIndicator)
                    .primaryDriverLicence(this.primaryDriverLicence)
                    .primaryVehicleUse(this.primaryVehicleUse)
                    .redbook(this.redbook)
                    .rollinApp(this.rollinApp)
                    .value(this.value)
                    .vehicleAccessoriesValue(this.vehicleAccessoriesValue)
                    .vehicleDamage(this.vehicleDamage)
                    .vehicleLicenseState(this.vehicleLicenseState)
                    .vehicleOwnership(this.vehicleOwnership)
                    .vehicleType(this.vehicleType)
                    .vehicleUsage(this.vehicleUsage)
                    .vin(this.vin)
                    .year(this.year);
        }

        /**
         * Setters store values without checks; validation happens only in validate, and value is
         * normalized only on build.
         */
        public static class PersonalVehiclePolicyDataBuilder {
            private Integer annualMileage;
            private List<Driver> drivers;
            private String excess;
            private Address garagingAddress;
            private String licensePlate;
            private String makeSymbol;
            private String modelSymbol;
            private String ownershipIndicator;
            private String primaryDriverLicence;
            private String primaryVehicleUse;
            private Redbook redbook;
            private RollinApp rollinApp;
            private BigDecimal value;
            private String vehicleAccessoriesValue;
            private String vehicleDamage;
            private String vehicleLicenseState;
            private String vehicleOwnership;
            private String vehicleType;
            private String vehicleUsage;
            private String vin;
            private Integer year;

            public PersonalVehiclePolicyDataBuilder annualMileage(Integer annualMileage) {
                this.annualMileage = annualMileage;
                return this;
            }

            public PersonalVehiclePolicyDataBuilder drivers(List<Driver> drivers) {
                this.drivers = drivers;
                return this;
            }

            public PersonalVehiclePolicyDataBuilder excess(String excess) {
                this.excess = excess;
                return this;
            }

            public PersonalVehiclePolicyDataBuilder garagingAddress(Address garagingAddress) {
                this.garagingAddress = garagingAddress;
                return this;
            }

            public PersonalVehiclePolicyDataBuilder licensePlate(String licensePlate) {
                this.licensePlate = licensePlate;
                return this;
            }

            public PersonalVehiclePolicyDataBuilder makeSymbol(String makeSymbol) {
                this.makeSymbol = makeSymbol;
                return this;
            }

            public PersonalVehiclePolicyDataBuilder modelSymbol(String modelSymbol) {
                this.modelSymbol = modelSymbol;
                return this;
            }

            public PersonalVehiclePolicyDataBuilder ownershipIndicator(String ownershipIndicator) {
                this.ownershipIndicator = ownershipIndicator;
                return this;
            }

            public PersonalVehiclePolicyDataBuilder primaryDriverLicence(String primaryDriverLicence) {
                this.primaryDriverLicence = primaryDriverLicence;
                return this;
            }

            public PersonalVehiclePolicyDataBuilder primaryVehicleUse(String primaryVehicleUse) {
                this.primaryVehicleUse = primaryVehicleUse;
                return this;
            }

            public PersonalVehiclePolicyDataBuilder redbook(Redbook redbook) {
                this.redbook = redbook;
                return this;
            }

            public PersonalVehiclePolicyDataBuilder rollinApp(RollinApp rollinApp) {
                this.rollinApp = rollinApp;
                return this;
            }

            public PersonalVehiclePolicyDataBuilder value(BigDecimal value) {
                this.value = value;
                return this;
            }

            public PersonalVehiclePolicyDataBuilder vehicleAccessoriesValue(String vehicleAccessoriesValue) {
                this.vehicleAccessoriesValue = vehicleAccessoriesValue;
                return this;
            }

            public PersonalVehiclePolicyDataBuilder vehicleDamage(String vehicleDamage) {
                this.vehicleDamage = vehicleDamage;
                return this;
            }

            public PersonalVehiclePolicyDataBuilder vehicleLicenseState(String vehicleLicenseState) {
                this.vehicleLicenseState = vehicleLicenseState;
                return this;
            }

            public PersonalVehiclePolicyDataBuilder vehicleOwnership(String vehicleOwnership) {
                this.vehicleOwnership = vehicleOwnership;
                return this;
            }

            public PersonalVehiclePolicyDataBuilder vehicleType(String vehicleType) {
                this.vehicleType = vehicleType;
                return this;
            }

            public PersonalVehiclePolicyDataBuilder vehicleUsage(String vehicleUsage) {
                this.vehicleUsage = vehicleUsage;
                return this;
            }

            public PersonalVehiclePolicyDataBuilder vin(String vin) {
                this.vin = vin;
                return this;
            }

            public PersonalVehiclePolicyDataBuilder year(Integer year) {
                this.year = year;
                return this;
            }

            /**
             * Goes through the canonical constructor, so value is normalized here.
             */
            public PersonalVehiclePolicyData build() {
                return new PersonalVehiclePolicyData(
                        this.annualMileage,
                        this.drivers,
                        this.excess,
                        this.garagingAddress,
                        this.licensePlate,
                        this.makeSymbol,
                        this.modelSymbol,
                        this.ownershipIndicator,
                        this.primaryDriverLicence,
                        this.primaryVehicleUse,
                        this.redbook,
                        this.rollinApp,
                        this.value,
                        this.vehicleAccessoriesValue,
                        this.vehicleDamage,
                        this.vehicleLicenseState,
                        this.vehicleOwnership,
                        this.vehicleType,
                        this.vehicleUsage,
                        this.vin,
                        this.year
                );
            }
        }

        /**
         * Field-for-field copy from quote data: the drivers list and nested objects are shared,
         * not duplicated, and value is normalized again by the constructor. Returns null for null
         * input, which the parent's builder then turns into empty data.
         */
        public static PersonalVehiclePolicyData copyFrom(PersonalVehicleQuote.PersonalVehicleQuoteData data) {
            if (data == null) {
                return null;
            }

            return new PersonalVehiclePolicyData(
                    data.annualMileage(),
                    data.drivers(),
                    data.excess(),
                    data.garagingAddress(),
                    data.licensePlate(),
                    data.makeSymbol(),
                    data.modelSymbol(),
                    data.ownershipIndicator(),
                    data.primaryDriverLicence(),
                    data.primaryVehicleUse(),
                    data.redbook(),
                    data.rollinApp(),
                    data.value(),
                    data.vehicleAccessoriesValue(),
                    data.vehicleDamage(),
                    data.vehicleLicenseState(),
                    data.vehicleOwnership(),
                    data.vehicleType(),
                    data.vehicleUsage(),
                    data.vin(),
                    data.year()
            );
        }

        /**
         * Same shallow copy for policy data, used when re-rooting an existing policy; the copy
         * refers to the same drivers list and nested objects as the source.
         */
        public static PersonalVehiclePolicyData copyFrom(PersonalVehiclePolicyData data) {
            if (data == null) {
                return null;
            }

            return new PersonalVehiclePolicyData(
                    data.annualMileage(),
                    data.drivers(),
                    data.excess(),
                    data.garagingAddress(),
                    data.licensePlate(),
                    data.makeSymbol(),
                    data.modelSymbol(),
                    data.ownershipIndicator(),
                    data.primaryDriverLicence(),
                    data.primaryVehicleUse(),
                    data.redbook(),
                    data.rollinApp(),
                    data.value(),
                    data.vehicleAccessoriesValue(),
                    data.vehicleDamage(),
                    data.vehicleLicenseState(),
                    data.vehicleOwnership(),
                    data.vehicleType(),
                    data.vehicleUsage(),
                    data.vin(),
                    data.year()
            );
        }
    }
}
