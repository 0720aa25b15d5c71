/*
 * Holds a transport coverage of a deductible and a limit, maps it to and from an Element whose
 * coverage-term map stores both values, and fills, checks and trims those values. New policies
 * come from builder, which mints a fresh locator, or from copyFrom. copyFrom takes a quote or
 * another policy and carries over the static locator chain and the effective time. Each change
 * produces a new record through toBuilder, and the element passes along unchanged unless builder
 * creates a new one.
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

public record TransportPolicy(
    PADeductible PADeductible,
    PALimit PALimit,
    @JsonView(Internal.class) Element element) implements Transport, Validatable, Elemental, CustomerObject {

	public static final String TYPE = "TransportPolicy";

	public String type() {
	    return TYPE;
	}

	@Override
	public TransportPolicy maskData(DataMaskingLevel dataMaskingLevel) {
		return this;
	}	
	
	public TransportPolicy anonymizeData() {
		return this;
	}

    /**
     * Unwraps the element's optional effective time and gives null when it is absent, so callers
     * must handle null.
     */
    public Instant originalEffectiveTime() {
        return element.originalEffectiveTime().orElse(null);
    }

	@Override
    public Collection<ValidationItem> validate(DeploymentConfig config, ValidatableContext context) {
        // The result gathers nested items from each present component. One item for this policy's
        // locator is added at the end only if a required component is null.
        Collection<ValidationItem> validationItems = new ArrayList<>();
        ValidationItem.ValidationItemBuilder builder = ValidationItem.builder()
            .elementType(type())
            .locator(element.locator());

        // Example: if both components are null, the single appended item carries two required
        // errors and no nested items precede it.
        if (PADeductible == null) {
            builder.addError("'PADeductible' is required");
        } else {
        	validationItems.addAll(PADeductible.validate(config, context));
        }
        if (PALimit == null) {
            builder.addError("'PALimit' is required");
        } else {
        	validationItems.addAll(PALimit.validate(config, context));
        }
        if (builder.hasErrors()) {
        	validationItems.add(builder.build());
        }
        
        return validationItems;
    }

	@Override
	public TransportPolicy applyDefaults(DeploymentConfig config) {
        // Only null components are filled with their defaultOption(), so values that are already
        // set are never overridden. The fully qualified type avoids the component name
        // PADeductible being read as the field.
        TransportPolicyBuilder builder = toBuilder();
		if (this.PADeductible == null) {
			builder.PADeductible(com.garrirex.deployment.customer.PADeductible.defaultOption());
		}
		if (this.PALimit == null) {
			builder.PALimit(com.garrirex.deployment.customer.PALimit.defaultOption());
		}
        return builder.build();
	}

    @Override
    public TransportPolicy applyAvailabilityRemovals(Instant at) {
        // Non-null components are each replaced with their own result for the given instant, and
        // null ones are skipped to avoid a NullPointerException.
        TransportPolicyBuilder builder = toBuilder();

        if (this.PADeductible != null) {
            builder.PADeductible(this.PADeductible.applyAvailabilityRemovals(at));
        }

        if (this.PALimit != null) {
            builder.PALimit(this.PALimit.applyAvailabilityRemovals(at));
        }

        return builder.build();
    }

	@JsonIgnore
	public ULID locator() {
		return element.locator();
	}

	@Override
	public Element toElement(DeploymentFactory factory) {
	    Map<String, Object> coverageTerms = new HashMap<>();
		
	    // The enum check stores an enum option by its toString text and any other value as the
	    // object itself, and a missing value goes in as null for now.
	    coverageTerms.put("PADeductible", (PADeductible == null) ? null : Enum.class.isAssignableFrom(PADeductible.getClass()) ? PADeductible.toString() : PADeductible);
	    coverageTerms.put("PALimit", (PALimit == null) ? null : Enum.class.isAssignableFrom(PALimit.getClass()) ? PALimit.toString() : PALimit);

        // The null filter is needed because toUnmodifiableMap rejects null values. A policy with
        // only a deductible ends up with just the "PADeductible" key.
        coverageTerms = coverageTerms.entrySet().stream()
            .filter(e -> e.getValue() != null)
            .collect(Collectors.toUnmodifiableMap(Map.Entry::getKey, Map.Entry::getValue));
        
		List<Element> elements = List.of();
		
		Map<String, Object> data = Map.of();
	    
		// Starting from the stored element preserves its locators. The type, an empty child list,
		// empty data, the coverage category and the fresh terms are written on every call.
		return element.toBuilder()
				.type(type())
				.elements(Collections.unmodifiableCollection(elements))
				.coverageTerms(coverageTerms)
				.data(data)
				.category(ElementCategory.coverage)
				.build();
	}

	/**
	 * A null element maps to null. Both components are read from the one coverage-term map through
	 * their fromMap methods.
	 */
	public static TransportPolicy fromElement(DeploymentFactory factory, Element element) {
		if (element == null) {
			return null;
		}
        return new TransportPolicy(com.garrirex.deployment.customer.PADeductible.fromMap(element.coverageTerms()), com.garrirex.deployment.customer.PALimit.fromMap(element.coverageTerms()), element);
	}

    /**
     * Turns a quote into a policy. The quote's own locator becomes the new static locator while
     * builder generates a fresh locator, and both components and the effective time carry over. A
     * null quote gives null.
     */
    public static TransportPolicy copyFrom(UUID tenantLocator, ULID rootLocator, ULID parentLocator,
            TransportQuote other) {
        if (other == null) {
            return null;
        }

        return builder(tenantLocator, rootLocator, parentLocator, other.element().locator(),
                other.element().originalEffectiveTime().orElse(null))
                .PADeductible(other.PADeductible())
                .PALimit(other.PALimit())
                .build();
    }

    /**
     * Copying a policy passes on its static locator instead, so every copy in a chain keeps the
     * first one's. For example, quote Q to policy P1 to policy P2 gives both P1 and P2 the static
     * locator of Q.
     */
    public static TransportPolicy copyFrom(UUID tenantLocator, ULID rootLocator, ULID parentLocator,
            TransportPolicy other) {
        if (other == null) {
            return null;
        }

        return builder(tenantLocator, rootLocator, parentLocator, other.element().staticLocator(),
                other.element().originalEffectiveTime().orElse(null))
                .PADeductible(other.PADeductible())
                .PALimit(other.PALimit())
                .build();
    }

    /**
     * Creates a new element with a generated locator, this type's name and the supplied tenant,
     * root, parent, static locator and effective time. The components stay unset until the caller
     * provides them.
     */
    public static TransportPolicyBuilder builder(UUID tenantLocator, ULID rootLocator, ULID parentLocator,
        ULID staticLocator, Instant originalEffectiveTime) {
        Element element = Element.builder()
            .tenantLocator(tenantLocator).type(TYPE).locator(ULID.generate())
            .staticLocator(staticLocator)
            .rootLocator(rootLocator)
            .parentLocator(parentLocator)
            .originalEffectiveTime(originalEffectiveTime)
            .build();

		return new TransportPolicy.TransportPolicyBuilder().element(element);
    }

    /**
     * The copy reuses the same element, so records rebuilt from it keep this policy's locator.
     */
    public TransportPolicyBuilder toBuilder() {
		return new TransportPolicy.TransportPolicyBuilder()
		.PADeductible(this.PADeductible).PALimit(this.PALimit)
		.element(element);
    }

	public static class TransportPolicyBuilder {
		private PADeductible PADeductible;
		private PALimit PALimit;
		private Element element;
		public TransportPolicyBuilder PADeductible(PADeductible PADeductible) {
		    this.PADeductible = PADeductible;
		    return this;
		}
		public TransportPolicyBuilder PALimit(PALimit PALimit) {
		    this.PALimit = PALimit;
		    return this;
		}
		public TransportPolicyBuilder element(Element element) {
		    this.element = element;
		    return this;
		}
		/**
		 * Private, so instances come only from builder or toBuilder. build checks nothing, which
		 * leaves missing values to validate.
		 */
		private TransportPolicyBuilder() {
			super();
		}
		public TransportPolicy build() {
			return new TransportPolicy(PADeductible, PALimit, element);
		}
	}
}
