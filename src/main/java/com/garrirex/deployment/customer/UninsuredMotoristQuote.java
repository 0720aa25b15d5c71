/*
 * Models the uninsured-motorist coverage on a quote as an immutable record of a split limit plus
 * its platform Element. toElement writes the split limit into the element's coverage terms and
 * fromElement reads it back through PASplitLimit.fromMap; UninsuredMotoristPolicy.copyFrom takes
 * this record's element locator as the policy's static locator. builder creates a new element with
 * a fresh locator, while toBuilder, used by applyDefaults and applyAvailabilityRemovals, keeps the
 * current one. validate reports a missing split limit itself and otherwise delegates to the split
 * limit.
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

public record UninsuredMotoristQuote(PASplitLimit PASplitLimit,
        @JsonView(Internal.class) Element element) implements UninsuredMotorist, Validatable, Elemental, CustomerObject {

    public static final String TYPE = "UninsuredMotoristQuote";

    @Override
    public String type() {
        return TYPE;
    }

    @Override
    public UninsuredMotoristQuote maskData(DataMaskingLevel dataMaskingLevel) {
        return this;
    }

    @Override
    public UninsuredMotoristQuote anonymizeData() {
        return this;
    }

    @Override
    public Collection<ValidationItem> validate(DeploymentConfig deploymentConfig,
            ValidatableContext validatableContext) {
        var validationItems = new ArrayList<ValidationItem>();
        // Record-level errors go on this item, kept apart from the split limit's own validation
        // items.
        var elementValidation = ValidationItem.builder()
                .elementType(type())
                .locator(element.locator());
        if (PASplitLimit == null) {
            elementValidation.addError("'PASplitLimit' is required");
        } else {
            validationItems.addAll(PASplitLimit.validate(deploymentConfig, validatableContext));
        }

        // Included only when it has an error, so a valid split limit with no items of its own
        // produces an empty list.
        if (elementValidation.hasErrors()) {
            validationItems.add(elementValidation.build());
        }
        return validationItems;
    }

    @Override
    public UninsuredMotoristQuote applyDefaults(DeploymentConfig config) {
        var builder = toBuilder();
        return builder.build();
    }

    @Override
    public UninsuredMotoristQuote applyAvailabilityRemovals(Instant stateTime) {
        var builder = toBuilder();
        if (PASplitLimit != null) {
            // Only a present split limit is filtered for availability; a null one stays null.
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
        // Enum limits are stored by their toString name, other values as the object itself, and a
        // null limit as a null entry.
        coverageTerms.put("PASplitLimit",
                PASplitLimit == null ? null : Enum.class.isAssignableFrom(PASplitLimit.getClass()) ? PASplitLimit.toString() : PASplitLimit);

        // Removing null values first avoids the exception Collectors.toUnmodifiableMap throws on
        // them; a null limit leaves an empty map.
        coverageTerms = coverageTerms.entrySet()
                .stream()
                .filter(entry -> entry.getValue() != null)
                .collect(Collectors.toUnmodifiableMap(Map.Entry::getKey, Map.Entry::getValue));
        var childElements = new ArrayList<Element>();

        Map<String, Object> data = Map.of();

        // The current element supplies the locators and other fields; only type, children,
        // coverage terms, data and the coverage category change.
        return element.toBuilder()
                .type(type())
                .elements(Collections.unmodifiableCollection(childElements))
                .coverageTerms(coverageTerms)
                .data(data)
                .category(ElementCategory.coverage)
                .build();
    }

    public static UninsuredMotoristQuote fromElement(DeploymentFactory f, Element e) {
        // Returns null for a null element rather than building a record around it.
        if (e == null) {
            return null;
        }
        // qualified because the record component shares the type's name
        return new UninsuredMotoristQuote(com.garrirex.deployment.customer.PASplitLimit.fromMap(e.coverageTerms()), e);
    }

    public static UninsuredMotoristQuoteBuilder builder(UUID tenantLocator,
            ULID rootLocator,
            ULID parentLocator,
            ULID staticLocator,
            Instant originalEffectiveTime) {
        // The locator is generated fresh on each call; the caller supplies the static, root and
        // parent locators.
        var e = Element.builder()
                .tenantLocator(tenantLocator)
                .type(UninsuredMotoristQuote.TYPE)
                .locator(ULID.generate())
                .staticLocator(staticLocator)
                .rootLocator(rootLocator)
                .parentLocator(parentLocator)
                .originalEffectiveTime(originalEffectiveTime)
                .build();
        // The returned builder has no split limit until PASplitLimit(...) is called.
        return new UninsuredMotoristQuoteBuilder().element(e);
    }

    public UninsuredMotoristQuoteBuilder toBuilder() {
        // Carries over the same element, so the rebuilt record keeps its locator.
        return new UninsuredMotoristQuoteBuilder().PASplitLimit(PASplitLimit)
                .element(element);
    }

    public static class UninsuredMotoristQuoteBuilder {
        private PASplitLimit PASplitLimit;
        private Element element;

        public UninsuredMotoristQuoteBuilder PASplitLimit(PASplitLimit PASplitLimit) {
            this.PASplitLimit = PASplitLimit;
            return this;
        }

        public UninsuredMotoristQuoteBuilder element(Element element) {
            this.element = element;
            return this;
        }

        /**
         * Private, so builders come only through builder(...) or toBuilder().
         */
        private UninsuredMotoristQuoteBuilder() {
        }

        public UninsuredMotoristQuote build() {
            return new UninsuredMotoristQuote(PASplitLimit, element);
        }
    }

}
