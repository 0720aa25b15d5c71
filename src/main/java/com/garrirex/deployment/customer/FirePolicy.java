/*
 * Holds a fire coverage's two terms, a deductible and a limit, in an immutable record backed by an
 * Element. toElement writes the terms into the element's coverage-term map and fromElement reads
 * them back. Every change goes through FirePolicyBuilder and yields a new record: filling
 * defaults, applying availability removals, or copying from a quote or another policy. validate
 * flags a missing term and otherwise defers to each term's own checks, so calling applyDefaults
 * first leaves neither term missing.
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

public record FirePolicy(
         PADeductible paDeductible,
         PALimit paLimit,
         @JsonView(Internal.class)
        Element element)
        implements Fire, Validatable, Elemental, CustomerObject {

    /**
     * Serves both as type() and as the Element type set by builder and toElement, which ties the
     * record to its element form.
     */
    public static final String TYPE = "FirePolicy";

    public String type() {
        return TYPE;
    }

    /**
     * Returns the same instance at every masking level, with neither term altered.
     */
    public FirePolicy maskData(DataMaskingLevel maskingLevel) {
        return this;
    }

    public FirePolicy anonymizeData() {
        return this;
    }

    /**
     * Unwraps the element's optional effective time and gives null when it is absent. element must
     * be non-null.
     */
    public Instant originalEffectiveTime() {
        return element.originalEffectiveTime().orElse(null);
    }

    public Collection<ValidationItem> validate(DeploymentConfig deploymentConfig, ValidatableContext context) {
        Collection<ValidationItem> result = new ArrayList<>();

        // Missing-term errors all collect in this one builder, so a record missing both terms
        // yields one item with two errors. element must be non-null because its locator is read
        // here.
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


        // When both terms are present and their own checks return nothing, the result is empty.
        if (builder.hasErrors()) {
            result.add(builder.build());
        }

        return result;
    }

    /**
     * deploymentConfig is not read. Each null term gets its type's defaultOption, and present
     * terms are kept.
     */
    @Override
    public FirePolicy applyDefaults(final DeploymentConfig deploymentConfig) {
        FirePolicyBuilder builder = toBuilder();

        
        if (paDeductible == null) {
            builder.PADeductible(PADeductible.defaultOption());
        }
        
        if (paLimit == null) {
            builder.PALimit(PALimit.defaultOption());
        }
        

        return builder.build();
    }

    /**
     * Each present term returns its own replacement for at. Null terms stay null and the element
     * is copied unchanged.
     */
    @Override
    public FirePolicy applyAvailabilityRemovals(final Instant at) {
        FirePolicyBuilder builder = toBuilder();

        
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

    /**
     * An enum term is stored by its toString name, and any other term is stored as the object
     * itself.
     */
    public Element toElement(DeploymentFactory deploymentFactory) {
        Map<String, Object> coverageTerms = new HashMap<>();

        
        coverageTerms.put("PADeductible", paDeductible == null ? null : Enum.class.isAssignableFrom(paDeductible.getClass()) ? paDeductible.toString() : paDeductible);
        
        coverageTerms.put("PALimit", paLimit == null ? null : Enum.class.isAssignableFrom(paLimit.getClass()) ? paLimit.toString() : paLimit);
        

        
        // Null entries are dropped because Collectors.toUnmodifiableMap rejects null values. With
        // paDeductible null and paLimit set, only the PALimit entry remains.
        coverageTerms = coverageTerms.entrySet().stream().filter(e -> e.getValue() != null).collect(Collectors.toUnmodifiableMap(Map.Entry::getKey, Map.Entry::getValue));
        

        Collection<Element> elements = List.of();
        Map<String, Object> data = Map.of();
        // Keeps the element's locators but overwrites type, empties child elements and data, and
        // sets the category to coverage.
        return element.toBuilder().type(type()).elements(Collections.unmodifiableCollection(elements)).coverageTerms(coverageTerms).data(data).category(ElementCategory.coverage).build();
    }

    /**
     * A null element gives null. Otherwise both terms are read from the same coverage-term map.
     */
    public static FirePolicy fromElement(DeploymentFactory deploymentFactory, Element element) {
        if (element == null) {
            return null;
        }

        return new FirePolicy(
                
                PADeductible.fromMap(element.coverageTerms()),
                PALimit.fromMap(element.coverageTerms()),
                
                element
        );
    }

    public static FirePolicy copyFrom(UUID tenantLocator, ULID rootLocator, ULID parentLocator, FireQuote from) {
        if (from == null) {
            return null;
        }

        // The quote's own locator becomes the policy's static locator, and its effective time
        // carries over; builder generates a fresh locator.
        FirePolicyBuilder builder = FirePolicy.builder(tenantLocator, rootLocator, parentLocator, from.element().locator(), from.element().originalEffectiveTime().orElse(null));
        

        
        builder.PADeductible(from.PADeductible());
        
        builder.PALimit(from.PALimit());
        

        return builder.build();
    }

    public static FirePolicy copyFrom(UUID tenantLocator, ULID rootLocator, ULID parentLocator, FirePolicy from) {
        if (from == null) {
            return null;
        }

        // This overload reuses the source policy's static locator, so every copy of a policy
        // shares it.
        FirePolicyBuilder builder = FirePolicy.builder(tenantLocator, rootLocator, parentLocator, from.element().staticLocator(), from.element().originalEffectiveTime().orElse(null));
        

        
        builder.PADeductible(from.PADeductible());
        
        builder.PALimit(from.PALimit());
        

        return builder.build();
    }

    /**
     * Every call generates a new locator. rootLocator and parentLocator are stored as the element's
     * root and parent locators.
     */
    public static FirePolicyBuilder builder(UUID tenantLocator, ULID rootLocator, ULID parentLocator, ULID staticLocator, Instant originalEffectiveTime) {
        Element element = Element.builder().tenantLocator(tenantLocator).type(TYPE).locator(ULID.generate()).staticLocator(staticLocator).rootLocator(rootLocator).parentLocator(parentLocator).originalEffectiveTime(originalEffectiveTime).build();
        return new FirePolicyBuilder().element(element);
    }

    public FirePolicyBuilder toBuilder() {
        return new FirePolicyBuilder().PADeductible(paDeductible).PALimit(paLimit).element(element);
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
     * Has a private constructor, so it is reached only through builder(...) or toBuilder().
     * build() creates the record without checking for null terms.
     */
    public static class FirePolicyBuilder {
        private PADeductible paDeductible;
        private PALimit paLimit;
        private Element element;

        private FirePolicyBuilder() {
        }

        public FirePolicyBuilder PADeductible(PADeductible paDeductible) {
            this.paDeductible = paDeductible;
            return this;
        }

        public FirePolicyBuilder PALimit(PALimit paLimit) {
            this.paLimit = paLimit;
            return this;
        }

        public FirePolicyBuilder element(Element element) {
            this.element = element;
            return this;
        }

        public FirePolicy build() {
            return new FirePolicy(paDeductible, paLimit, element);
        }
    }
}
