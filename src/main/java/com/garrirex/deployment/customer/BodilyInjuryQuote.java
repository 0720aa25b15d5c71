/*
 * Holds the bodily-injury coverage of a quote as an immutable record of a deductible, a limit and
 * its Element. toElement writes the terms into the element's coverage-terms map and fromElement
 * reads them back, while validate, applyDefaults and applyAvailabilityRemovals check or derive
 * records without mutating this one. BodilyInjuryPolicy.copyFrom reads this record's terms and
 * uses its element locator as the new policy record's static locator.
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
 * Terms may be null until defaults are applied; the element supplies the locator used by
 * validation and serialization.
 */
public record BodilyInjuryQuote(
        PADeductible deductible,
        PALimit limit,
        @JsonView(Internal.class)
        Element element
) implements BodilyInjury, Validatable, Elemental, CustomerObject {
    /**
     * The type string stamped onto elements by builder(...) and toElement.
     */
    public static final String TYPE = "BodilyInjuryQuote";

    public String type() {
        return TYPE;
    }

    /**
     * The record is returned as is for every masking level; anonymizeData likewise returns itself.
     */
    public BodilyInjuryQuote maskData(DataMaskingLevel maskingLevel) {
        return this;
    }

    public BodilyInjuryQuote anonymizeData() {
        return this;
    }

    /**
     * Collects the terms' own items, then adds one item for this element listing every missing
     * term, if there is any.
     */
    public Collection<ValidationItem> validate(DeploymentConfig config, ValidatableContext context) {
        Collection<ValidationItem> validationItems = new ArrayList<>();
        ValidationItem.ValidationItemBuilder builder = ValidationItem.builder()
                .elementType(type())
                .locator(element.locator());

        // Only a present deductible is validated further; a null one yields the error
        // "'PADeductible' is required".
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

        // Without this check an empty item would be reported for a record whose terms are both
        // present.
        if (builder.hasErrors()) {
            validationItems.add(builder.build());
        }

        return validationItems;
    }

    /**
     * Each null term is set to its default option while set terms are left alone, so a
     * validated-valid record is unchanged.
     */
    @Override
    public BodilyInjuryQuote applyDefaults(DeploymentConfig config) {
        BodilyInjuryQuoteBuilder builder = toBuilder();

        if (deductible == null) {
            builder.PADeductible(PADeductible.defaultOption());
        }
        if (limit == null) {
            builder.PALimit(PALimit.defaultOption());
        }

        return builder.build();
    }

    /**
     * Each non-null term applies its own removals for the triggering time; the element is carried
     * over unchanged.
     */
    @Override
    public BodilyInjuryQuote applyAvailabilityRemovals(Instant triggeringTime) {
        BodilyInjuryQuoteBuilder builder = toBuilder();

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
     * Produces the element form read back by fromElement, reusing this element's locators and
     * effective time.
     */
    public Element toElement(DeploymentFactory factory) {
        Map<String, Object> coverageTerms = new HashMap<>();
        // Enum-typed terms are stored as their toString() text, any other term type as the object.
        coverageTerms.put("PADeductible", deductible == null ? null : Enum.class.isAssignableFrom(deductible.getClass()) ? deductible.toString() : deductible);
        coverageTerms.put("PALimit", limit == null ? null : Enum.class.isAssignableFrom(limit.getClass()) ? limit.toString() : limit);
        // toUnmodifiableMap rejects null values, so unset terms are filtered out and end up as
        // missing keys.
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
     * A null element maps to a null record; otherwise the terms are taken from the element's
     * coverage-terms map.
     */
    public static BodilyInjuryQuote fromElement(DeploymentFactory factory, Element element) {
        if (element == null) {
            return null;
        }

        return new BodilyInjuryQuote(
                PADeductible.fromMap(element.coverageTerms()),
                PALimit.fromMap(element.coverageTerms()),
                element
        );
    }

    // builder with a freshly generated element locator
    public static BodilyInjuryQuoteBuilder builder(
            UUID tenantLocator,
            ULID rootLocator,
            ULID parentLocator,
            ULID staticLocator,
            Instant originalEffectiveTime
    ) {
        // The element gets a freshly generated locator; the caller provides every other identity
        // field.
        Element element = Element.builder()
                .tenantLocator(tenantLocator)
                .type(BodilyInjuryQuote.TYPE)
                .locator(ULID.generate())
                .staticLocator(staticLocator)
                .rootLocator(rootLocator)
                .parentLocator(parentLocator)
                .originalEffectiveTime(originalEffectiveTime)
                .build();

        return new BodilyInjuryQuoteBuilder()
                .element(element);
    }

    /**
     * A builder preloaded with this record's terms and element, which is how derived records keep
     * the same locator.
     */
    public BodilyInjuryQuoteBuilder toBuilder() {
        return new BodilyInjuryQuoteBuilder()
                .PADeductible(deductible)
                .PALimit(limit)
                .element(element);
    }

    /**
     * Returns the deductible component under the BodilyInjury accessor name.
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
     * The element is written to JSON only in the Internal view.
     */
    @JsonView(Internal.class)
    public Element element() {
        return element;
    }

    /**
     * Field names follow the BodilyInjury accessors; build() passes them to the record constructor
     * in component order.
     */
    public static class BodilyInjuryQuoteBuilder {
        private PADeductible PADeductible;
        private PALimit PALimit;

        private Element element;

        public BodilyInjuryQuoteBuilder PADeductible(PADeductible PADeductible) {
            this.PADeductible = PADeductible;
            return this;
        }

        public BodilyInjuryQuoteBuilder PALimit(PALimit PALimit) {
            this.PALimit = PALimit;
            return this;
        }

        public BodilyInjuryQuoteBuilder element(Element element) {
            this.element = element;
            return this;
        }

        private BodilyInjuryQuoteBuilder() {
        }

        /**
         * Builds without checks; a missing element fails later in validate or locator.
         */
        public BodilyInjuryQuote build() {
            return new BodilyInjuryQuote(
                    PADeductible,
                    PALimit,
                    element
            );
        }
    }
}
