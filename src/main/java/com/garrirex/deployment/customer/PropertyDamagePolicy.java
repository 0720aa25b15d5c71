/*
 * Pairs a property-damage deductible and limit with an `Element` that carries its identity:
 * tenant, locators and original effective time. `toElement` and `fromElement` convert between this
 * record and the generic `Element` form, storing the two terms in its `coverageTerms` map.
 * `copyFrom` rebuilds a policy from a quote or another policy under a new locator. `validate`,
 * `applyDefaults` and `applyAvailabilityRemovals` each act on the two terms. Locator and
 * effective-time accessors read through `element`, so they need it to be non-null.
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
 * `element` is serialized only in the `Internal` view.
 */
public record PropertyDamagePolicy(
    PADeductible PADeductible, PALimit PALimit, @JsonView(Internal.class) Element element)
    implements PropertyDamage, Validatable, Elemental, CustomerObject {

  public static final String TYPE = "PropertyDamagePolicy";

  public String type() {
    return TYPE;
  }

  /**
   * Neither term holds personal data, so masking and anonymization both return this same instance.
   */
  public PropertyDamagePolicy maskData(DataMaskingLevel requestedLevel) {
    return this;
  }

  public PropertyDamagePolicy anonymizeData() {
    return this;
  }

  /**
   * Returns null when the element records no original effective time.
   */
  @Override
  public Instant originalEffectiveTime() {
    return element().originalEffectiveTime().orElse(null);
  }

  @Override
  public Collection<ValidationItem> validate(
      DeploymentConfig _config, ValidatableContext _validatableContext) {
    Collection<ValidationItem> items = new ArrayList<>();
    var itemBuilder = ValidationItem.builder().elementType(type()).locator(locator());
    if (PADeductible == null) {
      itemBuilder.addError("'PADeductible' is required");
    } else {
      items.addAll(PADeductible.validate(_config, _validatableContext));
    }
    if (PALimit == null) {
      itemBuilder.addError("'PALimit' is required");
    } else {
      items.addAll(PALimit.validate(_config, _validatableContext));
    }
    if (itemBuilder.hasErrors()) {
      items.add(itemBuilder.build());
    }
    return items;
  }

  @Override
  public PropertyDamagePolicy applyDefaults(DeploymentConfig _config) {
    var builder = this.toBuilder();
    if (PADeductible == null) {
      builder.PADeductible(com.garrirex.deployment.customer.PADeductible.defaultOption());
    }
    if (PALimit == null) {
      builder.PALimit(com.garrirex.deployment.customer.PALimit.defaultOption());
    }
    return builder.build();
  }

  @Override
  public PropertyDamagePolicy applyAvailabilityRemovals(Instant _effectiveTime) {
    var builder = this.toBuilder();
    if (PADeductible != null) {
      builder.PADeductible(PADeductible.applyAvailabilityRemovals(_effectiveTime));
    }
    if (PALimit != null) {
      builder.PALimit(PALimit.applyAvailabilityRemovals(_effectiveTime));
    }
    return builder.build();
  }

  @Override
  @JsonIgnore
  public ULID locator() {
    return element().locator();
  }

  @Override
  public Element toElement(DeploymentFactory deploymentFactory) {
    Map<String, Object> coverageTerms = new HashMap<>();
    coverageTerms.put(
        "PADeductible",
        (PADeductible == null)
            ? null
            : (Enum.class.isAssignableFrom(PADeductible.getClass())
                ? PADeductible.toString()
                : PADeductible));
    coverageTerms.put(
        "PALimit",
        (PALimit == null)
            ? null
            : (Enum.class.isAssignableFrom(PALimit.getClass()) ? PALimit.toString() : PALimit));
    // Null terms are filtered out first because `Collectors.toUnmodifiableMap` throws on null
    // values. A policy with no deductible therefore stores only the `PALimit` entry.
    coverageTerms =
        coverageTerms.entrySet().stream()
            .filter(e -> e.getValue() != null)
            .collect(Collectors.toUnmodifiableMap(Map.Entry::getKey, Map.Entry::getValue));
    List<? extends Element> children = List.of();
    Map<String, Object> dynamicFields = Map.of();
    return element().toBuilder()
        .type(type())
        .elements(Collections.unmodifiableCollection(children))
        .coverageTerms(coverageTerms)
        .data(dynamicFields)
        .category(ElementCategory.coverage)
        .build();
  }

  /**
   * A null element gives null. Otherwise each term is parsed from the element's `coverageTerms` by
   * its type's `fromMap`, and the element is kept as the record's identity.
   */
  public static PropertyDamagePolicy fromElement(
      DeploymentFactory deploymentFactory, Element element) {
    if (element == null) {
      return null;
    }
    return new PropertyDamagePolicy(
        com.garrirex.deployment.customer.PADeductible.fromMap(element.coverageTerms()),
        com.garrirex.deployment.customer.PALimit.fromMap(element.coverageTerms()),
        element);
  }

  /**
   * Uses the quote element's `locator` as the new static locator, and `builder` generates a fresh
   * locator for the copy.
   */
  public static PropertyDamagePolicy copyFrom(
      UUID tenantLocator, ULID rootLocator, ULID parentLocator, PropertyDamageQuote other) {
    if (other == null) {
      return null;
    }
    return PropertyDamagePolicy.builder(
            tenantLocator,
            rootLocator,
            parentLocator,
            other.element().locator(),
            other.element().originalEffectiveTime().orElse(null))
        .PADeductible(other.PADeductible())
        .PALimit(other.PALimit())
        .build();
  }

  /**
   * Unlike the quote overload, this one carries over the source's `staticLocator` rather than its
   * `locator`; a fresh locator is still generated.
   */
  public static PropertyDamagePolicy copyFrom(
      UUID tenantLocator, ULID rootLocator, ULID parentLocator, PropertyDamagePolicy other) {
    if (other == null) {
      return null;
    }
    return PropertyDamagePolicy.builder(
            tenantLocator,
            rootLocator,
            parentLocator,
            other.element().staticLocator(),
            other.element().originalEffectiveTime().orElse(null))
        .PADeductible(other.PADeductible())
        .PALimit(other.PALimit())
        .build();
  }

  /**
   * Each call creates an element with a newly generated ULID locator and this type name. Both
   * terms start null until set.
   */
  public static PropertyDamagePolicyBuilder builder(
      UUID tenantLocator,
      ULID rootLocator,
      ULID parentLocator,
      ULID staticLocator,
      Instant originalEffectiveTime) {
    Element element =
        Element.builder()
            .tenantLocator(tenantLocator)
            .type(TYPE)
            .locator(ULID.generate())
            .staticLocator(staticLocator)
            .rootLocator(rootLocator)
            .parentLocator(parentLocator)
            .originalEffectiveTime(originalEffectiveTime)
            .build();
    return new PropertyDamagePolicyBuilder().element(element);
  }

  public PropertyDamagePolicyBuilder toBuilder() {
    return new PropertyDamagePolicyBuilder()
        .PADeductible(PADeductible)
        .PALimit(PALimit)
        .element(element);
  }

  public static class PropertyDamagePolicyBuilder {

    private PADeductible PADeductible;
    private PALimit PALimit;
    private Element element;

    public PropertyDamagePolicyBuilder PADeductible(
        PADeductible PADeductible) {
      this.PADeductible = PADeductible;
      return this;
    }

    public PropertyDamagePolicyBuilder PALimit(PALimit PALimit) {
      this.PALimit = PALimit;
      return this;
    }

    public PropertyDamagePolicyBuilder element(Element element) {
      this.element = element;
      return this;
    }

    /**
     * The private constructor means a builder can only come from `builder(...)`, which creates the
     * element, or from `toBuilder()`, which copies the existing one.
     */
    private PropertyDamagePolicyBuilder() {}

    public PropertyDamagePolicy build() {
      return new PropertyDamagePolicy(PADeductible, PALimit, element);
    }
  }
}
