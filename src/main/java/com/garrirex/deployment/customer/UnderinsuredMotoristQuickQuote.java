/*
 * Quick-quote form of the underinsured motorist coverage with one split-limit term. It converts to
 * and from a generic Element whose coverageTerms map carries that term. fromElement parses the
 * term and keeps the element. toElement writes the current term back into a copy of that element.
 * Updates such as applyAvailabilityRemovals go through toBuilder and return new records.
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
 * element appears in JSON only for the Internal view.
 */
public record UnderinsuredMotoristQuickQuote(PASplitLimit paSplitLimit, @JsonView(Internal.class) Element element)
        implements UnderinsuredMotorist, Validatable, Elemental, CustomerObject {

    public static final String TYPE = "UnderinsuredMotoristQuickQuote";

    @Override
    public String type() {
        return TYPE;
    }

    @Override
    public UnderinsuredMotoristQuickQuote maskData(DataMaskingLevel level) {
        return this;
    }

    @Override
    public UnderinsuredMotoristQuickQuote anonymizeData() {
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
    public UnderinsuredMotoristQuickQuote applyDefaults(DeploymentConfig dc) {
        var builder = this.toBuilder();

        return builder.build();
    }

    @Override
    public UnderinsuredMotoristQuickQuote applyAvailabilityRemovals(Instant effectiveTime) {
        var builder = this.toBuilder();

        // Only a present term is filtered by the effective time; a null one is carried through.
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
        // A HashMap is used because the next step may store null.
        final Map<String, Object> terms = new HashMap<>();
        // An enum term is stored by its name; any other term type is stored unchanged.
        terms.put("PASplitLimit", (paSplitLimit == null) ? null : (
                Enum.class.isAssignableFrom(paSplitLimit.getClass()) ? paSplitLimit.toString() : paSplitLimit));

        // Removing nulls is required, since toUnmodifiableMap throws on a null value. Without a
        // split limit the map is empty.
        Map<String, Object> coverageTerms = terms.entrySet().stream()
                .filter(entry -> entry.getValue() != null)
                .collect(Collectors.toUnmodifiableMap(Map.Entry::getKey, Map.Entry::getValue));
        Collection<Element> elements = List.of();
        Map<String, Object> data = Map.of();

        // The existing element's identity fields are kept. Type, children, terms and data are
        // replaced, and the category is set to coverage.
        return element.toBuilder()
                .type(type())
                .elements(Collections.unmodifiableCollection(elements))
                .coverageTerms(coverageTerms)
                .data(data)
                .category(ElementCategory.coverage)
                .build();
    }

    /**
     * A null element gives null. Otherwise the element is reused unchanged alongside the parsed
     * term.
     */
    public static UnderinsuredMotoristQuickQuote fromElement(DeploymentFactory deploymentFactory, Element element) {
        if (element == null) {
            return null;
        }
        return new UnderinsuredMotoristQuickQuote(
                PASplitLimit.fromMap(element.coverageTerms()),
                element);
    }

    /**
     * Each call creates a new locator, and the split limit must still be set on the builder.
     */
    public static UnderinsuredMotoristQuickQuoteBuilder builder(UUID tenantLocator, ULID rootLocator, ULID parentLocator, ULID staticLocator, Instant originalEffectiveTime) {
        var element = Element.builder()
                .tenantLocator(tenantLocator)
                .type(TYPE)
                .locator(ULID.generate())
                .staticLocator(staticLocator)
                .rootLocator(rootLocator)
                .parentLocator(parentLocator)
                .originalEffectiveTime(originalEffectiveTime)
                .build();
        return new UnderinsuredMotoristQuickQuoteBuilder().element(element);
    }

    /**
     * Carries both components across, so an update can replace just one of them.
     */
    public UnderinsuredMotoristQuickQuoteBuilder toBuilder() {
        return new UnderinsuredMotoristQuickQuoteBuilder()
                .PASplitLimit(paSplitLimit)
                .element(element);

    }

    /**
     * Interface form of the accessor; it returns the same value as paSplitLimit().
     */
    @Override
    public PASplitLimit PASplitLimit() {
        return paSplitLimit;
    }

    /**
     * build() does not check for a missing split limit; validate reports it.
     */
    public static class UnderinsuredMotoristQuickQuoteBuilder {

        private PASplitLimit paSplitLimit;
        private Element element;

        public UnderinsuredMotoristQuickQuoteBuilder PASplitLimit(PASplitLimit paSplitLimit) {
            this.paSplitLimit = paSplitLimit;
            return this;
        }

        public UnderinsuredMotoristQuickQuoteBuilder element(Element element) {
            this.element = element;
            return this;
        }

        /**
         * Private constructor, so builders come only from builder(...) or toBuilder().
         */
        private UnderinsuredMotoristQuickQuoteBuilder() {
        }

        public UnderinsuredMotoristQuickQuote build() {
            return new UnderinsuredMotoristQuickQuote(paSplitLimit, element);
        }
    }
}
