/*
 * Models a vehicle exposure, filed under ElementCategory.exposure, as an immutable record of
 * fourteen optional coverage quotes, a nested record of vehicle facts and the Element that locates
 * it. maskData, anonymizeData, applyDefaults and applyAvailabilityRemovals each copy the record
 * through toBuilder, swap every present coverage and the data for that child's own result, and
 * build a new instance, so nothing is changed in place. validate keeps each coverage's items
 * separate but folds its own errors and the data's errors into one item tagged with this element's
 * locator. toElement and fromElement convert to and from the generic Element tree by coverage type
 * name. The static map helpers check masking access and anonymize raw field maps for the data's
 * four nested objects.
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
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.regex.Pattern;

/**
 * The components are the fourteen coverage quotes, any of which may be null, the vehicle data and
 * the Element. Because this is a record, equals and hashCode compare every component, element
 * included. Two quotes with identical coverages but different locators are therefore unequal. The
 * element component carries the Internal Jackson view, so the active serialization view decides
 * whether it is written.
 */
public record PersonalVehicleQuote(BodilyInjuryQuote bodilyInjury, PropertyDamageQuote propertyDamage,
        MedicalPaymentsQuote medicalPayments, OwnDamageQuote ownDamage, FireQuote fire, TheftQuote theft,
        ThirdPartyQuote thirdParty, WindscreenQuote windscreen, BabySeatQuote babySeat,
        ComprehensiveQuote comprehensive, RoadsideServiceQuote roadsideService,
        UnderinsuredMotoristQuote underinsuredMotorist, UninsuredMotoristQuote uninsuredMotorist,
        CollisionQuote collision, PersonalVehicleQuote.PersonalVehicleQuoteData data,
        @JsonView(Internal.class) Element element)
        implements
            PersonalVehicle,
            Validatable,
            Elemental,
            CustomerObjectWithData<PersonalVehicleQuote.PersonalVehicleQuoteData> {
    /**
     * Type name that builder writes into a new element, that toElement stamps onto the produced
     * element, and that validate uses as the elementType of its own item.
     */
    public static final String TYPE = "PersonalVehicleQuote";

    /**
     * Returns the fixed TYPE whatever the stored element's type field says, which lets toElement
     * overwrite that field with it.
     */
    public String type() {
        return TYPE;
    }

    /**
     * Explicit canonical constructor. Every instance passes through it, whether it comes from the
     * builder, from toBuilder or from fromElement.
     */
    public PersonalVehicleQuote(BodilyInjuryQuote bodilyInjury, PropertyDamageQuote propertyDamage,
            MedicalPaymentsQuote medicalPayments, OwnDamageQuote ownDamage, FireQuote fire, TheftQuote theft,
            ThirdPartyQuote thirdParty, WindscreenQuote windscreen, BabySeatQuote babySeat,
            ComprehensiveQuote comprehensive, RoadsideServiceQuote roadsideService,
            UnderinsuredMotoristQuote underinsuredMotorist, UninsuredMotoristQuote uninsuredMotorist,
            CollisionQuote collision, PersonalVehicleQuoteData data, Element element) {
        // A null data argument is replaced with an all-null PersonalVehicleQuoteData, so every
        // instance holds non-null data. maskData, anonymizeData, validate and
        // applyAvailabilityRemovals call data without a null check and rely on this. The element
        // is stored as given and may be null.
        if (data == null) {
            data = PersonalVehicleQuoteData.builder().build();
        }
        this.bodilyInjury = bodilyInjury;
        this.propertyDamage = propertyDamage;
        this.medicalPayments = medicalPayments;
        this.ownDamage = ownDamage;
        this.fire = fire;
        this.theft = theft;
        this.thirdParty = thirdParty;
        this.windscreen = windscreen;
        this.babySeat = babySeat;
        this.comprehensive = comprehensive;
        this.roadsideService = roadsideService;
        this.underinsuredMotorist = underinsuredMotorist;
        this.uninsuredMotorist = uninsuredMotorist;
        this.collision = collision;
        this.data = data;
        this.element = element;
    }

    // mask sensitive data based on `maskingLevel` property
    @Override
    public PersonalVehicleQuote maskData(DataMaskingLevel maskingLevel) {
        // Starting from toBuilder keeps the element and every absent coverage as they are. Only
        // present coverages are replaced by their masked copies, and this instance is left
        // unchanged.
        var builder = this.toBuilder();
        // Unguarded because the constructor guarantees non-null data. The level is passed down
        // unchanged, so the data record decides what each level masks.
        builder.data(data.maskData(maskingLevel));
        // Coverages are masked independently of each other; an absent coverage stays null and none
        // is created.
        if (bodilyInjury != null) {
            builder.bodilyInjury(bodilyInjury.maskData(maskingLevel));
        }
        if (propertyDamage != null) {
            builder.propertyDamage(propertyDamage.maskData(maskingLevel));
        }
        if (medicalPayments != null) {
            builder.medicalPayments(medicalPayments.maskData(maskingLevel));
        }
        if (ownDamage != null) {
            builder.ownDamage(ownDamage.maskData(maskingLevel));
        }
        if (fire != null) {
            builder.fire(fire.maskData(maskingLevel));
        }
        if (theft != null) {
            builder.theft(theft.maskData(maskingLevel));
        }
        if (thirdParty != null) {
            builder.thirdParty(thirdParty.maskData(maskingLevel));
        }
        if (windscreen != null) {
            builder.windscreen(windscreen.maskData(maskingLevel));
        }
        if (babySeat != null) {
            builder.babySeat(babySeat.maskData(maskingLevel));
        }
        if (comprehensive != null) {
            builder.comprehensive(comprehensive.maskData(maskingLevel));
        }
        if (roadsideService != null) {
            builder.roadsideService(roadsideService.maskData(maskingLevel));
        }
        if (underinsuredMotorist != null) {
            builder.underinsuredMotorist(underinsuredMotorist.maskData(maskingLevel));
        }
        if (uninsuredMotorist != null) {
            builder.uninsuredMotorist(uninsuredMotorist.maskData(maskingLevel));
        }
        if (collision != null) {
            builder.collision(collision.maskData(maskingLevel));
        }
        return builder.build();
    }

    // anonymize data
    @Override
    public PersonalVehicleQuote anonymizeData() {
        // Same copy-and-replace walk as maskData, except that each present coverage and the data
        // supply their anonymized form. The element, and with it the locator, is kept, so the
        // anonymized quote still points at the same node.
        var builder = this.toBuilder();
        builder.data(data.anonymizeData());
        if (bodilyInjury != null) {
            builder.bodilyInjury(bodilyInjury.anonymizeData());
        }
        if (propertyDamage != null) {
            builder.propertyDamage(propertyDamage.anonymizeData());
        }
        if (medicalPayments != null) {
            builder.medicalPayments(medicalPayments.anonymizeData());
        }
        if (ownDamage != null) {
            builder.ownDamage(ownDamage.anonymizeData());
        }
        if (fire != null) {
            builder.fire(fire.anonymizeData());
        }
        if (theft != null) {
            builder.theft(theft.anonymizeData());
        }
        if (thirdParty != null) {
            builder.thirdParty(thirdParty.anonymizeData());
        }
        if (windscreen != null) {
            builder.windscreen(windscreen.anonymizeData());
        }
        if (babySeat != null) {
            builder.babySeat(babySeat.anonymizeData());
        }
        if (comprehensive != null) {
            builder.comprehensive(comprehensive.anonymizeData());
        }
        if (roadsideService != null) {
            builder.roadsideService(roadsideService.anonymizeData());
        }
        if (underinsuredMotorist != null) {
            builder.underinsuredMotorist(underinsuredMotorist.anonymizeData());
        }
        if (uninsuredMotorist != null) {
            builder.uninsuredMotorist(uninsuredMotorist.anonymizeData());
        }
        if (collision != null) {
            builder.collision(collision.anonymizeData());
        }
        return builder.build();
    }

    /**
     * Returns the coverages' own validation items and, when any check here fails, one extra item
     * for this quote. It needs a non-null element because the locator is read before any check; a
     * null element throws NullPointerException. For example, a quote missing propertyDamage whose
     * data lacks a vin yields the present coverages' items, followed by one item holding both the
     * propertyDamage error and the vin error.
     */
    public Collection<ValidationItem> validate(DeploymentConfig config, ValidatableContext context) {
        Collection<ValidationItem> validationItems = new ArrayList<>();
        // Single builder for this quote's own errors. It is tagged with TYPE and this element's
        // locator so the errors can be traced to the node, and it is built only at the end, and
        // only if it has errors.
        ValidationItem.ValidationItemBuilder<?, ?> validationItem = ValidationItem.builder().elementType(this.type())
                .locator(this.element.locator());

        // bodilyInjury, propertyDamage and medicalPayments are required. A missing one adds an
        // error to this quote's item, while a present one's items are kept as separate entries
        // rather than merged.
        if (bodilyInjury == null) {
            validationItem.addError("'bodilyInjury' is required");
        } else {
            validationItems.addAll(bodilyInjury.validate(config, context));
        }
        if (propertyDamage == null) {
            validationItem.addError("'propertyDamage' is required");
        } else {
            validationItems.addAll(propertyDamage.validate(config, context));
        }
        if (medicalPayments == null) {
            validationItem.addError("'medicalPayments' is required");
        } else {
            validationItems.addAll(medicalPayments.validate(config, context));
        }
        // The ten coverages from ownDamage to uninsuredMotorist are optional: a null one adds
        // nothing, and a present one contributes its own items.
        if (ownDamage != null) {
            validationItems.addAll(ownDamage.validate(config, context));
        }
        if (fire != null) {
            validationItems.addAll(fire.validate(config, context));
        }
        if (theft != null) {
            validationItems.addAll(theft.validate(config, context));
        }
        if (thirdParty != null) {
            validationItems.addAll(thirdParty.validate(config, context));
        }
        if (windscreen != null) {
            validationItems.addAll(windscreen.validate(config, context));
        }
        if (babySeat != null) {
            validationItems.addAll(babySeat.validate(config, context));
        }
        if (comprehensive != null) {
            validationItems.addAll(comprehensive.validate(config, context));
        }
        if (roadsideService != null) {
            validationItems.addAll(roadsideService.validate(config, context));
        }
        if (underinsuredMotorist != null) {
            validationItems.addAll(underinsuredMotorist.validate(config, context));
        }
        if (uninsuredMotorist != null) {
            validationItems.addAll(uninsuredMotorist.validate(config, context));
        }
        // collision is required like the first three coverages, and applyDefaults creates it when
        // absent.
        if (collision == null) {
            validationItem.addError("'collision' is required");
        } else {
            validationItems.addAll(collision.validate(config, context));
        }
        // The data returns at most one item and carries no locator. Only its error strings are
        // copied here, so data errors appear under this quote's type and locator instead of as a
        // separate item.
        this.data.validate(config, context)
                .forEach(vi -> vi.errors().forEach(validationItem::addError));
        // The quote's item is added only when it has errors. A quote whose checks all pass, and
        // whose coverages report nothing, returns an empty collection.
        if (validationItem.hasErrors()) {
            validationItems.add(validationItem.build());
        }
        // Order is the coverage items in field order, then this quote's own item last.
        return validationItems;
    }

    /**
     * Returns a copy in which the four required coverages always exist with their defaults
     * applied, and every present optional coverage has its own defaults applied. The data and the
     * element are carried over unchanged by toBuilder. Running this before validate removes the
     * four 'is required' errors, because those are exactly the coverages validate checks for null.
     */
    @Override
    public PersonalVehicleQuote applyDefaults(DeploymentConfig config) {
        var builder = this.toBuilder();
        // A missing coverage is built as a child of this quote, with the same tenant and root, the
        // parent set to this element's locator, and the static locator and original effective time
        // left null. This step needs a non-null element.
        BodilyInjuryQuote bodilyInjuryObj = bodilyInjury != null
                ? bodilyInjury
                : BodilyInjuryQuote
                        .builder(this.element.tenantLocator(), this.element.rootLocator(),
                                this.element.locator(), null, null)
                        .build();
        // Defaults are applied to whichever object was chosen, the existing coverage or the newly
        // built empty one.
        builder.bodilyInjury(bodilyInjuryObj.applyDefaults(config));
        PropertyDamageQuote propertyDamageObj = propertyDamage != null
                ? propertyDamage
                : PropertyDamageQuote
                        .builder(this.element.tenantLocator(), this.element.rootLocator(),
                                this.element.locator(), null, null)
                        .build();
        builder.propertyDamage(propertyDamageObj.applyDefaults(config));
        MedicalPaymentsQuote medicalPaymentsObj = medicalPayments != null
                ? medicalPayments
                : MedicalPaymentsQuote
                        .builder(this.element.tenantLocator(), this.element.rootLocator(),
                                this.element.locator(), null, null)
                        .build();
        builder.medicalPayments(medicalPaymentsObj.applyDefaults(config));
        // Optional coverages are never created by defaults. Only the ones already present get
        // their own defaults applied; collision, required, is created like the first three.
        if (ownDamage != null) {
            builder.ownDamage(ownDamage.applyDefaults(config));
        }
        if (fire != null) {
            builder.fire(fire.applyDefaults(config));
        }
        if (theft != null) {
            builder.theft(theft.applyDefaults(config));
        }
        if (thirdParty != null) {
            builder.thirdParty(thirdParty.applyDefaults(config));
        }
        if (windscreen != null) {
            builder.windscreen(windscreen.applyDefaults(config));
        }
        if (babySeat != null) {
            builder.babySeat(babySeat.applyDefaults(config));
        }
        if (comprehensive != null) {
            builder.comprehensive(comprehensive.applyDefaults(config));
        }
        if (roadsideService != null) {
            builder.roadsideService(roadsideService.applyDefaults(config));
        }
        if (underinsuredMotorist != null) {
            builder.underinsuredMotorist(underinsuredMotorist.applyDefaults(config));
        }
        if (uninsuredMotorist != null) {
            builder.uninsuredMotorist(uninsuredMotorist.applyDefaults(config));
        }
        // Collision is handled after the optional coverages, but the order has no effect because
        // each coverage is set on the builder independently.
        CollisionQuote collisionObj = collision != null
                ? collision
                : CollisionQuote
                        .builder(this.element.tenantLocator(), this.element.rootLocator(),
                                this.element.locator(), null, null)
                        .build();
        builder.collision(collisionObj.applyDefaults(config));
        // The data is not passed through any defaults step here.
        return builder.build();
    }

    /**
     * Passes the effective time down to every present coverage and to the data, then rebuilds.
     * Absent coverages stay null, and none is created here.
     */
    @Override
    public PersonalVehicleQuote applyAvailabilityRemovals(Instant effectiveTime) {
        var builder = this.toBuilder();
        if (bodilyInjury != null) {
            builder.bodilyInjury(bodilyInjury.applyAvailabilityRemovals(effectiveTime));
        }
        if (propertyDamage != null) {
            builder.propertyDamage(propertyDamage.applyAvailabilityRemovals(effectiveTime));
        }
        if (medicalPayments != null) {
            builder.medicalPayments(medicalPayments.applyAvailabilityRemovals(effectiveTime));
        }
        if (ownDamage != null) {
            builder.ownDamage(ownDamage.applyAvailabilityRemovals(effectiveTime));
        }
        if (fire != null) {
            builder.fire(fire.applyAvailabilityRemovals(effectiveTime));
        }
        if (theft != null) {
            builder.theft(theft.applyAvailabilityRemovals(effectiveTime));
        }
        if (thirdParty != null) {
            builder.thirdParty(thirdParty.applyAvailabilityRemovals(effectiveTime));
        }
        if (windscreen != null) {
            builder.windscreen(windscreen.applyAvailabilityRemovals(effectiveTime));
        }
        if (babySeat != null) {
            builder.babySeat(babySeat.applyAvailabilityRemovals(effectiveTime));
        }
        if (comprehensive != null) {
            builder.comprehensive(comprehensive.applyAvailabilityRemovals(effectiveTime));
        }
        if (roadsideService != null) {
            builder.roadsideService(roadsideService.applyAvailabilityRemovals(effectiveTime));
        }
        if (underinsuredMotorist != null) {
            builder.underinsuredMotorist(
                    underinsuredMotorist.applyAvailabilityRemovals(effectiveTime));
        }
        if (uninsuredMotorist != null) {
            builder.uninsuredMotorist(uninsuredMotorist.applyAvailabilityRemovals(effectiveTime));
        }
        if (collision != null) {
            builder.collision(collision.applyAvailabilityRemovals(effectiveTime));
        }
        // The data is always processed because the constructor keeps it non-null, while coverages
        // are first filtered by their null checks.
        builder.data(data.applyAvailabilityRemovals(effectiveTime));
        return builder.build();
    }

    @JsonIgnore
    public ULID locator() {
        return this.element.locator();
    }

    /**
     * Converts this quote into a generic Element. Present coverages become child elements through
     * their own toElement, the data becomes a string map, and the stored element supplies the
     * locators and other fields. fromElement reverses this by looking children up by type name.
     */
    public Element toElement(DeploymentFactory factory) {
        // This exposure has no coverage terms of its own, so an empty immutable map is always
        // written.
        Map<String, String> coverageTerms = Map.of();
        // Children are added in the fixed field order below. Absent coverages leave no child, so
        // the collection holds between zero and fourteen entries.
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
        // The data record is flattened to a string map by the shared CustomerDataHolder helper
        // using the factory, so that helper decides what each field becomes.
        Map<String, String> dataMap = CustomerDataHolder.transform(factory, this.data());
        // Starts from the stored element so its locators are kept. It overwrites type with TYPE,
        // wraps the children in an unmodifiable view and files the element under the exposure
        // category.
        return this.element.toBuilder().type(this.type())
                .elements(Collections.unmodifiableCollection(elements))
                .coverageTerms(coverageTerms).data(dataMap).category(ElementCategory.exposure)
                .build();
    }

    /**
     * Rebuilds a quote from an Element. For each coverage it picks a child whose type equals the
     * coverage name, ignoring case, and passes that child, or null when none matches, to the
     * coverage's fromElement. The data is resolved from the element under
     * PersonalVehicleQuoteData.TYPE, and the element itself becomes the new quote's element.
     */
    public static PersonalVehicleQuote fromElement(DeploymentFactory factory, Element element) {
        // A null element gives a null quote rather than an empty one.
        if (element == null) {
            return null;
        }
        // Each coverage lookup streams over all children again, fourteen passes in total. Matching
        // ignores case, so a child typed 'collisionquote' is taken as the collision coverage. When
        // several children share a type, findAny does not fix which one is chosen. If resolve
        // yields null data, the constructor substitutes empty data.
        return new PersonalVehicleQuote(
                BodilyInjuryQuote.fromElement(factory,
                        element.elements().stream().filter(
                                el -> el.type().equalsIgnoreCase("BodilyInjuryQuote")).findAny()
                                .orElse(null)),
                PropertyDamageQuote.fromElement(factory,
                        element.elements().stream().filter(
                                el -> el.type().equalsIgnoreCase("PropertyDamageQuote")).findAny()
                                .orElse(null)),
                MedicalPaymentsQuote.fromElement(factory,
                        element.elements().stream().filter(
                                el -> el.type().equalsIgnoreCase("MedicalPaymentsQuote")).findAny()
                                .orElse(null)),
                OwnDamageQuote.fromElement(factory,
                        element.elements().stream()
                                .filter(el -> el.type().equalsIgnoreCase("OwnDamageQuote"))
                                .findAny().orElse(null)),
                FireQuote.fromElement(factory,
                        element.elements().stream()
                                .filter(el -> el.type().equalsIgnoreCase("FireQuote")).findAny()
                                .orElse(null)),
                TheftQuote.fromElement(factory,
                        element.elements().stream()
                                .filter(el -> el.type().equalsIgnoreCase("TheftQuote")).findAny()
                                .orElse(null)),
                ThirdPartyQuote.fromElement(factory,
                        element.elements().stream().filter(
                                el -> el.type().equalsIgnoreCase("ThirdPartyQuote")).findAny()
                                .orElse(null)),
                WindscreenQuote.fromElement(factory,
                        element.elements().stream().filter(
                                el -> el.type().equalsIgnoreCase("WindscreenQuote")).findAny()
                                .orElse(null)),
                BabySeatQuote.fromElement(factory,
                        element.elements().stream()
                                .filter(el -> el.type().equalsIgnoreCase("BabySeatQuote")).findAny()
                                .orElse(null)),
                ComprehensiveQuote.fromElement(factory,
                        element.elements().stream().filter(
                                el -> el.type().equalsIgnoreCase("ComprehensiveQuote")).findAny()
                                .orElse(null)),
                RoadsideServiceQuote.fromElement(factory,
                        element.elements().stream().filter(o -> o.type()
                                .equalsIgnoreCase("RoadsideServiceQuote")).findAny().orElse(null)),
                UnderinsuredMotoristQuote.fromElement(factory,
                        element.elements().stream().filter(
                                el -> el.type().equalsIgnoreCase("UnderinsuredMotoristQuote"))
                                .findAny().orElse(null)),
                UninsuredMotoristQuote.fromElement(factory,
                        element.elements().stream().filter(
                                el -> el.type().equalsIgnoreCase("UninsuredMotoristQuote")).findAny()
                                .orElse(null)),
                CollisionQuote.fromElement(factory,
                        element.elements().stream()
                                .filter(el -> el.type().equalsIgnoreCase("CollisionQuote"))
                                .findAny().orElse(null)),
                element.resolve(PersonalVehicleQuoteData.TYPE, factory), element);
    }

    /**
     * Starts a new quote under the given tenant, root and parent. Each call generates a fresh ULID
     * for the locator, while the static locator and original effective time are stored as passed,
     * possibly null.
     */
    public static PersonalVehicleQuoteBuilder builder(UUID tenantLocator, ULID root, ULID parent,
            ULID staticLocator, Instant originalEffectiveTime) {
        // The element is created before any child can be added, because the addX builder methods
        // read its tenant, root and locator.
        var element = Element.builder().tenantLocator(tenantLocator).type(TYPE)
                .locator(ULID.generate()).staticLocator(staticLocator).rootLocator(root)
                .parentLocator(parent).originalEffectiveTime(originalEffectiveTime).build();
        // Data starts as an empty record rather than null. The constructor would substitute the
        // same value if data were later set to null.
        return new PersonalVehicleQuoteBuilder().element(element)
                .data(PersonalVehicleQuoteData.builder().build());
    }

    /**
     * Copies every component, element included, so a copy built without changes keeps the same
     * locator. The coverage objects and the data are passed by reference, not duplicated.
     */
    public PersonalVehicleQuoteBuilder toBuilder() {
        return new PersonalVehicleQuoteBuilder().bodilyInjury(this.bodilyInjury)
                .propertyDamage(this.propertyDamage).medicalPayments(this.medicalPayments)
                .ownDamage(this.ownDamage).fire(this.fire).theft(this.theft)
                .thirdParty(this.thirdParty).windscreen(this.windscreen).babySeat(this.babySeat)
                .comprehensive(this.comprehensive).roadsideService(this.roadsideService)
                .underinsuredMotorist(this.underinsuredMotorist)
                .uninsuredMotorist(this.uninsuredMotorist).collision(this.collision)
                .data(this.data).element(this.element);
    }

    /**
     * Mutable, single-use accumulator for the record's components. Its constructor is private, so
     * it can be reached only through builder() and toBuilder().
     */
    public static class PersonalVehicleQuoteBuilder {
        private BodilyInjuryQuote bodilyInjury;

        private PropertyDamageQuote propertyDamage;

        private MedicalPaymentsQuote medicalPayments;

        private OwnDamageQuote ownDamage;

        private FireQuote fire;

        private TheftQuote theft;

        private ThirdPartyQuote thirdParty;

        private WindscreenQuote windscreen;

        private BabySeatQuote babySeat;

        private ComprehensiveQuote comprehensive;

        private RoadsideServiceQuote roadsideService;

        private UnderinsuredMotoristQuote underinsuredMotorist;

        private UninsuredMotoristQuote uninsuredMotorist;

        private CollisionQuote collision;

        private PersonalVehicleQuoteData data;

        private Element element;

        /**
         * Private so that every builder starts from builder() or toBuilder(). Those methods set
         * the element that the addX methods need.
         */
        private PersonalVehicleQuoteBuilder() {}

        /**
         * Plain setter: it stores the given coverage as is, and a null clears it.
         */
        public PersonalVehicleQuoteBuilder bodilyInjury(BodilyInjuryQuote bodilyInjury) {
            this.bodilyInjury = bodilyInjury;
            return this;
        }

        // child builders are rooted at this exposure's element
        public PersonalVehicleQuoteBuilder addBodilyInjury(
                Consumer<BodilyInjuryQuote.BodilyInjuryQuoteBuilder> consumer) {
            // The element must already be set, which builder() and toBuilder() do; with a null
            // element this throws NullPointerException.
            var childBuilder = BodilyInjuryQuote.builder(element.tenantLocator(),
                    element.rootLocator(), element.locator(), null, null);
            // The consumer fills in the child builder, and the child is built at once, so later
            // changes to that child builder have no effect. A second call replaces the earlier
            // coverage instead of adding another.
            consumer.accept(childBuilder);
            this.bodilyInjury = childBuilder.build();
            return this;
        }

        public PersonalVehicleQuoteBuilder propertyDamage(PropertyDamageQuote propertyDamage) {
            this.propertyDamage = propertyDamage;
            return this;
        }

        public PersonalVehicleQuoteBuilder addPropertyDamage(
                Consumer<PropertyDamageQuote.PropertyDamageQuoteBuilder> consumer) {
            var childBuilder = PropertyDamageQuote.builder(element.tenantLocator(),
                    element.rootLocator(), element.locator(), null, null);
            consumer.accept(childBuilder);
            this.propertyDamage = childBuilder.build();
            return this;
        }

        public PersonalVehicleQuoteBuilder medicalPayments(MedicalPaymentsQuote medicalPayments) {
            this.medicalPayments = medicalPayments;
            return this;
        }

        public PersonalVehicleQuoteBuilder addMedicalPayments(
                Consumer<MedicalPaymentsQuote.MedicalPaymentsQuoteBuilder> consumer) {
            var childBuilder = MedicalPaymentsQuote.builder(element.tenantLocator(),
                    element.rootLocator(), element.locator(), null, null);
            consumer.accept(childBuilder);
            this.medicalPayments = childBuilder.build();
            return this;
        }

        public PersonalVehicleQuoteBuilder ownDamage(OwnDamageQuote ownDamage) {
            this.ownDamage = ownDamage;
            return this;
        }

        public PersonalVehicleQuoteBuilder addOwnDamage(
                Consumer<OwnDamageQuote.OwnDamageQuoteBuilder> consumer) {
            var childBuilder = OwnDamageQuote.builder(element.tenantLocator(),
                    element.rootLocator(), element.locator(), null, null);
            consumer.accept(childBuilder);
            this.ownDamage = childBuilder.build();
            return this;
        }

        public PersonalVehicleQuoteBuilder fire(FireQuote fire) {
            this.fire = fire;
            return this;
        }

        public PersonalVehicleQuoteBuilder addFire(Consumer<FireQuote.FireQuoteBuilder> consumer) {
            var childBuilder = FireQuote.builder(element.tenantLocator(), element.rootLocator(),
                    element.locator(), null, null);
            consumer.accept(childBuilder);
            this.fire = childBuilder.build();
            return this;
        }

        public PersonalVehicleQuoteBuilder theft(TheftQuote theft) {
            this.theft = theft;
            return this;
        }

        public PersonalVehicleQuoteBuilder addTheft(Consumer<TheftQuote.TheftQuoteBuilder> consumer) {
            var childBuilder = TheftQuote.builder(element.tenantLocator(), element.rootLocator(),
                    element.locator(), null, null);
            consumer.accept(childBuilder);
            this.theft = childBuilder.build();
            return this;
        }

        public PersonalVehicleQuoteBuilder thirdParty(ThirdPartyQuote thirdParty) {
            this.thirdParty = thirdParty;
            return this;
        }

        public PersonalVehicleQuoteBuilder addThirdParty(
                Consumer<ThirdPartyQuote.ThirdPartyQuoteBuilder> consumer) {
            var childBuilder = ThirdPartyQuote.builder(element.tenantLocator(),
                    element.rootLocator(), element.locator(), null, null);
            consumer.accept(childBuilder);
            this.thirdParty = childBuilder.build();
            return this;
        }

        public PersonalVehicleQuoteBuilder windscreen(WindscreenQuote windscreen) {
            this.windscreen = windscreen;
            return this;
        }

        public PersonalVehicleQuoteBuilder addWindscreen(
                Consumer<WindscreenQuote.WindscreenQuoteBuilder> consumer) {
            var childBuilder = WindscreenQuote.builder(element.tenantLocator(),
                    element.rootLocator(), element.locator(), null, null);
            consumer.accept(childBuilder);
            this.windscreen = childBuilder.build();
            return this;
        }

        public PersonalVehicleQuoteBuilder babySeat(BabySeatQuote babySeat) {
            this.babySeat = babySeat;
            return this;
        }

        public PersonalVehicleQuoteBuilder addBabySeat(
                Consumer<BabySeatQuote.BabySeatQuoteBuilder> consumer) {
            var childBuilder = BabySeatQuote.builder(element.tenantLocator(),
                    element.rootLocator(), element.locator(), null, null);
            consumer.accept(childBuilder);
            this.babySeat = childBuilder.build();
            return this;
        }

        public PersonalVehicleQuoteBuilder comprehensive(ComprehensiveQuote comprehensive) {
            this.comprehensive = comprehensive;
            return this;
        }

        public PersonalVehicleQuoteBuilder addComprehensive(
                Consumer<ComprehensiveQuote.ComprehensiveQuoteBuilder> consumer) {
            var childBuilder = ComprehensiveQuote.builder(element.tenantLocator(),
                    element.rootLocator(), element.locator(), null, null);
            consumer.accept(childBuilder);
            this.comprehensive = childBuilder.build();
            return this;
        }

        public PersonalVehicleQuoteBuilder roadsideService(RoadsideServiceQuote roadsideService) {
            this.roadsideService = roadsideService;
            return this;
        }

        public PersonalVehicleQuoteBuilder addRoadsideService(
                Consumer<RoadsideServiceQuote.RoadsideServiceQuoteBuilder> consumer) {
            var childBuilder = RoadsideServiceQuote.builder(element.tenantLocator(),
                    element.rootLocator(), element.locator(), null, null);
            consumer.accept(childBuilder);
            this.roadsideService = childBuilder.build();
            return this;
        }

        public PersonalVehicleQuoteBuilder underinsuredMotorist(
                UnderinsuredMotoristQuote underinsuredMotorist) {
            this.underinsuredMotorist = underinsuredMotorist;
            return this;
        }

        public PersonalVehicleQuoteBuilder addUnderinsuredMotorist(
                Consumer<UnderinsuredMotoristQuote.UnderinsuredMotoristQuoteBuilder> consumer) {
            var childBuilder = UnderinsuredMotoristQuote.builder(element.tenantLocator(),
                    element.rootLocator(), element.locator(), null, null);
            consumer.accept(childBuilder);
            this.underinsuredMotorist = childBuilder.build();
            return this;
        }

        public PersonalVehicleQuoteBuilder uninsuredMotorist(
                UninsuredMotoristQuote uninsuredMotorist) {
            this.uninsuredMotorist = uninsuredMotorist;
            return this;
        }

        public PersonalVehicleQuoteBuilder addUninsuredMotorist(
                Consumer<UninsuredMotoristQuote.UninsuredMotoristQuoteBuilder> consumer) {
            var childBuilder = UninsuredMotoristQuote.builder(element.tenantLocator(),
                    element.rootLocator(), element.locator(), null, null);
            consumer.accept(childBuilder);
            this.uninsuredMotorist = childBuilder.build();
            return this;
        }

        public PersonalVehicleQuoteBuilder collision(CollisionQuote collision) {
            this.collision = collision;
            return this;
        }

        public PersonalVehicleQuoteBuilder addCollision(
                Consumer<CollisionQuote.CollisionQuoteBuilder> consumer) {
            // Same pattern as the other addX methods. A collision built here is present when
            // applyDefaults runs, so that method keeps it and only applies its defaults.
            var childBuilder = CollisionQuote.builder(element.tenantLocator(),
                    element.rootLocator(), element.locator(), null, null);
            consumer.accept(childBuilder);
            this.collision = childBuilder.build();
            return this;
        }

        /**
         * Accepts null; build() then hands null to the constructor, which replaces it with empty
         * data.
         */
        public PersonalVehicleQuoteBuilder data(PersonalVehicleQuoteData data) {
            this.data = data;
            return this;
        }

        /**
         * Replacing the element after addX calls does not re-parent children already built. They
         * keep the locators that were read at the time of each call.
         */
        public PersonalVehicleQuoteBuilder element(Element element) {
            this.element = element;
            return this;
        }

        /**
         * Passes the components positionally to the canonical constructor, so the argument order
         * must match the record's component order. No check runs here, so a quote missing required
         * coverages builds without error and is reported only by validate.
         */
        public PersonalVehicleQuote build() {
            return new PersonalVehicleQuote(bodilyInjury, propertyDamage, medicalPayments,
                    ownDamage, fire, theft, thirdParty, windscreen, babySeat, comprehensive,
                    roadsideService, underinsuredMotorist, uninsuredMotorist, collision, data,
                    element);
        }
    }

    /**
     * Vehicle facts attached to the quote. validate limits every string field to 20000 characters,
     * and several of them must also match one of the option sets below exactly. Driver, Address,
     * Redbook and RollinApp are nested objects that mask, anonymize, validate and apply
     * availability removals on their own.
     */
    public record PersonalVehicleQuoteData(Integer annualMileage, List<Driver> drivers, String excess,
            Address garagingAddress, String licensePlate, String makeSymbol, String modelSymbol,
            String ownershipIndicator, String primaryDriverLicence, String primaryVehicleUse,
            Redbook redbook, RollinApp rollinApp, BigDecimal value, String vehicleAccessoriesValue,
            String vehicleDamage, String vehicleLicenseState, String vehicleOwnership,
            String vehicleType, String vehicleUsage, String vin, Integer year)
            implements
                PersonalVehicle.PersonalVehicleData,
                CustomerObject,
                Validatable {
        /**
         * Name under which fromElement resolves this record from the quote's element.
         */
        public static final String TYPE = "PersonalVehicleQuoteData";

        public String type() {
            return TYPE;
        }

        /**
         * Canonical constructor. All fields are stored as given except value, which is normalized
         * first.
         */
        public PersonalVehicleQuoteData(Integer annualMileage, List<Driver> drivers, String excess,
                Address garagingAddress, String licensePlate, String makeSymbol,
                String modelSymbol, String ownershipIndicator, String primaryDriverLicence,
                String primaryVehicleUse, Redbook redbook, RollinApp rollinApp, BigDecimal value,
                String vehicleAccessoriesValue, String vehicleDamage, String vehicleLicenseState,
                String vehicleOwnership, String vehicleType, String vehicleUsage, String vin,
                Integer year) {
            this.annualMileage = annualMileage;
            this.drivers = drivers;
            this.excess = excess;
            this.garagingAddress = garagingAddress;
            this.licensePlate = licensePlate;
            this.makeSymbol = makeSymbol;
            this.modelSymbol = modelSymbol;
            this.ownershipIndicator = ownershipIndicator;
            this.primaryDriverLicence = primaryDriverLicence;
            this.primaryVehicleUse = primaryVehicleUse;
            this.redbook = redbook;
            this.rollinApp = rollinApp;

            // A non-null value is passed to NumberUtils.trimScale with scale 8 and HALF_EVEN
            // before it is stored, so validate, equals and toBuilder all see the normalized value;
            // null stays null. Rebuilding through toBuilder runs the same step again on the stored
            // value.
            this.value = value != null
                    ? NumberUtils.trimScale(value, 8, RoundingMode.HALF_EVEN)
                    : value;

            this.vehicleAccessoriesValue = vehicleAccessoriesValue;
            this.vehicleDamage = vehicleDamage;
            this.vehicleLicenseState = vehicleLicenseState;
            this.vehicleOwnership = vehicleOwnership;
            this.vehicleType = vehicleType;
            this.vehicleUsage = vehicleUsage;
            this.vin = vin;
            this.year = year;
        }

        // mask sensitive data based on `maskingLevel` property
        public PersonalVehicleQuoteData maskData(DataMaskingLevel maskingLevel) {
            // Returns a copy whose nested objects are masked for the given level, while plain
            // fields are copied unchanged. The level1, level2 and none branches each pass the
            // level down to garagingAddress, every driver, redbook and rollinApp. A level matching
            // none of these three leaves the nested objects as they were.
            var custDataBuilder = this.toBuilder();
            if (maskingLevel == DataMaskingLevel.level1) {
                if (garagingAddress != null) {
                    custDataBuilder.garagingAddress(garagingAddress.maskData(maskingLevel));
                }
                if (drivers != null) {
                    // The masked drivers go into a new list from Stream.toList, which is
                    // unmodifiable; the original list is left untouched.
                    custDataBuilder.drivers(drivers.stream()
                            .map(inner -> inner.maskData(maskingLevel)).toList());
                }
                if (redbook != null) {
                    custDataBuilder.redbook(redbook.maskData(maskingLevel));
                }
                if (rollinApp != null) {
                    custDataBuilder.rollinApp(rollinApp.maskData(maskingLevel));
                }
            }
            if (maskingLevel == DataMaskingLevel.level2) {
                if (garagingAddress != null) {
                    custDataBuilder.garagingAddress(garagingAddress.maskData(maskingLevel));
                }
                if (drivers != null) {
                    custDataBuilder.drivers(drivers.stream()
                            .map(inner -> inner.maskData(maskingLevel)).toList());
                }
                if (redbook != null) {
                    custDataBuilder.redbook(redbook.maskData(maskingLevel));
                }
                if (rollinApp != null) {
                    custDataBuilder.rollinApp(rollinApp.maskData(maskingLevel));
                }
            }
            if (maskingLevel == DataMaskingLevel.none) {
                if (garagingAddress != null) {
                    custDataBuilder.garagingAddress(garagingAddress.maskData(maskingLevel));
                }
                if (drivers != null) {
                    custDataBuilder.drivers(drivers.stream()
                            .map(inner -> inner.maskData(maskingLevel)).toList());
                }
                if (redbook != null) {
                    custDataBuilder.redbook(redbook.maskData(maskingLevel));
                }
                if (rollinApp != null) {
                    custDataBuilder.rollinApp(rollinApp.maskData(maskingLevel));
                }
            }
            return custDataBuilder.build();
        }

        // anonymize data
        public PersonalVehicleQuoteData anonymizeData() {
            // Anonymizes only the four nested objects, and null ones stay null. Plain fields such
            // as vin and licensePlate are copied as they are by this method.
            var custDataBuilder = this.toBuilder();
            if (garagingAddress != null) {
                custDataBuilder.garagingAddress(garagingAddress.anonymizeData());
            }
            if (drivers != null) {
                custDataBuilder.drivers(drivers.stream().map(inner -> inner.anonymizeData())
                        .toList());
            }
            if (redbook != null) {
                custDataBuilder.redbook(redbook.anonymizeData());
            }
            if (rollinApp != null) {
                custDataBuilder.rollinApp(rollinApp.anonymizeData());
            }
            return custDataBuilder.build();
        }

        /**
         * Checks required fields, lengths, option sets, the VIN pattern and numeric ranges, and
         * collects every failure into one item instead of stopping at the first. The item carries
         * only the element type, not a locator; the quote's validate copies its errors into an
         * item that has one. Returns an empty list when all checks pass.
         */
        public Collection<ValidationItem> validate(DeploymentConfig config,
                ValidatableContext context) {
            ValidationItem.ValidationItemBuilder<?, ?> validationItem = ValidationItem.builder()
                    .elementType(this.type());
            // annualMileage has only a presence check; a zero or negative mileage is not rejected
            // here.
            if (this.annualMileage == null) {
                validationItem.addError(
                        "Non optional property 'personalVehicleQuoteData.annualMileage' is missing");
            }
            // validate inner object (Driver)
            if (this.drivers != null) {
                // A null drivers list and null entries in it are skipped without error. Each
                // driver's errors are merged into this single item, so the driver's own element
                // type is not kept.
                for (Driver inner : this.drivers) {
                    if (inner != null) {
                        inner.validate(config, context).stream()
                                .forEach(vi -> validationItem.addErrors(vi.errors()));
                    }
                }
            }

            // Required: null and blank both count as missing. A blank excess such as an empty
            // string also fails the options check below, which gives two errors.
            if (this.excess == null || this.excess.isBlank()) {
                validationItem.addError(
                        "Non optional property 'personalVehicleQuoteData.excess' is missing");
            }

            // Cap of 20000 characters, the same limit used for every string field here.
            if (this.excess != null && this.excess.length() > 20000) {
                validationItem.addError(
                        "'personalVehicleQuoteData.excess' length is more than max length of 20000");
            }

            // Requires an exact, case-sensitive match against excessOptions. The null check
            // matters because contains(null) on a Set.of set throws NullPointerException. The
            // message prints the set through its toString, and Set.of does not fix that order.
            if (this.excess != null && !excessOptions.contains(this.excess)) {
                validationItem.addError("Property 'personalVehicleQuoteData.excess' should be one of "
                        + excessOptions);
            }

            // garagingAddress is required, and when present its errors are merged into this item.
            if (this.garagingAddress == null) {
                validationItem.addError(
                        "Non optional property 'personalVehicleQuoteData.garagingAddress' is missing");
            }
            // validate inner object (Address)
            if (this.garagingAddress != null) {
                this.garagingAddress.validate(config, context).stream()
                        .forEach(vi -> validationItem.addErrors(vi.errors()));
            }

            // bypass checking optional string 'licensePlate' for required
            if (this.licensePlate != null && this.licensePlate.length() > 20000) {
                validationItem.addError(
                        "'personalVehicleQuoteData.licensePlate' length is more than max length of 20000");
            }

            // makeSymbol and modelSymbol are required free text, with no option set: only presence
            // and length are checked.
            if (this.makeSymbol == null || this.makeSymbol.isBlank()) {
                validationItem.addError(
                        "Non optional property 'personalVehicleQuoteData.makeSymbol' is missing");
            }

            if (this.makeSymbol != null && this.makeSymbol.length() > 20000) {
                validationItem.addError(
                        "'personalVehicleQuoteData.makeSymbol' length is more than max length of 20000");
            }

            if (this.modelSymbol == null || this.modelSymbol.isBlank()) {
                validationItem.addError(
                        "Non optional property 'personalVehicleQuoteData.modelSymbol' is missing");
            }

            if (this.modelSymbol != null && this.modelSymbol.length() > 20000) {
                validationItem.addError(
                        "'personalVehicleQuoteData.modelSymbol' length is more than max length of 20000");
            }

            // optional value 'ownershipIndicator' is not checked for null
            if (this.ownershipIndicator != null && this.ownershipIndicator.length() > 20000) {
                validationItem.addError(
                        "'personalVehicleQuoteData.ownershipIndicator' length is more than max length of 20000");
            }

            // Optional fields that have an option set are checked only when non-null. Leaving
            // ownershipIndicator out is valid, but 'Owned' on its own is not.
            if (this.ownershipIndicator != null
                    && !ownershipIndicatorOptions.contains(this.ownershipIndicator)) {
                validationItem.addError(
                        "Property 'personalVehicleQuoteData.ownershipIndicator' should be one of "
                                + ownershipIndicatorOptions);
            }

            // optional value 'primaryDriverLicence' is not checked for null
            if (this.primaryDriverLicence != null && this.primaryDriverLicence.length() > 20000) {
                validationItem.addError(
                        "'personalVehicleQuoteData.primaryDriverLicence' length is more than max length of 20000");
            }

            if (this.primaryDriverLicence != null
                    && !primaryDriverLicenceOptions.contains(this.primaryDriverLicence)) {
                validationItem.addError(
                        "Property 'personalVehicleQuoteData.primaryDriverLicence' should be one of "
                                + primaryDriverLicenceOptions);
            }

            // optional value 'primaryVehicleUse' is not checked for null
            if (this.primaryVehicleUse != null && this.primaryVehicleUse.length() > 20000) {
                validationItem.addError(
                        "'personalVehicleQuoteData.primaryVehicleUse' length is more than max length of 20000");
            }

            if (this.primaryVehicleUse != null
                    && !primaryVehicleUseOptions.contains(this.primaryVehicleUse)) {
                validationItem.addError(
                        "Property 'personalVehicleQuoteData.primaryVehicleUse' should be one of "
                                + primaryVehicleUseOptions);
            }

            // redbook and rollinApp are both required nested objects. A missing one gives one
            // error and skips its inner validation.
            if (this.redbook == null) {
                validationItem.addError(
                        "Non optional property 'personalVehicleQuoteData.redbook' is missing");
            }
            // validate inner object (Redbook)
            if (this.redbook != null) {
                this.redbook.validate(config, context).stream()
                        .forEach(vi -> validationItem.addErrors(vi.errors()));
            }

            if (this.rollinApp == null) {
                validationItem.addError(
                        "Non optional property 'personalVehicleQuoteData.rollinApp' is missing");
            }
            // validate inner object (RollinApp)
            if (this.rollinApp != null) {
                this.rollinApp.validate(config, context).stream()
                        .forEach(vi -> validationItem.addErrors(vi.errors()));
            }

            // A missing value gives only this error, since both range checks below require a
            // non-null value.
            if (this.value == null) {
                validationItem.addError(
                        "Non optional property 'personalVehicleQuoteData.value' is missing");
            }

            // compareTo ignores scale, so 1000.00 equals 1000 and passes, while 999.99 fails. Both
            // bounds are inclusive.
            if (value != null && value.compareTo(new BigDecimal("1000")) < 0) {
                validationItem.addError("'personalVehicleQuoteData.value': " + this.value
                        + " is less than min of 1000 with configured precision of 8 and rounding mode: halfEven");
            }
            // The upper bound is inclusive: 2000000.00 passes, while 2000000.01 fails.
            if (value != null && value.compareTo(new BigDecimal("2000000")) > 0) {
                validationItem.addError("'personalVehicleQuoteData.value': " + this.value
                        + " is more than max of 2000000 with configured precision of 8 and rounding mode: halfEven");
            }

            // optional value 'vehicleAccessoriesValue' is not checked for null
            if (this.vehicleAccessoriesValue != null
                    && this.vehicleAccessoriesValue.length() > 20000) {
                validationItem.addError(
                        "'personalVehicleQuoteData.vehicleAccessoriesValue' length is more than max length of 20000");
            }

            // optional value 'vehicleDamage' is not checked for null
            if (this.vehicleDamage != null && this.vehicleDamage.length() > 20000) {
                validationItem.addError(
                        "'personalVehicleQuoteData.vehicleDamage' length is more than max length of 20000");
            }

            // Options are exact strings, so a lower-case 'no damage' is rejected.
            if (this.vehicleDamage != null && !vehicleDamageOptions.contains(this.vehicleDamage)) {
                validationItem.addError(
                        "Property 'personalVehicleQuoteData.vehicleDamage' should be one of "
                                + vehicleDamageOptions);
            }

            // optional value 'vehicleLicenseState' is not checked for null
            if (this.vehicleLicenseState != null && this.vehicleLicenseState.length() > 20000) {
                validationItem.addError(
                        "'personalVehicleQuoteData.vehicleLicenseState' length is more than max length of 20000");
            }

            if (this.vehicleLicenseState != null
                    && !vehicleLicenseStateOptions.contains(this.vehicleLicenseState)) {
                validationItem.addError(
                        "Property 'personalVehicleQuoteData.vehicleLicenseState' should be one of "
                                + vehicleLicenseStateOptions);
            }

            // optional value 'vehicleOwnership' is not checked for null
            if (this.vehicleOwnership != null && this.vehicleOwnership.length() > 20000) {
                validationItem.addError(
                        "'personalVehicleQuoteData.vehicleOwnership' length is more than max length of 20000");
            }

            if (this.vehicleOwnership != null
                    && !vehicleOwnershipOptions.contains(this.vehicleOwnership)) {
                validationItem.addError(
                        "Property 'personalVehicleQuoteData.vehicleOwnership' should be one of "
                                + vehicleOwnershipOptions);
            }

            // Required and restricted to vehicleTypeOptions. A null gives one error, a blank gives
            // both the missing and the options error, and 'SUV' gives only the options error.
            if (this.vehicleType == null || this.vehicleType.isBlank()) {
                validationItem.addError(
                        "Non optional property 'personalVehicleQuoteData.vehicleType' is missing");
            }

            if (this.vehicleType != null && this.vehicleType.length() > 20000) {
                validationItem.addError(
                        "'personalVehicleQuoteData.vehicleType' length is more than max length of 20000");
            }

            if (this.vehicleType != null && !vehicleTypeOptions.contains(this.vehicleType)) {
                validationItem.addError(
                        "Property 'personalVehicleQuoteData.vehicleType' should be one of "
                                + vehicleTypeOptions);
            }

            // optional value 'vehicleUsage' is not checked for null
            if (this.vehicleUsage != null && this.vehicleUsage.length() > 20000) {
                validationItem.addError(
                        "'personalVehicleQuoteData.vehicleUsage' length is more than max length of 20000");
            }

            // vehicleUsage values are the literal strings '1-2', '3-4' and '5+', not numbers.
            if (this.vehicleUsage != null && !vehicleUsageOptions.contains(this.vehicleUsage)) {
                validationItem.addError(
                        "Property 'personalVehicleQuoteData.vehicleUsage' should be one of "
                                + vehicleUsageOptions);
            }

            // vin is required, and a non-null vin also goes through the length and pattern checks.
            // A blank vin therefore collects both the missing error and the pattern error.
            if (this.vin == null || this.vin.isBlank()) {
                validationItem.addError(
                        "Non optional property 'personalVehicleQuoteData.vin' is missing");
            }

            if (this.vin != null && this.vin.length() > 20000) {
                validationItem.addError(
                        "'personalVehicleQuoteData.vin' length is more than max length of 20000");
            }

            if (this.vin != null) {
                // matches() requires the whole string to fit: exactly 17 characters, each a digit
                // or an uppercase letter other than I, O and Q. 'ABCDEFGH1JKLMNPRS' passes. The
                // same string with a lowercase letter, with an O, or with only 16 characters
                // fails.
                if (!Pattern.compile("[A-HJ-NPR-Z0-9]{17}").matcher(this.vin).matches()) {
                    validationItem.addError(
                            "'personalVehicleQuoteData.vin' value doesn't match regex '[A-HJ-NPR-Z0-9]{17}'");
                }
            }
            // The year must be present and lie between 1970 and 2025 inclusive; 1969 and 2026 each
            // give one range error.
            if (this.year == null) {
                validationItem.addError(
                        "Non optional property 'personalVehicleQuoteData.year' is missing");
            }

            if (year != null && year.compareTo(1970) < 0) {
                validationItem.addError(
                        "'personalVehicleQuoteData.year' is less than min of 1970");
            }
            if (year != null && year.compareTo(2025) > 0) {
                validationItem.addError(
                        "'personalVehicleQuoteData.year' is more than max of 2025");
            }

            // At most one item is returned, inside an immutable List.of.
            return validationItem.hasErrors() ? List.of(validationItem.build()) : List.of();
        }

        /**
         * Passes the effective time to each driver and to the three other nested objects, while
         * plain fields are copied unchanged. The drivers are mapped into a new unmodifiable list.
         */
        @Override
        public PersonalVehicleQuoteData applyAvailabilityRemovals(Instant effectiveTime) {
            var custDataBuilder = this.toBuilder();
            if (drivers != null) {
                custDataBuilder.drivers(drivers.stream()
                        .map(o -> o.applyAvailabilityRemovals(effectiveTime)).toList());
            }
            if (garagingAddress != null) {
                custDataBuilder.garagingAddress(
                        garagingAddress.applyAvailabilityRemovals(effectiveTime));
            }
            if (redbook != null) {
                custDataBuilder.redbook(redbook.applyAvailabilityRemovals(effectiveTime));
            }
            if (rollinApp != null) {
                custDataBuilder.rollinApp(rollinApp.applyAvailabilityRemovals(effectiveTime));
            }
            return custDataBuilder.build();
        }

        /**
         * Option sets used by validate. Set.of makes them immutable, and it would throw at class
         * initialization if a duplicate entry were added.
         */
        public static final Set<String> vehicleTypeOptions = Set.of("Coupe", "Sedan",
                "Sport Utility", "Pickup", "Motorcycle", "RV");

        /**
         * Entries are full phrases and must match exactly, including capitalization and spacing.
         */
        public static final Set<String> vehicleOwnershipOptions = Set.of("Less than one month",
                "At least one month but less than one year",
                "At least one year but less than 3 years",
                "At least 3 years but less than 5 years", "5 years or more");

        public static final Set<String> ownershipIndicatorOptions = Set.of("Owned - Not Financed",
                "Owned - Financed", "Leased");

        /**
         * validate accepts only these six codes for vehicleLicenseState.
         */
        public static final Set<String> vehicleLicenseStateOptions = Set.of("NSW", "VIC", "QLD",
                "TAS", "NT", "WA");

        public static final Set<String> vehicleDamageOptions = Set.of("No Damage", "Hail Damage",
                "Accident Damage");

        public static final Set<String> primaryVehicleUseOptions = Set.of("Personal", "Business");

        public static final Set<String> primaryDriverLicenceOptions = Set.of(
                "Learner Permit or Licence", "Provisional/Probationary/Restricted licence",
                "Full/Open licence", "International licence");

        public static final Set<String> vehicleUsageOptions = Set.of("1-2", "3-4", "5+");

        /**
         * Excess amounts are compared as strings, so '1000' is accepted but '1,000' and '1000.00'
         * are not.
         */
        public static final Set<String> excessOptions = Set.of("100", "200", "300", "500", "600",
                "900", "1000", "1500");

        /**
         * Returns an empty builder. Building it directly gives a record with every field null,
         * which is what the quote uses when no data is supplied.
         */
        public static PersonalVehicleQuoteDataBuilder builder() {
            return new PersonalVehicleQuoteDataBuilder();
        }

        /**
         * Copies every field, passing the nested objects by reference. value is copied already
         * normalized and is normalized again on build.
         */
        public PersonalVehicleQuoteDataBuilder toBuilder() {
            return new PersonalVehicleQuoteDataBuilder().annualMileage(this.annualMileage)
                    .drivers(this.drivers).excess(this.excess)
                    .garagingAddress(this.garagingAddress).licensePlate(this.licensePlate)
                    .makeSymbol(this.makeSymbol).modelSymbol(this.modelSymbol)
                    .ownershipIndicator(this.ownershipIndicator)
                    .primaryDriverLicence(this.primaryDriverLicence)
                    .primaryVehicleUse(this.primaryVehicleUse).redbook(this.redbook)
                    .rollinApp(this.rollinApp).value(this.value).vehicleAccessoriesValue(
                            this.vehicleAccessoriesValue)
                    .vehicleDamage(this.vehicleDamage)
                    .vehicleLicenseState(this.vehicleLicenseState)
                    .vehicleOwnership(this.vehicleOwnership).vehicleType(this.vehicleType)
                    .vehicleUsage(this.vehicleUsage).vin(this.vin).year(this.year);
        }

        /**
         * Unlike the quote builder, this one has the implicit public constructor, so it can also
         * be created with new. It performs no checks, since all normalization happens in the
         * record constructor.
         */
        public static class PersonalVehicleQuoteDataBuilder {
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

            public PersonalVehicleQuoteDataBuilder annualMileage(Integer annualMileage) {
                this.annualMileage = annualMileage;
                return this;
            }

            public PersonalVehicleQuoteDataBuilder drivers(List<Driver> drivers) {
                this.drivers = drivers;
                return this;
            }

            public PersonalVehicleQuoteDataBuilder excess(String excess) {
                this.excess = excess;
                return this;
            }

            public PersonalVehicleQuoteDataBuilder garagingAddress(Address garagingAddress) {
                this.garagingAddress = garagingAddress;
                return this;
            }

            public PersonalVehicleQuoteDataBuilder licensePlate(String licensePlate) {
                this.licensePlate = licensePlate;
                return this;
            }

            public PersonalVehicleQuoteDataBuilder makeSymbol(String makeSymbol) {
                this.makeSymbol = makeSymbol;
                return this;
            }

            public PersonalVehicleQuoteDataBuilder modelSymbol(String modelSymbol) {
                this.modelSymbol = modelSymbol;
                return this;
            }

            public PersonalVehicleQuoteDataBuilder ownershipIndicator(String ownershipIndicator) {
                this.ownershipIndicator = ownershipIndicator;
                return this;
            }

            public PersonalVehicleQuoteDataBuilder primaryDriverLicence(
                    String primaryDriverLicence) {
                this.primaryDriverLicence = primaryDriverLicence;
                return this;
            }

            public PersonalVehicleQuoteDataBuilder primaryVehicleUse(String primaryVehicleUse) {
                this.primaryVehicleUse = primaryVehicleUse;
                return this;
            }

            public PersonalVehicleQuoteDataBuilder redbook(Redbook redbook) {
                this.redbook = redbook;
                return this;
            }

            public PersonalVehicleQuoteDataBuilder rollinApp(RollinApp rollinApp) {
                this.rollinApp = rollinApp;
                return this;
            }

            /**
             * Stored raw; trimScale runs only when build() calls the record constructor.
             */
            public PersonalVehicleQuoteDataBuilder value(BigDecimal value) {
                this.value = value;
                return this;
            }

            public PersonalVehicleQuoteDataBuilder vehicleAccessoriesValue(
                    String vehicleAccessoriesValue) {
                this.vehicleAccessoriesValue = vehicleAccessoriesValue;
                return this;
            }

            public PersonalVehicleQuoteDataBuilder vehicleDamage(String vehicleDamage) {
                this.vehicleDamage = vehicleDamage;
                return this;
            }

            public PersonalVehicleQuoteDataBuilder vehicleLicenseState(String vehicleLicenseState) {
                this.vehicleLicenseState = vehicleLicenseState;
                return this;
            }

            public PersonalVehicleQuoteDataBuilder vehicleOwnership(String vehicleOwnership) {
                this.vehicleOwnership = vehicleOwnership;
                return this;
            }

            public PersonalVehicleQuoteDataBuilder vehicleType(String vehicleType) {
                this.vehicleType = vehicleType;
                return this;
            }

            public PersonalVehicleQuoteDataBuilder vehicleUsage(String vehicleUsage) {
                this.vehicleUsage = vehicleUsage;
                return this;
            }

            public PersonalVehicleQuoteDataBuilder vin(String vin) {
                this.vin = vin;
                return this;
            }

            public PersonalVehicleQuoteDataBuilder year(Integer year) {
                this.year = year;
                return this;
            }

            /**
             * Arguments are positional and must follow the record's component order, because two
             * adjacent swapped String fields would still compile.
             */
            public PersonalVehicleQuoteData build() {
                return new PersonalVehicleQuoteData(annualMileage, drivers, excess, garagingAddress,
                        licensePlate, makeSymbol, modelSymbol, ownershipIndicator,
                        primaryDriverLicence, primaryVehicleUse, redbook, rollinApp, value,
                        vehicleAccessoriesValue, vehicleDamage, vehicleLicenseState,
                        vehicleOwnership, vehicleType, vehicleUsage, vin, year);
            }
        }
    }

    /**
     * Returns whether a request limited to requestMaxLevel may access every field in the map. For
     * the four nested fields, a Map value, or each Map element in the case of drivers, is checked
     * by the nested type, and any false ends the scan; non-map values skip this step. Each field
     * is then compared with its RESTRICTED_FIELDS entry, and a level above requestMaxLevel also
     * returns false. An empty map returns true.
     */
    public static boolean canAccessFields(DataMaskingLevel requestMaxLevel,
            Map<String, Object> fields) {
        // Reset by each nested check. Because a false result returns at once, the flag is true
        // whenever a new entry starts.
        boolean canAccessChildFields = true;
        for (Map.Entry<String, Object> entry : fields.entrySet()) {
            String field = entry.getKey();
            // Nested field names are matched ignoring case here, while RESTRICTED_FIELDS below is
            // looked up with the key exactly as given.
            if (field.equalsIgnoreCase("garagingAddress")) {
                if (entry.getValue() instanceof Map<?, ?> map) {
                    canAccessChildFields = Address.canAccessFields(requestMaxLevel,
                            (Map<String, Object>) map);
                }
            } else if (field.equalsIgnoreCase("drivers")) {
                if (entry.getValue() instanceof Collection<?> list) {
                    // Non-map elements in drivers count as accessible, and allMatch returns true
                    // for an empty collection.
                    canAccessChildFields = list.stream().allMatch(entryValue -> entryValue instanceof Map<?, ?> ?
                            Driver.canAccessFields(requestMaxLevel,
                                    (Map<String, Object>) entryValue) :
                            true);
                }
            } else if (field.equalsIgnoreCase("redbook")) {
                if (entry.getValue() instanceof Map<?, ?> map) {
                    canAccessChildFields = Redbook.canAccessFields(requestMaxLevel,
                            (Map<String, Object>) map);
                }
            } else if (field.equalsIgnoreCase("rollinApp")) {
                if (entry.getValue() instanceof Map<?, ?> map) {
                    canAccessChildFields = RollinApp.canAccessFields(requestMaxLevel,
                            (Map<String, Object>) map);
                }
            }
            // Checked after each field, so a denied nested field stops the scan before its own
            // restriction is looked up.
            if (!canAccessChildFields) {
                return false;
            }
            // A field with no entry is not restricted at this level. While RESTRICTED_FIELDS holds
            // no entries, only the nested checks can deny access.
            DataMaskingLevel fieldMaxLevel = RESTRICTED_FIELDS.get(field);
            if (fieldMaxLevel != null && fieldMaxLevel.compareTo(requestMaxLevel) > 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Computes the highest masking level, in DataMaskingLevel's natural order, needed to see the
     * given fields. The result is the maximum of the nested objects' own results and each field's
     * RESTRICTED_FIELDS entry, starting from none. An empty map gives none.
     */
    public static DataMaskingLevel fieldsMaximumLevel(Map<String, Object> fields) {
        DataMaskingLevel maxChildrenLevel = DataMaskingLevel.none;
        for (Map.Entry<String, Object> entry : fields.entrySet()) {
            String field = entry.getKey();
            if (field.equalsIgnoreCase("garagingAddress")) {
                // A nested value that is not a Map contributes nothing from its children, but it
                // is still compared with its own RESTRICTED_FIELDS entry below.
                if (entry.getValue() instanceof Map<?, ?> map) {
                    DataMaskingLevel inner = Address.fieldsMaximumLevel((Map<String, Object>) map);
                    // maxChildrenLevel only rises: each step keeps the larger of the running value
                    // and the new one.
                    maxChildrenLevel = inner.compareTo(maxChildrenLevel) > 0 ? inner :
                            maxChildrenLevel;
                }
            } else if (field.equalsIgnoreCase("drivers")) {
                if (entry.getValue() instanceof Collection<?> list) {
                    // Takes the highest level over all drivers. Non-map elements count as none,
                    // and an empty collection gives none.
                    DataMaskingLevel inner = list.stream()
                            .map(entryValue -> entryValue instanceof Map<?, ?> map ?
                                    Driver.fieldsMaximumLevel(
                                            (Map<String, Object>) map) :
                                    DataMaskingLevel.none)
                            .max(Comparator.naturalOrder()).orElse(DataMaskingLevel.none);
                    maxChildrenLevel = inner.compareTo(maxChildrenLevel) > 0 ? inner :
                            maxChildrenLevel;
                }
            } else if (field.equalsIgnoreCase("redbook")) {
                if (entry.getValue() instanceof Map<?, ?> map) {
                    DataMaskingLevel inner = Redbook.fieldsMaximumLevel((Map<String, Object>) map);
                    maxChildrenLevel = inner.compareTo(maxChildrenLevel) > 0 ? inner :
                            maxChildrenLevel;
                }
            } else if (field.equalsIgnoreCase("rollinApp")) {
                if (entry.getValue() instanceof Map<?, ?> map) {
                    DataMaskingLevel inner = RollinApp.fieldsMaximumLevel(
                            (Map<String, Object>) map);
                    maxChildrenLevel = inner.compareTo(maxChildrenLevel) > 0 ? inner :
                            maxChildrenLevel;
                }
            }
            // Fields without an entry count as none, so they never raise the result.
            DataMaskingLevel maskingLevel = RESTRICTED_FIELDS.getOrDefault(field,
                    DataMaskingLevel.none);
            if (maskingLevel.compareTo(maxChildrenLevel) > 0) {
                maxChildrenLevel = RESTRICTED_FIELDS.get(field);
            }
        }
        return maxChildrenLevel;
    }

    /**
     * Maps a field name to the masking level needed to read it. While it holds no entries, every
     * lookup misses, and callers fall back to the nested checks and to their defaults.
     */
    private static final Map<String, DataMaskingLevel> RESTRICTED_FIELDS = new HashMap<>();

    /**
     * Returns a new map with the same keys and leaves the input map unchanged. The four nested
     * fields are anonymized by their own types when their value has the expected shape. Every
     * other field, and a nested field of unexpected shape, takes its replacement from
     * ANONYMIZABLE_FIELDS or keeps its value.
     */
    public static Map<String, Object> anonymizeFields(Map<String, Object> fields) {
        Map<String, Object> result = new HashMap<>();
        for (Map.Entry<String, Object> entry : fields.entrySet()) {
            String field = entry.getKey();
            Object entryValue = entry.getValue();
            if (field.equalsIgnoreCase("garagingAddress")) {
                if (entryValue instanceof Map<?, ?> map) {
                    // continue skips the generic put at the end of the loop, so the nested result
                    // is not overwritten.
                    result.put(field, Address.anonymizeFields((Map<String, Object>) map));
                    continue;
                }
            } else if (field.equalsIgnoreCase("drivers")) {
                // drivers is anonymized only when it is a collection whose every element is a Map.
                // A single non-map element makes the whole list fall through unchanged, while an
                // empty collection becomes an empty list.
                if (entryValue instanceof Collection<?> list && list.stream()
                        .allMatch(e -> e instanceof Map)) {
                    result.put(field,
                            list.stream().map(e -> Driver.anonymizeFields((Map<String, Object>) e))
                                    .toList());
                    continue;
                }
            } else if (field.equalsIgnoreCase("redbook")) {
                if (entryValue instanceof Map<?, ?> map) {
                    result.put(field, Redbook.anonymizeFields((Map<String, Object>) map));
                    continue;
                }
            } else if (field.equalsIgnoreCase("rollinApp")) {
                if (entryValue instanceof Map<?, ?> map) {
                    result.put(field, RollinApp.anonymizeFields((Map<String, Object>) map));
                    continue;
                }
            }
            // A field with an entry in ANONYMIZABLE_FIELDS takes that replacement value; any other
            // field keeps its original value.
            result.put(field, ANONYMIZABLE_FIELDS.getOrDefault(field, entryValue));
        }
        return result;
    }

    /**
     * Maps a field name to its anonymized replacement value. While it is empty, anonymizeFields
     * copies non-nested fields unchanged.
     */
    private static final Map<String, Object> ANONYMIZABLE_FIELDS = new HashMap<>();
}
