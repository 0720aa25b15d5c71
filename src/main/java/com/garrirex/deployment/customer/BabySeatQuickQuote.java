/*
 * Represents a baby-seat coverage within a quick quote: a record of two terms plus the Element
 * carrying its identity. toElement() writes the non-null terms into coverageTerms, and
 * fromElement() reads them back through each term type's fromMap. validate() combines the terms'
 * own results with errors for missing terms. applyDefaults and applyAvailabilityRemovals return
 * copies rebuilt through toBuilder(), leaving this record unchanged.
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

public record BabySeatQuickQuote(
    PADeductible PADeductible,
    PALimit PALimit,

    @JsonView(Internal.class)
    Element element
) implements BabySeat, Validatable, Elemental, CustomerObject {

    public static final String TYPE = "BabySeatQuickQuote";

    @Override
    public String type() {
        return TYPE;
    }

    @Override
    public BabySeatQuickQuote maskData(DataMaskingLevel dataMaskingLevel) {
        return this;
    }

    @Override
    public BabySeatQuickQuote anonymizeData() {
        return this;
    }

    @Override
    public Collection<ValidationItem> validate(DeploymentConfig config, ValidatableContext context) {
        Collection<ValidationItem> items = new ArrayList<>();
        // Reading element.locator() here means validate fails with a NullPointerException if
        // element is null. Errors for missing terms share this one item, tagged with the type and
        // locator.
        ValidationItem.ValidationItemBuilder builder = ValidationItem.builder().elementType(type()).locator(element.locator());
        if (PADeductible == null) {
            builder.addError("'PADeductible' is required");
        } else {
            // Validation of a present term adds that term's items ahead of this element's own
            // error item.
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
    public BabySeatQuickQuote applyDefaults(DeploymentConfig config) {
        // Fills in defaultOption() only where a term is null, leaving any chosen values in place.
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
    public BabySeatQuickQuote applyAvailabilityRemovals(Instant now) {
        final var builder = toBuilder();
        // Delegates removal to each non-null term with the same instant. Null terms stay null.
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
        // Enums become their toString() name, other term objects are stored as they are, and a
        // null term becomes null.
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


        // Null entries are filtered out first, because toUnmodifiableMap rejects null values. With
        // both terms null, coverageTerms ends up empty.
        Map<String, Object> coverageTerms = clauseTerms.entrySet().stream()
            .filter(entry -> entry.getValue() != null)
            .collect(Collectors.toUnmodifiableMap(Map.Entry::getKey, Map.Entry::getValue));
        Collection<Element> children = List.of();
        Map<String, String> data = Map.of();


        // Builds from the existing element so its locators are kept. Type, children, terms, data
        // and category are replaced, making this a childless coverage element.
        return element.toBuilder()
            .type(type())
            .elements(Collections.unmodifiableCollection(children))
            .coverageTerms(coverageTerms)
            .data(data)
            .category(ElementCategory.coverage).build();
    }

    public static BabySeatQuickQuote fromElement(DeploymentFactory factory, Element element) {
        if (element == null) {
            return null;
        }

        // Reads both terms from coverageTerms. What a term becomes when its key is absent depends
        // on that type's fromMap.
        PADeductible PADeductible = com.garrirex.deployment.customer.PADeductible.fromMap(element.coverageTerms());
        PALimit PALimit = com.garrirex.deployment.customer.PALimit.fromMap(element.coverageTerms());


        return new BabySeatQuickQuote(PADeductible, PALimit, element);
    }

    // region builder methods
    public static BabySeatQuickQuoteBuilder builder(UUID tenantLocator, ULID rootLocator, ULID parentLocator, ULID staticLocator, Instant originalEffectiveTime) {
        // Creates a new Element with a freshly generated locator, the TYPE string and the given
        // identifiers. The terms start null.
        Element element = Element.builder()
            .tenantLocator(tenantLocator)
            .type(TYPE)
            .locator(ULID.generate())
            .staticLocator(staticLocator)
            .rootLocator(rootLocator)
            .parentLocator(parentLocator)
            .originalEffectiveTime(originalEffectiveTime)
            .build();
        return new BabySeatQuickQuoteBuilder()
            .element(element);
    }

    public BabySeatQuickQuoteBuilder toBuilder() {
        return new BabySeatQuickQuoteBuilder()
            .PADeductible(PADeductible)
            .PALimit(PALimit)
            .element(element);
    }

    public static class BabySeatQuickQuoteBuilder {

        private PADeductible PADeductible;
        private PALimit PALimit;
        private Element element;

        public BabySeatQuickQuoteBuilder PADeductible(PADeductible PADeductible) {
            this.PADeductible = PADeductible;
            return this;
        }

        public BabySeatQuickQuoteBuilder PALimit(PALimit PALimit) {
            this.PALimit = PALimit;
            return this;
        }

        public BabySeatQuickQuoteBuilder element(Element element) {
            this.element = element;
            return this;
        }

        /**
         * Private, so instances come only from builder() or toBuilder().
         */
        private BabySeatQuickQuoteBuilder() {
        }

        public BabySeatQuickQuote build() {
            return new BabySeatQuickQuote(this.PADeductible, this.PALimit, this.element);
        }
    }
    // endregion


}
