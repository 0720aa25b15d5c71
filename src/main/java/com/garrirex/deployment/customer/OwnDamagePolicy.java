/*
 * Represents a coverage holding a deductible and a limit, backed by a generic Element that carries
 * its locators and effective time. Conversion runs both ways: toElement writes the two terms into
 * the element's coverage-term map, and fromElement reads them back from it. Copies for another
 * root or parent, made from a quote or from an existing policy, go through builder(), which
 * creates a new Element with a freshly generated locator. validate, applyDefaults and
 * applyAvailabilityRemovals handle each term in turn, reporting, filling or skipping terms that
 * are null.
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

public record OwnDamagePolicy(PADeductible PADeductible, PALimit PALimit,
                              @JsonView(Internal.class) Element element) implements OwnDamage, Validatable, Elemental, CustomerObject {
    public static final String TYPE = "OwnDamagePolicy";

    @Override
    public String type() {
        return TYPE;
    }

    @Override
    public OwnDamagePolicy maskData(DataMaskingLevel level) {
        return this;
    }

    @Override
    public OwnDamagePolicy anonymizeData() {
        return this;
    }

    @Override
    public Instant originalEffectiveTime() {
        // Null when the element has no original effective time.
        return element.originalEffectiveTime().orElse(null);
    }

    @Override
    public Collection<ValidationItem> validate(DeploymentConfig config, ValidatableContext context) {
        // Each term's errors keep their own items. This record's own item, carrying its locator,
        // is added only for missing terms and comes last.
        Collection<ValidationItem> errors = new ArrayList<>();
        ValidationItem.ValidationItemBuilder errorBuilder = ValidationItem.builder()
                .elementType(this.type())
                .locator(this.element.locator());
        if (PADeductible == null) {
            errorBuilder.addError("'PADeductible' is required");
        } else {
            errors.addAll(PADeductible.validate(config, context));
        }
        if (PALimit == null) {
            errorBuilder.addError("'PALimit' is required");
        } else {
            errors.addAll(PALimit.validate(config, context));
        }
        if (errorBuilder.hasErrors()) {
            errors.add(errorBuilder.build());
        }
        return errors;
    }

    @Override
    public OwnDamagePolicy applyDefaults(DeploymentConfig config) {
        OwnDamagePolicyBuilder mutate = this.toBuilder();
        if (PADeductible == null) {
            // The fully qualified name forces the type, since a bare PADeductible inside this
            // record resolves to the component field. Only null terms are filled and terms already
            // set are kept.
            mutate.PADeductible(com.garrirex.deployment.customer.PADeductible.defaultOption());
        }
        if (PALimit == null) {
            mutate.PALimit(com.garrirex.deployment.customer.PALimit.defaultOption());
        }
        return mutate.build();
    }

    @Override
    public OwnDamagePolicy applyAvailabilityRemovals(Instant targetMoment) {
        OwnDamagePolicyBuilder mutate = this.toBuilder();
        // Null terms stay null rather than being passed on.
        if (PADeductible != null) {
            mutate.PADeductible(this.PADeductible.applyAvailabilityRemovals(targetMoment));
        }
        if (PALimit != null) {
            mutate.PALimit(this.PALimit.applyAvailabilityRemovals(targetMoment));
        }
        return mutate.build();
    }

    /**
     * Derived from element and excluded from JSON output.
     */
    @JsonIgnore
    @Override
    public ULID locator() {
        return element.locator();
    }

    @Override
    public Element toElement(DeploymentFactory deploymentFactory) {
        // A HashMap is used because it accepts the null values put below, which Map.of would
        // reject.
        Map<String, Object> mutableCoverageTerms = new HashMap<>();
        // enum-valued terms are stored by their name
        mutableCoverageTerms.put("PADeductible", PADeductible == null ? null : Enum.class.isAssignableFrom(PADeductible.getClass()) ? PADeductible.toString() : PADeductible);
        mutableCoverageTerms.put("PALimit", PALimit == null ? null : Enum.class.isAssignableFrom(PALimit.getClass()) ? PALimit.toString() : PALimit);
        // Null values are dropped first because Collectors.toUnmodifiableMap throws
        // NullPointerException on them: with PALimit null, the map holds only PADeductible.
        Map<String, Object> coverageTerms = mutableCoverageTerms.entrySet().stream().filter(e -> e.getValue() != null).collect(Collectors.toUnmodifiableMap(Map.Entry::getKey, Map.Entry::getValue));
        Collection<Element> childElements = List.of();
        Map<String, Object> data = Map.of();
        // Locators and the other element fields come from the existing element; type, children,
        // terms, data and category are overwritten.
        return this.element.toBuilder()
                .type(this.type())
                .elements(Collections.unmodifiableCollection(childElements))
                .coverageTerms(coverageTerms)
                .data(data)
                .category(ElementCategory.coverage)
                .build();
    }

    /**
     * A null element yields null. Both terms are read from the same coverage-term map that
     * toElement writes, and the element is kept as given.
     */
    public static OwnDamagePolicy fromElement(DeploymentFactory deploymentFactory, Element element) {
        if (element == null) {
            return null;
        }
        return new OwnDamagePolicy(
                com.garrirex.deployment.customer.PADeductible.fromMap(element.coverageTerms()),
                com.garrirex.deployment.customer.PALimit.fromMap(element.coverageTerms()),
                element
        );
    }

    public static OwnDamagePolicy copyFrom(UUID tenantLocator, ULID rootLocator, ULID parentLocator, OwnDamageQuote quote) {
        if (quote == null) {
            return null;
        }
        // The quote's element locator becomes the new policy's static locator.
        return OwnDamagePolicy.builder(tenantLocator, rootLocator, parentLocator, quote.element().locator(), quote.element().originalEffectiveTime().orElse(null))
                .PADeductible(quote.PADeductible())
                .PALimit(quote.PALimit())
                .build();
    }

    public static OwnDamagePolicy copyFrom(UUID tenantLocator, ULID rootLocator, ULID parentLocator, OwnDamagePolicy instance) {
        if (instance == null) {
            return null;
        }
        // Keeps the source policy's static locator, so repeated copies share one static locator
        // while each gets a new element.
        return OwnDamagePolicy.builder(tenantLocator, rootLocator, parentLocator, instance.element().staticLocator(), instance.element().originalEffectiveTime().orElse(null))
                .PADeductible(instance.PADeductible())
                .PALimit(instance.PALimit())
                .build();
    }

    public static OwnDamagePolicyBuilder builder(UUID tenantLocator, ULID rootLocator, ULID parentLocator,
                                                 ULID staticLocator, Instant originalEffectiveTime) {
        // Each call generates a new locator; the terms stay null until they are set on the
        // returned builder.
        var element = Element.builder()
                .tenantLocator(tenantLocator)
                .type(TYPE)
                .locator(ULID.generate())
                .staticLocator(staticLocator)
                .rootLocator(rootLocator)
                .parentLocator(parentLocator)
                .originalEffectiveTime(originalEffectiveTime)
                .build();
        return new OwnDamagePolicyBuilder().element(element);
    }

    public OwnDamagePolicyBuilder toBuilder() {
        return new OwnDamagePolicyBuilder()
                .PADeductible(this.PADeductible)
                .PALimit(this.PALimit)
                .element(this.element);
    }

    public static class OwnDamagePolicyBuilder {
        private PADeductible PADeductible;
        private PALimit PALimit;
        private Element element;

        /**
         * Private, so builders come only from builder(...) or toBuilder(), and both set element.
         */
        private OwnDamagePolicyBuilder() {
        }

        public OwnDamagePolicyBuilder PADeductible(PADeductible deductible) {
            this.PADeductible = deductible;
            return this;
        }

        public OwnDamagePolicyBuilder PALimit(PALimit limit) {
            this.PALimit = limit;
            return this;
        }

        public OwnDamagePolicyBuilder element(Element element) {
            this.element = element;
            return this;
        }

        public OwnDamagePolicy build() {
            return new OwnDamagePolicy(PADeductible, PALimit, element);
        }
    }
}
