/*
 * Holds the bodily-injury coverage of a policy as an immutable record of a deductible, a limit and
 * the Element that gives it identity, and converts it to and from that Element form. toElement
 * writes the two terms into the element's coverage-terms map and fromElement reads them back from
 * that map, so a record survives the round trip. validate, applyDefaults and
 * applyAvailabilityRemovals never change this record: the last two build a new one through
 * toBuilder. copyFrom derives a policy record from a quote or from another policy record, placing
 * it under caller-supplied tenant, root and parent locators.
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

/**
 * The deductible and limit components may be null after build(); validate reports that and
 * applyDefaults fills them. The element is serialized only in the Internal Jackson view.
 */
public record BodilyInjuryPolicy(
        PADeductible deductible,
        PALimit limit,
        @JsonView(Internal.class)
        Element element
) implements BodilyInjury, Validatable, Elemental, CustomerObject {
    /**
     * Written as the element type both by builder(...) and by toElement, so elements of this
     * record always carry this string.
     */
    public static final String TYPE = "BodilyInjuryPolicy";

    public String type() {
        return TYPE;
    }

    /**
     * Returns this same instance at every masking level, and anonymizeData below does the same, so
     * masking leaves the deductible and limit as they are.
     */
    public BodilyInjuryPolicy maskData(DataMaskingLevel maskingLevel) {
        return this;
    }

    public BodilyInjuryPolicy anonymizeData() {
        return this;
    }

    /**
     * Unwraps the element's Optional, giving null rather than an empty Optional when no original
     * effective time was set.
     */
    public Instant originalEffectiveTime() {
        return element.originalEffectiveTime().orElse(null);
    }

    /**
     * Needs a non-null element, because the error item is keyed by element.locator() before any
     * check runs.
     */
    public Collection<ValidationItem> validate(DeploymentConfig config, ValidatableContext context) {
        Collection<ValidationItem> validationItems = new ArrayList<>();
        ValidationItem.ValidationItemBuilder builder = ValidationItem.builder()
                .elementType(type())
                .locator(element.locator());

        // A missing term becomes an error on this record's own item; a present term validates
        // itself and its items are appended directly.
        if (deductible == null) {
            builder.addError("'PADeductible' is required");
        } else {
            validationItems.addAll(deductible.validate(config, context));
        }

        if (limit == null) {
            builder.addError("'PALimit' is required");
        } else {
            validationItems.addAll(limit.validate(config, context));
        }

        // The own item is appended last and only if an error was added. For example, with both
        // terms null the result is one item holding two errors; with both present it holds only
        // the terms' own items.
        if (builder.hasErrors()) {
            validationItems.add(builder.build());
        }

        return validationItems;
    }

    /**
     * Fills only null terms with each type's defaultOption(); a term already set is kept even when
     * it differs from the default.
     */
    @Override
    public BodilyInjuryPolicy applyDefaults(DeploymentConfig config) {
        BodilyInjuryPolicyBuilder builder = toBuilder();

        if (deductible == null) {
            builder.PADeductible(PADeductible.defaultOption());
        }
        if (limit == null) {
            builder.PALimit(PALimit.defaultOption());
        }

        return builder.build();
    }

    /**
     * Passes the triggering time to each present term and keeps a null term null, so any removal
     * logic lives in PADeductible and PALimit.
     */
    @Override
    public BodilyInjuryPolicy applyAvailabilityRemovals(Instant triggeringTime) {
        BodilyInjuryPolicyBuilder builder = toBuilder();

        if (deductible != null) {
            builder.PADeductible(deductible.applyAvailabilityRemovals(triggeringTime));
        }
        if (limit != null) {
            builder.PALimit(limit.applyAvailabilityRemovals(triggeringTime));
        }

        return builder.build();
    }

    @JsonIgnore
    public ULID locator() {
        return element.locator();
    }

    /**
     * Starts from the existing element, so its locators and effective time carry over, and
     * replaces only the type, the child elements, the coverage terms, the data and the category.
     */
    public Element toElement(DeploymentFactory factory) {
        Map<String, Object> coverageTerms = new HashMap<>();
        // An enum-valued term is stored as its toString() text rather than as the enum object; a
        // term of any other class is stored as the object itself.
        coverageTerms.put("PADeductible", deductible == null ? null : Enum.class.isAssignableFrom(deductible.getClass()) ? deductible.toString() : deductible);
        coverageTerms.put("PALimit", limit == null ? null : Enum.class.isAssignableFrom(limit.getClass()) ? limit.toString() : limit);
        // Null entries are dropped before collecting, because Collectors.toUnmodifiableMap throws
        // on null values; a missing term is therefore absent from the map rather than mapped to
        // null.
        coverageTerms = coverageTerms.entrySet().stream()
                .filter(entry -> entry.getValue() != null)
                .collect(Collectors.toUnmodifiableMap(Map.Entry::getKey, Map.Entry::getValue));

        Collection<Element> elements = List.of();

        Map<String, Object> data = Map.of();

        return element().toBuilder()
                .type(type())
                .elements(Collections.unmodifiableCollection(elements))
                .coverageTerms(coverageTerms)
                .data(data)
                .category(ElementCategory.coverage)
                .build();
    }

    /**
     * Both terms are parsed from the same coverage-terms map that toElement fills. A null element
     * gives a null record rather than an exception.
     */
    public static BodilyInjuryPolicy fromElement(DeploymentFactory factory, Element element) {
        if (element == null) {
            return null;
        }

        return new BodilyInjuryPolicy(
                PADeductible.fromMap(element.coverageTerms()),
                PALimit.fromMap(element.coverageTerms()),
                element
        );
    }

    // map helper(s)
    public static BodilyInjuryPolicy copyFrom(UUID tenantLocator,
                                          ULID rootLocator,
                                          ULID parentLocator,
                                          BodilyInjuryQuote source) {
        if (source == null) {
            return null;
        }

        // The new record gets a freshly generated locator, and the quote's own locator becomes its
        // static locator, tying the policy coverage back to that quote.
        return BodilyInjuryPolicy.builder(
                tenantLocator,
                rootLocator,
                parentLocator,
                source.element().locator(),
                source.element().originalEffectiveTime().orElse(null)
        )
        .PADeductible(source.PADeductible())
        .PALimit(source.PALimit())
        .build();
    }

    // map helper(s)
    public static BodilyInjuryPolicy copyFrom(UUID tenantLocator,
                                          ULID rootLocator,
                                          ULID parentLocator,
                                          BodilyInjuryPolicy source) {
        if (source == null) {
            return null;
        }

        // Unlike the quote variant above, this carries over the source's static locator rather
        // than its locator, so every copy of a policy record shares one static locator.
        return BodilyInjuryPolicy.builder(
                tenantLocator,
                rootLocator,
                parentLocator,
                source.element().staticLocator(),
                source.element().originalEffectiveTime().orElse(null)
        )
        .PADeductible(source.PADeductible())
        .PALimit(source.PALimit())
        .build();
    }

    // builder with a freshly generated element locator
    public static BodilyInjuryPolicyBuilder builder(
            UUID tenantLocator,
            ULID rootLocator,
            ULID parentLocator,
            ULID staticLocator,
            Instant originalEffectiveTime
    ) {
        // Each call generates a new ULID as the locator, so two builders made from the same
        // arguments produce elements with different locators.
        Element element = Element.builder()
                .tenantLocator(tenantLocator)
                .type(BodilyInjuryPolicy.TYPE)
                .locator(ULID.generate())
                .staticLocator(staticLocator)
                .rootLocator(rootLocator)
                .parentLocator(parentLocator)
                .originalEffectiveTime(originalEffectiveTime)
                .build();

        // The returned builder has the element set but both terms null until the caller sets them.
        return new BodilyInjuryPolicyBuilder()
                .element(element);
    }

    /**
     * Copies the element unchanged, so records derived through this builder keep the same locator
     * as this one.
     */
    public BodilyInjuryPolicyBuilder toBuilder() {
        return new BodilyInjuryPolicyBuilder()
                .PADeductible(deductible)
                .PALimit(limit)
                .element(element);
    }

    /**
     * Exposes the deductible component under the PADeductible name that BodilyInjury declares.
     */
    @Override
    public PADeductible PADeductible() {
        return deductible;
    }

    @Override
    public PALimit PALimit() {
        return limit;
    }

    /**
     * Repeats the Internal view on the accessor so Jackson writes the element only in that view.
     */
    @JsonView(Internal.class)
    public Element element() {
        return element;
    }

    /**
     * Setter names match the BodilyInjury accessors, which is why its fields are named
     * PADeductible and PALimit rather than deductible and limit.
     */
    public static class BodilyInjuryPolicyBuilder {
        private PADeductible PADeductible;
        private PALimit PALimit;

        private Element element;

        public BodilyInjuryPolicyBuilder PADeductible(PADeductible PADeductible) {
            this.PADeductible = PADeductible;
            return this;
        }

        public BodilyInjuryPolicyBuilder PALimit(PALimit PALimit) {
            this.PALimit = PALimit;
            return this;
        }

        public BodilyInjuryPolicyBuilder element(Element element) {
            this.element = element;
            return this;
        }

        /**
         * A private constructor, so builders come only from builder(...) or toBuilder().
         */
        private BodilyInjuryPolicyBuilder() {
        }

        /**
         * Performs no checks, so missing terms or a null element pass through to the record.
         */
        public BodilyInjuryPolicy build() {
            return new BodilyInjuryPolicy(
                    PADeductible,
                    PALimit,
                    element
            );
        }
    }
}
