/*
 * Models a discount on an issued policy that wraps one vehicle record as a child element. Every
 * transform (mask, anonymize, defaults, availability) forwards to the vehicle when it is present
 * and rebuilds through toBuilder, so records are never changed in place. toElement nests the
 * vehicle's element under this coverage element, and fromElement finds it again by type name.
 * copyFrom derives a new policy from a quote or another policy. It generates new locators and
 * keeps the static locator, and the copied vehicle is parented to the new element.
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
 * personalVehicle may be null in a record; validate reports that rather than the constructor.
 */
public record DiscountPolicy(PersonalVehiclePolicy personalVehicle, @JsonView({ Internal.class })
                             Element element) implements Discount, Validatable, Elemental, CustomerObject {

  public static final String TYPE = "DiscountPolicy";

  public String type() {
    return TYPE;
  }

  // Masking touches only the vehicle; this element's own fields are kept.
  public DiscountPolicy maskData(DataMaskingLevel level) {
    var builder = toBuilder();
    if (personalVehicle != null) {
      builder.personalVehicle(personalVehicle.maskData(level));
    }
    return builder.build();
  }

  public DiscountPolicy anonymizeData() {
    var builder = toBuilder();
    if (personalVehicle != null) {
      builder.personalVehicle(personalVehicle.anonymizeData());
    }
    return builder.build();
  }

  // Unwraps the element's optional effective time, giving null when the element has none.
  public Instant originalEffectiveTime() {
    return element.originalEffectiveTime()
        .orElse(null);
  }

  // A null vehicle adds one item for this element with the required error. Otherwise the vehicle's
  // validation items are returned as they are, and this element adds none.
  public Collection<ValidationItem> validate(DeploymentConfig config, ValidatableContext context) {
    var results = new ArrayList<ValidationItem>();
    var error = ValidationItem.builder()
        .elementType(type())
        .locator(element.locator());
    if (personalVehicle == null) {
      error.addError("'personalVehicle' is required");
    } else {
      results.addAll(personalVehicle.validate(config, context));
    }
    if (error.hasErrors()) {
      results.add(error.build());
    }
    return results;
  }

  public DiscountPolicy applyDefaults(DeploymentConfig config) {
    var builder = toBuilder();
    if (personalVehicle != null) {
      builder.personalVehicle(personalVehicle.applyDefaults(config));
    }
    return builder.build();
  }

  public DiscountPolicy applyAvailabilityRemovals(Instant date) {
    var builder = toBuilder();
    if (personalVehicle != null) {
      builder.personalVehicle(personalVehicle.applyAvailabilityRemovals(date));
    }
    return builder.build();
  }

  @JsonIgnore
  public ULID locator() {
    return element.locator();
  }

  // Children hold at most the vehicle's element, so a null vehicle gives an empty child list.
  // Terms and data are always empty here.
  public Element toElement(DeploymentFactory factory) {
    String elementType = type();
    Map<String, Object> coverageTerms = Map.of();
    var elements = new ArrayList<Element>();
    if (personalVehicle != null) {
      elements.add(personalVehicle.toElement(factory));
    }
    Map<String, Object> data = Map.of();
    ElementCategory category = ElementCategory.coverage;
    return element.toBuilder()
        .type(elementType)
        .elements(Collections.unmodifiableCollection(elements))
        .coverageTerms(coverageTerms)
        .data(data)
        .category(category)
        .build();
  }

  public static DiscountPolicy fromElement(DeploymentFactory factory, Element element) {
    if (element == null) {
      return null;
    } else {
      // The child is matched by type name ignoring case, and findAny picks an arbitrary one if
      // several match. With no match, null is passed to the vehicle's fromElement.
      var personalVehicle = PersonalVehiclePolicy.fromElement(factory, element.elements()
          .stream()
          .filter(chElement -> chElement.type()
              .equalsIgnoreCase("PersonalVehiclePolicy"))
          .findAny()
          .orElse(null));
      return new DiscountPolicy(personalVehicle, element);
    }
  }

  // Copying from a quote uses the quote element's locator as the new static locator, linking the
  // policy to the quote it came from.
  public static DiscountPolicy copyFrom(UUID tenantLocator, ULID rootLocator, ULID parentLocator, DiscountQuote quote) {
    if (quote == null) {
      return null;
    } else {
      DiscountPolicyBuilder builder = builder(tenantLocator, rootLocator, parentLocator, quote.element().locator(), quote.element()
          .originalEffectiveTime()
          .orElse(null));
      // Reading builder.element is allowed because nested private fields are visible to the
      // enclosing record. The vehicle copy is parented to the freshly generated locator, not to
      // the quote's.
      var personalVehicle = PersonalVehiclePolicy.copyFrom(tenantLocator, rootLocator, builder.element.locator(), quote.personalVehicle());
      return builder.personalVehicle(personalVehicle)
          .build();
    }
  }

  public static DiscountPolicy copyFrom(UUID tenantLocator, ULID rootLocator, ULID parentLocator, DiscountPolicy policy) {
    if (policy == null) {
      return null;
    } else {
      // Copying from a policy carries its static locator forward unchanged, while the locator
      // itself is newly generated by builder.
      DiscountPolicyBuilder builder = builder(tenantLocator, rootLocator, parentLocator, policy.element().staticLocator(), policy.element()
          .originalEffectiveTime()
          .orElse(null));
      var personalVehicle = PersonalVehiclePolicy.copyFrom(tenantLocator, rootLocator, builder.element.locator(), policy.personalVehicle());
      return builder.personalVehicle(personalVehicle)
          .build();
    }
  }

  // Generates a new locator per call and leaves the vehicle unset.
  public static DiscountPolicyBuilder builder(UUID tenantLocator, ULID rootLocator, ULID parentLocator, ULID staticLocator, Instant originalEffectiveTime) {
    Element element = Element.builder()
        .tenantLocator(tenantLocator)
        .type(DiscountPolicy.TYPE)
        .locator(ULID.generate())
        .staticLocator(staticLocator)
        .rootLocator(rootLocator)
        .parentLocator(parentLocator)
        .originalEffectiveTime(originalEffectiveTime)
        .build();
    return new DiscountPolicyBuilder().element(element);
  }

  public DiscountPolicyBuilder toBuilder() {
    return new DiscountPolicyBuilder().personalVehicle(personalVehicle)
        .element(element);
  }

  public static class DiscountPolicyBuilder {

    private PersonalVehiclePolicy personalVehicle;
    private Element element;

    public DiscountPolicyBuilder personalVehicle(PersonalVehiclePolicy personalVehicle) {
      this.personalVehicle = personalVehicle;
      return this;
    }

    /**
     * element must be set before this call, since its tenant, root and locator seed the child. The
     * child gets null static locator and effective time, and any vehicle set earlier is replaced.
     */
    public DiscountPolicyBuilder addPersonalVehicle(Consumer<PersonalVehiclePolicy.PersonalVehiclePolicyBuilder> subElementBuilder) {
      var builder = PersonalVehiclePolicy.builder(element.tenantLocator(), element.rootLocator(), element.locator(), null, null);
      subElementBuilder.accept(builder);
      personalVehicle = builder.build();
      return this;
    }

    public DiscountPolicyBuilder element(Element element) {
      this.element = element;
      return this;
    }

    private DiscountPolicyBuilder() {
    }

    /**
     * No checks run here; a missing vehicle is only reported later by validate.
     */
    public DiscountPolicy build() {
      return new DiscountPolicy(personalVehicle, element);
    }

  }

}
