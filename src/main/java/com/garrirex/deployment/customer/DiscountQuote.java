/*
 * Holds one discount's quote, which is an optional personal-vehicle child plus the platform
 * Element that gives it identity, and converts it to and from an Element tree. maskData,
 * anonymizeData, applyDefaults and applyAvailabilityRemovals each copy the record via toBuilder
 * and replace a non-null child with the result of the same-named call on it, so a missing child
 * stays missing. New instances start from builder, which creates the Element first because
 * addPersonalVehicle reads that Element's locators.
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
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;

/**
 * element is dereferenced by validate, locator and toElement, so it must be non-null there; it is
 * serialized only in the Internal JSON view.
 */
public record DiscountQuote(PersonalVehicleQuote personalVehicle,
		

		@JsonView(value = Internal.class) Element element)
		implements Discount, Validatable, Elemental, CustomerObject {

	public static final String TYPE = "DiscountQuote";

	public String type() {
		return TYPE;
	}

	public DiscountQuote maskData(DataMaskingLevel level) {
		DiscountQuoteBuilder b = toBuilder();
		
		if (personalVehicle != null) {
			b.personalVehicle(personalVehicle.maskData(level));
		}
		
		return b.build();
	}

	public DiscountQuote anonymizeData() {
		DiscountQuoteBuilder b = toBuilder();
		
		if (personalVehicle != null) {
			b.personalVehicle(personalVehicle.anonymizeData());
		}
		
		return b.build();
	}

	/**
	 * The child's items come first, then at most one item for this record, which is added only
	 * when personalVehicle is missing; an empty collection means valid.
	 */
	public Collection<ValidationItem> validate(DeploymentConfig deploymentConfig, ValidatableContext validationContext) {
		Collection<ValidationItem> result = new ArrayList<>();
		ValidationItem.ValidationItemBuilder b = ValidationItem.builder().elementType(type()).locator(element.locator());
		
		if (personalVehicle == null) {
			b.addError("'personalVehicle' is required");
		} else {
			result.addAll(personalVehicle.validate(deploymentConfig, validationContext));
		}
		
		if (b.hasErrors()) {
			result.add(b.build());
		}
		
		return result;
	}
	@Override
	public DiscountQuote applyDefaults(DeploymentConfig deploymentConfig) {
		DiscountQuoteBuilder b = toBuilder();
		
		if (personalVehicle != null) {
			b.personalVehicle(personalVehicle.applyDefaults(deploymentConfig));
		}
		
		return b.build();
	}
	@Override
	public DiscountQuote applyAvailabilityRemovals(Instant effectiveTime) {
		DiscountQuoteBuilder b = toBuilder();
		
		if (personalVehicle != null) {
			b.personalVehicle(personalVehicle.applyAvailabilityRemovals(effectiveTime));
		}
		
		return b.build();
	}
	@JsonIgnore
	public ULID locator() {
		return element.locator();
	}

	public Element toElement(DeploymentFactory factory) {
		// This discount carries no coverage terms or data of its own, so both maps are empty and
		// all content travels in the child element.
		Map<String, String> coverageTerms = Map.of();
		Collection<Element> relevantElements = new ArrayList<>();
		if (personalVehicle != null) {
			relevantElements.add(personalVehicle.toElement(factory));
		}
		Map<String, Object> data = Map.of();
		
		// Type is forced to TYPE and category to coverage whatever the stored element held; the
		// other fields start from the stored element's builder.
		return element.toBuilder()
		.type(type())
		.elements(Collections.unmodifiableCollection(relevantElements))
		.coverageTerms(coverageTerms)
		.data(data)
		.category(ElementCategory.coverage)
		.build();
	}
	public static DiscountQuote fromElement(DeploymentFactory factory, Element element) {
		if (element == null) return null;
		// Picks any child whose type equals "PersonalVehicleQuote" ignoring case; with no such
		// child, null is passed on to PersonalVehicleQuote.fromElement.
		return new DiscountQuote(
			PersonalVehicleQuote.fromElement(factory, element.elements().stream()
				.filter(e -> e.type().equalsIgnoreCase("PersonalVehicleQuote"))
				.findAny().orElse(null)),
			element
		);
	}
	/**
	 * Each call generates a fresh locator, so every built record gets a new identity, while
	 * toBuilder keeps the existing element and its locator.
	 */
	public static DiscountQuoteBuilder builder(UUID tenantLocator, ULID rootLocator, ULID parentLocator, ULID staticLocator, Instant originalEffectiveTime) {
		Element element = Element.builder()
				.tenantLocator(tenantLocator)
				.type(TYPE)
				.locator(ULID.generate())
				.staticLocator(staticLocator)
				.rootLocator(rootLocator)
				.parentLocator(parentLocator)
				.originalEffectiveTime(originalEffectiveTime)
				.build();
		return new DiscountQuoteBuilder()
				.element(element);
	}
	public DiscountQuoteBuilder toBuilder() {
		return new DiscountQuoteBuilder()
					.personalVehicle(personalVehicle)

					.element(element);
	}

	@JsonView(value = Internal.class)
	public Element element() {
		return element;
	}

	public static class DiscountQuoteBuilder {
		private PersonalVehicleQuote personalVehicle;
		
		private Element element;

		public DiscountQuoteBuilder personalVehicle(PersonalVehicleQuote personalVehicle) {
			this.personalVehicle = personalVehicle;
			return this;
		}
		
		/**
		 * The child gets this builder's tenant and root locators, with this element's locator as
		 * its parent and a null static locator and effective time. Calling it before element(...)
		 * throws NullPointerException.
		 */
		public DiscountQuoteBuilder addPersonalVehicle(Consumer<PersonalVehicleQuote.PersonalVehicleQuoteBuilder> c) {
			PersonalVehicleQuote.PersonalVehicleQuoteBuilder b = PersonalVehicleQuote.builder(element.tenantLocator(), element.rootLocator(), element.locator(), null, null);
			c.accept(b);
			this.personalVehicle = b.build();
			return this;
		}
		
		public DiscountQuoteBuilder element(Element element) {
			this.element = element;
			return this;
		}

		/**
		 * Private, so builders come only from builder(...) or toBuilder().
		 */
		private DiscountQuoteBuilder() {						
		}
		public DiscountQuote build() {
			return new DiscountQuote(
				personalVehicle,
				element);
		}
}
}
