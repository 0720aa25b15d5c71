/*
 * Represents a baby-seat coverage on a quote: two terms plus the Element that identifies it.
 * toElement() and fromElement() convert between the record and its stored Element through the
 * coverageTerms map. BabySeatPolicy.copyFrom reads a quote's terms and element locator to create a
 * policy coverage from it. validate(), applyDefaults() and applyAvailabilityRemovals() follow the
 * same term-by-term pattern, with the last two returning rebuilt copies.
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

public record BabySeatQuote(
    PADeductible PADeductible,
    PALimit PALimit,

    @JsonView(Internal.class)
    Element element
) implements BabySeat, Validatable, Elemental, CustomerObject {

    public static final String TYPE = "BabySeatQuote";

    @Override
    public String type() {
        return TYPE;
    }

    @Override
    public BabySeatQuote maskData(DataMaskingLevel dataMaskingLevel) {
        return this;
    }

    @Override
    public BabySeatQuote anonymizeData() {
        return this;
    }

    @Override
    public Collection<ValidationItem> validate(DeploymentConfig config, ValidatableContext context) {
        Collection<ValidationItem> items = new ArrayList<>();
        // Requires a non-null element, because its locator tags the error item before any term is
        // checked.
        ValidationItem.ValidationItemBuilder builder = ValidationItem.builder().elementType(type()).locator(element.locator());
        if (PADeductible == null) {
            builder.addError("'PADeductible' is required");
        } else {
            // Present terms contribute their own validation items. Those items come before this
            // element's item, which is added only if a term is missing.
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
    public BabySeatQuote applyDefaults(DeploymentConfig config) {
        // Only null terms receive defaultOption(). Existing terms and the element pass through
        // unchanged.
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
    public BabySeatQuote applyAvailabilityRemovals(Instant now) {
        final var builder = toBuilder();
        // Each non-null term is asked to drop whatever it no longer offers at the given instant.
        // Null terms are skipped.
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
        // An enum term is stored by its toString() name, any other term object is stored as
        // itself, and a null term is stored as null.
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


        // Null values are removed before collecting, because toUnmodifiableMap throws on them. If
        // only PADeductible is set, the map has that single key.
        Map<String, Object> coverageTerms = clauseTerms.entrySet().stream()
            .filter(entry -> entry.getValue() != null)
            .collect(Collectors.toUnmodifiableMap(Map.Entry::getKey, Map.Entry::getValue));
        Collection<Element> children = List.of();
        Map<String, String> data = Map.of();


        // Keeps this element's identity fields while resetting type, children, terms, data and
        // category to the coverage form.
        return element.toBuilder()
            .type(type())
            .elements(Collections.unmodifiableCollection(children))
            .coverageTerms(coverageTerms)
            .data(data)
            .category(ElementCategory.coverage).build();
    }

    public static BabySeatQuote fromElement(DeploymentFactory factory, Element element) {
        if (element == null) {
            return null;
        }

        // The same coverageTerms map feeds both fromMap calls, mirroring the keys that toElement()
        // writes.
        PADeductible PADeductible = com.garrirex.deployment.customer.PADeductible.fromMap(element.coverageTerms());
        PALimit PALimit = com.garrirex.deployment.customer.PALimit.fromMap(element.coverageTerms());


        return new BabySeatQuote(PADeductible, PALimit, element);
    }

    // region builder methods
    public static BabySeatQuoteBuilder builder(UUID tenantLocator, ULID rootLocator, ULID parentLocator, ULID staticLocator, Instant originalEffectiveTime) {
        // A fresh ULID becomes the locator on each call. The static locator, root and parent are
        // taken from the caller.
        Element element = Element.builder()
            .tenantLocator(tenantLocator)
            .type(TYPE)
            .locator(ULID.generate())
            .staticLocator(staticLocator)
            .rootLocator(rootLocator)
            .parentLocator(parentLocator)
            .originalEffectiveTime(originalEffectiveTime)
            .build();
        return new BabySeatQuoteBuilder()
            .element(element);
    }

    public BabySeatQuoteBuilder toBuilder() {
        return new BabySeatQuoteBuilder()
            .PADeductible(PADeductible)
            .PALimit(PALimit)
            .element(element);
    }

    public static class BabySeatQuoteBuilder {

        private PADeductible PADeductible;
        private PALimit PALimit;
        private Element element;

        public BabySeatQuoteBuilder PADeductible(PADeductible PADeductible) {
            this.PADeductible = PADeductible;
            return this;
        }

        public BabySeatQuoteBuilder PALimit(PALimit PALimit) {
            this.PALimit = PALimit;
            return this;
        }

        public BabySeatQuoteBuilder element(Element element) {
            this.element = element;
            return this;
        }

        /**
         * Builders are reachable only through builder() or toBuilder().
         */
        private BabySeatQuoteBuilder() {
        }

        public BabySeatQuote build() {
            return new BabySeatQuote(this.PADeductible, this.PALimit, this.element);
        }
    }
    // endregion


}
