/*
 * Theft quick quote coverage record that holds deductible and limit terms and the Element carrying
 * its locators and effective time. Validation, defaulting and availability removals handle each
 * term separately and rebuild through toBuilder, keeping the same element. toElement flattens the
 * terms into the element's coverage-term map, and fromElement rebuilds the record by passing that
 * map to each term's fromMap.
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
 * Theft quick quote object.
 */
public record TheftQuickQuote(
		PADeductible paDeductible,
		PALimit paLimit,
		@JsonView(Internal.class)
		Element element
		) implements Theft, Validatable, Elemental, CustomerObject {

	public static final String TYPE = "TheftQuickQuote";

	@Override
	public String type() {
		return TYPE;
	}

    /**
     * Returns this instance unchanged for any level; anonymizeData below does the same.
     */
    @Override
    public TheftQuickQuote maskData(DataMaskingLevel level) {
        return this;
    }

    @Override
    public TheftQuickQuote anonymizeData() {
        return this;
    }


	/**
	 * The quote's own item gets one error per missing term and is added last, only if it has
	 * errors; present terms add their own validation items. With only paLimit null, the result is
	 * the deductible's items followed by one item holding the PALimit error.
	 */
	@Override
	public java.util.Collection<ValidationItem> validate(DeploymentConfig dcfg, ValidatableContext ctx) {
		java.util.Collection<ValidationItem> errors = new ArrayList<>();
		ValidationItem.ValidationItemBuilder vib = ValidationItem.builder()
				.elementType(this.type())
				.locator(element.locator());
		if (paDeductible == null) {
			vib.addError("'PADeductible' is required");
		} else {
			errors.addAll(paDeductible.validate(dcfg, ctx));
		}
		if (paLimit == null) {
			vib.addError("'PALimit' is required");
		} else {
			errors.addAll(paLimit.validate(dcfg, ctx));
		}
		if (vib.hasErrors()) {
			errors.add(vib.build());
		}
		return errors;
	}

	/**
	 * Fills only missing terms with defaultOption(); a term that is already set is never replaced.
	 */
	@Override
	public TheftQuickQuote applyDefaults(DeploymentConfig dcfg) {
		var b = this.toBuilder();
		if (this.paDeductible == null) {
			b.PADeductible(PADeductible.defaultOption());
		}
		if (this.paLimit == null) {
			b.PALimit(PALimit.defaultOption());
		}
		return b.build();
	}

    /**
     * Null terms stay null, and each other term is replaced by its own result for effectiveTime.
     */
    @Override
    public TheftQuickQuote applyAvailabilityRemovals(Instant effectiveTime) {
        var b = this.toBuilder();
        if (this.paDeductible != null) {
            b.PADeductible(this.paDeductible.applyAvailabilityRemovals(effectiveTime));
        }
        if (this.paLimit != null) {
            b.PALimit(this.paLimit.applyAvailabilityRemovals(effectiveTime));
        }
        return b.build();
    }

	/**
	 * Excluded from JSON by JsonIgnore; the value is read from the element, so a null element
	 * throws.
	 */
	@JsonIgnore
	@Override
	public ULID locator() {
		return element.locator();
	}

	/**
	 * Enum terms become their toString() name. The null filter is needed because toUnmodifiableMap
	 * throws on null values, so an unset term leaves its key out instead of failing.
	 */
	@Override
	public Element toElement(DeploymentFactory dfac) {
		Map<String, Object> coverageTerms =  new HashMap<>();
		coverageTerms.put("PADeductible", this.paDeductible == null ? null : Enum.class.isAssignableFrom(this.paDeductible.getClass()) ? this.paDeductible.toString() : this.paDeductible);
		coverageTerms.put("PALimit", this.paLimit == null ? null : Enum.class.isAssignableFrom(this.paLimit.getClass()) ? this.paLimit.toString() : this.paLimit);

		coverageTerms = coverageTerms.entrySet().stream()
							.filter(entry -> entry.getValue() != null)
							.collect(Collectors.toUnmodifiableMap(Map.Entry::getKey, Map.Entry::getValue));

		List<Element> elements = List.of();

		Map<String, Object> data = Map.of();

		// Overwrites type, child elements, data and category on a copy of the element; locators
		// and times carry over.
		return element.toBuilder()
				.type(this.type())
				.elements(Collections.unmodifiableCollection(elements))
				.coverageTerms(coverageTerms)
				.data(data)
				.category(ElementCategory.coverage)
				.build();
	}

	/**
	 * Returns null for a null element.
	 */
	public static TheftQuickQuote fromElement(DeploymentFactory dfac, Element element) {
		if(element == null) {
			return null;
		}

		return new TheftQuickQuote(
				PADeductible.fromMap(element.coverageTerms()),
				PALimit.fromMap(element.coverageTerms()),
				element);
	}

	/**
	 * Each call generates a new locator. rootLocator and parentLocator become the element's root
	 * and parent locators.
	 */
	public static TheftQuickQuoteBuilder builder(UUID tenantLocator, ULID rootLocator, ULID parentLocator, ULID staticLocator, java.time.Instant originalEffectiveTime) {

		Element element = Element.builder()
				.tenantLocator(tenantLocator)
				.type(TYPE)
				.locator(ULID.generate())
				.staticLocator(staticLocator)
				.rootLocator(rootLocator)
				.parentLocator(parentLocator)
				.originalEffectiveTime(originalEffectiveTime)
				.build();

		return new TheftQuickQuoteBuilder()
				.element(element);
	}

	/**
	 * Keeps the current element, so a rebuilt quote keeps the same locator.
	 */
	public TheftQuickQuoteBuilder toBuilder() {
		return new TheftQuickQuoteBuilder()
				.PADeductible(this.paDeductible)
				.PALimit(this.paLimit)
				.element(this.element);
	}

	@Override
	public PADeductible PADeductible() {
		return paDeductible;
	}

	@Override
	public PALimit PALimit() {
		return paLimit;
	}

	@JsonView(Internal.class)
	public Element element() {
		return element;
	}

	/**
	 * Only builder(...) and toBuilder() can create it; build() does no null checks.
	 */
	public static class TheftQuickQuoteBuilder {
		private PADeductible paDeductible;
		private PALimit paLimit;
		private Element element;

		public TheftQuickQuoteBuilder PADeductible(PADeductible dedOption) {
			this.paDeductible = dedOption;
			return this;
		}

		public TheftQuickQuoteBuilder PALimit(PALimit limitOption) {
			this.paLimit = limitOption;
			return this;
		}

		public TheftQuickQuoteBuilder element(Element element) {
			this.element = element;
			return this;
		}

		private TheftQuickQuoteBuilder() {
		}

		public TheftQuickQuote build() {
			return new TheftQuickQuote(
					paDeductible,
					paLimit,
					element
			);
		}
	}
}
