/*
 * Policy form of the underinsured motorist coverage, carrying a single split-limit term in an
 * Element's coverageTerms. fromElement and toElement convert between the record and the element.
 * The copyFrom methods create a new policy element from either a quote or an earlier policy and
 * carry the term over. Every update returns a new record built through toBuilder.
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
 * element is serialized only under the Internal view.
 */
public record UnderinsuredMotoristPolicy(PASplitLimit paSplitLimit, @JsonView(Internal.class) Element element)
        implements UnderinsuredMotorist, Validatable, Elemental, CustomerObject {

    public static final String TYPE = "UnderinsuredMotoristPolicy";

    @Override
    public String type() {
        return TYPE;
    }

    @Override
    public UnderinsuredMotoristPolicy maskData(DataMaskingLevel level) {
        return this;
    }

    @Override
    public UnderinsuredMotoristPolicy anonymizeData() {
        return this;
    }

    /**
     * Returns null, not an empty Optional, when the element has no original effective time.
     */
    public Instant originalEffectiveTime() {
        return element.originalEffectiveTime().orElse(null);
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

    /**
     * No defaults exist for this coverage, so the result is a new record with the same components.
     */
    @Override
    public UnderinsuredMotoristPolicy applyDefaults(DeploymentConfig dc) {
        var builder = this.toBuilder();

        return builder.build();
    }

    @Override
    public UnderinsuredMotoristPolicy applyAvailabilityRemovals(Instant effectiveTime) {
        var builder = this.toBuilder();

        // A null term is left null; only a present term is filtered by the effective time.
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
        // A HashMap can hold the null placeholder that is filtered out below.
        final Map<String, Object> terms = new HashMap<>();
        // An enum-typed term becomes its string name; any other term type is stored as is.
        terms.put("PASplitLimit", (paSplitLimit == null) ? null : (
                Enum.class.isAssignableFrom(paSplitLimit.getClass()) ? paSplitLimit.toString() : paSplitLimit));

        // Null entries are removed before collecting, since toUnmodifiableMap rejects null values.
        // A missing term yields an empty map.
        Map<String, Object> coverageTerms = terms.entrySet().stream()
                .filter(entry -> entry.getValue() != null)
                .collect(Collectors.toUnmodifiableMap(Map.Entry::getKey, Map.Entry::getValue));
        Collection<Element> elements = List.of();
        Map<String, Object> data = Map.of();

        // Keeps the locators and other identity of the existing element while replacing type,
        // children, terms and data.
        return element.toBuilder()
                .type(type())
                .elements(Collections.unmodifiableCollection(elements))
                .coverageTerms(coverageTerms)
                .data(data)
                .category(ElementCategory.coverage)
                .build();
    }

    /**
     * The element is kept as passed, so converting back with toElement reuses its identity.
     */
    public static UnderinsuredMotoristPolicy fromElement(DeploymentFactory deploymentFactory, Element element) {
        if (element == null) {
            return null;
        }
        return new UnderinsuredMotoristPolicy(
                PASplitLimit.fromMap(element.coverageTerms()),
                element);
    }

    /**
     * The quote's own locator becomes the new policy's static locator, which ties the policy to
     * the quote it came from. Only the split limit is copied, and a fresh locator is generated.
     */
    public static UnderinsuredMotoristPolicy copyFrom(UUID tenantLocator, ULID rootLocator, ULID parentLocator, UnderinsuredMotoristQuote source) {
        if (source == null) {
            return null;
        }

        return builder(tenantLocator, rootLocator, parentLocator, source.element().locator(), source.element().originalEffectiveTime().orElse(null))
                .PASplitLimit(source.PASplitLimit())
                .build();
    }

    /**
     * Here the source's static locator is reused, so a policy copied from a policy keeps pointing
     * at the same origin. Example: quote Q yields policy P1 with static locator Q's locator;
     * copying P1 yields P2, whose static locator is still Q's locator.
     */
    public static UnderinsuredMotoristPolicy copyFrom(UUID tenantLocator, ULID rootLocator, ULID parentLocator, UnderinsuredMotoristPolicy source) {
        if (source == null) {
            return null;
        }

        return builder(tenantLocator, rootLocator, parentLocator, source.element().staticLocator(), source.element().originalEffectiveTime().orElse(null))
                .PASplitLimit(source.PASplitLimit())
                .build();
    }

    /**
     * Generates a new locator on every call. The returned builder still has no split limit.
     */
    public static UnderinsuredMotoristPolicyBuilder builder(UUID tenantLocator, ULID rootLocator, ULID parentLocator, ULID staticLocator, Instant originalEffectiveTime) {
        var element = Element.builder()
                .tenantLocator(tenantLocator)
                .type(TYPE)
                .locator(ULID.generate())
                .staticLocator(staticLocator)
                .rootLocator(rootLocator)
                .parentLocator(parentLocator)
                .originalEffectiveTime(originalEffectiveTime)
                .build();
        return new UnderinsuredMotoristPolicyBuilder().element(element);
    }

    /**
     * Copies both components, so an update method can change one and rebuild.
     */
    public UnderinsuredMotoristPolicyBuilder toBuilder() {
        return new UnderinsuredMotoristPolicyBuilder()
                .PASplitLimit(paSplitLimit)
                .element(element);

    }

    /**
     * Upper-case accessor required by UnderinsuredMotorist; it returns the same value as
     * paSplitLimit().
     */
    @Override
    public PASplitLimit PASplitLimit() {
        return paSplitLimit;
    }

    /**
     * build() performs no checks, so a missing split limit is reported only by validate.
     */
    public static class UnderinsuredMotoristPolicyBuilder {

        private PASplitLimit paSplitLimit;
        private Element element;

        public UnderinsuredMotoristPolicyBuilder PASplitLimit(PASplitLimit paSplitLimit) {
            this.paSplitLimit = paSplitLimit;
            return this;
        }

        public UnderinsuredMotoristPolicyBuilder element(Element element) {
            this.element = element;
            return this;
        }

        /**
         * Private, so instances come only from builder(...) or toBuilder().
         */
        private UnderinsuredMotoristPolicyBuilder() {
        }

        public UnderinsuredMotoristPolicy build() {
            return new UnderinsuredMotoristPolicy(paSplitLimit, element);
        }
    }
}
