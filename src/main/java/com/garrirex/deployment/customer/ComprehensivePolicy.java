/*
 * Holds a comprehensive coverage, chargeable through Comprehensive, with one PADeductible term on
 * top of an Element holding its locators, type and effective time. fromElement reads the
 * deductible from the element's coverage terms, and toElement writes it back into a copy of the
 * same element, so converting back and forth keeps its locators. validate, applyDefaults and
 * applyAvailabilityRemovals return new values, delegating deductible work to PADeductible.
 * copyFrom starts a new element through builder from either a ComprehensiveQuote or an existing
 * ComprehensivePolicy.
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

public record ComprehensivePolicy(
PADeductible paDeductible,
@JsonView(Internal.class) Element element)
  implements Comprehensive, Validatable, Elemental, CustomerObject
{
  public static final String TYPE = "ComprehensivePolicy";

  @Override
  public String type() {
    return TYPE;
  }

  @Override
  public ComprehensivePolicy maskData(DataMaskingLevel level) {
    return this;
  }

  @Override
  public ComprehensivePolicy anonymizeData() {
    return this;
  }

  /**
   * Gives null rather than an empty Optional when the element has no effective time, which is the
   * same form copyFrom hands to builder.
   */
  public Instant originalEffectiveTime() {
    return element.originalEffectiveTime().orElse(null);
  }

  /**
   * With a deductible present, the result is whatever the deductible reports, possibly empty.
   * Without one, it is a single error item for this type and locator.
   */
  @Override
  public Collection<ValidationItem> validate(DeploymentConfig config, ValidatableContext c) {
    Collection<ValidationItem> result = new ArrayList<>();
    ValidationItem.ValidationItemBuilder vib =
      ValidationItem.builder()
                    .elementType(type())
                    .locator(element.locator());

    if (paDeductible == null) {
      vib.addError("'PADeductible' is required");
    } else {
      result.addAll(paDeductible.validate(config, c));
    }

    if(vib.hasErrors()) {
      result.add(vib.build());
    }
    return result;
  }

  /**
   * Returns an equal record built from the current components; no defaults are set here.
   */
  @Override
  public ComprehensivePolicy applyDefaults(DeploymentConfig config) {
    return this.toBuilder()
               .build();
  }

  @Override
  public ComprehensivePolicy applyAvailabilityRemovals(Instant asOfTime) {
    // Only a non-null deductible is passed asOfTime; a null one stays null in the rebuilt record.
    ComprehensivePolicyBuilder builder = this.toBuilder();
    if (this.paDeductible != null) {
      builder.PADeductible(paDeductible.applyAvailabilityRemovals(asOfTime));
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
    Map<String, Object> coverageTerms = new HashMap<>();

    // Enum deductibles are stored as their toString string, and other deductible types as the
    // object itself.
    Object paDeductibleValue = paDeductible == null ? null :
      Enum.class.isAssignableFrom(paDeductible.getClass()) ? paDeductible.toString() : paDeductible;
    coverageTerms.put("PADeductible", paDeductibleValue);

    // Nulls are filtered out because toUnmodifiableMap throws NullPointerException on null values,
    // so a missing deductible leaves the map empty.
    coverageTerms =
      coverageTerms.entrySet().stream()
                   .filter(m -> m.getValue() != null)
                   .collect(Collectors.toUnmodifiableMap(Map.Entry::getKey, Map.Entry::getValue));

    Collection<Element> children = List.of();
    Map<String, Object> data = Map.of();

    // The element's locators and effective time carry over, while type, children, terms, data and
    // category are set to this coverage's values.
    return element.toBuilder().type(type())
            .elements(Collections.unmodifiableCollection(children))
            .coverageTerms(coverageTerms)
            .data(data)
            .category(ElementCategory.coverage)
            .build();
  }

  /**
   * A null element maps to null; otherwise the element is kept as is.
   */
  public static ComprehensivePolicy fromElement(DeploymentFactory factory, Element element) {
    if (element == null) {
      return null;
    }
    return new ComprehensivePolicy(
            PADeductible.fromMap(element.coverageTerms()),
          element);
  }

  /**
   * The quote's locator becomes the new policy's static locator, and the policy gets a locator
   * generated by builder.
   */
  public static ComprehensivePolicy copyFrom(UUID tenantLocator, ULID rootLocator, ULID parentLocator, ComprehensiveQuote fromElemental) {
    if (fromElemental == null) {
      return null;
    }
    return builder(
      tenantLocator,
      rootLocator,
      parentLocator,
      fromElemental.element().locator(),
      fromElemental.element().originalEffectiveTime().orElse(null))
    .PADeductible(fromElemental.PADeductible())
    .build();
  }

  /**
   * Copying a policy keeps its static locator, so every copy in a chain shares it while each
   * receives a fresh locator.
   */
  public static ComprehensivePolicy copyFrom(UUID tenantLocator, ULID rootLocator, ULID parentLocator, ComprehensivePolicy fromElemental) {
    if (fromElemental == null) {
      return null;
    }
    return builder(
      tenantLocator,
      rootLocator,
      parentLocator,
      fromElemental.element().staticLocator(),
      fromElemental.element().originalEffectiveTime().orElse(null))
    .PADeductible(fromElemental.PADeductible())
    .build();
  }

  public static ComprehensivePolicyBuilder builder(UUID tenantLocator, ULID rootLocator, ULID parentLocator, ULID staticLocator, Instant originalEffectiveTime) {
    Element element = Element.builder()
            .tenantLocator(tenantLocator)
            .type(TYPE)
            .locator(ULID.generate())
            .staticLocator(staticLocator)
            .rootLocator(rootLocator)
            .parentLocator(parentLocator)
            .originalEffectiveTime(originalEffectiveTime)
            .build();

    return new ComprehensivePolicyBuilder().element(element);
  }

  public ComprehensivePolicyBuilder toBuilder() {
    return new ComprehensivePolicyBuilder().PADeductible(paDeductible).element(element);
  }

  @Override
  public PADeductible PADeductible() {
    return paDeductible;
  }

  /**
   * Reachable only through builder and toBuilder because of the private constructor; build
   * performs no checks.
   */
  public static class ComprehensivePolicyBuilder {

    private PADeductible PADeductible;
    private Element element;

    public ComprehensivePolicyBuilder PADeductible(PADeductible PADeductible) {
      this.PADeductible = PADeductible;
      return this;
    }

    public ComprehensivePolicyBuilder element(Element element) {
      this.element = element;
      return this;
    }

    private ComprehensivePolicyBuilder() {}

    public ComprehensivePolicy build() {
      return new ComprehensivePolicy(PADeductible, element);
    }
  }

}
