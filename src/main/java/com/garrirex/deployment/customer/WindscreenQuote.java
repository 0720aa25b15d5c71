/*
 * Models windscreen coverage on a full quote, keeping the deductible and limit terms alongside the
 * Element that persists them. fromElement and toElement convert between this record and the
 * element's coverage-terms map. WindscreenPolicy.copyFrom reads both terms and this element's
 * locator from a quote to start a policy entry. The other operations check or adjust the two terms
 * and return results or fresh records, leaving this one as it was.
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

public record WindscreenQuote(
	PADeductible paDeductible,
	PALimit paLimit,
	@JsonView(Internal.class) Element element
) implements Windscreen, Validatable, Elemental, CustomerObject {

	public static final String TYPE = "WindscreenQuote";

	@Override
	public String type(){
		return TYPE;
	}

	@Override
	public WindscreenQuote maskData(DataMaskingLevel dataMaskingLevel) {
		return this;
	}

	@Override
	public WindscreenQuote anonymizeData() {
		return this;
	}

	@Override
	public Collection<ValidationItem> validate(DeploymentConfig config, ValidatableContext context) {
		Collection<ValidationItem> results = new ArrayList<>();
		// The element locator is set on the shared item so that missing-term messages point at
		// this coverage.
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
		// No item is added when both terms exist, so an empty result means the terms' own checks
		// also found nothing.
		if (item.hasErrors()) {
			results.add(item.build());
		}
		return results;
	}

	@Override
	public WindscreenQuote applyDefaults(DeploymentConfig config) {
		// The builder carries the current element and terms, so only the null slots change.
		WindscreenQuoteBuilder builder = toBuilder();
		if (paDeductible == null) {
			builder.PADeductible(PADeductible.defaultOption());
		}
		if (paLimit == null) {
			builder.PALimit(PALimit.defaultOption());
		}
		return builder.build();
	}

	@Override
	public WindscreenQuote applyAvailabilityRemovals(Instant atTime) {
		// A null term is not defaulted here and stays null in the returned record.
		WindscreenQuoteBuilder builder = toBuilder();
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
		// Only terms whose runtime class is an enum are turned into strings; other terms go into
		// the map as objects.
		rawCoverageTerms.put("PADeductible", paDeductible == null ? null : Enum.class.isAssignableFrom(paDeductible.getClass()) ? paDeductible.toString() : paDeductible);
		rawCoverageTerms.put("PALimit", paLimit == null ? null : Enum.class.isAssignableFrom(paLimit.getClass()) ? paLimit.toString() : paLimit);
		// Without this filter, Collectors.toUnmodifiableMap would throw on a null term. With both
		// terms absent, the map is empty.
		Map<String, Object> coverageTerms = rawCoverageTerms.entrySet().stream().filter(each -> each.getValue() != null).collect(
				Collectors.toUnmodifiableMap(Map.Entry::getKey, Map.Entry::getValue)
		);
		Collection<Element> elements = List.of();
		Map<String, Object> data = Map.of();
		return element.toBuilder()
			.type(type())
			.elements(Collections.unmodifiableCollection(elements))
			.coverageTerms(coverageTerms)
			.data(data)
			.category(ElementCategory.coverage)
			.build();
	}

	public static WindscreenQuote fromElement(DeploymentFactory factory, Element element) {
		// A null element gives a null quote.
		if (element == null) return null;
		return new WindscreenQuote(
			PADeductible.fromMap(element.coverageTerms()),
			PALimit.fromMap(element.coverageTerms()),
			element
		);
	}

	/**
	 * Every call generates a new locator, and the root, parent and static locators are passed into
	 * the element unchanged.
	 */
	public static WindscreenQuoteBuilder builder(UUID tenantLocator, ULID rootLocator, ULID parentLocator, ULID staticLocator, Instant effectiveTime) {
		Element element = Element.builder()
			.tenantLocator(tenantLocator)
			.type(TYPE)
			.locator(ULID.generate())
			.staticLocator(staticLocator)
			.rootLocator(rootLocator)
			.parentLocator(parentLocator)
			.originalEffectiveTime(effectiveTime)
			.build();
		return new WindscreenQuoteBuilder().element(element);
	}

	/**
	 * A record rebuilt from this builder keeps the same element, and so the same locator.
	 */
	public WindscreenQuoteBuilder toBuilder() {
		return new WindscreenQuoteBuilder()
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

	public static class WindscreenQuoteBuilder {
		private PADeductible paDeductible;
		private PALimit paLimit;
		private Element element;

		public WindscreenQuoteBuilder PADeductible(PADeductible PADeductible) {
			this.paDeductible = PADeductible;
			return this;
		}

		public WindscreenQuoteBuilder PALimit(PALimit PALimit) {
			this.paLimit = PALimit;
			return this;
		}

		public WindscreenQuoteBuilder element(Element element) {
			this.element = element;
			return this;
		}

		private WindscreenQuoteBuilder() {
		}

		public WindscreenQuote build() {
			return new WindscreenQuote(
				paDeductible,
				paLimit,
				element
			);
		}

	}

}
