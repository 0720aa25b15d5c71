/*
 * Models windscreen coverage on a quick quote, using the same deductible and limit terms and
 * Element storage as the quote and policy forms. It has no effective-time accessor and no copyFrom
 * helpers, so instances come from builder, toBuilder or fromElement. The terms round-trip through
 * the element's coverage terms: fromElement parses them and toElement writes back the ones that
 * are present. Validation, defaulting and availability removal each handle the two terms in turn
 * and return results or new records without changing this one.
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

public record WindscreenQuickQuote(
	PADeductible paDeductible,
	PALimit paLimit,
	@JsonView(Internal.class) Element element
) implements Windscreen, Validatable, Elemental, CustomerObject {

	public static final String TYPE = "WindscreenQuickQuote";

	@Override
	public String type(){
		return TYPE;
	}

	@Override
	public WindscreenQuickQuote maskData(DataMaskingLevel dataMaskingLevel) {
		return this;
	}

	@Override
	public WindscreenQuickQuote anonymizeData() {
		return this;
	}

	@Override
	public Collection<ValidationItem> validate(DeploymentConfig config, ValidatableContext context) {
		Collection<ValidationItem> results = new ArrayList<>();
		// This shared item holds only this record's missing-term messages; a present term
		// contributes its own validation items instead.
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
		// For example, a missing deductible with a present limit gives one item with one message,
		// plus whatever the limit reports.
		if (item.hasErrors()) {
			results.add(item.build());
		}
		return results;
	}

	@Override
	public WindscreenQuickQuote applyDefaults(DeploymentConfig config) {
		// Only absent terms are replaced, so a quick quote that has both terms comes back with the
		// same terms.
		WindscreenQuickQuoteBuilder builder = toBuilder();
		if (paDeductible == null) {
			builder.PADeductible(PADeductible.defaultOption());
		}
		if (paLimit == null) {
			builder.PALimit(PALimit.defaultOption());
		}
		return builder.build();
	}

	@Override
	public WindscreenQuickQuote applyAvailabilityRemovals(Instant atTime) {
		WindscreenQuickQuoteBuilder builder = toBuilder();
		// Null terms pass through untouched; present ones are swapped for the result of their own
		// availability removal at atTime.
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
		// Enum-typed terms are written as their toString text, so the stored map holds strings for
		// them rather than the constants.
		rawCoverageTerms.put("PADeductible", paDeductible == null ? null : Enum.class.isAssignableFrom(paDeductible.getClass()) ? paDeductible.toString() : paDeductible);
		rawCoverageTerms.put("PALimit", paLimit == null ? null : Enum.class.isAssignableFrom(paLimit.getClass()) ? paLimit.toString() : paLimit);
		// Filtering first keeps Collectors.toUnmodifiableMap from throwing on a null value, so a
		// quick quote with no terms produces an empty coverage-terms map.
		Map<String, Object> coverageTerms = rawCoverageTerms.entrySet().stream().filter(each -> each.getValue() != null).collect(
				Collectors.toUnmodifiableMap(Map.Entry::getKey, Map.Entry::getValue)
		);
		Collection<Element> elements = List.of();
		Map<String, Object> data = Map.of();
		// The category is always coverage, and the element is given no child elements and no data.
		return element.toBuilder()
			.type(type())
			.elements(Collections.unmodifiableCollection(elements))
			.coverageTerms(coverageTerms)
			.data(data)
			.category(ElementCategory.coverage)
			.build();
	}

	public static WindscreenQuickQuote fromElement(DeploymentFactory factory, Element element) {
		// Returns null for a null element rather than throwing.
		if (element == null) return null;
		return new WindscreenQuickQuote(
			PADeductible.fromMap(element.coverageTerms()),
			PALimit.fromMap(element.coverageTerms()),
			element
		);
	}

	/**
	 * The element gets a newly generated locator alongside the given static, root and parent
	 * locators; the terms must then be set on the returned builder.
	 */
	public static WindscreenQuickQuoteBuilder builder(UUID tenantLocator, ULID rootLocator, ULID parentLocator, ULID staticLocator, Instant effectiveTime) {
		Element element = Element.builder()
			.tenantLocator(tenantLocator)
			.type(TYPE)
			.locator(ULID.generate())
			.staticLocator(staticLocator)
			.rootLocator(rootLocator)
			.parentLocator(parentLocator)
			.originalEffectiveTime(effectiveTime)
			.build();
		return new WindscreenQuickQuoteBuilder().element(element);
	}

	public WindscreenQuickQuoteBuilder toBuilder() {
		return new WindscreenQuickQuoteBuilder()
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

	public static class WindscreenQuickQuoteBuilder {
		private PADeductible paDeductible;
		private PALimit paLimit;
		private Element element;

		public WindscreenQuickQuoteBuilder PADeductible(PADeductible PADeductible) {
			this.paDeductible = PADeductible;
			return this;
		}

		public WindscreenQuickQuoteBuilder PALimit(PALimit PALimit) {
			this.paLimit = PALimit;
			return this;
		}

		public WindscreenQuickQuoteBuilder element(Element element) {
			this.element = element;
			return this;
		}

		/**
		 * Private, so callers must go through builder(...) or toBuilder().
		 */
		private WindscreenQuickQuoteBuilder() {
		}

		public WindscreenQuickQuote build() {
			return new WindscreenQuickQuote(
				paDeductible,
				paLimit,
				element
			);
		}

	}

}
