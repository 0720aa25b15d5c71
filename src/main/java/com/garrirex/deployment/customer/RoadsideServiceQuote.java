/*
 * Models the roadside service coverage on a quote as an immutable record of one RSLimit term and
 * its core-model Element. When a policy is made from a quote, RoadsideServicePolicy.copyFrom reads
 * the quote's element locator and its RSLimit. Conversion to an Element stores the term under the
 * "RSLimit" coverage-term key. fromElement restores the term through RSLimit.fromMap and keeps the
 * element itself. New instances get a fresh locator from builder.
 */
package com.garrirex.deployment.customer;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonView;
import com.garrirex.coremodel.CustomerObject;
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

import java.time.Instant;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

/**
 * This represents an {@link Element} of type {@link #TYPE} in the CoreModel.<br>
 * There are no child Elements under this Element; it carries the {@code RSLimit} coverage term.<br>
*/
public record RoadsideServiceQuote(
        RSLimit rsLimit,
        @JsonView(Internal.class) com.garrirex.coremodel.Element element
        ) implements RoadsideService, Validatable, Elemental, CustomerObject {

    /**
     * Used both as the Element type written by toElement and builder and as the elementType in
     * validation items.
     */
    public static final String TYPE = "RoadsideServiceQuote";

    public String type() {return TYPE;}

    /**
     * Returns this instance for every masking level; no field is masked.
     */
    public RoadsideServiceQuote maskData(DataMaskingLevel level) {
        return this;
    }

    public RoadsideServiceQuote anonymizeData() {
        return this;
    }

    public Collection<ValidationItem> validate(DeploymentConfig deploymentConfig, ValidatableContext context) {
        Collection<ValidationItem> result = new ArrayList<>();
        // The per-element item is added only when it holds errors, and items from the term's own
        // validation are appended as they come.
        ValidationItem.ValidationItemBuilder validationItem = ValidationItem.builder().elementType(type()).locator(element.locator());
        if (rsLimit == null) {
            validationItem.addError("'RSLimit' is required");
        } else {
            result.addAll(rsLimit.validate(deploymentConfig, context));
        }
        if (validationItem.hasErrors()) {result.add(validationItem.build());}
        return result;
    }

    /**
     * Returns a copy with defaults applied; this element defines no defaults.
     */
    @Override
    public RoadsideServiceQuote applyDefaults(DeploymentConfig deploymentConfig) {
        // Defines no defaults; the result is a new record with the same term and the same element
        // reference.
        return this.toBuilder()
            .build();
    }

    @Override
    public RoadsideServiceQuote applyAvailabilityRemovals(Instant timestamp) {
        // Only the term is rebuilt, by its own removal pass, and only when it is present; the
        // element is carried over.
        RoadsideServiceQuoteBuilder builder = this.toBuilder();
        if (rsLimit != null) {
            // A null term is left null.
            builder.RSLimit(rsLimit.applyAvailabilityRemovals(timestamp));
        }
        return builder.build();
    }

    /**
     * Excluded from Jackson serialization; the value is read from the element on each call.
     */
    @JsonIgnore
    public ULID locator() {return element.locator();}

    public com.garrirex.coremodel.Element toElement(DeploymentFactory f) {
        Map<String, Object> coverageTermsMap = new HashMap<>();
        // For an enum term the stored value is its toString(); for other types the term object
        // goes in directly.
        coverageTermsMap.put("RSLimit", (rsLimit == null ? null :
            Enum.class.isAssignableFrom(rsLimit.getClass()) ? rsLimit.toString() : rsLimit));
        // Entries with null values are removed because toUnmodifiableMap throws on nulls, so a
        // null term leaves the map empty.
        Map<String, Object> coverageTerms = coverageTermsMap.entrySet().stream()
            .filter(e -> e.getValue() != null)
            .collect(Collectors.toUnmodifiableMap(Map.Entry::getKey, Map.Entry::getValue));
        Collection<com.garrirex.coremodel.Element> elements = List.of();
        Map<String, Object> data = Map.of();

        // The element's builder keeps the fields not set here, such as its locators, and sets the
        // category to coverage with no children and no data.
        return element.toBuilder()
            .type(type())
            .elements(Collections.unmodifiableCollection(elements))
            .coverageTerms(coverageTerms)
            .data(data)
            .category(ElementCategory.coverage)
            .build();
    }

    public static RoadsideServiceQuote fromElement(DeploymentFactory f, com.garrirex.coremodel.Element e) {
        if (e == null) {return null;}
        // Returns null for a null element. Otherwise the coverage terms are handed to
        // RSLimit.fromMap and the element is kept as the record's element.
        return new RoadsideServiceQuote(RSLimit.fromMap(e.coverageTerms()), e);
    }

    /**
     * Each call generates a new locator; rootLocator and parentLocator become the element's root
     * and parent locators; originalEffectiveTime may be null.
     */
    public static RoadsideServiceQuoteBuilder builder(UUID tenantLocator, ULID rootLocator, ULID parentLocator, ULID staticLocator, Instant originalEffectiveTime) {
        com.garrirex.coremodel.Element element = com.garrirex.coremodel.Element.builder()
            .tenantLocator(tenantLocator)
            .type(TYPE)
            .locator(ULID.generate())
            .staticLocator(staticLocator)
            .rootLocator(rootLocator)
            .parentLocator(parentLocator)
            .originalEffectiveTime(originalEffectiveTime)
            .build();
        // RSLimit is not set on the returned builder; the caller must add it, or validate reports
        // the term as required.
        return new RoadsideServiceQuoteBuilder().element(element);
    }

    public RoadsideServiceQuoteBuilder toBuilder() {
        return new RoadsideServiceQuoteBuilder()
            .RSLimit(this.rsLimit)
            .element(this.element);
    }

    @Override
    public RSLimit RSLimit() {
        return rsLimit;
    }

    /**
     * Constructed only through builder(...) or toBuilder(). build() does no checks, and validate
     * and locator need the element to be set.
     */
    public static class RoadsideServiceQuoteBuilder {
        public RoadsideServiceQuoteBuilder RSLimit(RSLimit rsLimit) {
            this.rsLimit = rsLimit;
            return this;
        }
        private RSLimit rsLimit;
        private com.garrirex.coremodel.Element element;
        public RoadsideServiceQuoteBuilder element(com.garrirex.coremodel.Element element) {
            this.element = element;
            return this;
        }

        private RoadsideServiceQuoteBuilder() {}
        public RoadsideServiceQuote build() {
            return new RoadsideServiceQuote(rsLimit, element);
        }
    }
}
