/*
 * Quote form of the underinsured motorist coverage, holding a single split-limit term. It maps to
 * and from an Element: the term is stored in the element's coverageTerms, and the element keeps
 * the identity. Instances never change. Defaults and availability removals each build a fresh
 * record through toBuilder. A policy's copyFrom takes this quote's locator as the policy's static
 * locator.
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
 * element is serialized only when the Internal view is active.
 */
public record UnderinsuredMotoristQuote(PASplitLimit paSplitLimit, @JsonView(Internal.class) Element element)
        implements UnderinsuredMotorist, Validatable, Elemental, CustomerObject {

    public static final String TYPE = "UnderinsuredMotoristQuote";

    @Override
    public String type() {
        return TYPE;
    }

    @Override
    public UnderinsuredMotoristQuote maskData(DataMaskingLevel level) {
        return this;
    }

    @Override
    public UnderinsuredMotoristQuote anonymizeData() {
        return this;
    }

    @Override
    public Collection<ValidationItem> validate(DeploymentConfig deploymentConfig, ValidatableContext validatableContext) {
        var result = new ArrayList<ValidationItem>();

        var vi = ValidationItem.builder()
                .elementType(type())
                .locator(element.locator());

        if (paSplitLimit == null) {
            vi.addError("'PASplitLimit' is required");
        } else {
            result.addAll(paSplitLimit.validate(deploymentConfig, validatableContext));
        }

        if (vi.hasErrors()) {
            result.add(vi.build());
        }
        return result;
    }

    @Override
    public UnderinsuredMotoristQuote applyDefaults(DeploymentConfig dc) {
        var builder = this.toBuilder();

        return builder.build();
    }

    @Override
    public UnderinsuredMotoristQuote applyAvailabilityRemovals(Instant effectiveTime) {
        var builder = this.toBuilder();

        // A missing term is not replaced; only an existing one is filtered against the effective
        // time.
        if (paSplitLimit != null) {
            builder.PASplitLimit(paSplitLimit.applyAvailabilityRemovals(effectiveTime));
        }
        return builder.build();
    }

    @Override
    @JsonIgnore
    public ULID locator() {
        return element.locator();
    }

    @Override
    public Element toElement(DeploymentFactory deploymentFactory) {
        // A HashMap permits the possible null entry added next.
        final Map<String, Object> terms = new HashMap<>();
        // Enum values are stored as their string names; other term types are stored as the object.
        terms.put("PASplitLimit", (paSplitLimit == null) ? null : (
                Enum.class.isAssignableFrom(paSplitLimit.getClass()) ? paSplitLimit.toString() : paSplitLimit));

        // Nulls must be filtered out first because toUnmodifiableMap throws on them. Example: no
        // split limit gives an empty terms map.
        Map<String, Object> coverageTerms = terms.entrySet().stream()
                .filter(entry -> entry.getValue() != null)
                .collect(Collectors.toUnmodifiableMap(Map.Entry::getKey, Map.Entry::getValue));
        Collection<Element> elements = List.of();
        Map<String, Object> data = Map.of();

        // Reuses the current element's locators and other identity, swapping in type, empty
        // children, the new terms, empty data and the coverage category.
        return element.toBuilder()
                .type(type())
                .elements(Collections.unmodifiableCollection(elements))
                .coverageTerms(coverageTerms)
                .data(data)
                .category(ElementCategory.coverage)
                .build();
    }

    /**
     * Null in gives null out. Otherwise the term is parsed from coverageTerms and the element is
     * kept as is.
     */
    public static UnderinsuredMotoristQuote fromElement(DeploymentFactory deploymentFactory, Element element) {
        if (element == null) {
            return null;
        }
        return new UnderinsuredMotoristQuote(
                PASplitLimit.fromMap(element.coverageTerms()),
                element);
    }

    /**
     * A new locator is generated each call. The caller passes the static locator, and the split
     * limit is set afterwards on the builder.
     */
    public static UnderinsuredMotoristQuoteBuilder builder(UUID tenantLocator, ULID rootLocator, ULID parentLocator, ULID staticLocator, Instant originalEffectiveTime) {
        var element = Element.builder()
                .tenantLocator(tenantLocator)
                .type(TYPE)
                .locator(ULID.generate())
                .staticLocator(staticLocator)
                .rootLocator(rootLocator)
                .parentLocator(parentLocator)
                .originalEffectiveTime(originalEffectiveTime)
                .build();
        return new UnderinsuredMotoristQuoteBuilder().element(element);
    }

    /**
     * Copies both components, which lets the update methods replace one and rebuild.
     */
    public UnderinsuredMotoristQuoteBuilder toBuilder() {
        return new UnderinsuredMotoristQuoteBuilder()
                .PASplitLimit(paSplitLimit)
                .element(element);

    }

    /**
     * Accessor required by the interface; it returns the same value as paSplitLimit().
     */
    @Override
    public PASplitLimit PASplitLimit() {
        return paSplitLimit;
    }

    /**
     * Nothing is checked on build, so missing terms appear only through validate.
     */
    public static class UnderinsuredMotoristQuoteBuilder {

        private PASplitLimit paSplitLimit;
        private Element element;

        public UnderinsuredMotoristQuoteBuilder PASplitLimit(PASplitLimit paSplitLimit) {
            this.paSplitLimit = paSplitLimit;
            return this;
        }

        public UnderinsuredMotoristQuoteBuilder element(Element element) {
            this.element = element;
            return this;
        }

        /**
         * Private, so builders are reached only via builder(...) or toBuilder().
         */
        private UnderinsuredMotoristQuoteBuilder() {
        }

        public UnderinsuredMotoristQuote build() {
            return new UnderinsuredMotoristQuote(paSplitLimit, element);
        }
    }
}
