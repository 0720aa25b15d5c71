/*
 * Holds the bodily-injury coverage of a quick quote as an immutable record of a deductible, a
 * limit and its Element, and maps it to and from that Element form. toElement stores the terms in
 * the element's coverage-terms map and fromElement parses them back from it. Defaults and
 * availability removals produce new records through toBuilder, and validate reports missing terms
 * together with the items returned by the terms themselves.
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
 * Terms may be null after build(); the element is serialized only under the Internal view and must
 * be non-null for validate, locator and toElement.
 */
public record BodilyInjuryQuickQuote(
        PADeductible deductible,
        PALimit limit,
        @JsonView(Internal.class)
        Element element
) implements BodilyInjury, Validatable, Elemental, CustomerObject {
    /**
     * Used as the element type by builder(...) and toElement, which keeps quick-quote elements
     * distinguishable from quote and policy elements of the same shape.
     */
    public static final String TYPE = "BodilyInjuryQuickQuote";

    public String type() {
        return TYPE;
    }

    /**
     * No masking is applied at any level; this method and anonymizeData both return the record
     * itself.
     */
    public BodilyInjuryQuickQuote maskData(DataMaskingLevel maskingLevel) {
        return this;
    }

    public BodilyInjuryQuickQuote anonymizeData() {
        return this;
    }

    /**
     * Items from the terms come first; this record's own item, keyed by its element locator, is
     * added only if a term is missing.
     */
    public Collection<ValidationItem> validate(DeploymentConfig config, ValidatableContext context) {
        Collection<ValidationItem> validationItems = new ArrayList<>();
        ValidationItem.ValidationItemBuilder builder = ValidationItem.builder()
                .elementType(type())
                .locator(element.locator());

        // A null deductible adds an error here instead of being validated; a present one
        // contributes its own items.
        if (deductible == null) {
            builder.addError("'PADeductible' is required");
        } else {
            validationItems.addAll(deductible.validate(config, context));
        }

        if (limit == null) {
            builder.addError("'PALimit' is required");
        } else {
            validationItems.addAll(limit.validate(config, context));
        }

        // With only the limit missing, for example, the result holds the deductible's items plus
        // one item carrying a single error.
        if (builder.hasErrors()) {
            validationItems.add(builder.build());
        }

        return validationItems;
    }

    /**
     * Replaces only missing terms with their defaultOption() values, so calling it twice gives the
     * same terms as calling it once.
     */
    @Override
    public BodilyInjuryQuickQuote applyDefaults(DeploymentConfig config) {
        BodilyInjuryQuickQuoteBuilder builder = toBuilder();

        if (deductible == null) {
            builder.PADeductible(PADeductible.defaultOption());
        }
        if (limit == null) {
            builder.PALimit(PALimit.defaultOption());
        }

        return builder.build();
    }

    /**
     * Delegates removal to each present term with the same triggering time; absent terms stay
     * absent.
     */
    @Override
    public BodilyInjuryQuickQuote applyAvailabilityRemovals(Instant triggeringTime) {
        BodilyInjuryQuickQuoteBuilder builder = toBuilder();

        if (deductible != null) {
            builder.PADeductible(deductible.applyAvailabilityRemovals(triggeringTime));
        }
        if (limit != null) {
            builder.PALimit(limit.applyAvailabilityRemovals(triggeringTime));
        }

        return builder.build();
    }

    @JsonIgnore
    public ULID locator() {
        return element.locator();
    }

    /**
     * Keeps the existing element's identity fields and sets category to coverage, with no child
     * elements and empty data.
     */
    public Element toElement(DeploymentFactory factory) {
        Map<String, Object> coverageTerms = new HashMap<>();
        // Enum terms are written as their toString() text; other term objects go into the map as
        // they are.
        coverageTerms.put("PADeductible", deductible == null ? null : Enum.class.isAssignableFrom(deductible.getClass()) ? deductible.toString() : deductible);
        coverageTerms.put("PALimit", limit == null ? null : Enum.class.isAssignableFrom(limit.getClass()) ? limit.toString() : limit);
        // Removing null values first avoids the exception Collectors.toUnmodifiableMap raises on a
        // null value, so unset terms simply have no key.
        coverageTerms = coverageTerms.entrySet().stream()
                .filter(entry -> entry.getValue() != null)
                .collect(Collectors.toUnmodifiableMap(Map.Entry::getKey, Map.Entry::getValue));

        Collection<Element> elements = List.of();

        Map<String, Object> data = Map.of();

        return element().toBuilder()
                .type(type())
                .elements(Collections.unmodifiableCollection(elements))
                .coverageTerms(coverageTerms)
                .data(data)
                .category(ElementCategory.coverage)
                .build();
    }

    /**
     * Returns null for a null element; otherwise both terms are read from the element's coverage
     * terms and the element is kept as given.
     */
    public static BodilyInjuryQuickQuote fromElement(DeploymentFactory factory, Element element) {
        if (element == null) {
            return null;
        }

        return new BodilyInjuryQuickQuote(
                PADeductible.fromMap(element.coverageTerms()),
                PALimit.fromMap(element.coverageTerms()),
                element
        );
    }

    // builder with a freshly generated element locator
    public static BodilyInjuryQuickQuoteBuilder builder(
            UUID tenantLocator,
            ULID rootLocator,
            ULID parentLocator,
            ULID staticLocator,
            Instant originalEffectiveTime
    ) {
        // The locator is a new ULID on every call, while the static, root and parent locators and
        // the effective time come from the caller.
        Element element = Element.builder()
                .tenantLocator(tenantLocator)
                .type(BodilyInjuryQuickQuote.TYPE)
                .locator(ULID.generate())
                .staticLocator(staticLocator)
                .rootLocator(rootLocator)
                .parentLocator(parentLocator)
                .originalEffectiveTime(originalEffectiveTime)
                .build();

        return new BodilyInjuryQuickQuoteBuilder()
                .element(element);
    }

    /**
     * Carries over the element, so a record rebuilt from here keeps this one's locator.
     */
    public BodilyInjuryQuickQuoteBuilder toBuilder() {
        return new BodilyInjuryQuickQuoteBuilder()
                .PADeductible(deductible)
                .PALimit(limit)
                .element(element);
    }

    /**
     * Maps the deductible component onto the PADeductible accessor required by BodilyInjury.
     */
    @Override
    public PADeductible PADeductible() {
        return deductible;
    }

    @Override
    public PALimit PALimit() {
        return limit;
    }

    /**
     * The Internal view limits JSON output of the element to that view.
     */
    @JsonView(Internal.class)
    public Element element() {
        return element;
    }

    /**
     * Mutable holder used by builder(...), toBuilder and the defaulting and removal methods to
     * produce new records.
     */
    public static class BodilyInjuryQuickQuoteBuilder {
        private PADeductible PADeductible;
        private PALimit PALimit;

        private Element element;

        public BodilyInjuryQuickQuoteBuilder PADeductible(PADeductible PADeductible) {
            this.PADeductible = PADeductible;
            return this;
        }

        public BodilyInjuryQuickQuoteBuilder PALimit(PALimit PALimit) {
            this.PALimit = PALimit;
            return this;
        }

        public BodilyInjuryQuickQuoteBuilder element(Element element) {
            this.element = element;
            return this;
        }

        /**
         * Private, so callers must obtain a builder through the static builder(...) or
         * toBuilder().
         */
        private BodilyInjuryQuickQuoteBuilder() {
        }

        /**
         * No validation happens here; a record built with null terms is caught later by validate.
         */
        public BodilyInjuryQuickQuote build() {
            return new BodilyInjuryQuickQuote(
                    PADeductible,
                    PALimit,
                    element
            );
        }
    }
}
