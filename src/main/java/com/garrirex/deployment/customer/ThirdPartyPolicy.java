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
 * Policy-side coverage with the same two terms as the quote. The element is serialized only in the
 * Internal JSON view.
 */
public record ThirdPartyPolicy(
        PADeductible paDeductible,
        PALimit paLimit,
        @JsonView(Internal.class) Element element)
        implements ThirdParty, Validatable, Elemental, CustomerObject {

    public static final String TYPE = "ThirdPartyPolicy";

    public String type() {
        return TYPE;
    }

    // ---------------------------------------------------------------------------
    // ----  CustomerObject
    // ---------------------------------------------------------------------------

    public ThirdPartyPolicy maskData(DataMaskingLevel maskingLevel) {
        // TODO: Implement data masking. Return a data-masked copy of this object for the respective masking level.
        return this;
    }

    public ThirdPartyPolicy anonymizeData() {
        // TODO: Implement anonymization. Return an anonymized copy of this object.
        return this;
    }

    /**
     * Exposes the element's original effective time, which may be null.
     *
     * @return the original effective time.
     */
    public Instant originalEffectiveTime() {
        // An empty Optional is turned into null, so callers must check for null.
        return element.originalEffectiveTime().orElse(null);
    }

    /**
     * Validates the required coverage terms of this object.
     *
     * @return the validation items with any applicable error messages.
     */
    public Collection<ValidationItem> validate(
            DeploymentConfig config, Validatable.ValidatableContext context) {
        Collection<ValidationItem> result = new ArrayList<>();
        // One item gathers this object's missing-term errors, for example both terms missing gives
        // one item with two errors. Term-level items are added separately.
        var builder = ValidationItem.builder().elementType(type()).locator(element.locator());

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

        // Added only when a term is missing, so valid terms that report nothing give an empty
        // result.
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
    public ThirdPartyPolicy applyDefaults(DeploymentConfig config) {
        // Starts from a copy of this record. Only null terms receive their default option.
        ThirdPartyPolicyBuilder builder = toBuilder();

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
    public ThirdPartyPolicy applyAvailabilityRemovals(Instant at) {
        // Null terms stay null. Present terms are swapped for their own result at the given
        // instant.
        ThirdPartyPolicyBuilder builder = toBuilder();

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

        // Enum terms go in as their toString value, other terms as the object. Nulls are dropped
        // just below.
        coverageTermsMap.put("PADeductible", paDeductible == null ? null : Enum.class.isAssignableFrom(paDeductible.getClass()) ? paDeductible.toString() : paDeductible);
        coverageTermsMap.put("PALimit", paLimit == null ? null : Enum.class.isAssignableFrom(paLimit.getClass()) ? paLimit.toString() : paLimit);

        // Collectors.toUnmodifiableMap throws on null values, so missing terms must be removed
        // first. They are omitted, not stored as null.
        Map<String, Object> notNullCoverageTermsMap =
                coverageTermsMap.entrySet().stream()
                        .filter(entry -> entry.getValue() != null)
                        .collect(Collectors.toUnmodifiableMap(Map.Entry::getKey, Map.Entry::getValue));

        // Written with no child elements and no data. Everything else except type, terms and
        // category comes from the stored element.
        Collection<Element> elementList = List.<Element>of();
        Map<String, Object> dataMap = Map.<String, Object>of();
        return element.toBuilder()
                .type(type())
                .elements(Collections.unmodifiableCollection(elementList))
                .coverageTerms(notNullCoverageTermsMap)
                .data(dataMap)
                .category(ElementCategory.coverage)
                .build();
    }

    /**
     * Builds <code>ThirdPartyPolicy</code> object from <code>Element</code>.
     *
     * @param factory <code>DeploymentFactory</code> object.
     * @param element the <code>Element</code> object to build from.
     * @return the built <code>ThirdPartyPolicy</code> object.
     */
    public static ThirdPartyPolicy fromElement(DeploymentFactory factory, Element element) {
        // A null element yields null. The terms are parsed from the element's coverage terms map.
        if (element == null) return null;
        return new ThirdPartyPolicy(
                PADeductible.fromMap(element.coverageTerms()),
                PALimit.fromMap(element.coverageTerms()),
                element);
    }

    /**
     * Copy from Quote object.
     *
     * @param tenant the tenant to assign.
     * @param rootLocator the root locator to assign.
     * @param parentLocator the parent locator to assign.
     * @param quote the object to copy.
     * @return the new object.
     */
    public static ThirdPartyPolicy copyFrom(
            UUID tenant, ULID rootLocator, ULID parentLocator, ThirdPartyQuote quote) {
        // A null quote yields null. The quote's locator, not its static locator, becomes the new
        // policy's static locator. The new policy always gets a freshly generated locator.
        if (quote == null) return null;
        return ThirdPartyPolicy.builder(
                        tenant,
                        rootLocator,
                        parentLocator,
                        quote.element().locator(),
                        quote.element().originalEffectiveTime().orElse(null))
                .PADeductible(quote.PADeductible())
                .PALimit(quote.PALimit())
                .build();
    }

    /**
     * Copy from Policy object.
     *
     * @param tenant the tenant to assign.
     * @param rootLocator the root locator to assign.
     * @param parentLocator the parent locator to assign.
     * @param policy the object to copy.
     * @return the new object.
     */
    public static ThirdPartyPolicy copyFrom(UUID tenant,
                                            ULID rootLocator,
                                            ULID parentLocator,
                                            ThirdPartyPolicy policy) {
        // A null policy yields null. Unlike the quote copy, this reuses the source's static
        // locator, so every copy in a chain shares it while each gets a new locator.
        if (policy == null) return null;
        return ThirdPartyPolicy.builder(
                        tenant,
                        rootLocator,
                        parentLocator,
                        policy.element().staticLocator(),
                        policy.originalEffectiveTime())
                .PADeductible(policy.PADeductible())
                .PALimit(policy.PALimit())
                .build();
    }

    /** Builder method */
    public static ThirdPartyPolicyBuilder builder(
            UUID tenant,
            ULID rootLocator,
            ULID parentLocator,
            ULID staticLocator,
            Instant originalEffectiveTime) {
        // Each call generates a new locator. The static locator and original effective time come
        // from the caller.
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
        // Terms start unset. Building without them gives null terms, which validate flags and
        // applyDefaults fills.
        return new ThirdPartyPolicyBuilder().element(element);
    }

    /** Gets builder for current instance. */
    public ThirdPartyPolicyBuilder toBuilder() {
        return new ThirdPartyPolicyBuilder()
                .PADeductible(paDeductible)
                .PALimit(paLimit)
                .element(element);
    }

    /**
     * Interface accessor. The record component accessor is paDeductible().
     */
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
     * Only builder(...) and toBuilder() can create one, and build() does not validate.
     */
    public static class ThirdPartyPolicyBuilder {
        private PADeductible PADeductible;
        private PALimit PALimit;

        private Element element;

        public ThirdPartyPolicyBuilder PADeductible(PADeductible PADeductible) {
            this.PADeductible = PADeductible;
            return this;
        }

        public ThirdPartyPolicyBuilder PALimit(PALimit PALimit) {
            this.PALimit = PALimit;
            return this;
        }

        public ThirdPartyPolicyBuilder element(Element element) {
            this.element = element;
            return this;
        }

        private ThirdPartyPolicyBuilder() {}

        public ThirdPartyPolicy build() {
            return new ThirdPartyPolicy(PADeductible, PALimit, element);
        }
    }
}
