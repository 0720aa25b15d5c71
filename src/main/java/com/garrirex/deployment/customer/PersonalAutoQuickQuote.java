/*
 * Holds a personal-auto quick quote as an immutable record with its vehicle quick quotes, a nested
 * record of four answer strings, the stored Element and its contact roles, and converts it to and
 * from the generic Element form through toElement and from. Each transforming method (maskData,
 * anonymizeData, applyDefaults, applyAvailabilityRemovals) copies the record through toBuilder,
 * swaps in transformed copies of the vehicles and data, and builds a new instance, leaving the
 * receiver as it was. validate returns the items from each vehicle followed by at most one item
 * that collects the quote's own, data and contact errors. The builder, not the constructor, is the
 * usual way to assemble or change a quote.
 */
package com.garrirex.deployment.customer;

import com.fasterxml.jackson.annotation.JsonView;
import com.garrirex.coremodel.ContactRoles;
import com.garrirex.coremodel.ContactSlot;
import com.garrirex.coremodel.ContactsHolder;
import com.garrirex.coremodel.CustomerDataHolder;
import com.garrirex.coremodel.CustomerObject;
import com.garrirex.coremodel.CustomerObjectWithData;
import com.garrirex.coremodel.DataMaskingLevel;
import com.garrirex.coremodel.DurationBasis;
import com.garrirex.coremodel.Element;
import com.garrirex.coremodel.ElementCategory;
import com.garrirex.coremodel.Elemental;
import com.garrirex.coremodel.Product;
import com.garrirex.coremodel.QuickQuoteState;
import com.garrirex.coremodel.Validatable;
import com.garrirex.coremodel.ValidationItem;
import com.garrirex.coremodel.interfaces.QuickQuote;
import com.garrirex.coremodel.views.Internal;
import com.garrirex.deployment.DeploymentConfig;
import com.garrirex.deployment.DeploymentFactory;
import com.garrirex.deployment.TimeService;
import com.garrirex.platform.tools.ULID;

import java.time.Instant;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.stream.Collectors;

/**
 * Garrirex's core model object of type: PersonalAutoQuickQuote.
 */
public record PersonalAutoQuickQuote(ULID locator, QuickQuoteState state, String productName,
                                     Optional<ULID> accountLocator, Optional<Instant> startTime,
                                     Optional<Instant> endTime, Optional<String> timezone, Optional<String> currency,
                                     Optional<Instant> expirationTime, Optional<Instant> createdAt,
                                     Optional<UUID> createdBy, Optional<DurationBasis> durationBasis,
      Collection<PersonalVehicleQuickQuote> personalVehicles, PersonalAutoQuickQuoteData data,
      @JsonView(Internal.class) Element element, Collection<ContactRoles> contacts) implements PersonalAuto, ContactsHolder, Validatable, QuickQuote, Elemental, CustomerObjectWithData<PersonalAutoQuickQuote.PersonalAutoQuickQuoteData> {

    /**
     * Explicit canonical constructor, which is reached both directly and from every builder build
     * call.
     */
    public PersonalAutoQuickQuote(ULID locator, QuickQuoteState state, String productName,
          Optional<ULID> accountLocator, Optional<Instant> startTime,
          Optional<Instant> endTime, Optional<String> timezone, Optional<String> currency, Optional<Instant> expirationTime,
          Optional<Instant> createdAt, Optional<UUID> createdBy, Optional<DurationBasis> durationBasis,
          Collection<PersonalVehicleQuickQuote> personalVehicles, PersonalAutoQuickQuoteData data, @JsonView(Internal.class) Element element, Collection<ContactRoles> contacts) {
        this.locator = locator;
        this.state = state;
        this.productName = productName;
        this.accountLocator = accountLocator;
        this.startTime = startTime;
        this.endTime = endTime;
        this.timezone = timezone;
        this.currency = currency;
        this.expirationTime = expirationTime;
        this.createdAt = createdAt;
        this.createdBy = createdBy;
        this.durationBasis = durationBasis;
        // List.copyOf makes an unmodifiable copy and throws NullPointerException if any vehicle in
        // the collection is null; a null collection becomes an empty list.
        this.personalVehicles = Optional.ofNullable(personalVehicles).map(List::copyOf).orElse(List.of());
        // A null data becomes a data record whose four answers are all null, so later calls on
        // data never meet a null receiver.
        this.data = Optional.ofNullable(data).orElseGet(()-> PersonalAutoQuickQuoteData.builder().build());
        this.element = element;
        // Unlike the vehicles, a given contacts collection is stored as passed, not copied; only
        // null is replaced with an empty list.
        this.contacts = Optional.ofNullable(contacts).orElseGet(List::of);
    }

    // Static list of contact types
    private static final Map<String, ContactSlot> CONTACT_SLOTS = Map.ofEntries();

    /**
     * Returns a set of the ContactSlot-s this interface supports.
     */
    @Override
    public Map<String, ContactSlot> contactSlots() {
        // Map.ofEntries with no arguments is an empty immutable map, so this quote declares no
        // contact slots.
        return CONTACT_SLOTS;
    }

    /**
     * Type of this customer object.
     */
    public static final String TYPE = "PersonalAutoQuickQuote";
    /**
     * The same constant is the elementType on validation items and the type written into the
     * Element by toElement.
     */
    public String type(){
    	return TYPE;
    }

    /**
     * Applies the received data masking level to all the masking relevant fields in this instance.
     * @param dataMaskingLevel  the data masking level.
     * @return a copy of this instance with the data masking level applied.
     */
    public PersonalAutoQuickQuote maskData(DataMaskingLevel dataMaskingLevel) {
        // Starting from a full copy keeps every field except data and vehicles unchanged in the
        // result.
        PersonalAutoQuickQuoteBuilder builder = this.toBuilder();
        builder.data(data.maskData(dataMaskingLevel));
        if(personalVehicles != null){
            // Each vehicle is masked at the same level, and the result keeps the original vehicle
            // order.
            builder.personalVehicles(personalVehicles.stream().map(o -> o.maskData(dataMaskingLevel)).toList());
        }
        return builder.build();
    }

    /**
     * Anonymize all the anonymizable fields in this instance.
     * @return a copy of this instance with all the anonymizable fields anonymized.
     */
    public PersonalAutoQuickQuote anonymizeData() {
        PersonalAutoQuickQuoteBuilder builder = this.toBuilder();
        builder.data(data.anonymizeData());
        if(personalVehicles != null){
            // Each vehicle anonymizes itself; the quote's own dates, locators and contacts carry
            // over unchanged.
            builder.personalVehicles(personalVehicles.stream().map(PersonalVehicleQuickQuote::anonymizeData).toList());
        }
        return builder.build();
    }

    /**
     * Validates this object.
     * @return a collection of validation error items if any errors were found or else an empty collection.
     */
    public Collection<ValidationItem> validate(DeploymentConfig config, ValidatableContext context) {

        // Vehicle items are appended here first; the quote's own item, if any, is added last.
        List<ValidationItem> result = new ArrayList<>();
        // The quote's item carries its type and the element's locator, so element must be non-null
        // when validating or this call throws NullPointerException.
        ValidationItem.ValidationItemBuilder validationErrors = ValidationItem.builder()
                .elementType(this.type())
                .locator(element.locator());
        if(endTime.isEmpty()){
            validationErrors.addError("endTime is required but missing");
        }
        if(startTime.isEmpty()){
            validationErrors.addError("startTime is required but missing");
        }
        // Only a strictly later start fails: a start one hour after the end adds this error, while
        // equal start and end times pass.
        if(startTime.isPresent() && endTime.isPresent() && startTime.get().isAfter(endTime.get())){
            validationErrors.addError("startTime["+startTime.get()+"] is after endTime["+endTime.get()+"]");
        }
        // Optional fields can be null when the record was built without setting them, so null is
        // treated the same as empty here.
        if(accountLocator == null || accountLocator.isEmpty()){
            validationErrors.addError("Non optional property 'accountLocator' missing");
        }
        // A missing or empty vehicle list is an error on the quote itself; otherwise each
        // vehicle's items are added as separate entries.
        if(personalVehicles == null || personalVehicles.isEmpty()){
            validationErrors.addError("'personalVehicles' should have at least one element");
        }else{
            personalVehicles.forEach(o -> {
                result.addAll(o.validate(config, context));
            });
        }
        // Only the error strings of the data items are copied, so data errors appear under the
        // quote's type and locator rather than under the data's own TYPE.
        data.validate(config, context).forEach(o -> o.errors().forEach(validationErrors::addError));
        validationErrors.addErrors(validateContacts());
        // The quote's item is added only when it holds an error, so a fully valid quote returns an
        // empty list.
        if(validationErrors.hasErrors()){
            result.add(validationErrors.build());
        }
        return result;
    }

    /**
     * Fills this object with default values.
     * @return a copy of this object if any default values were applied or else this object.
     */
    public PersonalAutoQuickQuote applyDefaults(DeploymentConfig deploymentConfig) {
        // Always returns a new instance from the builder; defaults are applied only to fields that
        // are empty, and values already set are kept.
        PersonalAutoQuickQuoteBuilder builder = this.toBuilder();

        Product product = deploymentConfig.getProductRequired(productName);
        // The time service uses the quote's timezone, or the deployment default when absent,
        // together with the product's default duration basis rather than this quote's
        // durationBasis field.
        TimeService timeService = deploymentConfig.timeService(timezone.orElse(deploymentConfig.getDefaultTimezone()), product.defaultDurationBasis());
        if(currency.isEmpty()){
            builder.currency(deploymentConfig.getDefaultCurrency());
        }
        if(timezone.isEmpty()){
            builder.timezone(deploymentConfig.getDefaultTimezone());
        }
        if(startTime.isEmpty()){
            builder.startTime(timeService.tomorrowMidnight());
        }
        if(endTime.isEmpty()){
            // When start was also missing, the end is measured from tomorrowMidnight, the base the
            // start default uses; a supplied end is kept even when it lies before the start.
            builder.endTime(timeService.addDuration(startTime.isEmpty() ? timeService.tomorrowMidnight() : startTime.get(), product.defaultTermDuration() ));
        }
        if(personalVehicles != null){
            // Vehicles receive the same config and apply their own defaults; durationBasis and
            // expirationTime get no default here.
            builder.personalVehicles(personalVehicles.stream().map(o -> o.applyDefaults(deploymentConfig)).toList());
        }
        return builder.build();
    }

    /**
     * Removes all the not available products and bundles from this instance.
     * @param instant the availability instant.
     * @return a copy of this instance only allowed products and bundles
     */
    public PersonalAutoQuickQuote applyAvailabilityRemovals(Instant instant) {
        // Removals happen only inside the vehicles and the data; the quote's own fields carry over
        // unchanged.
        PersonalAutoQuickQuoteBuilder builder = this.toBuilder();
        if(personalVehicles != null){
            builder.personalVehicles(personalVehicles.stream().map(o -> o.applyAvailabilityRemovals(instant)).toList());
        }
        builder.data(data.applyAvailabilityRemovals(instant));
        return builder.build();
    }

    /**
     * Transforms this object into an Element instance.
     * @return an Element instance.
     */
    public Element toElement(DeploymentFactory factory) {
        // The quote has no coverage terms of its own, so the filtered map passed to the builder
        // below is empty.
        Map<String, Map<String, Object>> coverageTerms = Map.of();
        Collection<Element> elements = new ArrayList<>();
        if(personalVehicles != null){
            // Each vehicle becomes one child element, in the order of the vehicle list.
            personalVehicles.forEach(o -> elements.add(o.toElement(factory)));
        }
        Map<String, Object> data = CustomerDataHolder.transform(factory, this.data());
        // Building from the stored element keeps its locators and other fields, replacing only
        // type, children, coverage terms, data and category; element must be non-null here.
        return this.element.toBuilder()
                .type(this.type())
                .elements(Collections.unmodifiableCollection(elements))
                .coverageTerms(coverageTerms.entrySet().stream()
                    // first we need to remove nulls as toMap does not support nulls
                    .filter(entry -> entry.getValue() != null)
                    // and only then continue to do the transformation
                    .collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue))
                )
                .data(data)
                .category(ElementCategory.product)
                .build();
    }

    /**
     * Creates an instance from a base Element.
     * @return an instance.
     */
    public static PersonalAutoQuickQuote from(DeploymentFactory factory, QuickQuote base){
        // A null base yields null instead of an exception, so callers must check the result.
        if(base == null){
            return null;
        }
        // The base's element must be non-null, since both the vehicles and the data below are read
        // from it.
        Element element = base.element();
        // Vehicles are the child elements whose type matches "PersonalVehicleQuickQuote" ignoring
        // case; other children are dropped. The data is resolved by type name, and the
        // stored element is kept unchanged.
        return new PersonalAutoQuickQuote(
                base.locator(),
                base.state(),
                base.productName(),
                base.accountLocator(),
                base.startTime(),
                base.endTime(),
                base.timezone(),
                base.currency(),
                base.expirationTime(),
                base.createdAt(),
                base.createdBy(),
                base.durationBasis(),
                element.elements().stream().filter(o->o.type().equalsIgnoreCase("PersonalVehicleQuickQuote")).map(e-> PersonalVehicleQuickQuote.fromElement(factory, e)).toList(),
                element.resolve(PersonalAutoQuickQuoteData.TYPE, factory),
                element,
                base.contacts()
                );
    }

    /**
     * Create a new builder.
     * @return a builder of this instance
     */
    public static PersonalAutoQuickQuoteBuilder builder(){
        // A fresh builder starts in draft with no creation time or creator; every other field
        // stays null until set, and Optional fields left unset reach the record as null because
        // the constructor replaces nulls only for vehicles, data and contacts.
        return new PersonalAutoQuickQuoteBuilder(QuickQuoteState.draft, Optional.empty(), Optional.empty());
    }

    /**
     * Creates a new builder prefilled with this object's properties.
     * @return a prefilled builder.
     */
    public PersonalAutoQuickQuoteBuilder toBuilder(){
        // State, createdAt and createdBy go through the constructor because the builder has no
        // setters for them; all other fields are copied through their setters.
        return new PersonalAutoQuickQuoteBuilder(this.state, this.createdAt, this.createdBy)
        .locator(this.locator)
        .productName(this.productName)
        .accountLocator(this.accountLocator)
        .startTime(this.startTime)
        .endTime(this.endTime)
        .timezone(this.timezone)
        .currency(this.currency)
        .expirationTime(this.expirationTime)
        .durationBasis(this.durationBasis)
        .personalVehicles(this.personalVehicles)
        .data(this.data)
        .element(this.element)
        .contacts(this.contacts);
    }

    /**
     * The PersonalAutoQuickQuoteBuilder.
     */
    public static class PersonalAutoQuickQuoteBuilder {
        /**
         * State is final and the two creation fields have no setters, so these three are fixed
         * once the builder exists.
         */
        private final QuickQuoteState state;
        private Optional<Instant> createdAt;
        private Optional<UUID> createdBy;
        private Collection<ContactRoles> contacts;
        private ULID locator;
        private String productName;
        private Optional<ULID> accountLocator;
        private Optional<Instant> startTime;
        private Optional<Instant> endTime;

        private Optional<String> timezone;
        private Optional<String> currency;
        private Optional<Instant> expirationTime;
        private Optional<DurationBasis> durationBasis;
        private Collection<PersonalVehicleQuickQuote> personalVehicles;
        private PersonalAutoQuickQuoteData data;
        private Element element;

        private PersonalAutoQuickQuoteBuilder(QuickQuoteState state, Optional<Instant> createdAt, Optional<UUID> createdBy){
            this.state = state;
            this.createdAt = createdAt;
            this.createdBy = createdBy;
        }
public PersonalAutoQuickQuoteBuilder contacts(Collection<ContactRoles> c) {
    // The collection is stored as passed, so if the caller hands in an ArrayList, a later
    // addContact appends to that same list.
    this.contacts = c;
    return this;
}

public PersonalAutoQuickQuoteBuilder addContact(ContactRoles roles) {
    var c = this.contacts;
    // Any collection other than an ArrayList is copied first, because List.of and List.copyOf
    // results reject add; a fresh builder's null starts an empty list.
    if(!(c instanceof ArrayList)) {
        this.contacts = c == null ? new ArrayList<>() : new ArrayList<>(c);
    }
    this.contacts.add(roles);
    return this;
}

public PersonalAutoQuickQuoteBuilder locator(ULID locator){
    this.locator = locator;
    return this;
}

public PersonalAutoQuickQuoteBuilder productName(String productName){
    this.productName = productName;
    return this;
}

public PersonalAutoQuickQuoteBuilder accountLocator(ULID accountLocator){
    // The plain-value overloads wrap null as an empty Optional, while the Optional overloads store
    // exactly what they receive, null included.
    this.accountLocator = Optional.ofNullable(accountLocator);
    return this;
}
public PersonalAutoQuickQuoteBuilder accountLocator(Optional<ULID> accountLocator){
    this.accountLocator = accountLocator;
    return this;
}

public PersonalAutoQuickQuoteBuilder startTime(Instant startTime){
    this.startTime = Optional.ofNullable(startTime);
    return this;
}
public PersonalAutoQuickQuoteBuilder startTime(Optional<Instant> startTime){
    this.startTime = startTime;
    return this;
}

public PersonalAutoQuickQuoteBuilder endTime(Instant endTime){
    this.endTime = Optional.ofNullable(endTime);
    return this;
}
public PersonalAutoQuickQuoteBuilder endTime(Optional<Instant> endTime){
    this.endTime = endTime;
    return this;
}

public PersonalAutoQuickQuoteBuilder timezone(String timezone){
    this.timezone = Optional.ofNullable(timezone);
    return this;
}
public PersonalAutoQuickQuoteBuilder timezone(Optional<String> timezone){
    this.timezone = timezone;
    return this;
}

public PersonalAutoQuickQuoteBuilder currency(String currency){
    this.currency = Optional.ofNullable(currency);
    return this;
}
public PersonalAutoQuickQuoteBuilder currency(Optional<String> currency){
    this.currency = currency;
    return this;
}

public PersonalAutoQuickQuoteBuilder expirationTime(Instant expirationTime){
    this.expirationTime = Optional.ofNullable(expirationTime);
    return this;
}
public PersonalAutoQuickQuoteBuilder expirationTime(Optional<Instant> expirationTime){
    this.expirationTime = expirationTime;
    return this;
}

public PersonalAutoQuickQuoteBuilder durationBasis(DurationBasis durationBasis){
    this.durationBasis = Optional.ofNullable(durationBasis);
    return this;
}
public PersonalAutoQuickQuoteBuilder durationBasis(Optional<DurationBasis> durationBasis){
    this.durationBasis = durationBasis;
    return this;
}

public PersonalAutoQuickQuoteBuilder personalVehicles(Collection<PersonalVehicleQuickQuote> personalVehicles){
    // Stored as passed; build later copies it through List.copyOf, so changes made after build do
    // not reach the record.
    this.personalVehicles = personalVehicles;
    return this;
}

public PersonalAutoQuickQuoteBuilder addPersonalVehicle(Consumer<PersonalVehicleQuickQuote.PersonalVehicleQuickQuoteBuilder> consumer) {
    var c = this.personalVehicles;
    // The record always holds a List.copyOf result, so the first add after toBuilder copies it
    // into an ArrayList, and a fresh builder's null starts an empty one; later adds reuse that list.
    if(!(c instanceof ArrayList)) {
        this.personalVehicles = c == null ? new ArrayList<>() : new ArrayList<>(c);
    }
    // The new vehicle takes its tenant and root locators from the quote's element and uses that
    // element's locator as its parent, so element must be set on the builder before this call or
    // it throws NullPointerException.
    var builder = PersonalVehicleQuickQuote.builder(element.tenantLocator(), element.rootLocator(), element.locator(), null, null);
    // The consumer fills in the vehicle's fields before it is built and appended, so whatever it
    // leaves unset stays at the vehicle builder's defaults.
    consumer.accept(builder);
    this.personalVehicles.add(builder.build());
    return this;
}
public PersonalAutoQuickQuoteBuilder data(PersonalAutoQuickQuoteData data){
    // A null data here becomes an empty data record when build runs the constructor.
    this.data = data;
    return this;
}

    public PersonalAutoQuickQuoteBuilder element(Element element) {
        this.element = element;
        return this;
    }

    public PersonalAutoQuickQuote build(){
        // Fields go straight to the canonical constructor, which copies the vehicles and replaces
        // null vehicles, data and contacts.
        return new PersonalAutoQuickQuote(locator, state, productName, accountLocator, startTime, endTime, timezone, currency, expirationTime, createdAt, createdBy, durationBasis, personalVehicles, data, element, contacts);
     }
    }

    /**
     * Checks if the received fields can be accessed by the received data masking level.
     * @param dataMaskingLevel the data masking level.
     * @param fields the fields.
     * @return true if accessible, false otherwise.
     */
    public static boolean canAccessFields(DataMaskingLevel dataMaskingLevel, Map<String, Object> fields) {
        // Every masking level is allowed for every set of fields, since no check is made.
        return true;
    }

    /**
     * Checks the maximum masking level allowed to access the received fields.
     * @param fields the fields.
     * @return the maximum data masking level allowed.
     */
    public static DataMaskingLevel fieldsMaximumLevel(Map<String, Object> fields) {

        // The maximum level is none for every input, which matches canAccessFields allowing every
        // level.
        return DataMaskingLevel.none;
    }

    /**
     * Anonymize the fields.
     * @param fields the fields.
     * @return anonymized fields or else a copy if not anonymized.
     */
    public static Map<String, Object> anonymizeFields(Map<String, Object> fields) {
        // Copies every entry with its value unchanged into a new mutable HashMap; a null fields
        // map throws NullPointerException at keySet.
        var result = new HashMap<String, Object>();
        for(var key: fields.keySet()){
            result.put(key, fields.get(key));
        }
        return result;
    }

    /**
     * The PersonalAutoQuickQuoteData data customer object.
     */
    public record PersonalAutoQuickQuoteData(String claims,
        String felony,
       String fraud,
       String priorclaims
    ) implements PersonalAuto.PersonalAutoData, CustomerObject, Validatable {
        /**
         * from uses this name to resolve the data object out of the quote's element.
         */
        public static final String TYPE = "PersonalAutoQuickQuoteData";
        /**
         * The option sets are matched exactly and case-sensitively by validate, so "yes" is not
         * accepted where "Yes" is.
         */
        public static final Set<String> priorclaimsOptions = Set.of("0","1","2","3","4","5+");
        public static final Set<String> felonyOptions = Set.of("No","Yes");
        public static final Set<String> fraudOptions = Set.of("No","Yes");
        public static final Set<String> claimsOptions = Set.of("Yes","No");
        public String type(){
            return TYPE;
        }
        public PersonalAutoQuickQuoteData maskData(DataMaskingLevel dataMaskingLevel) {
            // Every branch below is empty, so for each level the result is a copy holding the same
            // four values.
            PersonalAutoQuickQuoteData.PersonalAutoQuickQuoteDataBuilder builder = this.toBuilder();
            if(dataMaskingLevel == DataMaskingLevel.level1){

            }
            if(dataMaskingLevel == DataMaskingLevel.level2){
            }
            if(dataMaskingLevel == DataMaskingLevel.none){

            }
            return builder.build();
        }

        public PersonalAutoQuickQuoteData anonymizeData() {
            // No field is anonymized, so the result is a copy with the same values.
            PersonalAutoQuickQuoteData.PersonalAutoQuickQuoteDataBuilder builder = this.toBuilder();

            return builder.build();
        }

    public Collection<ValidationItem> validate(DeploymentConfig config, ValidatableContext context) {
        ValidationItem.ValidationItemBuilder validationErrors = ValidationItem.builder()
                .elementType(PersonalAutoQuickQuoteData.TYPE);

      // Each answer gets three checks: missing, too long, not an allowed option. A null claims
      // gets only the missing error; a blank "  " gets both the missing error and the option
      // error; "yes" gets only the option error.
      if(claims == null || claims.isBlank()){ validationErrors.addError("Non optional property 'personalAutoQuickQuoteData.claims' is missing"); }
      if(claims != null && claims.length() > 20_000){ validationErrors.addError("'personalAutoQuickQuoteData.claims' length is more than max length of 20000"); }
      if (claims != null && !claimsOptions.contains(claims)) { validationErrors.addError("Property 'personalAutoQuickQuoteData.claims' should be one of "+ claimsOptions); }
      if(felony == null || felony.isBlank()){ validationErrors.addError("Non optional property 'personalAutoQuickQuoteData.felony' is missing"); }
      if(felony != null && felony.length() > 20_000){ validationErrors.addError("'personalAutoQuickQuoteData.felony' length is more than max length of 20000"); }
      if (felony != null && !felonyOptions.contains(felony)) { validationErrors.addError("Property 'personalAutoQuickQuoteData.felony' should be one of "+ felonyOptions); }
      if(fraud == null || fraud.isBlank()){ validationErrors.addError("Non optional property 'personalAutoQuickQuoteData.fraud' is missing"); }
      if(fraud != null && fraud.length() > 20_000){ validationErrors.addError("'personalAutoQuickQuoteData.fraud' length is more than max length of 20000"); }
      if (fraud != null && !fraudOptions.contains(fraud)) { validationErrors.addError("Property 'personalAutoQuickQuoteData.fraud' should be one of "+ fraudOptions); }
      if(priorclaims == null || priorclaims.isBlank()){ validationErrors.addError("Non optional property 'personalAutoQuickQuoteData.priorclaims' is missing"); }
      if(priorclaims != null && priorclaims.length() > 20_000){ validationErrors.addError("'personalAutoQuickQuoteData.priorclaims' length is more than max length of 20000"); }
      if (priorclaims != null && !priorclaimsOptions.contains(priorclaims)) { validationErrors.addError("Property 'personalAutoQuickQuoteData.priorclaims' should be one of "+ priorclaimsOptions); }
        // At most one item is returned, holding all errors for the four answers.
        return validationErrors.hasErrors() ? List.of(validationErrors.build()) : List.of();
    }

    public PersonalAutoQuickQuoteData applyAvailabilityRemovals(Instant when) {
        // No field depends on availability, so this returns a copy with the same values.
        return this.toBuilder().build();
    }

        public static PersonalAutoQuickQuoteDataBuilder builder(){
            return new PersonalAutoQuickQuoteDataBuilder();
        }

        public PersonalAutoQuickQuoteDataBuilder toBuilder(){
            // All four answers are copied, so a build straight after toBuilder gives an equal
            // record.
            return new PersonalAutoQuickQuoteDataBuilder().claims(this.claims)
.felony(this.felony)
.fraud(this.fraud)
.priorclaims(this.priorclaims);
        }

        /**
         * The PersonalAutoQuickQuoteDataBuilder.
         */
        public static class PersonalAutoQuickQuoteDataBuilder {
            private String claims;
            private String felony;
            private String fraud;
            private String priorclaims;

        public PersonalAutoQuickQuoteDataBuilder claims(String claims){
            this.claims = claims;
            return this;
        }
        public PersonalAutoQuickQuoteDataBuilder felony(String felony){
            this.felony = felony;
            return this;
        }
        public PersonalAutoQuickQuoteDataBuilder fraud(String fraud){
            this.fraud = fraud;
            return this;
        }
        public PersonalAutoQuickQuoteDataBuilder priorclaims(String priorclaims){
            this.priorclaims = priorclaims;
            return this;
        }
            public PersonalAutoQuickQuoteData build(){
                // Values left unset stay null, and validate then reports those answers as missing.
                return new PersonalAutoQuickQuoteData(claims,felony,fraud,priorclaims);
            }
        }
    }

}
