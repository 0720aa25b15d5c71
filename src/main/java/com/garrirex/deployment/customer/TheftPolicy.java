/*
 * Theft coverage record that holds deductible and limit terms plus the Element carrying its
 * locators and effective time. toElement writes the terms into the element's coverage-term map,
 * and fromElement rebuilds the record by passing that map to each term's fromMap. Validation,
 * defaults and availability removals each work term by term and rebuild through toBuilder, keeping
 * the same element. The copyFrom methods create a new policy from a quote or another policy, with
 * a freshly generated locator.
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

public record TheftPolicy(
		PADeductible paDeductible,
		PALimit paLimit,
		@JsonView(Internal.class)
		Element element
		) implements Theft, Validatable, Elemental, CustomerObject {

	public static final String TYPE = "TheftPolicy";

	@Override
	public String type() {
		return TYPE;
	}

	/**
	 * Returns the same instance for any level; the terms are not masked.
	 */
	@Override
	public TheftPolicy maskData(DataMaskingLevel level) {
		return this;
	}

	@Override
	public TheftPolicy anonymizeData() {
		return this;
	}

	/**
	 * Returns null when the element has no original effective time; a null element throws
	 * NullPointerException.
	 */
	@Override
	public java.time.Instant originalEffectiveTime() {
		return element.originalEffectiveTime().orElse(null);
	}


	/**
	 * A missing term adds an error to this policy's own item, which is tagged with its locator; a
	 * present term contributes its own items instead. The own item is appended last, and only when
	 * it has errors. For example, two null terms give one item with two errors.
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
	 * Only null terms get their defaultOption(); existing values and the element are kept.
	 */
	@Override
	public TheftPolicy applyDefaults(DeploymentConfig dcfg) {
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
	 * Each non-null term is replaced by its own result for effectiveTime.
	 */
	@Override
	public TheftPolicy applyAvailabilityRemovals(Instant effectiveTime) {
		var b = this.toBuilder();
		if (this.paDeductible != null) {
			// Null terms are left null.
			b.PADeductible(this.paDeductible.applyAvailabilityRemovals(effectiveTime));
		}
		if (this.paLimit != null) {
			b.PALimit(this.paLimit.applyAvailabilityRemovals(effectiveTime));
		}
		return b.build();
	}

	@JsonIgnore
	@Override
	public ULID locator() {
		return element.locator();
	}

	/**
	 * Enum terms are stored by their toString() name and other terms as the object itself. Null
	 * entries are filtered out first because Collectors.toUnmodifiableMap rejects null values, so
	 * with paLimit null the map holds only the PADeductible key.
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

		// The copied element keeps its locators and times, while its type, child elements, data
		// and category are overwritten.
		return element.toBuilder()
				.type(this.type())
				.elements(Collections.unmodifiableCollection(elements))
				.coverageTerms(coverageTerms)
				.data(data)
				.category(ElementCategory.coverage)
				.build();
	}

	/**
	 * A null element yields a null policy; both terms are read from the same coverage-term map.
	 */
	public static TheftPolicy fromElement(DeploymentFactory dfac, Element element) {
		if(element == null) {
			return null;
		}

		return new TheftPolicy(
				PADeductible.fromMap(element.coverageTerms()),
				PALimit.fromMap(element.coverageTerms()),
				element);
	}

	/**
	 * The quote element's locator becomes the new policy's static locator, whereas the policy
	 * overload below reuses its source's static locator. In both cases the locator itself is newly
	 * generated.
	 */
	public static TheftPolicy copyFrom(UUID tenantLocator, ULID rootLocator, ULID parentLocator, TheftQuote coverage) {
		if(coverage == null) {
			return null;
		}

		return builder(tenantLocator, rootLocator, parentLocator, coverage.element().locator(), coverage.element().originalEffectiveTime().orElse(null))
				.PADeductible(coverage.PADeductible())
				.PALimit(coverage.PALimit())
				.build();
	}

	public static TheftPolicy copyFrom(UUID tenantLocator, ULID rootLocator, ULID parentLocator, TheftPolicy coverage) {
		if(coverage == null) {
			return null;
		}

		return builder(tenantLocator, rootLocator, parentLocator, coverage.element().staticLocator(), coverage.element().originalEffectiveTime().orElse(null))
				.PADeductible(coverage.PADeductible())
				.PALimit(coverage.PALimit())
				.build();
	}

	/**
	 * Each call generates a new ULID locator. rootLocator and parentLocator become the element's
	 * root and parent locators.
	 */
	public static TheftPolicyBuilder builder(UUID tenantLocator, ULID rootLocator, ULID parentLocator, ULID staticLocator, java.time.Instant originalEffectiveTime) {

		Element element = Element.builder()
				.tenantLocator(tenantLocator)
				.type(TYPE)
				.locator(ULID.generate())
				.staticLocator(staticLocator)
				.rootLocator(rootLocator)
				.parentLocator(parentLocator)
				.originalEffectiveTime(originalEffectiveTime)
				.build();

		return new TheftPolicyBuilder()
				.element(element);
	}

	/**
	 * Keeps the same element and locator, unlike the static builder, which always generates a new
	 * one.
	 */
	public TheftPolicyBuilder toBuilder() {
		return new TheftPolicyBuilder()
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
	 * With a private constructor, builder(...) and toBuilder() are the only ways to obtain one.
	 * build() checks nothing, so unset fields stay null.
	 */
	public static class TheftPolicyBuilder {
		private PADeductible paDeductible;
		private PALimit paLimit;
		private Element element;

		public TheftPolicyBuilder PADeductible(PADeductible dedOption) {
			this.paDeductible = dedOption;
			return this;
		}

		public TheftPolicyBuilder PALimit(PALimit limitOption) {
			this.paLimit = limitOption;
			return this;
		}

		public TheftPolicyBuilder element(Element element) {
			this.element = element;
			return this;
		}

		private TheftPolicyBuilder() {
		}

		public TheftPolicy build() {
			return new TheftPolicy(
					paDeductible,
					paLimit,
					element
			);
		}
	}
}
