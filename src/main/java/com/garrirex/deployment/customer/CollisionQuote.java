/*
 * Holds a collision quote coverage with one PADeductible term over an Element that supplies
 * locators, type and effective time. fromElement and toElement convert between this record and the
 * element form, storing the deductible under the PADeductible coverage term and preserving the
 * element's identity fields. validate checks that the deductible exists and defers further checks
 * to PADeductible. applyAvailabilityRemovals rebuilds the record with the deductible's filtered
 * result. CollisionPolicy.copyFrom reads a quote's locator and deductible to start a policy.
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
 * element is marked for the Internal JSON view, while the deductible has no view restriction.
 */
public record CollisionQuote(
PADeductible paDeductible,
@JsonView(Internal.class) Element element)
  implements Collision, Validatable, Elemental, CustomerObject
{
  public static final String TYPE = "CollisionQuote";

  @Override
  public String type() {
    return TYPE;
  }

  @Override
  public CollisionQuote maskData(DataMaskingLevel level) {
    return this;
  }

  @Override
  public CollisionQuote anonymizeData() {
    return this;
  }

  
  /**
   * Items from a present deductible are passed through unchanged; only the missing-deductible case
   * adds an item of this element's own.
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

  @Override
  public CollisionQuote applyDefaults(DeploymentConfig config) {
    return this.toBuilder()
               .build();
  }

  /**
   * Skips the deductible call when it is null, so the copy keeps null rather than invoking a
   * method on it.
   */
  @Override
  public CollisionQuote applyAvailabilityRemovals(Instant asOfTime) {
    CollisionQuoteBuilder builder = this.toBuilder();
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

    // The Enum check turns enum deductibles into their toString text before they enter the terms
    // map.
    Object paDeductibleValue = paDeductible == null ? null :
      Enum.class.isAssignableFrom(paDeductible.getClass()) ? paDeductible.toString() : paDeductible;
    coverageTerms.put("PADeductible", paDeductibleValue);

    // Nulls must be removed before collecting, since toUnmodifiableMap rejects null values with
    // NullPointerException.
    coverageTerms =
      coverageTerms.entrySet().stream()
                   .filter(m -> m.getValue() != null)
                   .collect(Collectors.toUnmodifiableMap(Map.Entry::getKey, Map.Entry::getValue));

    Collection<Element> children = List.of();
    Map<String, Object> data = Map.of();

    // Everything except type, children, coverage terms, data and category comes from the existing
    // element, including its locators.
    return element.toBuilder().type(type())
            .elements(Collections.unmodifiableCollection(children))
            .coverageTerms(coverageTerms)
            .data(data)
            .category(ElementCategory.coverage)
            .build();
  }

  public static CollisionQuote fromElement(DeploymentFactory factory, Element element) {
    if (element == null) {
      return null;
    }
    return new CollisionQuote(
            PADeductible.fromMap(element.coverageTerms()),
          element);
  }

  /**
   * Builds the element with a new generated locator and the supplied static, root and parent
   * locators; the deductible is left for the caller to set.
   */
  public static CollisionQuoteBuilder builder(UUID tenantLocator, ULID rootLocator, ULID parentLocator, ULID staticLocator, Instant originalEffectiveTime) {
    Element element = Element.builder()
            .tenantLocator(tenantLocator)
            .type(TYPE)
            .locator(ULID.generate())
            .staticLocator(staticLocator)
            .rootLocator(rootLocator)
            .parentLocator(parentLocator)
            .originalEffectiveTime(originalEffectiveTime)
            .build();

    return new CollisionQuoteBuilder().element(element);
  }

  public CollisionQuoteBuilder toBuilder() {
    return new CollisionQuoteBuilder().PADeductible(paDeductible).element(element);
  }

  @Override
  public PADeductible PADeductible() {
    return paDeductible;
  }

  /**
   * Holds components until build, which constructs the record without any checks.
   */
  public static class CollisionQuoteBuilder {

    private PADeductible PADeductible;
    private Element element;

    public CollisionQuoteBuilder PADeductible(PADeductible PADeductible) {
      this.PADeductible = PADeductible;
      return this;
    }

    public CollisionQuoteBuilder element(Element element) {
      this.element = element;
      return this;
    }

    private CollisionQuoteBuilder() {}

    public CollisionQuote build() {
      return new CollisionQuote(PADeductible, element);
    }
  }

}
