/*
 * Holds a property-damage coverage made of a deductible term and a limit term, together with the
 * Element it is stored as, and converts between the two forms. fromElement reads both terms out of
 * the element's coverage-terms map. toElement writes them back as a flat map with nulls dropped.
 * applyDefaults and applyAvailabilityRemovals make modified copies through toBuilder, which keeps
 * the same Element, so the locator returned by locator() is unchanged across them. validate
 * reports missing terms itself and leaves checks of present terms to each term.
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
 * The element component is shown only in the Internal JSON view and must be non-null, because
 * locator(), validate and toElement all call methods on it.
 */
public record PropertyDamageQuickQuote(
        PADeductible paDeductible,
        PALimit paLimit,
        @JsonView(Internal.class) Element element) implements PropertyDamage, Validatable, Elemental, CustomerObject {

    public static final String TYPE = "PropertyDamageQuickQuote";

    @Override
    public String type() {
        return TYPE;
    }

    /**
     * Returns this same instance at every masking level, including null, so callers get no copy.
     */
    @Override
    public PropertyDamageQuickQuote maskData(DataMaskingLevel dataMaskingLevel) {
        return this;
    }

    @Override
    public PropertyDamageQuickQuote anonymizeData() {
        return this;
    }

    /**
     * Collects results at two levels. A missing term adds an error to one item tagged with this
     * type and the element's locator, while a present term adds whatever its own validate returns.
     * For example, a null deductible plus a limit whose own check returns nothing gives one item
     * with one error, and two present terms whose own checks return nothing give an empty
     * collection.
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

        // The item is added only once it holds an error, so a quote with both terms set adds no
        // item of its own.
        if (validationItem.hasErrors()) {
            results.add(validationItem.build());
        }

        return results;
    }

    /**
     * Replaces only null terms with each term type's defaultOption() and keeps terms already set;
     * defaultConfig is not read here.
     */
    @Override
    public PropertyDamageQuickQuote applyDefaults(DeploymentConfig defaultConfig) {
        PropertyDamageQuickQuoteBuilder builder = toBuilder();
        if (paDeductible == null) {
            builder.PADeductible(PADeductible.defaultOption());
        }
        if (paLimit == null) {
            builder.PALimit(PALimit.defaultOption());
        }

        return builder.build();
    }

    /**
     * Null terms stay null.
     */
    @Override
    public PropertyDamageQuickQuote applyAvailabilityRemovals(Instant effectiveTime) {
        PropertyDamageQuickQuoteBuilder builder = toBuilder();
        // Each present term is replaced by the result of its own applyAvailabilityRemovals for
        // effectiveTime; that result comes entirely from the term type.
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
     * Rebuilds the stored element from the current element: its identifiers stay, type is reset to
     * TYPE, category is set to coverage, and sub-elements and data are both empty.
     */
    @Override
    public Element toElement(DeploymentFactory deploymentFactory) {
        Map<String, Object> coverageTerms = new HashMap<>();
        // A term whose class is an enum is stored as its toString text, and any other term object
        // is stored as itself. A null term becomes a null entry, which the next step drops.
        coverageTerms.put(
                "PADeductible",
                paDeductible == null ? null : Enum.class.isAssignableFrom(paDeductible.getClass()) ? paDeductible.toString() : paDeductible);
        coverageTerms.put(
                "PALimit",
                paLimit == null ? null : Enum.class.isAssignableFrom(paLimit.getClass()) ? paLimit.toString() : paLimit);

        // Null entries must be filtered first because Collectors.toUnmodifiableMap throws on null
        // values. For example, a null limit leaves an unmodifiable one-entry map holding only
        // PADeductible.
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
     * A null element yields null, not an empty quote. Otherwise both terms are parsed from the
     * same coverage-terms map, and the element itself is kept, so a later toElement reuses its
     * locators.
     */
    public static PropertyDamageQuickQuote fromElement(DeploymentFactory deploymentFactory, Element e) {
         if (e == null) {
             return null;
         }
        return new PropertyDamageQuickQuote(
                PADeductible.fromMap(e.coverageTerms()),
                PALimit.fromMap(e.coverageTerms()),
                e
        );
    }

    /**
     * Starts a new quote whose element has a freshly generated locator plus the given tenant,
     * root, parent and static locators and original effective time. The terms stay unset, so
     * calling build() straight away gives a quote with null terms, which validate flags and
     * applyDefaults fills.
     */
    public static PropertyDamageQuickQuoteBuilder builder(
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
        return new PropertyDamageQuickQuoteBuilder().element(element);
    }

    /**
     * Carries all three components over, so a caller that changes one term keeps the element and
     * the other term.
     */
    public PropertyDamageQuickQuoteBuilder toBuilder() {
        return
                new PropertyDamageQuickQuoteBuilder()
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

    /**
     * The constructor is private, so instances come only from builder(...) or toBuilder(). build()
     * performs no checks: any component left unset becomes null.
     */
    public static class PropertyDamageQuickQuoteBuilder {
        private PADeductible PADeductible;
        private PALimit PALimit;
        private Element element;

        public PropertyDamageQuickQuoteBuilder PADeductible(PADeductible PADeductible) {
            this.PADeductible = PADeductible;
            return this;
        }

        public PropertyDamageQuickQuoteBuilder PALimit(PALimit PALimit) {
            this.PALimit = PALimit;
            return this;
        }

        public PropertyDamageQuickQuoteBuilder element(Element element) {
            this.element = element;
            return this;
        }

        private PropertyDamageQuickQuoteBuilder() {
        }
        public PropertyDamageQuickQuote build() {
            return new PropertyDamageQuickQuote(
                    this.PADeductible,
                    this.PALimit,
                    this.element);
        }
    }
}
