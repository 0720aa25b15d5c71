/*
 * Models the uninsured-motorist coverage on a policy as an immutable record of a split limit plus
 * its platform Element, and converts between the two. toElement writes the split limit into the
 * element's coverage terms and fromElement reads it back through PASplitLimit.fromMap. builder and
 * both copyFrom methods build a new element with a freshly generated locator, while toBuilder
 * keeps the existing element. validate and applyAvailabilityRemovals hand the split limit's own
 * work to the split limit.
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
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

public record UninsuredMotoristPolicy(PASplitLimit PASplitLimit,
        @JsonView(Internal.class) Element element) implements UninsuredMotorist, Validatable, Elemental, CustomerObject {

    public static final String TYPE = "UninsuredMotoristPolicy";

    @Override
    public String type() {
        return TYPE;
    }

    @Override
    public UninsuredMotoristPolicy maskData(DataMaskingLevel dataMaskingLevel) {
        return this;
    }

    @Override
    public UninsuredMotoristPolicy anonymizeData() {
        return this;
    }

    @Override
    public Instant originalEffectiveTime() {
        // Returns null rather than an empty Optional when the element carries no original
        // effective time.
        return element.originalEffectiveTime().orElse(null);
    }

    @Override
    public Collection<ValidationItem> validate(DeploymentConfig deploymentConfig,
            ValidatableContext validatableContext) {
        var validationItems = new ArrayList<ValidationItem>();
        // Errors about this record itself collect on elementValidation, while the split limit's
        // own items go straight into validationItems.
        var elementValidation = ValidationItem.builder()
                .elementType(type())
                .locator(element.locator());
        if (PASplitLimit == null) {
            elementValidation.addError("'PASplitLimit' is required");
        } else {
            validationItems.addAll(PASplitLimit.validate(deploymentConfig, validatableContext));
        }

        // The element-level item is added only when it holds an error, so a record with a valid
        // split limit returns just the split limit's items, or an empty list if it reports none.
        if (elementValidation.hasErrors()) {
            validationItems.add(elementValidation.build());
        }
        return validationItems;
    }

    @Override
    public UninsuredMotoristPolicy applyDefaults(DeploymentConfig config) {
        var builder = toBuilder();
        return builder.build();
    }

    @Override
    public UninsuredMotoristPolicy applyAvailabilityRemovals(Instant stateTime) {
        var builder = toBuilder();
        if (PASplitLimit != null) {
            // Only a non-null split limit is passed through; a null one stays null in the rebuilt
            // record.
            builder.PASplitLimit(PASplitLimit.applyAvailabilityRemovals(stateTime));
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
        Map<String, Object> coverageTerms = new HashMap<>();
        // An enum split limit is stored by its toString name and any other value as the object
        // itself; a null limit puts a null entry here.
        coverageTerms.put("PASplitLimit",
                PASplitLimit == null ? null : Enum.class.isAssignableFrom(PASplitLimit.getClass()) ? PASplitLimit.toString() : PASplitLimit);

        // Null values are dropped first because Collectors.toUnmodifiableMap throws on a null
        // value; with a null limit the result is an empty map.
        coverageTerms = coverageTerms.entrySet()
                .stream()
                .filter(entry -> entry.getValue() != null)
                .collect(Collectors.toUnmodifiableMap(Map.Entry::getKey, Map.Entry::getValue));
        var childElements = new ArrayList<Element>();

        Map<String, Object> data = Map.of();

        // Starting from the current element keeps its locators and other fields; only type, child
        // elements, coverage terms, data and the coverage category are replaced.
        return element.toBuilder()
                .type(type())
                .elements(Collections.unmodifiableCollection(childElements))
                .coverageTerms(coverageTerms)
                .data(data)
                .category(ElementCategory.coverage)
                .build();
    }

    public static UninsuredMotoristPolicy fromElement(DeploymentFactory f, Element e) {
        if (e == null) {
            return null;
        }
        // qualified because the record component shares the type's name
        return new UninsuredMotoristPolicy(com.garrirex.deployment.customer.PASplitLimit.fromMap(e.coverageTerms()), e);
    }

    public static UninsuredMotoristPolicy copyFrom(UUID tenantLocator,
            ULID rootLocator,
            ULID parentLocator,
            UninsuredMotoristQuote from) {
        if (from == null) {
            return null;
        } else {
            // The quote element's locator becomes the static locator of the new policy element,
            // which gets its own freshly generated locator.
            return builder(tenantLocator,
                    rootLocator,
                    parentLocator,
                    from.element().locator(),
                    from.element().originalEffectiveTime().orElse(null)).PASplitLimit(from.PASplitLimit())
                    .build();
        }
    }

    public static UninsuredMotoristPolicy copyFrom(UUID tenantLocator,
            ULID rootLocator,
            ULID parentLocator,
            UninsuredMotoristPolicy from) {
        if (from == null) {
            return null;
        } else {
            // Unlike the quote overload, this reuses the source's static locator, so the copy
            // shares it while receiving a new locator.
            return builder(tenantLocator,
                    rootLocator,
                    parentLocator,
                    from.element().staticLocator(),
                    from.element().originalEffectiveTime().orElse(null)).PASplitLimit(from.PASplitLimit()).build();
        }
    }

    public static UninsuredMotoristPolicyBuilder builder(UUID tenantLocator,
            ULID rootLocator,
            ULID parentLocator,
            ULID staticLocator,
            Instant originalEffectiveTime) {
        // A new ULID is generated on every call, so two builders made with the same arguments
        // still yield elements with different locators.
        var e = Element.builder()
                .tenantLocator(tenantLocator)
                .type(UninsuredMotoristPolicy.TYPE)
                .locator(ULID.generate())
                .staticLocator(staticLocator)
                .rootLocator(rootLocator)
                .parentLocator(parentLocator)
                .originalEffectiveTime(originalEffectiveTime)
                .build();
        // The split limit stays null until PASplitLimit(...) is called on the returned builder.
        return new UninsuredMotoristPolicyBuilder().element(e);
    }

    public UninsuredMotoristPolicyBuilder toBuilder() {
        // Reuses the same element, so a record rebuilt from this keeps the original locator.
        return new UninsuredMotoristPolicyBuilder().PASplitLimit(PASplitLimit)
                .element(element);
    }

    public static class UninsuredMotoristPolicyBuilder {
        private PASplitLimit PASplitLimit;
        private Element element;

        public UninsuredMotoristPolicyBuilder PASplitLimit(PASplitLimit PASplitLimit) {
            this.PASplitLimit = PASplitLimit;
            return this;
        }

        public UninsuredMotoristPolicyBuilder element(Element element) {
            this.element = element;
            return this;
        }

        /**
         * Being private, this leaves builder(...) and toBuilder() as the ways to obtain a builder,
         * and of those only builder(...) creates a fresh element.
         */
        private UninsuredMotoristPolicyBuilder() {
        }

        public UninsuredMotoristPolicy build() {
            return new UninsuredMotoristPolicy(PASplitLimit, element);
        }
    }

}
