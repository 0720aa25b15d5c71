/*
 * Represents a property-damage coverage element holding a deductible term and a limit term, and
 * moves between that record and its stored Element. fromElement parses both terms from the
 * element's coverage-terms map, and toElement serialises them back, skipping absent ones.
 * applyDefaults fills gaps, applyAvailabilityRemovals hands effectiveTime down to each present
 * term, and validate checks both. All of these produce copies through toBuilder, which carries the
 * original Element forward, so locator() keeps returning the same value.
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
 * element is visible only in the Internal JSON view; it must not be null, since locator(),
 * validate and toElement dereference it.
 */
public record PropertyDamageQuote(
        PADeductible paDeductible,
        PALimit paLimit,
        @JsonView(Internal.class) Element element) implements PropertyDamage, Validatable, Elemental, CustomerObject {

    public static final String TYPE = "PropertyDamageQuote";

    @Override
    public String type() {
        return TYPE;
    }

    /**
     * Hands back this instance unchanged for every masking level.
     */
    @Override
    public PropertyDamageQuote maskData(DataMaskingLevel dataMaskingLevel) {
        return this;
    }

    @Override
    public PropertyDamageQuote anonymizeData() {
        return this;
    }

    /**
     * A null term is reported as an error on a single item carrying this type and the element's
     * locator, while a present term contributes its own validation items instead. For example,
     * both terms null gives one item with two errors.
     */
    @Override
    public Collection<ValidationItem> validate(DeploymentConfig deploymentConfig, ValidatableContext validationContext) {
        Collection<ValidationItem> results = new ArrayList<>();
        ValidationItem.ValidationItemBuilder validationItem =
                ValidationItem.builder().elementType(type()).locator(element.locator());
        if (paDeductible == null) {
            validationItem.addError("'PADeductible' is required");
        } else {
            results.addAll(paDeductible.validate(deploymentConfig, validationContext));
        }
        if (paLimit == null) {
            validationItem.addError("'PALimit' is required");
        } else {
            results.addAll(paLimit.validate(deploymentConfig, validationContext));
        }

        // An error-free item is never added, so a fully set quote contributes nothing beyond what
        // its terms return.
        if (validationItem.hasErrors()) {
            results.add(validationItem.build());
        }

        return results;
    }

    /**
     * Only null terms receive the term type's defaultOption(); set terms are kept, and
     * defaultConfig is ignored here.
     */
    @Override
    public PropertyDamageQuote applyDefaults(DeploymentConfig defaultConfig) {
        PropertyDamageQuoteBuilder builder = toBuilder();
        if (paDeductible == null) {
            builder.PADeductible(PADeductible.defaultOption());
        }
        if (paLimit == null) {
            builder.PALimit(PALimit.defaultOption());
        }

        return builder.build();
    }

    /**
     * Null terms are skipped.
     */
    @Override
    public PropertyDamageQuote applyAvailabilityRemovals(Instant effectiveTime) {
        PropertyDamageQuoteBuilder builder = toBuilder();
        // Present terms are swapped for whatever their own applyAvailabilityRemovals returns for
        // effectiveTime.
        if (paDeductible != null) {
            builder.PADeductible(paDeductible.applyAvailabilityRemovals(effectiveTime));
        }
        if (paLimit != null) {
            builder.PALimit(paLimit.applyAvailabilityRemovals(effectiveTime));
        }

        return builder.build();
    }

    @JsonIgnore
    @Override
    public ULID locator() {
        return element.locator();
    }

    /**
     * Produces a copy of the current element with the same identifiers, type forced to TYPE,
     * category coverage, and empty sub-elements and data.
     */
    @Override
    public Element toElement(DeploymentFactory deploymentFactory) {
        Map<String, Object> coverageTerms = new HashMap<>();
        // Enum terms are written as their toString text and other term objects as themselves; a
        // null term is entered as null here and removed below.
        coverageTerms.put(
                "PADeductible",
                paDeductible == null ? null : Enum.class.isAssignableFrom(paDeductible.getClass()) ? paDeductible.toString() : paDeductible);
        coverageTerms.put(
                "PALimit",
                paLimit == null ? null : Enum.class.isAssignableFrom(paLimit.getClass()) ? paLimit.toString() : paLimit);

        // Nulls are removed before collecting since Collectors.toUnmodifiableMap rejects null
        // values. With only the deductible set, the result is an unmodifiable map with the single
        // key PADeductible.
        coverageTerms = coverageTerms.entrySet().stream()
                .filter(e -> e.getValue() != null)
                .collect(Collectors.toUnmodifiableMap(Map.Entry::getKey, Map.Entry::getValue));

        List<Element> subElements = List.of();
        Map<String, Object> elementData = Map.of();

        return element.toBuilder()
                .type(type())
                .elements(Collections.unmodifiableCollection(subElements))
                .coverageTerms(coverageTerms)
                .data(elementData)
                .category(ElementCategory.coverage)
                .build();
    }

    /**
     * Returns null for a null element. Otherwise it parses both terms from the one coverage-terms
     * map and keeps the element, so its locators survive a later toElement.
     */
    public static PropertyDamageQuote fromElement(DeploymentFactory deploymentFactory, Element e) {
         if (e == null) {
             return null;
         }
        return new PropertyDamageQuote(
                PADeductible.fromMap(e.coverageTerms()),
                PALimit.fromMap(e.coverageTerms()),
                e
        );
    }

    /**
     * Creates an element with a newly generated locator and the supplied tenant, root, parent and
     * static locators and original effective time; both terms are left null until set.
     */
    public static PropertyDamageQuoteBuilder builder(
            UUID tenantLocator, ULID rootLocator, ULID parentLocator, ULID staticLocator, Instant originalEffectiveTime) {
        Element element = Element.builder()
                .tenantLocator(tenantLocator)
                .type(TYPE)
                .locator(ULID.generate())
                .staticLocator(staticLocator)
                .rootLocator(rootLocator)
                .parentLocator(parentLocator)
                .originalEffectiveTime(originalEffectiveTime)
                .build();
        return new PropertyDamageQuoteBuilder().element(element);
    }

    /**
     * All three components are copied, so replacing one term on the result leaves the element and
     * the other term as they were.
     */
    public PropertyDamageQuoteBuilder toBuilder() {
        return
                new PropertyDamageQuoteBuilder()
                        .PADeductible(paDeductible)
                        .PALimit(paLimit)
                        .element(element);
    }

    /**
     * This upper-case accessor overrides an interface method and returns the paDeductible
     * component.
     */
    @Override
    public PADeductible PADeductible() {
        return paDeductible;
    }

    @Override
    public PALimit PALimit() {
        return paLimit;
    }

    /**
     * Only builder(...) and toBuilder() can create this builder, because its constructor is
     * private. build() copies the fields as they are, so unset ones end up null.
     */
    public static class PropertyDamageQuoteBuilder {
        private PADeductible PADeductible;
        private PALimit PALimit;
        private Element element;

        public PropertyDamageQuoteBuilder PADeductible(PADeductible PADeductible) {
            this.PADeductible = PADeductible;
            return this;
        }

        public PropertyDamageQuoteBuilder PALimit(PALimit PALimit) {
            this.PALimit = PALimit;
            return this;
        }

        public PropertyDamageQuoteBuilder element(Element element) {
            this.element = element;
            return this;
        }

        private PropertyDamageQuoteBuilder() {
        }
        public PropertyDamageQuote build() {
            return new PropertyDamageQuote(
                    this.PADeductible,
                    this.PALimit,
                    this.element);
        }
    }
}
