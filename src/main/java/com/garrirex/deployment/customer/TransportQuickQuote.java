/*
 * Holds a quick-quote transport coverage of a deductible and a limit and converts it to and from
 * an Element, keeping both values in the element's coverage-term map. fromElement and toElement
 * form the round trip, and validate flags missing values while passing on each value's own
 * findings. applyDefaults fills null values, and applyAvailabilityRemovals trims present ones for
 * an instant. Both return a new record built from toBuilder, which shares this record's element.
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

public record TransportQuickQuote(
    PADeductible PADeductible,
    PALimit PALimit,
    @JsonView(Internal.class) Element element) implements Transport, Validatable, Elemental, CustomerObject {

	public static final String TYPE = "TransportQuickQuote";

	public String type() {
	    return TYPE;
	}

	@Override
	public TransportQuickQuote maskData(DataMaskingLevel dataMaskingLevel) {
		return this;
	}	
	
	public TransportQuickQuote anonymizeData() {
	    return this;
	}

	@Override
    public Collection<ValidationItem> validate(DeploymentConfig config, ValidatableContext context) {
        // Nested items from each present component come first. One item for this element's locator
        // is added last, only when a component is missing.
        Collection<ValidationItem> validationItems = new ArrayList<>();
        ValidationItem.ValidationItemBuilder builder = ValidationItem.builder()
            .elementType(type())
            .locator(element.locator());

        // Example: with PALimit null and PADeductible set, the result is the deductible's items
        // plus one item holding the 'PALimit' required error.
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
	public TransportQuickQuote applyDefaults(DeploymentConfig config) {
        // Copies every current value and the same element, then sets defaultOption() only where a
        // component is null. The fully qualified name keeps the type from being confused with the
        // same-named component.
        TransportQuickQuoteBuilder builder = toBuilder();
		if (this.PADeductible == null) {
			builder.PADeductible(com.garrirex.deployment.customer.PADeductible.defaultOption());
		}
		if (this.PALimit == null) {
			builder.PALimit(com.garrirex.deployment.customer.PALimit.defaultOption());
		}
        return builder.build();
	}

    @Override
    public TransportQuickQuote applyAvailabilityRemovals(Instant at) {
        // Each non-null component is swapped for what its own applyAvailabilityRemovals returns at
        // the given instant, and null components are left null.
        TransportQuickQuoteBuilder builder = toBuilder();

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
		
	    // Enum options are stored as their toString text and other values as the objects
	    // themselves. Null components are put as null here and removed next.
	    coverageTerms.put("PADeductible", (PADeductible == null) ? null : Enum.class.isAssignableFrom(PADeductible.getClass()) ? PADeductible.toString() : PADeductible);
	    coverageTerms.put("PALimit", (PALimit == null) ? null : Enum.class.isAssignableFrom(PALimit.getClass()) ? PALimit.toString() : PALimit);

        // Collectors.toUnmodifiableMap throws on null values, so they are filtered out first. With
        // both components null, the terms map is empty.
        coverageTerms = coverageTerms.entrySet().stream()
            .filter(e -> e.getValue() != null)
            .collect(Collectors.toUnmodifiableMap(Map.Entry::getKey, Map.Entry::getValue));
        
		List<Element> elements = List.of();
		
		Map<String, Object> data = Map.of();
	    
		// The stored element keeps its locators, while type, an empty child list, coverage terms,
		// empty data and the coverage category are set again on each call.
		return element.toBuilder()
				.type(type())
				.elements(Collections.unmodifiableCollection(elements))
				.coverageTerms(coverageTerms)
				.data(data)
				.category(ElementCategory.coverage)
				.build();
	}

	/**
	 * Returns null for a null element. Otherwise both components are parsed from the element's
	 * single coverage-term map.
	 */
	public static TransportQuickQuote fromElement(DeploymentFactory factory, Element element) {
		if (element == null) {
			return null;
		}
        return new TransportQuickQuote(com.garrirex.deployment.customer.PADeductible.fromMap(element.coverageTerms()), com.garrirex.deployment.customer.PALimit.fromMap(element.coverageTerms()), element);
	}

    /**
     * Every call generates a new locator, so two quick quotes built with the same arguments still
     * differ in identity. The components are set by the caller before build.
     */
    public static TransportQuickQuoteBuilder builder(UUID tenantLocator, ULID rootLocator, ULID parentLocator,
        ULID staticLocator, Instant originalEffectiveTime) {
        Element element = Element.builder()
            .tenantLocator(tenantLocator).type(TYPE).locator(ULID.generate())
            .staticLocator(staticLocator)
            .rootLocator(rootLocator)
            .parentLocator(parentLocator)
            .originalEffectiveTime(originalEffectiveTime)
            .build();

		return new TransportQuickQuote.TransportQuickQuoteBuilder().element(element);
    }

    /**
     * The copy keeps the current element, so the rebuilt record shares this one's locator.
     */
    public TransportQuickQuoteBuilder toBuilder() {
		return new TransportQuickQuote.TransportQuickQuoteBuilder()
		.PADeductible(this.PADeductible).PALimit(this.PALimit)
		.element(element);
    }

	public static class TransportQuickQuoteBuilder {
		private PADeductible PADeductible;
		private PALimit PALimit;
		private Element element;
		public TransportQuickQuoteBuilder PADeductible(PADeductible PADeductible) {
		    this.PADeductible = PADeductible;
		    return this;
		}
		public TransportQuickQuoteBuilder PALimit(PALimit PALimit) {
		    this.PALimit = PALimit;
		    return this;
		}
		public TransportQuickQuoteBuilder element(Element element) {
		    this.element = element;
		    return this;
		}
		/**
		 * Private, so builders are obtained only through builder or toBuilder. build does no
		 * checking, so missing values surface in validate.
		 */
		private TransportQuickQuoteBuilder() {
			super();
		}
		public TransportQuickQuote build() {
			return new TransportQuickQuote(PADeductible, PALimit, element);
		}
	}
}
