/*
 * Models a fire quote's deductible and limit as an immutable record tied to an Element. toElement
 * and fromElement map it to and from coverage terms. Each change returns a new record built by
 * FireQuoteBuilder. FirePolicy.copyFrom reads a quote's terms and element locator to build a
 * policy, so this record's locator becomes that policy's static locator.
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

public record FireQuote(
         PADeductible paDeductible,
         PALimit paLimit,
         @JsonView(Internal.class)
        Element element)
        implements Fire, Validatable, Elemental, CustomerObject {

    /**
     * Shared by type() and the Element type that builder and toElement set.
     */
    public static final String TYPE = "FireQuote";

    public String type() {
        return TYPE;
    }

    /**
     * The same instance is returned for any masking level.
     */
    public FireQuote maskData(DataMaskingLevel maskingLevel) {
        return this;
    }

    public FireQuote anonymizeData() {
        return this;
    }

    public Collection<ValidationItem> validate(DeploymentConfig deploymentConfig, ValidatableContext context) {
        Collection<ValidationItem> result = new ArrayList<>();

        // One builder holds both missing-term errors, giving a single item. element must be
        // non-null because its locator is read.
        ValidationItem.ValidationItemBuilder builder = ValidationItem.builder().elementType(type()).locator(element.locator());

        if (paDeductible == null) {
            builder.addError("'PADeductible' is required");
        } else {
            result.addAll(paDeductible.validate(deploymentConfig, context));
        }
        if (paLimit == null) {
            builder.addError("'PALimit' is required");
        } else {
            result.addAll(paLimit.validate(deploymentConfig, context));
        }


        // Missing terms yield this item; present terms add only what their own validate returns.
        if (builder.hasErrors()) {
            result.add(builder.build());
        }

        return result;
    }

    @Override
    public FireQuote applyDefaults(final DeploymentConfig deploymentConfig) {
        FireQuoteBuilder builder = toBuilder();

        
        if (paDeductible == null) {
            builder.PADeductible(PADeductible.defaultOption());
        }
        
        if (paLimit == null) {
            builder.PALimit(PALimit.defaultOption());
        }
        

        return builder.build();
    }

    @Override
    public FireQuote applyAvailabilityRemovals(final Instant at) {
        FireQuoteBuilder builder = toBuilder();

        
        if (paDeductible != null) {
            builder.PADeductible(paDeductible.applyAvailabilityRemovals(at));
        }
        
        if (paLimit != null) {
            builder.PALimit(paLimit.applyAvailabilityRemovals(at));
        }
        

        return builder.build();
    }

    @JsonIgnore
    public ULID locator() {
        return element.locator();
    }

    public Element toElement(DeploymentFactory deploymentFactory) {
        Map<String, Object> coverageTerms = new HashMap<>();

        
        // Stores an enum term as its toString name and any other term directly.
        coverageTerms.put("PADeductible", paDeductible == null ? null : Enum.class.isAssignableFrom(paDeductible.getClass()) ? paDeductible.toString() : paDeductible);
        
        coverageTerms.put("PALimit", paLimit == null ? null : Enum.class.isAssignableFrom(paLimit.getClass()) ? paLimit.toString() : paLimit);
        

        
        // Filtering out nulls avoids Collectors.toUnmodifiableMap's rejection of null values. Two
        // set terms give two entries.
        coverageTerms = coverageTerms.entrySet().stream().filter(e -> e.getValue() != null).collect(Collectors.toUnmodifiableMap(Map.Entry::getKey, Map.Entry::getValue));
        

        Collection<Element> elements = List.of();
        Map<String, Object> data = Map.of();
        // Retains locators from the element and sets type, empty children and data, and the
        // coverage category.
        return element.toBuilder().type(type()).elements(Collections.unmodifiableCollection(elements)).coverageTerms(coverageTerms).data(data).category(ElementCategory.coverage).build();
    }

    /**
     * Returns null when element is null. Otherwise both terms come from one coverage-term map.
     */
    public static FireQuote fromElement(DeploymentFactory deploymentFactory, Element element) {
        if (element == null) {
            return null;
        }

        return new FireQuote(
                
                PADeductible.fromMap(element.coverageTerms()),
                PALimit.fromMap(element.coverageTerms()),
                
                element
        );
    }

    /**
     * Generates a new locator on every call. rootLocator and parentLocator are stored as the
     * element's root and parent locators.
     */
    public static FireQuoteBuilder builder(UUID tenantLocator, ULID rootLocator, ULID parentLocator, ULID staticLocator, Instant originalEffectiveTime) {
        // Sets only the element; both terms stay null until they are assigned.
        Element element = Element.builder().tenantLocator(tenantLocator).type(TYPE).locator(ULID.generate()).staticLocator(staticLocator).rootLocator(rootLocator).parentLocator(parentLocator).originalEffectiveTime(originalEffectiveTime).build();
        return new FireQuoteBuilder().element(element);
    }

    public FireQuoteBuilder toBuilder() {
        return new FireQuoteBuilder().PADeductible(paDeductible).PALimit(paLimit).element(element);
    }

    @Override
    public PADeductible PADeductible() {
        return paDeductible;
    }

    @Override
    public PALimit PALimit() {
        return paLimit;
    }

    /**
     * Has a private constructor, so builder(...) and toBuilder() are its only sources.
     */
    public static class FireQuoteBuilder {
        private PADeductible paDeductible;
        private PALimit paLimit;
        private Element element;

        private FireQuoteBuilder() {
        }

        public FireQuoteBuilder PADeductible(PADeductible paDeductible) {
            this.paDeductible = paDeductible;
            return this;
        }

        public FireQuoteBuilder PALimit(PALimit paLimit) {
            this.paLimit = paLimit;
            return this;
        }

        public FireQuoteBuilder element(Element element) {
            this.element = element;
            return this;
        }

        public FireQuote build() {
            return new FireQuote(paDeductible, paLimit, element);
        }
    }
}
