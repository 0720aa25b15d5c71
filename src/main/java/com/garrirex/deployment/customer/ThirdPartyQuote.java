/*
 * Holds a coverage made of a deductible and a limit, and converts it to and from the generic
 * Element that carries its identity and coverage terms. fromElement reads both values out of the
 * element's coverage-term map, and toElement writes them back under the keys "PADeductible" and
 * "PALimit" while keeping the element's locators. validate reports missing values and adds each
 * value's own findings, and applyDefaults fills the gaps. applyDefaults and
 * applyAvailabilityRemovals return a new record built from toBuilder rather than altering this
 * one.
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

public record ThirdPartyQuote(
    PADeductible PADeductible,
    PALimit PALimit,
    @JsonView(Internal.class) Element element) implements ThirdParty, Validatable, Elemental, CustomerObject {

	public static final String TYPE = "ThirdPartyQuote";

	public String type() {
	    return TYPE;
	}

	/**
	 * Returns this instance unchanged for any masking level, so masked and unmasked output are the
	 * same; anonymizeData below does likewise.
	 */
	@Override
	public ThirdPartyQuote maskData(DataMaskingLevel dataMaskingLevel) {
		return this;
	}	
	
	public ThirdPartyQuote anonymizeData() {
	    return this;
	}

	@Override
    public Collection<ValidationItem> validate(DeploymentConfig config, ValidatableContext context) {
        // The components' own validation items are added first, and the item for this element is
        // appended only when a component is missing. With both components present and both nested
        // checks empty, the result is empty.
        Collection<ValidationItem> validationItems = new ArrayList<>();
        ValidationItem.ValidationItemBuilder builder = ValidationItem.builder()
            .elementType(type())
            .locator(element.locator());

        // Example: with PADeductible null and PALimit set, the result holds PALimit's items
        // followed by one item for this locator carrying the 'PADeductible' required error.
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
	public ThirdPartyQuote applyDefaults(DeploymentConfig config) {
        // Starts from a copy of every current value, including the same element, and replaces only
        // null components with defaultOption(). The type is fully qualified because the component
        // named PADeductible would otherwise be taken as the field, not the type.
        ThirdPartyQuoteBuilder builder = toBuilder();
		if (this.PADeductible == null) {
			builder.PADeductible(com.garrirex.deployment.customer.PADeductible.defaultOption());
		}
		if (this.PALimit == null) {
			builder.PALimit(com.garrirex.deployment.customer.PALimit.defaultOption());
		}
        return builder.build();
	}

    @Override
    public ThirdPartyQuote applyAvailabilityRemovals(Instant at) {
        // Each present component is replaced by what its own applyAvailabilityRemovals returns for
        // the instant. Null components stay null, since calling through them would throw.
        ThirdPartyQuoteBuilder builder = toBuilder();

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
		
	    // Enum values are stored as their toString text and other values as the object itself. A
	    // null component is first put as a null value, which HashMap accepts.
	    coverageTerms.put("PADeductible", (PADeductible == null) ? null : Enum.class.isAssignableFrom(PADeductible.getClass()) ? PADeductible.toString() : PADeductible);
	    coverageTerms.put("PALimit", (PALimit == null) ? null : Enum.class.isAssignableFrom(PALimit.getClass()) ? PALimit.toString() : PALimit);

        // Nulls are dropped before collecting because Collectors.toUnmodifiableMap throws on a
        // null value. For example, with only PALimit set, the result has the single key "PALimit".
        coverageTerms = coverageTerms.entrySet().stream()
            .filter(e -> e.getValue() != null)
            .collect(Collectors.toUnmodifiableMap(Map.Entry::getKey, Map.Entry::getValue));
        
		List<Element> elements = List.of();
		
		Map<String, Object> data = Map.of();
	    
		// Rebuilding from the existing element keeps its locators and tenant. Type, an empty child
		// list, the coverage terms, empty data and the coverage category are overwritten on every
		// call.
		return element.toBuilder()
				.type(type())
				.elements(Collections.unmodifiableCollection(elements))
				.coverageTerms(coverageTerms)
				.data(data)
				.category(ElementCategory.coverage)
				.build();
	}

	/**
	 * A null element yields null rather than a record. Otherwise both components are parsed from
	 * the same coverage-term map, and whatever fromMap returns for a missing key is kept as it is.
	 */
	public static ThirdPartyQuote fromElement(DeploymentFactory factory, Element element) {
		if (element == null) {
			return null;
		}
        return new ThirdPartyQuote(com.garrirex.deployment.customer.PADeductible.fromMap(element.coverageTerms()), com.garrirex.deployment.customer.PALimit.fromMap(element.coverageTerms()), element);
	}

    /**
     * Creates the element for a new record with a freshly generated locator and the given tenant,
     * root, parent and static locators. The caller sets both components before build.
     */
    public static ThirdPartyQuoteBuilder builder(UUID tenantLocator, ULID rootLocator, ULID parentLocator,
        ULID staticLocator, Instant originalEffectiveTime) {
        Element element = Element.builder()
            .tenantLocator(tenantLocator).type(TYPE).locator(ULID.generate())
            .staticLocator(staticLocator)
            .rootLocator(rootLocator)
            .parentLocator(parentLocator)
            .originalEffectiveTime(originalEffectiveTime)
            .build();

		return new ThirdPartyQuote.ThirdPartyQuoteBuilder().element(element);
    }

    /**
     * The copy shares this record's element, so a record built from it keeps the same locator,
     * unlike builder, which generates a new one.
     */
    public ThirdPartyQuoteBuilder toBuilder() {
		return new ThirdPartyQuote.ThirdPartyQuoteBuilder()
		.PADeductible(this.PADeductible).PALimit(this.PALimit)
		.element(element);
    }

	public static class ThirdPartyQuoteBuilder {
		private PADeductible PADeductible;
		private PALimit PALimit;
		private Element element;
		public ThirdPartyQuoteBuilder PADeductible(PADeductible PADeductible) {
		    this.PADeductible = PADeductible;
		    return this;
		}
		public ThirdPartyQuoteBuilder PALimit(PALimit PALimit) {
		    this.PALimit = PALimit;
		    return this;
		}
		public ThirdPartyQuoteBuilder element(Element element) {
		    this.element = element;
		    return this;
		}
		/**
		 * Private, so builders come only from builder or toBuilder. build runs no checks, so
		 * missing values show up in validate instead.
		 */
		private ThirdPartyQuoteBuilder() {
			super();
		}
		public ThirdPartyQuote build() {
			return new ThirdPartyQuote(PADeductible, PALimit, element);
		}
	}
}
