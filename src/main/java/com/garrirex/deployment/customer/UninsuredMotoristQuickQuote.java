/*
 * Models the uninsured-motorist coverage on a quick quote as an immutable record of a split limit
 * plus its platform Element. toElement writes the split limit into the element's coverage terms
 * and fromElement reads it back through PASplitLimit.fromMap. builder creates a new element with a
 * freshly generated locator, whereas toBuilder, and so applyDefaults and
 * applyAvailabilityRemovals, reuse the current element. validate reports a missing split limit
 * itself and otherwise hands checking to the split limit.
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

public record UninsuredMotoristQuickQuote(PASplitLimit PASplitLimit,
        @JsonView(Internal.class)Element element) implements UninsuredMotorist, Validatable, Elemental, CustomerObject {

    public static final String TYPE = "UninsuredMotoristQuickQuote";

    @Override
    public String type() {
        return TYPE;
    }

    @Override
    public UninsuredMotoristQuickQuote maskData(DataMaskingLevel dataMaskingLevel) {
        return this;
    }

    @Override
    public UninsuredMotoristQuickQuote anonymizeData() {
        return this;
    }

    @Override
    public Collection<ValidationItem> validate(DeploymentConfig deploymentConfig,
            ValidatableContext validatableContext) {
        var validationItems = new ArrayList<ValidationItem>();
        // Errors about this record itself collect here, separate from the split limit's own items
        // added below.
        var elementValidation = ValidationItem.builder().elementType(type()).locator(element.locator());
        if (PASplitLimit == null) {
            elementValidation.addError("'PASplitLimit' is required");
        } else {
            validationItems.addAll(PASplitLimit.validate(deploymentConfig, validatableContext));
        }

        // Added only when it holds an error, so a valid split limit with no items of its own gives
        // an empty list.
        if (elementValidation.hasErrors()) {
            validationItems.add(elementValidation.build());
        }
        return validationItems;
    }

    @Override
    public UninsuredMotoristQuickQuote applyDefaults(DeploymentConfig config) {
        var builder = this.toBuilder();
        return builder.build();
    }

    @Override
    public UninsuredMotoristQuickQuote applyAvailabilityRemovals(Instant stateTime) {
        var builder = this.toBuilder();
        if (PASplitLimit != null) {
            // A null split limit is left null in the rebuilt record rather than passed on.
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
        // An enum value is stored by its toString name and any other value as the object; a null
        // limit puts a null entry.
        coverageTerms.put("PASplitLimit", PASplitLimit == null ? null : Enum.class.isAssignableFrom(PASplitLimit.getClass()) ? PASplitLimit.toString() : PASplitLimit);

        // Nulls are filtered out because Collectors.toUnmodifiableMap throws on a null value; a
        // null limit therefore ends as an empty map.
        coverageTerms = coverageTerms.entrySet().stream().filter(entry -> entry.getValue() != null).collect(Collectors.toUnmodifiableMap(Map.Entry::getKey, Map.Entry::getValue));
        var childElements = new ArrayList<Element>();

        Map<String, Object> data = Map.of();

        // Building from the current element keeps its locators; type, children, coverage terms,
        // data and the coverage category are overwritten.
        return element.toBuilder().type(type())
                .elements(Collections.unmodifiableCollection(childElements))
                .coverageTerms(coverageTerms)
                .data(data)
                .category(ElementCategory.coverage)
                .build();
    }

    public static UninsuredMotoristQuickQuote fromElement(DeploymentFactory f, Element e) {
        // A null element gives a null record instead of a record without an element.
        if (e == null) {
            return null;
        }
        // qualified because the record component shares the type's name
        return new UninsuredMotoristQuickQuote(com.garrirex.deployment.customer.PASplitLimit.fromMap(e.coverageTerms()), e);
    }

    public static UninsuredMotoristQuickQuoteBuilder builder(UUID tenantLocator, ULID rootLocator,
            ULID parentLocator, ULID staticLocator, Instant originalEffectiveTime) {
        // Each call generates a new ULID locator, while the static, root and parent locators come
        // from the caller.
        var e = Element.builder().tenantLocator(tenantLocator)
                .type(UninsuredMotoristQuickQuote.TYPE)
                .locator(ULID.generate())
                .staticLocator(staticLocator)
                .rootLocator(rootLocator)
                .parentLocator(parentLocator)
                .originalEffectiveTime(originalEffectiveTime).build();
        // The split limit starts null and must be set on the returned builder.
        return new UninsuredMotoristQuickQuoteBuilder().element(e);
    }

    public UninsuredMotoristQuickQuoteBuilder toBuilder() {
        // Keeps the same element, so the rebuilt record has the same locator.
        return new UninsuredMotoristQuickQuoteBuilder().PASplitLimit(PASplitLimit).element(element);
    }

    public static class UninsuredMotoristQuickQuoteBuilder {
        private PASplitLimit PASplitLimit;
        private Element element;

        public UninsuredMotoristQuickQuoteBuilder PASplitLimit(PASplitLimit PASplitLimit) {
            this.PASplitLimit = PASplitLimit;
            return this;
        }

        public UninsuredMotoristQuickQuoteBuilder element(Element element) {
            this.element = element;
            return this;
        }

        /**
         * Private, so builders come from builder(...) or toBuilder().
         */
        private UninsuredMotoristQuickQuoteBuilder() {
        }

        public UninsuredMotoristQuickQuote build() {
            return new UninsuredMotoristQuickQuote(PASplitLimit, element);
        }
    }

}
