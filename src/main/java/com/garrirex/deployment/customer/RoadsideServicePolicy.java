/*
 * Models a roadside service coverage on a policy as an immutable record that pairs one RSLimit
 * coverage term with the core-model Element that locates it. toElement writes the term into the
 * Element's coverage terms under the "RSLimit" key, and fromElement reads it back through
 * RSLimit.fromMap. New instances come from builder, which mints a fresh locator, or from copyFrom,
 * which carries RSLimit over from a RoadsideServiceQuote or from another policy. Validation
 * requires the term and appends whatever the term itself reports. Masking and anonymizing return
 * the instance unchanged.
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
 * This represents an {@link Element} of type {@link #TYPE} in the CoreModel.<br>
 * There are no child Elements under this Element; it carries the {@code RSLimit} coverage term.<br>
*/
public record RoadsideServicePolicy(
        RSLimit rsLimit,
        @JsonView(Internal.class) com.garrirex.coremodel.Element element
        ) implements RoadsideService, Validatable, Elemental, CustomerObject {

    public static final String TYPE = "RoadsideServicePolicy";

    public String type() {return TYPE;}

    public RoadsideServicePolicy maskData(DataMaskingLevel level) {
        return this;
    }

    public RoadsideServicePolicy anonymizeData() {
        return this;
    }

    /**
     * Yields null rather than an empty Optional when the element has no original effective time.
     */
    public Instant originalEffectiveTime() {return element.originalEffectiveTime().orElse(null);}

    public Collection<ValidationItem> validate(DeploymentConfig deploymentConfig, ValidatableContext context) {
        Collection<ValidationItem> result = new ArrayList<>();
        // The item is built only if it gathers an error, so a valid policy contributes only the
        // term's own items. A missing term gives exactly one item holding one error.
        ValidationItem.ValidationItemBuilder validationItem = ValidationItem.builder().elementType(type()).locator(element.locator());
        if (rsLimit == null) {
            validationItem.addError("'RSLimit' is required");
        } else {
            result.addAll(rsLimit.validate(deploymentConfig, context));
        }
        if (validationItem.hasErrors()) {result.add(validationItem.build());}
        return result;
    }

    /**
     * Returns a copy with defaults applied; this element defines no defaults.
     */
    @Override
    public RoadsideServicePolicy applyDefaults(DeploymentConfig deploymentConfig) {
        // Rebuilding through toBuilder returns a new record with the same term and the same
        // element reference.
        return this.toBuilder()
            .build();
    }

    @Override
    public RoadsideServicePolicy applyAvailabilityRemovals(Instant timestamp) {
        // A null term stays null and the element is kept as is.
        RoadsideServicePolicyBuilder builder = this.toBuilder();
        if (rsLimit != null) {
            // The term's own removal pass decides the new value, while the builder keeps the
            // original element.
            builder.RSLimit(rsLimit.applyAvailabilityRemovals(timestamp));
        }
        return builder.build();
    }

    @JsonIgnore
    public ULID locator() {return element.locator();}

    public com.garrirex.coremodel.Element toElement(DeploymentFactory f) {
        Map<String, Object> coverageTermsMap = new HashMap<>();
        // An enum term is stored by its toString() name; any other term type is stored as the
        // object itself.
        coverageTermsMap.put("RSLimit", (rsLimit == null ? null :
            Enum.class.isAssignableFrom(rsLimit.getClass()) ? rsLimit.toString() : rsLimit));
        // Null values are dropped before collecting because Collectors.toUnmodifiableMap rejects
        // them, so a null term leaves the coverage terms map empty.
        Map<String, Object> coverageTerms = coverageTermsMap.entrySet().stream()
            .filter(e -> e.getValue() != null)
            .collect(Collectors.toUnmodifiableMap(Map.Entry::getKey, Map.Entry::getValue));
        Collection<com.garrirex.coremodel.Element> elements = List.of();
        Map<String, Object> data = Map.of();

        // Starting from the existing element keeps the fields not set here, such as its locators,
        // while type, category and contents are overwritten with no children and no data.
        return element.toBuilder()
            .type(type())
            .elements(Collections.unmodifiableCollection(elements))
            .coverageTerms(coverageTerms)
            .data(data)
            .category(ElementCategory.coverage)
            .build();
    }

    public static RoadsideServicePolicy fromElement(DeploymentFactory f, com.garrirex.coremodel.Element e) {
        if (e == null) {return null;}
        // The given element is kept as is, so its locators survive a round trip through toElement.
        return new RoadsideServicePolicy(RSLimit.fromMap(e.coverageTerms()), e);
    }

    public static RoadsideServicePolicy copyFrom(UUID tenantLocator, ULID rootLocator, ULID parentLocator, RoadsideServiceQuote from) {
            if (from == null) {return null;}
            // The quote's current locator, not its static locator, becomes the new policy's static
            // locator, and builder mints a fresh locator for the policy itself.
            return builder(tenantLocator, rootLocator, parentLocator, from.element().locator(), from.element().originalEffectiveTime().orElse(null))
                .RSLimit(from.RSLimit())
                .build();
    }

    public static RoadsideServicePolicy copyFrom(UUID tenantLocator, ULID rootLocator, ULID parentLocator, RoadsideServicePolicy from) {
            if (from == null) {return null;}
            // Copying from a policy carries over its static locator, so the copy shares it with
            // the source while getting a new locator.
            return builder(tenantLocator, rootLocator, parentLocator, from.element().staticLocator(), from.element().originalEffectiveTime().orElse(null))
                .RSLimit(from.RSLimit())
                .build();
    }

    /**
     * Each call generates a new locator; rootLocator and parentLocator become the element's root
     * and parent locators, and originalEffectiveTime may be null.
     */
    public static RoadsideServicePolicyBuilder builder(UUID tenantLocator, ULID rootLocator, ULID parentLocator, ULID staticLocator, Instant originalEffectiveTime) {
        com.garrirex.coremodel.Element element = com.garrirex.coremodel.Element.builder()
            .tenantLocator(tenantLocator)
            .type(TYPE)
            .locator(ULID.generate())
            .staticLocator(staticLocator)
            .rootLocator(rootLocator)
            .parentLocator(parentLocator)
            .originalEffectiveTime(originalEffectiveTime)
            .build();
        // RSLimit is left unset here; a caller that builds without setting it gets a record that
        // validate reports as missing the term.
        return new RoadsideServicePolicyBuilder().element(element);
    }

    public RoadsideServicePolicyBuilder toBuilder() {
        return new RoadsideServicePolicyBuilder()
            .RSLimit(this.rsLimit)
            .element(this.element);
    }

    /**
     * Overrides an interface accessor and returns the same value as the record's generated
     * rsLimit() accessor.
     */
    @Override
    public RSLimit RSLimit() {
        return rsLimit;
    }

    public static class RoadsideServicePolicyBuilder {
        public RoadsideServicePolicyBuilder RSLimit(RSLimit rsLimit) {
            this.rsLimit = rsLimit;
            return this;
        }
        private RSLimit rsLimit;
        private com.garrirex.coremodel.Element element;
        public RoadsideServicePolicyBuilder element(com.garrirex.coremodel.Element element) {
            this.element = element;
            return this;
        }

        /**
         * The private constructor limits creation to builder(...) and toBuilder(). build() checks
         * nothing, so the element must be set before validate or locator are called.
         */
        private RoadsideServicePolicyBuilder() {}
        public RoadsideServicePolicy build() {
            return new RoadsideServicePolicy(rsLimit, element);
        }
    }
}
