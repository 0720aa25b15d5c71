/*
 * Keeps a deductible and a limit together as one coverage element and converts them to and from
 * the generic Element form. The element carries the identity: locators, tenant and effective time.
 * The two terms travel in the element's coverageTerms map. fromElement reads that map back, and
 * toElement rebuilds it from the current terms. Defaults and availability removals never edit this
 * record; each goes through toBuilder and returns a new one.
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
 * element is written to JSON only under the Internal view; the two terms are the public fields.
 */
public record TransportQuote(PADeductible paDeductible, PALimit paLimit, @JsonView(Internal.class) Element element)
	implements Transport, Validatable, Elemental, CustomerObject {

    public static final String TYPE = "TransportQuote";

	@Override
	public String type() {
		return TYPE;
	}

	@Override
	public TransportQuote maskData(DataMaskingLevel level) {
		return this;
	}

	@Override
	public TransportQuote anonymizeData() {
		return this;
	}

	/**
	 * Nested term results come first in the list. This record's own item, which holds every
	 * missing-term error, is added last and only when at least one term is absent. Example: both
	 * terms null gives one item with two errors and no nested results.
	 */
	@Override
	public Collection<ValidationItem> validate(DeploymentConfig deploymentConfig, ValidatableContext validatableContext) {
		var result = new ArrayList<ValidationItem>();

		var vi = ValidationItem.builder()
			.elementType(type())
			.locator(element.locator());

        if (paDeductible == null) {
			vi.addError("'PADeductible' is required");
		} else {
			result.addAll(paDeductible.validate(deploymentConfig, validatableContext));
		}

        if (paLimit == null) {
			vi.addError("'PALimit' is required");
		} else {
			result.addAll(paLimit.validate(deploymentConfig, validatableContext));
		}

		if (vi.hasErrors()) {
			result.add(vi.build());
		}
		return result;
	}

	@Override
	public TransportQuote applyDefaults(DeploymentConfig dc) {
		// Only missing terms get a default; terms that are set, and the element, pass through
		// unchanged.
		var builder = this.toBuilder();

        if (paDeductible == null) {
			builder.PADeductible(PADeductible.defaultOption());
		}

        if (paLimit == null) {
			builder.PALimit(PALimit.defaultOption());
		}
		return builder.build();
	}

    @Override
    public TransportQuote applyAvailabilityRemovals(Instant effectiveTime) {
        var builder = this.toBuilder();

        // A null term stays null here, since filling gaps is left to applyDefaults.
        if (paDeductible != null) {
			builder.PADeductible(paDeductible.applyAvailabilityRemovals(effectiveTime));
		}

        if (paLimit != null) {
			builder.PALimit(paLimit.applyAvailabilityRemovals(effectiveTime));
		}
		return builder.build();
    }

	/**
	 * Read from element, and ignored by JSON so the locator is not written twice.
	 */
	@Override
	@JsonIgnore
	public ULID locator() {
		return element.locator();
	}

	@Override
	public Element toElement(DeploymentFactory deploymentFactory) {
		// A HashMap is used because it accepts the null placeholders put in next.
		final Map<String, Object> terms = new HashMap<>();
		// An enum term is stored by its string name; any other term type is stored as the object
		// itself.
		terms.put("PADeductible", (paDeductible == null) ? null : (
                    Enum.class.isAssignableFrom(paDeductible.getClass()) ? paDeductible.toString() : paDeductible));
		terms.put("PALimit", (paLimit == null) ? null : (
                    Enum.class.isAssignableFrom(paLimit.getClass()) ? paLimit.toString() : paLimit));

		// Absent terms are dropped. The filter is also required because toUnmodifiableMap throws
		// on null values. Example: paLimit null gives a map holding only PADeductible.
		Map<String, Object> coverageTerms = terms.entrySet().stream()
			.filter(entry -> entry.getValue() != null)
			.collect(Collectors.toUnmodifiableMap(Map.Entry::getKey, Map.Entry::getValue));
		Collection<Element> elements = List.of();
		Map<String, Object> data = Map.of();

		// Keeps the existing element's locators and other identity, replaces its type, children,
		// coverage terms and data, and marks it as a coverage.
		return element.toBuilder()
			.type(type())
			.elements(Collections.unmodifiableCollection(elements))
			.coverageTerms(coverageTerms)
			.data(data)
			.category(ElementCategory.coverage)
			.build();
	}

	/**
	 * Both terms are parsed from the same coverageTerms map. The element is kept as given, so a
	 * later toElement keeps its identity.
	 */
	public static TransportQuote fromElement(DeploymentFactory deploymentFactory, Element element) {
		if (element == null) {
			return null;
		}
		return new TransportQuote(
			PADeductible.fromMap(element.coverageTerms()),
			PALimit.fromMap(element.coverageTerms()),
			element);
	}

    /**
     * A fresh locator is generated on each call, so two builders never share one. The caller
     * supplies the static locator. Both terms start null and must be set on the returned builder.
     */
    public static TransportQuoteBuilder builder(UUID tenantLocator, ULID rootLocator, ULID parentLocator, ULID staticLocator, Instant originalEffectiveTime) {
		var element = Element.builder()
			.tenantLocator(tenantLocator)
			.type(TYPE)
			.locator(ULID.generate())
			.staticLocator(staticLocator)
			.rootLocator(rootLocator)
			.parentLocator(parentLocator)
			.originalEffectiveTime(originalEffectiveTime)
			.build();
		return new TransportQuoteBuilder().element(element);
	}

	/**
	 * Copies all three components; the update methods derive their changed copies this way.
	 */
	public TransportQuoteBuilder toBuilder() {
		return new TransportQuoteBuilder()
			.PADeductible(paDeductible)
			.PALimit(paLimit)
			.element(element);

	}

	/**
	 * Upper-case form that overrides the interface method; it returns the same value as the record
	 * accessor paDeductible().
	 */
	@Override
	public PADeductible PADeductible() {
		return paDeductible;
	}

	@Override
	public PALimit PALimit() {
		return paLimit;
	}

    /**
     * build() makes no checks, so a missing term surfaces only when validate runs.
     */
    public static class TransportQuoteBuilder {

		private PADeductible paDeductible;
		private PALimit paLimit;
		private Element element;

		public TransportQuoteBuilder PADeductible(PADeductible paDeductible) {
			this.paDeductible = paDeductible;
			return this;
		}

		public TransportQuoteBuilder PALimit(PALimit paLimit) {
			this.paLimit = paLimit;
			return this;
		}

		public TransportQuoteBuilder element(Element element) {
			this.element = element;
			return this;
		}

		/**
		 * Private, so builders can be obtained only through builder(...) or toBuilder().
		 */
		private TransportQuoteBuilder() {
		}

		public TransportQuote build() {
			return new TransportQuote(paDeductible, paLimit, element);
		}
	}
}
