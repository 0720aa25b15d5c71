/*
 * Represents a baby-seat coverage on a policy as a record of two terms plus the generic Element
 * that carries its identity. toElement() flattens the terms into an Element's coverageTerms map,
 * and fromElement() reads them back with each term type's fromMap. The pair together round-trips
 * the record to and from its stored form. validate() merges the terms' own results with
 * required-term errors. applyDefaults and applyAvailabilityRemovals return rebuilt copies through
 * toBuilder(). copyFrom builds a new policy element from an existing quote or policy, giving it a
 * fresh locator and carrying over the source's terms.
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

public record BabySeatPolicy(
    PADeductible PADeductible,
    PALimit PALimit,

    @JsonView(Internal.class)
    Element element
) implements BabySeat, Validatable, Elemental, CustomerObject {

    public static final String TYPE = "BabySeatPolicy";

    @Override
    public String type() {
        return TYPE;
    }

    @Override
    public BabySeatPolicy maskData(DataMaskingLevel dataMaskingLevel) {
        return this;
    }

    @Override
    public BabySeatPolicy anonymizeData() {
        return this;
    }

    @Override
    public Instant originalEffectiveTime() {
        // Unwraps the element's optional effective time, returning null when it is absent. A null
        // element would throw here.
        return element.originalEffectiveTime().orElse(null);
    }

    @Override
    public Collection<ValidationItem> validate(DeploymentConfig config, ValidatableContext context) {
        Collection<ValidationItem> items = new ArrayList<>();
        // The element must be non-null, because its locator is read before any check runs.
        // Required-term errors are tagged with this element's type and locator.
        ValidationItem.ValidationItemBuilder builder = ValidationItem.builder().elementType(type()).locator(element.locator());
        if (PADeductible == null) {
            builder.addError("'PADeductible' is required");
        } else {
            // Items returned by the terms' own validation are added first. This element's item
            // goes last, and only when a term is missing.
            items.addAll(PADeductible.validate(config, context));
        }
        if (PALimit == null) {
            builder.addError("'PALimit' is required");
        } else {
            items.addAll(PALimit.validate(config, context));
        }

        if (builder.hasErrors()) {
            items.add(builder.build());
        }

        return items;
    }

    @Override
    public BabySeatPolicy applyDefaults(DeploymentConfig config) {
        // Replaces only null terms with each type's defaultOption(). Terms that are already set
        // are kept, so calling it twice gives the same result as calling it once.
        final var builder = toBuilder();
        if (PADeductible == null) {
            builder.PADeductible(com.garrirex.deployment.customer.PADeductible.defaultOption());
        }
        if (PALimit == null) {
            builder.PALimit(com.garrirex.deployment.customer.PALimit.defaultOption());
        }


        return builder.build();
    }

    @Override
    public BabySeatPolicy applyAvailabilityRemovals(Instant now) {
        // Null terms are left null, because they have nothing to remove. Set terms are replaced by
        // whatever their own applyAvailabilityRemovals returns for the same instant.
        final var builder = toBuilder();
        if (PADeductible != null) {
            builder.PADeductible(this.PADeductible.applyAvailabilityRemovals(now));
        }
        if (PALimit != null) {
            builder.PALimit(this.PALimit.applyAvailabilityRemovals(now));
        }

        return builder.build();
    }

    @JsonIgnore
    public ULID locator() {
        return element.locator();
    }

    public Element toElement(DeploymentFactory factory) {
        Map<String, Object> clauseTerms = new HashMap<>();
        // An enum-valued term is stored as its toString() name. Any other implementation is stored
        // as the object itself, and a null term is stored as null for now.
        clauseTerms.put("PADeductible",
            PADeductible == null ? null
            : Enum.class.isAssignableFrom(PADeductible.getClass())
                ? PADeductible.toString()
            : PADeductible);
        clauseTerms.put("PALimit",
            PALimit == null ? null
            : Enum.class.isAssignableFrom(PALimit.getClass())
                ? PALimit.toString()
            : PALimit);


        // Drops the null entries, because Collectors.toUnmodifiableMap throws NullPointerException
        // on null values. For example, if PADeductible is null and PALimit is set, the result
        // holds only the "PALimit" key.
        Map<String, Object> coverageTerms = clauseTerms.entrySet().stream()
            .filter(entry -> entry.getValue() != null)
            .collect(Collectors.toUnmodifiableMap(Map.Entry::getKey, Map.Entry::getValue));
        Collection<Element> children = List.of();
        Map<String, String> data = Map.of();


        // Keeps the element's locators and effective time, but overwrites its type, children,
        // coverage terms, data and category. The result is a coverage element with no children and
        // empty data.
        return element.toBuilder()
            .type(type())
            .elements(Collections.unmodifiableCollection(children))
            .coverageTerms(coverageTerms)
            .data(data)
            .category(ElementCategory.coverage).build();
    }

    public static BabySeatPolicy fromElement(DeploymentFactory factory, Element element) {
        if (element == null) {
            return null;
        }

        // Both terms are parsed from the same coverageTerms map that toElement() writes. The
        // passed element is kept unchanged as this record's element.
        PADeductible PADeductible = com.garrirex.deployment.customer.PADeductible.fromMap(element.coverageTerms());
        PALimit PALimit = com.garrirex.deployment.customer.PALimit.fromMap(element.coverageTerms());


        return new BabySeatPolicy(PADeductible, PALimit, element);
    }

    public static BabySeatPolicy copyFrom(UUID tenantLocator, ULID rootLocator, ULID parentLocator, BabySeatQuote clause) {
        if (clause == null) {
            return null;
        }
        // The source quote's locator becomes the new policy's static locator, and the builder
        // generates a fresh locator for the policy itself. The term objects are shared with the
        // quote, not copied.
        return BabySeatPolicy.builder(tenantLocator, rootLocator, parentLocator, clause.element().locator(), clause.element().originalEffectiveTime().orElse(null))
            .PADeductible(clause.PADeductible())
            .PALimit(clause.PALimit())
            .build();
    }

    public static BabySeatPolicy copyFrom(UUID tenantLocator, ULID rootLocator, ULID parentLocator, BabySeatPolicy clause) {
        if (clause == null) {
            return null;
        }
        // Unlike the quote overload, this one carries over the source's staticLocator. Successive
        // policy copies therefore keep the same static identity while each gets a new locator.
        return BabySeatPolicy.builder(tenantLocator, rootLocator, parentLocator, clause.element().staticLocator(), clause.element().originalEffectiveTime().orElse(null))
            .PADeductible(clause.PADeductible())
            .PALimit(clause.PALimit())
            .build();
    }

    // region builder methods
    public static BabySeatPolicyBuilder builder(UUID tenantLocator, ULID rootLocator, ULID parentLocator, ULID staticLocator, Instant originalEffectiveTime) {
        // Each call generates a new ULID locator and sets the type to TYPE. The returned builder
        // has both terms null until they are set.
        Element element = Element.builder()
            .tenantLocator(tenantLocator)
            .type(TYPE)
            .locator(ULID.generate())
            .staticLocator(staticLocator)
            .rootLocator(rootLocator)
            .parentLocator(parentLocator)
            .originalEffectiveTime(originalEffectiveTime)
            .build();
        return new BabySeatPolicyBuilder()
            .element(element);
    }

    public BabySeatPolicyBuilder toBuilder() {
        return new BabySeatPolicyBuilder()
            .PADeductible(PADeductible)
            .PALimit(PALimit)
            .element(element);
    }

    public static class BabySeatPolicyBuilder {

        private PADeductible PADeductible;
        private PALimit PALimit;
        private Element element;

        public BabySeatPolicyBuilder PADeductible(PADeductible PADeductible) {
            this.PADeductible = PADeductible;
            return this;
        }

        public BabySeatPolicyBuilder PALimit(PALimit PALimit) {
            this.PALimit = PALimit;
            return this;
        }

        public BabySeatPolicyBuilder element(Element element) {
            this.element = element;
            return this;
        }

        /**
         * The private constructor means builders are obtained only through builder() or
         * toBuilder().
         */
        private BabySeatPolicyBuilder() {
        }

        public BabySeatPolicy build() {
            return new BabySeatPolicy(this.PADeductible, this.PALimit, this.element);
        }
    }
    // endregion


}
