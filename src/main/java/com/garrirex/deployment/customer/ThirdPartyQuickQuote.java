/*
 * Holds a deductible term and a limit term together with the Element that identifies the object,
 * implementing ThirdParty so both terms are reachable through that interface. Data moves between
 * the two forms in one pair of steps: toElement flattens the terms into the element's
 * coverageTerms map with category coverage, and fromElement rebuilds them from that map.
 * Validation collects each present term's own items and reports missing ones, defaults fill only
 * absent terms, and availability removals pass through to present terms. Changes are made by
 * building a new record, either from toBuilder, which keeps the current element, or from
 * builder(...), which creates an element with a new locator.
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
 * validate, locator and toElement all dereference element, so a record built without one fails
 * there with NullPointerException; JSON includes element only under the Internal view.
 */
public record ThirdPartyQuickQuote(
        PADeductible paDeductible,
        PALimit paLimit,
        @JsonView(Internal.class) Element element)
        implements ThirdParty, Validatable, Elemental, CustomerObject {

    /**
     * Shared by builder, toElement and validate as the type label, so stored elements and
     * validation items carry the same name.
     */
    public static final String TYPE = "ThirdPartyQuickQuote";

    public String type() {
        return TYPE;
    }

    // ---------------------------------------------------------------------------
    // ----  CustomerObject
    // ---------------------------------------------------------------------------

    public ThirdPartyQuickQuote maskData(DataMaskingLevel maskingLevel) {
        // TODO: Implement data masking. Return a data-masked copy of this object for the respective masking level.
        return this;
    }

    public ThirdPartyQuickQuote anonymizeData() {
        // TODO: Implement anonymization. Return an anonymized copy of this object.
        return this;
    }

    /**
     * Validates the required coverage terms of this object.
     *
     * @return the validation items with any applicable error messages.
     */
    public Collection<ValidationItem> validate(
            DeploymentConfig config, Validatable.ValidatableContext context) {
        Collection<ValidationItem> result = new ArrayList<>();
        // Missing terms become errors on this single item, keyed by this object's type and
        // locator. If both terms are null, the result is exactly one item with two errors; if both
        // are present, it holds only the items the terms return.
        var builder = ValidationItem.builder().elementType(type()).locator(element.locator());

        // Each term is checked independently, so a missing deductible does not stop the limit from
        // being validated.
        if (paDeductible == null) {
            builder.addError("'PADeductible' is required");
        } else {
            result.addAll(paDeductible.validate(config, context));
        }
        if (paLimit == null) {
            builder.addError("'PALimit' is required");
        } else {
            result.addAll(paLimit.validate(config, context));
        }

        if (builder.hasErrors()) {
            result.add(builder.build());
        }

        return result;
    }

    /**
     * Apply defaults for this customer object, if possible.
     *
     * @return the customer object with defaults applied.
     */
    @Override
    public ThirdPartyQuickQuote applyDefaults(DeploymentConfig config) {
        // Present terms and the element carry over from toBuilder unchanged; the config argument
        // does not influence which defaults are chosen.
        ThirdPartyQuickQuoteBuilder builder = toBuilder();

        if (paDeductible == null) {
            builder.PADeductible(PADeductible.defaultOption());
        }
        if (paLimit == null) {
            builder.PALimit(PALimit.defaultOption());
        }

        return builder.build();
    }

    /** Applies availability removals to the coverage terms. */
    @Override
    public ThirdPartyQuickQuote applyAvailabilityRemovals(Instant at) {
        // Only present terms are passed the instant; whatever each term returns replaces it, and a
        // null term stays null.
        ThirdPartyQuickQuoteBuilder builder = toBuilder();

        if (paDeductible != null) {
            builder.PADeductible(paDeductible.applyAvailabilityRemovals(at));
        }
        if (paLimit != null) {
            builder.PALimit(paLimit.applyAvailabilityRemovals(at));
        }

        return builder.build();
    }

    /**
     * Get locator.
     *
     * @return the locator.
     */
    @JsonIgnore
    public ULID locator() {
        // Returns the locator of the wrapped element, which builder(...) generated or fromElement
        // received.
        return element.locator();
    }

    /**
     * Converts current instance to <code>Element</code>.
     *
     * @param factory <code>DeploymentFactory</code> object.
     * @return the built <code>Element</code> object.
     */
    public Element toElement(DeploymentFactory factory) {
        Map<String, Object> coverageTermsMap = new HashMap<>();

        // Enum terms are flattened to their toString text, other terms go in as objects, and null
        // terms become null entries that the next step removes.
        coverageTermsMap.put("PADeductible", paDeductible == null ? null : Enum.class.isAssignableFrom(paDeductible.getClass()) ? paDeductible.toString() : paDeductible);
        coverageTermsMap.put("PALimit", paLimit == null ? null : Enum.class.isAssignableFrom(paLimit.getClass()) ? paLimit.toString() : paLimit);

        // Collectors.toUnmodifiableMap would throw NullPointerException on a null value, so nulls
        // are filtered out first. With only paLimit set, the map has one key, PALimit.
        Map<String, Object> notNullCoverageTermsMap =
                coverageTermsMap.entrySet().stream()
                        .filter(entry -> entry.getValue() != null)
                        .collect(Collectors.toUnmodifiableMap(Map.Entry::getKey, Map.Entry::getValue));

        Collection<Element> elementList = List.<Element>of();
        Map<String, Object> dataMap = Map.<String, Object>of();
        // Starting from the existing element keeps tenant, locators and effective time, while
        // type, coverage terms and category are rewritten and children and data are emptied.
        return element.toBuilder()
                .type(type())
                .elements(Collections.unmodifiableCollection(elementList))
                .coverageTerms(notNullCoverageTermsMap)
                .data(dataMap)
                .category(ElementCategory.coverage)
                .build();
    }

    /**
     * Builds <code>ThirdPartyQuickQuote</code> object from <code>Element</code>.
     *
     * @param factory <code>DeploymentFactory</code> object.
     * @param element the <code>Element</code> object to build from.
     * @return the built <code>ThirdPartyQuickQuote</code> object.
     */
    public static ThirdPartyQuickQuote fromElement(DeploymentFactory factory, Element element) {
        // Returns null for a null element instead of throwing; both terms are parsed from the same
        // coverageTerms map, mirroring toElement.
        if (element == null) return null;
        return new ThirdPartyQuickQuote(
                PADeductible.fromMap(element.coverageTerms()),
                PALimit.fromMap(element.coverageTerms()),
                element);
    }

    /** Builder method */
    public static ThirdPartyQuickQuoteBuilder builder(
            UUID tenant,
            ULID rootLocator,
            ULID parentLocator,
            ULID staticLocator,
            Instant originalEffectiveTime) {
        // The locator is newly generated on each call, and the static locator, root, parent and
        // effective time are taken as given, so two calls never share a locator.
        Element element =
                Element.builder()
                        .tenantLocator(tenant)
                        .type(TYPE)
                        .locator(ULID.generate())
                        .staticLocator(staticLocator)
                        .rootLocator(rootLocator)
                        .parentLocator(parentLocator)
                        .originalEffectiveTime(originalEffectiveTime)
                        .build();
        // No terms are set yet; building immediately produces null terms, which validate reports
        // and applyDefaults can fill.
        return new ThirdPartyQuickQuoteBuilder().element(element);
    }

    /** Gets builder for current instance. */
    public ThirdPartyQuickQuoteBuilder toBuilder() {
        // Keeps the current element, so records built from it share this object's locator.
        return new ThirdPartyQuickQuoteBuilder()
                .PADeductible(paDeductible)
                .PALimit(paLimit)
                .element(element);
    }

    @Override
    public PADeductible PADeductible() {
        return paDeductible;
    }

    @Override
    public PALimit PALimit() {
        return paLimit;
    }

    @JsonView(Internal.class)
    public Element element() {
        return element;
    }

    /**
     * Setters return the builder for chaining, and build() creates a new record from the current
     * values each time it is called; the constructor is private, so instances come from
     * builder(...) or toBuilder().
     */
    public static class ThirdPartyQuickQuoteBuilder {
        private PADeductible PADeductible;
        private PALimit PALimit;

        private Element element;

        public ThirdPartyQuickQuoteBuilder PADeductible(PADeductible PADeductible) {
            this.PADeductible = PADeductible;
            return this;
        }

        public ThirdPartyQuickQuoteBuilder PALimit(PALimit PALimit) {
            this.PALimit = PALimit;
            return this;
        }

        public ThirdPartyQuickQuoteBuilder element(Element element) {
            this.element = element;
            return this;
        }

        private ThirdPartyQuickQuoteBuilder() {}

        public ThirdPartyQuickQuote build() {
            return new ThirdPartyQuickQuote(PADeductible, PALimit, element);
        }
    }
}
