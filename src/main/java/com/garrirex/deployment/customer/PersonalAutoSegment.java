/*
 * Models one time-bounded segment of a personal auto policy: its locators, start and end times,
 * duration, covered vehicles, driver-history answers and the backing Element. Segments are created
 * from a quote or an earlier segment through copyFrom, rebuilt from a stored Segment through from,
 * and turned back into an Element tree by toElement. Every transform (masking, anonymizing,
 * defaults, availability removals) copies the record through toBuilder, applies the change to the
 * nested data and to each vehicle, and builds a new record, so the canonical constructor's
 * normalization runs again each time. The nested PersonalAutoSegmentData holds six answers and
 * checks them against fixed option sets.
 */
package com.garrirex.deployment.customer;

import com.fasterxml.jackson.annotation.JsonView;
import com.garrirex.coremodel.CustomerDataHolder;
import com.garrirex.coremodel.CustomerObject;
import com.garrirex.coremodel.CustomerObjectWithData;
import com.garrirex.coremodel.DataMaskingLevel;
import com.garrirex.coremodel.Element;
import com.garrirex.coremodel.ElementCategory;
import com.garrirex.coremodel.Elemental;
import com.garrirex.coremodel.SegmentType;
import com.garrirex.coremodel.Validatable;
import com.garrirex.coremodel.ValidationItem;
import com.garrirex.coremodel.interfaces.Segment;
import com.garrirex.coremodel.views.Internal;
import com.garrirex.deployment.DeploymentConfig;
import com.garrirex.deployment.DeploymentFactory;
import com.garrirex.platform.tools.ULID;

import java.math.BigDecimal;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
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

public record PersonalAutoSegment(ULID locator,
                                 @JsonView(Internal.class) ULID transactionLocator,
                                 @JsonView(Internal.class) Optional<ULID> basedOn,
                                 SegmentType segmentType,
                                 Instant startTime,
                                 Instant endTime,
                                 BigDecimal duration,
                                 Collection<PersonalVehiclePolicy> personalVehicles,
                                 PersonalAutoSegmentData data,
                                 @JsonView(Internal.class) Element element) implements PersonalAuto, Validatable, Segment, Elemental,
    CustomerObjectWithData<PersonalAutoSegment.PersonalAutoSegmentData>  {

    public static final String TYPE = "PersonalAutoSegment";

    /**
     * Normalizes inputs before storing them. A null basedOn becomes empty, and times drop
     * sub-second parts (10:00:00.750Z becomes 10:00:00Z). Vehicles become an immutable copy, or an
     * empty list when null, and List.copyOf throws if the list holds a null vehicle. Null data
     * becomes an all-null PersonalAutoSegmentData, so later methods can call data and
     * personalVehicles without null checks.
     */
    public PersonalAutoSegment(ULID locator, ULID transactionLocator, Optional<ULID> basedOn, SegmentType segmentType, Instant startTime, Instant endTime, BigDecimal duration, Collection<PersonalVehiclePolicy> personalVehicles, PersonalAutoSegmentData data, Element element) {
        basedOn = basedOn == null? Optional.empty() : basedOn;
        startTime = startTime == null? null : startTime.truncatedTo(ChronoUnit.SECONDS);
        endTime = endTime == null? null : endTime.truncatedTo(ChronoUnit.SECONDS);
        personalVehicles = personalVehicles == null? List.of() : List.copyOf(personalVehicles);
        data = data == null? PersonalAutoSegmentData.builder().build() : data;
        this.locator = locator;
        this.transactionLocator = transactionLocator;
        this.basedOn = basedOn;
        this.segmentType = segmentType;
        this.startTime = startTime;
        this.endTime = endTime;
        this.duration = duration;
        this.personalVehicles = personalVehicles;
        this.data = data;
        this.element = element;
    }

    public String type() {
        return TYPE;
    }

    /**
     * Masks the nested data and each vehicle at the same level and keeps every other component as
     * it is.
     */
    public PersonalAutoSegment maskData(DataMaskingLevel maskingLevel) {
        var builder = toBuilder();

        builder.data(data.maskData(maskingLevel));

        if (personalVehicles != null) {
            builder.personalVehicles(personalVehicles.stream().map(x -> x.maskData(maskingLevel)).toList());
        }

        return builder.build();
    }

    /**
     * Anonymizes the nested data and every vehicle, while locators, times and the element pass
     * through unchanged.
     */
    public PersonalAutoSegment anonymizeData() {
        var builder = toBuilder();

        builder.data(data.anonymizeData());

        if (personalVehicles != null) {
            builder.personalVehicles(personalVehicles.stream().map(x -> x.anonymizeData()).toList());
        }

        return builder.build();
    }

    /**
     * Reads the time from the backing element and yields null when it has none. Element must be
     * set, or this call throws.
     */
    @Override
    public Instant originalEffectiveTime() {
        return element.originalEffectiveTime().orElse(null);
    }

    /**
     * Vehicle problems become their own items, while the data's errors are folded into this
     * segment's single item. That item is appended after all vehicle items, and only when it has
     * errors.
     */
    @Override
    public Collection<ValidationItem> validate(DeploymentConfig deployment, Validatable.ValidatableContext context) {
        var result = new ArrayList<ValidationItem>();
        var validationBuilder = ValidationItem.builder().elementType(type()).locator(element.locator());

        // Both times must be set here. isAfter is strict, so a segment whose start equals its end
        // passes.
        if (startTime.isAfter(endTime)) {
            validationBuilder.addError("startTime[" + startTime + "] is after endTime[" + endTime + "]");
        }

        // An empty vehicle list is an error. Because the constructor turns a null list into an
        // empty one, null input also lands in this branch.
        if (personalVehicles != null && !personalVehicles.isEmpty()) {
            personalVehicles.forEach(x -> {
                result.addAll(x.validate(deployment, context));
            });
        } else {
            validationBuilder.addError("'personalVehicles' should have at least one element");
        }

        // Only the error texts of the data's items are kept, and they are reported under this
        // segment's element type and locator.
        data.validate(deployment, context).forEach(x -> {
            x.errors().forEach(validationBuilder::addError);
        });

        if (validationBuilder.hasErrors()) {
            result.add(validationBuilder.build());
        }

        return result;
    }

    /**
     * Only the vehicles receive defaults, and the segment's data is carried over unchanged.
     */
    @Override
    public PersonalAutoSegment applyDefaults(DeploymentConfig deployment) {
        var builder = toBuilder();

        if (personalVehicles != null) {
            builder.personalVehicles(personalVehicles.stream().map(x -> x.applyDefaults(deployment)).toList());
        }

        return builder.build();
    }

    @Override
    public PersonalAutoSegment applyAvailabilityRemovals(Instant contextTime) {
        var builder = toBuilder();

        if (personalVehicles != null) {
            builder.personalVehicles(personalVehicles.stream().map(x -> x.applyAvailabilityRemovals(contextTime)).toList());
        }

        builder.data(data.applyAvailabilityRemovals(contextTime));

        return builder.build();
    }

    /**
     * Rebuilds the element from the current state. Each vehicle becomes a child element in list
     * order, data is converted through CustomerDataHolder, and the category is fixed to product.
     * Locators and other element fields come from the existing element through toBuilder.
     */
    @Override
    public Element toElement(DeploymentFactory factory) {
        // There are no coverage terms at segment level, so this map is empty. The filter below
        // drops any entry whose value is null.
        Map<String, Object> coverageTerms = Map.of();
        ArrayList<Element> elements = new ArrayList<>();

        if (this.personalVehicles != null) {
            this.personalVehicles.forEach(x -> {
                elements.add(x.toElement(factory));
            });
        }

        // this.data() is needed because the local named data is being declared on this same line.
        var data = CustomerDataHolder.transform(factory, this.data());

        return element().toBuilder()
            .type(type())
            .elements(Collections.unmodifiableCollection(elements))
            .coverageTerms(coverageTerms.entrySet().stream()
                .filter(x -> {
                    return x.getValue() != null;
                })
                .collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue))
            )
            .data(data)
            .category(ElementCategory.product)
            .build();
    }

    /**
     * Reconstructs a typed segment from a generic Segment, returning null for null input. Vehicles
     * are the child elements whose type matches PersonalVehiclePolicy ignoring case, so other
     * child types are skipped. Data is resolved from the element by PersonalAutoSegmentData.TYPE.
     */
    public static PersonalAutoSegment from(DeploymentFactory factory, Segment segment){
        if (segment == null){
            return null;
        }
        var element = segment.element();

        // Going through the canonical constructor truncates the stored times and copies the
        // vehicle list again.
        return new PersonalAutoSegment(
            segment.locator(),
            segment.transactionLocator(),
            segment.basedOn(),
            segment.segmentType(),
            segment.startTime(),
            segment.endTime(),
            segment.duration(),
            element.elements().stream().filter(x -> x.type().equalsIgnoreCase("PersonalVehiclePolicy")).map(x -> PersonalVehiclePolicy.fromElement(factory, x)).toList(),
            element.resolve(PersonalAutoSegmentData.TYPE, factory),
            element
        );
    }

    /**
     * Creates a coverage segment from a quote under a fresh locator. The element type swaps the
     * last "Quote" in the quote's type for "Segment", so PersonalAutoQuote becomes
     * PersonalAutoSegment, and staticLocator points back at the quote. The new locator serves as
     * its own root and parent.
     */
    public static PersonalAutoSegment copyFrom(UUID tenantLocator, PersonalAutoQuote quote) {
        var locator = ULID.generate();
        var segmentElement = Element.builder()
            .tenantLocator(tenantLocator)
            .type(quote.type().substring(0, quote.type().lastIndexOf("Quote")) + "Segment")
            .locator(locator)
            .staticLocator(quote.locator())
            .rootLocator(locator)
            .parentLocator(locator)
            .originalEffectiveTime(quote.element().originalEffectiveTime())
            .build();

        // transactionLocator stays null and basedOn is never set, so the constructor turns basedOn
        // into an empty Optional. Duration is left null.
        var builder = new PersonalAutoSegmentBuilder(locator, null, SegmentType.coverage)
            .element(segmentElement);

        return builder
            .startTime(quote.startTime().orElseThrow())
            .endTime(quote.endTime().orElseThrow())
            .personalVehicles(quote.personalVehicles().stream().map(x -> PersonalVehiclePolicy.copyFrom(tenantLocator, locator, builder.element.locator(), x)).toList())
        .data(
               PersonalAutoSegmentData.copyFrom(quote.data())        )
        .build();


    }

    /**
     * Copies an existing segment into a new coverage segment with a fresh locator. It links the
     * copy to the source through basedOn and keeps the source's staticLocator and original
     * effective time. The cast assumes segment is a PersonalAutoSegment, and any other Segment
     * makes it throw ClassCastException.
     */
    public static PersonalAutoSegment copyFrom(UUID tenantLocator, Segment segment) {
        var current = (PersonalAutoSegment) segment;
        var locator = ULID.generate();
        var segmentElement = Element.builder()
            .tenantLocator(tenantLocator)
            .type(current.type())
            .locator(locator)
            .staticLocator(current.element().staticLocator())
            .originalEffectiveTime(current.element().originalEffectiveTime())
            .rootLocator(locator)
            .parentLocator(locator)
            .build();

        var builder = new PersonalAutoSegmentBuilder(locator, null, SegmentType.coverage)
            .element(segmentElement);

        // Unlike the quote path, duration is carried over, and the source's already truncated
        // times are reused as they are.
        return builder
            .basedOn(current.locator())
            .startTime(current.startTime())
            .endTime(current.endTime())
            .duration(current.duration())
            .personalVehicles(current.personalVehicles().stream().map(x -> PersonalVehiclePolicy.copyFrom(tenantLocator, locator, builder.element.locator(), x)).toList())
        .data(
               PersonalAutoSegmentData.copyFrom(current.data())        )
        .build();


    }

    /**
     * locator, transactionLocator and segmentType go through the builder constructor because the
     * builder holds them final. Every other component can be replaced before build.
     */
    public PersonalAutoSegmentBuilder toBuilder() {
        return new PersonalAutoSegmentBuilder(locator, transactionLocator, segmentType)
            .basedOn(basedOn)
            .startTime(startTime)
            .endTime(endTime)
            .duration(duration)
            .personalVehicles(personalVehicles)
            .data(data)
            .element(element);
    }

    /**
     * Grants access at every masking level, and fieldsMaximumLevel reports none, so segment fields
     * are not gated by masking.
     */
    public static boolean canAccessFields(DataMaskingLevel maskingLevel, Map<String, Object> fields) {
        return true;
    }

    public static DataMaskingLevel fieldsMaximumLevel(Map<String, Object> fields) {
        return DataMaskingLevel.none;
    }

    /**
     * Returns a new HashMap with the same entries and leaves the input map untouched.
     */
    public static Map<String, Object> anonymizeFields(Map<String, Object> fields) {
        Map<String, Object> result = new HashMap<>();
        for(var entry : fields.entrySet()) {
            result.put(entry.getKey(), entry.getValue());
        }
        return result;
    }

    /**
     * These accessor overrides keep the Internal JSON view on the serialized transactionLocator,
     * basedOn and element properties. Serializing with an unrelated active view therefore leaves
     * them out.
     */
    @Override
    @JsonView(Internal.class)
    public ULID transactionLocator() {
        return transactionLocator;
    }

    @Override
    @JsonView(Internal.class)
    public Optional<ULID> basedOn() {
        return basedOn;
    }

    @Override
    @JsonView(Internal.class)
    public Element element() {
        return element;
    }

    /**
     * Mutable builder whose constructor is private, so it is reached only through toBuilder and
     * copyFrom. build passes everything through the record's canonical constructor, so
     * normalization happens there and not in the setters.
     */
    public static class PersonalAutoSegmentBuilder {
        private final ULID locator;
        private final ULID transactionLocator;
        private final SegmentType segmentType;

        private Optional<ULID> basedOn;
        private Instant startTime;
        private Instant endTime;
        private BigDecimal duration;
        private Collection<PersonalVehiclePolicy> personalVehicles;
        private PersonalAutoSegmentData data;
        private Element element;

        private PersonalAutoSegmentBuilder(ULID locator, ULID transactionLocator, SegmentType segmentType) {
            this.locator = locator;
            this.transactionLocator = transactionLocator;
            this.segmentType = segmentType;
        }

        /**
         * Wraps a possibly null locator, so basedOn(null) means there is no predecessor.
         */
        public PersonalAutoSegmentBuilder basedOn(ULID basedOn) {
            this.basedOn = Optional.ofNullable(basedOn);
            return this;
        }

        /**
         * Stores the Optional as given, and the record constructor turns a null here into empty.
         */
        public PersonalAutoSegmentBuilder basedOn(Optional<ULID> basedOn) {
            this.basedOn = basedOn;
            return this;
        }

        public PersonalAutoSegmentBuilder startTime(Instant startTime) {
            this.startTime = startTime;
            return this;
        }
        public PersonalAutoSegmentBuilder endTime(Instant endTime) {
            this.endTime = endTime;
            return this;
        }
        public PersonalAutoSegmentBuilder duration(BigDecimal duration) {
            this.duration = duration;
            return this;
        }
        public PersonalAutoSegmentBuilder personalVehicles(Collection<PersonalVehiclePolicy> personalVehicles) {
            this.personalVehicles = personalVehicles;
            return this;
        }

        /**
         * The element must be set first, because its tenant, root and own locators seed the new
         * vehicle builder. A list that came from a built segment is immutable, so it is first
         * copied into an ArrayList before the consumer-configured vehicle is appended.
         */
        public PersonalAutoSegmentBuilder addPersonalVehicle(Consumer<PersonalVehiclePolicy.PersonalVehiclePolicyBuilder> consumer) {
            if (!(this.personalVehicles instanceof ArrayList)) {
                this.personalVehicles = new ArrayList<>(this.personalVehicles);
            }

            var builder = PersonalVehiclePolicy.builder(element.tenantLocator(), element.rootLocator(), element.locator(), null, null);

            consumer.accept(builder);
            this.personalVehicles.add(builder.build());
            return this;
        }
        public PersonalAutoSegmentBuilder data(PersonalAutoSegmentData data) {
            this.data = data;
            return this;
        }

        public PersonalAutoSegmentBuilder element(Element element) {
            this.element = element;
            return this;
        }

        public PersonalAutoSegment build() {
           return new PersonalAutoSegment(locator, transactionLocator, basedOn, segmentType, startTime, endTime, duration, personalVehicles, data, element);
        }
    }

    /**
     * Holds six driver-history answers as strings, each of which validate restricts to a fixed
     * option set. maskData, anonymizeData and applyAvailabilityRemovals each return a copy with
     * the same values.
     */
    public record PersonalAutoSegmentData(
         String claims ,
         String convictions ,
         String felony ,
         String fraud ,
         String priorclaims ,
         String suspendedLicense ) implements PersonalAuto.PersonalAutoData, CustomerObject, Validatable {
        public static final String TYPE = "PersonalAutoSegmentData";

        /**
         * Option sets are compared with Set.contains, which is case-sensitive. "yes" is rejected
         * while "Yes" passes, and priorclaims accepts "0" through "4" and "5+" but not "6".
         */
        public static final Set<String> priorclaimsOptions =  Set.of("0", "1", "2", "3", "4", "5+");
        public static final Set<String> felonyOptions =  Set.of("No", "Yes");
        public static final Set<String> fraudOptions =  Set.of("No", "Yes");
        public static final Set<String> claimsOptions =  Set.of("Yes", "No");
        public static final Set<String> suspendedLicenseOptions =  Set.of("No", "Yes");
        public static final Set<String> convictionsOptions =  Set.of("No", "Yes");

        @Override
        public String type() {
            return TYPE;
        }

        public PersonalAutoSegmentData maskData(DataMaskingLevel maskingLevel){
            var builder = toBuilder();

            if (maskingLevel == DataMaskingLevel.level1) {
                
            }

            if (maskingLevel == DataMaskingLevel.level2) {
                
            }

            if (maskingLevel == DataMaskingLevel.none) {
                
            }


            return builder.build();
        }

        public PersonalAutoSegmentData anonymizeData(){
            var builder = toBuilder();

            

            return builder.build();
        }

        /**
         * Runs three checks per field and gathers every failure into one item. A null value yields
         * only the missing error, because the later checks test for null. A blank but non-null
         * value such as "" yields both the missing error and the option error, since "" is in no
         * option set.
         */
        @Override
        public Collection<ValidationItem> validate(DeploymentConfig deployment,Validatable.ValidatableContext context) {
            var validationBuilder = ValidationItem.builder().elementType(TYPE);

            
            if (claims == null || claims.isBlank()) {
                 validationBuilder.addError("Non optional property 'personalAutoSegmentData.claims' is missing");
            }
            if (claims != null && claims.length() > 20000) {
                 validationBuilder.addError("'personalAutoSegmentData.claims' length is more than max length of 20000");
            }
            
            // Membership is checked only when a value exists. A value over 20000 chars cannot be
            // in any set, so it collects both the length error and the option error.
            if (claims != null && !claimsOptions.contains(claims)) {
                validationBuilder.addError("Property 'personalAutoSegmentData.claims' should be one of " + claimsOptions);
            }
            
            if (convictions == null || convictions.isBlank()) {
                 validationBuilder.addError("Non optional property 'personalAutoSegmentData.convictions' is missing");
            }
            if (convictions != null && convictions.length() > 20000) {
                 validationBuilder.addError("'personalAutoSegmentData.convictions' length is more than max length of 20000");
            }
            
            if (convictions != null && !convictionsOptions.contains(convictions)) {
                validationBuilder.addError("Property 'personalAutoSegmentData.convictions' should be one of " + convictionsOptions);
            }
            
            if (felony == null || felony.isBlank()) {
                 validationBuilder.addError("Non optional property 'personalAutoSegmentData.felony' is missing");
            }
            if (felony != null && felony.length() > 20000) {
                 validationBuilder.addError("'personalAutoSegmentData.felony' length is more than max length of 20000");
            }
            
            if (felony != null && !felonyOptions.contains(felony)) {
                validationBuilder.addError("Property 'personalAutoSegmentData.felony' should be one of " + felonyOptions);
            }
            
            if (fraud == null || fraud.isBlank()) {
                 validationBuilder.addError("Non optional property 'personalAutoSegmentData.fraud' is missing");
            }
            if (fraud != null && fraud.length() > 20000) {
                 validationBuilder.addError("'personalAutoSegmentData.fraud' length is more than max length of 20000");
            }
            
            if (fraud != null && !fraudOptions.contains(fraud)) {
                validationBuilder.addError("Property 'personalAutoSegmentData.fraud' should be one of " + fraudOptions);
            }
            
            if (priorclaims == null || priorclaims.isBlank()) {
                 validationBuilder.addError("Non optional property 'personalAutoSegmentData.priorclaims' is missing");
            }
            if (priorclaims != null && priorclaims.length() > 20000) {
                 validationBuilder.addError("'personalAutoSegmentData.priorclaims' length is more than max length of 20000");
            }
            
            if (priorclaims != null && !priorclaimsOptions.contains(priorclaims)) {
                validationBuilder.addError("Property 'personalAutoSegmentData.priorclaims' should be one of " + priorclaimsOptions);
            }
            
            if (suspendedLicense == null || suspendedLicense.isBlank()) {
                 validationBuilder.addError("Non optional property 'personalAutoSegmentData.suspendedLicense' is missing");
            }
            if (suspendedLicense != null && suspendedLicense.length() > 20000) {
                 validationBuilder.addError("'personalAutoSegmentData.suspendedLicense' length is more than max length of 20000");
            }
            
            if (suspendedLicense != null && !suspendedLicenseOptions.contains(suspendedLicense)) {
                validationBuilder.addError("Property 'personalAutoSegmentData.suspendedLicense' should be one of " + suspendedLicenseOptions);
            }
            
            // An empty list, rather than an item without errors, signals a valid record.
            if (validationBuilder.hasErrors()) {
                return List.of(validationBuilder.build());
            }
            return List.of();
        }


        /**
         * Returns an equal copy, because no answer depends on the context time.
         */
        @Override
        public PersonalAutoSegmentData applyAvailabilityRemovals(Instant contextTime) {
            var builder = toBuilder();
            return builder.build();
        }

        public static PersonalAutoSegmentDataBuilder builder(){
            return new PersonalAutoSegmentDataBuilder();
        }

        /**
         * Copies all six answers into a fresh builder, so transforms can change single answers.
         */
        public PersonalAutoSegmentDataBuilder toBuilder(){
        	return new PersonalAutoSegmentDataBuilder()
        		.claims(claims)
        	.convictions(convictions)
        	.felony(felony)
        	.fraud(fraud)
        	.priorclaims(priorclaims)
        	.suspendedLicense(suspendedLicense);
        }

        public static class PersonalAutoSegmentDataBuilder{
             private String claims;
             private String convictions;
             private String felony;
             private String fraud;
             private String priorclaims;
             private String suspendedLicense;

            public PersonalAutoSegmentDataBuilder claims(String claims){
                this.claims = claims;
                return this;
            }
            public PersonalAutoSegmentDataBuilder convictions(String convictions){
                this.convictions = convictions;
                return this;
            }
            public PersonalAutoSegmentDataBuilder felony(String felony){
                this.felony = felony;
                return this;
            }
            public PersonalAutoSegmentDataBuilder fraud(String fraud){
                this.fraud = fraud;
                return this;
            }
            public PersonalAutoSegmentDataBuilder priorclaims(String priorclaims){
                this.priorclaims = priorclaims;
                return this;
            }
            public PersonalAutoSegmentDataBuilder suspendedLicense(String suspendedLicense){
                this.suspendedLicense = suspendedLicense;
                return this;
            }

            public PersonalAutoSegmentData build(){
                return new PersonalAutoSegmentData(claims, convictions, felony, fraud, priorclaims, suspendedLicense);
            }
        }

        /**
         * Maps a quote's answers one to one. Null input returns null, which the segment
         * constructor later replaces with empty data.
         */
        public static PersonalAutoSegmentData copyFrom(PersonalAutoQuote.PersonalAutoQuoteData entity){
            if (entity == null) {
                return null;
            }

            return new PersonalAutoSegmentData(entity.claims(), entity.convictions(), entity.felony(), entity.fraud(), entity.priorclaims(), entity.suspendedLicense());
        }

        /**
         * Copies the answers field by field into a new record, and null input gives null.
         */
        public static PersonalAutoSegmentData copyFrom(PersonalAutoSegmentData entity){
            if (entity == null) {
                return null;
            }

            return new PersonalAutoSegmentData(entity.claims(), entity.convictions(), entity.felony(), entity.fraud(), entity.priorclaims(), entity.suspendedLicense());
        }
    }
}
