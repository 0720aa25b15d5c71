/*
 * Models the windscreen coverage on a policy as an immutable record of a deductible term, a limit
 * term and the Element it is stored as. fromElement reads both terms from the element's coverage
 * terms, and toElement writes the present ones back. copyFrom starts a policy entry from a quote
 * or an earlier policy under a freshly generated locator. applyDefaults and
 * applyAvailabilityRemovals copy through toBuilder and return a new record, leaving this one
 * unchanged.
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

public record WindscreenPolicy(
	PADeductible paDeductible,
	PALimit paLimit,
	@JsonView(Internal.class) Element element
) implements Windscreen, Validatable, Elemental, CustomerObject {

	public static final String TYPE = "WindscreenPolicy";

	@Override
	public String type(){
		return TYPE;
	}

	@Override
	public WindscreenPolicy maskData(DataMaskingLevel dataMaskingLevel) {
		return this;
	}

	@Override
	public WindscreenPolicy anonymizeData() {
		return this;
	}

	/**
	 * Returns null when the element has no original effective time, because the Optional is
	 * unwrapped with orElse(null).
	 */
	public Instant originalEffectiveTime() {
		return element.originalEffectiveTime().orElse(null);
	}

	@Override
	public Collection<ValidationItem> validate(DeploymentConfig config, ValidatableContext context) {
		Collection<ValidationItem> results = new ArrayList<>();
		// This item collects only this record's own missing-term errors. Errors inside a present
		// term come from that term's validate and are added as separate items.
		ValidationItem.ValidationItemBuilder item = ValidationItem.builder().elementType(type()).locator(element.locator());
		if (paDeductible == null) {
			item.addError("'PADeductible' is required");
		} else {
			results.addAll(paDeductible.validate(config, context));
		}
		if (paLimit == null) {
			item.addError("'PALimit' is required");
		} else {
			results.addAll(paLimit.validate(config, context));
		}
		// The item is added only when it has errors. With both terms null this gives one item with
		// two messages; with both present it gives only the terms' items, possibly none.
		if (item.hasErrors()) {
			results.add(item.build());
		}
		return results;
	}

	@Override
	public WindscreenPolicy applyDefaults(DeploymentConfig config) {
		// Only null terms are filled; a term that is already set is kept even if it differs from
		// its default option.
		WindscreenPolicyBuilder builder = toBuilder();
		if (paDeductible == null) {
			builder.PADeductible(PADeductible.defaultOption());
		}
		if (paLimit == null) {
			builder.PALimit(PALimit.defaultOption());
		}
		return builder.build();
	}

	@Override
	public WindscreenPolicy applyAvailabilityRemovals(Instant atTime) {
		// Null terms are skipped and stay null. Each present term is replaced by what its own
		// applyAvailabilityRemovals returns for atTime.
		WindscreenPolicyBuilder builder = toBuilder();
		if (paDeductible != null) {
			builder.PADeductible(paDeductible.applyAvailabilityRemovals(atTime));
		}
		if (paLimit != null) {
			builder.PALimit(paLimit.applyAvailabilityRemovals(atTime));
		}
		return builder.build();
	}

	@Override
	@JsonIgnore
	public ULID locator() {
		return element.locator();
	}

	@Override
	public Element toElement(DeploymentFactory factory) {
		Map<String, Object> rawCoverageTerms = new HashMap<>();
		// A term whose runtime class is an enum is stored as its toString text; any other term
		// type goes in as the object itself.
		rawCoverageTerms.put("PADeductible", paDeductible == null ? null : Enum.class.isAssignableFrom(paDeductible.getClass()) ? paDeductible.toString() : paDeductible);
		rawCoverageTerms.put("PALimit", paLimit == null ? null : Enum.class.isAssignableFrom(paLimit.getClass()) ? paLimit.toString() : paLimit);
		// Null entries are dropped first because Collectors.toUnmodifiableMap rejects null values.
		// With only the deductible set, the result has the single key PADeductible.
		Map<String, Object> coverageTerms = rawCoverageTerms.entrySet().stream().filter(each -> each.getValue() != null).collect(
				Collectors.toUnmodifiableMap(Map.Entry::getKey, Map.Entry::getValue)
		);
		Collection<Element> elements = List.of();
		Map<String, Object> data = Map.of();
		// Builds on the stored element and overrides type, children, coverage terms, data and
		// category; this coverage has no children and no data.
		return element.toBuilder()
			.type(type())
			.elements(Collections.unmodifiableCollection(elements))
			.coverageTerms(coverageTerms)
			.data(data)
			.category(ElementCategory.coverage)
			.build();
	}

	public static WindscreenPolicy fromElement(DeploymentFactory factory, Element element) {
		// A null element yields null instead of a record. Otherwise each term is parsed from the
		// same coverage-terms map that toElement writes.
		if (element == null) return null;
		return new WindscreenPolicy(
			PADeductible.fromMap(element.coverageTerms()),
			PALimit.fromMap(element.coverageTerms()),
			element
		);
	}

	/**
	 * The quote element's locator becomes the new entry's static locator, and a new locator is
	 * generated for it. The terms are copied as they are, with no defaults applied.
	 */
	public static WindscreenPolicy copyFrom(UUID tenantLocator, ULID rootLocator, ULID parentLocator, WindscreenQuote quote) {
		if (quote == null) return null;
		return WindscreenPolicy.builder(
			tenantLocator,
			rootLocator,
			parentLocator,
			quote.element().locator(),
			quote.element().originalEffectiveTime().orElse(null)
		)
			.PADeductible(quote.PADeductible())
			.PALimit(quote.PALimit())
			.build();
	}

	/**
	 * Unlike the quote overload, this passes on the earlier policy's static locator, so successive
	 * copies share one static identity while each gets a new locator.
	 */
	public static WindscreenPolicy copyFrom(UUID tenantLocator, ULID rootLocator, ULID parentLocator, WindscreenPolicy policy) {
		if (policy == null) return null;
		return WindscreenPolicy.builder(
			tenantLocator,
			rootLocator,
			parentLocator,
			policy.element().staticLocator(),
			policy.element().originalEffectiveTime().orElse(null)
		)
			.PADeductible(policy.PADeductible())
			.PALimit(policy.PALimit())
			.build();
	}

	/**
	 * Each call generates a new locator with ULID.generate, so two builders made from the same
	 * arguments describe different elements. Both terms stay null until they are set.
	 */
	public static WindscreenPolicyBuilder builder(UUID tenantLocator, ULID rootLocator, ULID parentLocator, ULID staticLocator, Instant effectiveTime) {
		Element element = Element.builder()
			.tenantLocator(tenantLocator)
			.type(TYPE)
			.locator(ULID.generate())
			.staticLocator(staticLocator)
			.rootLocator(rootLocator)
			.parentLocator(parentLocator)
			.originalEffectiveTime(effectiveTime)
			.build();
		return new WindscreenPolicyBuilder().element(element);
	}

	/**
	 * Keeps the same element, so a record rebuilt from this builder shares the original's locator.
	 */
	public WindscreenPolicyBuilder toBuilder() {
		return new WindscreenPolicyBuilder()
			.PADeductible(paDeductible)
			.PALimit(paLimit)
			.element(element);
	}

	@Override
	public PADeductible PADeductible() {
		return paDeductible;
	}

	@Override
	public PALimit PALimit() {
		return paLimit;
	}

	public static class WindscreenPolicyBuilder {
		private PADeductible paDeductible;
		private PALimit paLimit;
		private Element element;

		public WindscreenPolicyBuilder PADeductible(PADeductible PADeductible) {
			this.paDeductible = PADeductible;
			return this;
		}

		public WindscreenPolicyBuilder PALimit(PALimit PALimit) {
			this.paLimit = PALimit;
			return this;
		}

		public WindscreenPolicyBuilder element(Element element) {
			this.element = element;
			return this;
		}

		private WindscreenPolicyBuilder() {
		}

		/**
		 * Performs no checks; missing terms show up only through validate.
		 */
		public WindscreenPolicy build() {
			return new WindscreenPolicy(
				paDeductible,
				paLimit,
				element
			);
		}

	}

}
