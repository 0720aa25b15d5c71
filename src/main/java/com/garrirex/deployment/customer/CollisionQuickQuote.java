/*
 * Holds a quick-quote collision coverage with one PADeductible term, wrapped around an Element
 * that holds its locators, type and effective time. fromElement lifts the deductible out of the
 * element's coverage terms. toElement puts it back into a copy of the stored element with the
 * coverage category, empty children and empty data. validate, applyDefaults and
 * applyAvailabilityRemovals each produce a new value, passing deductible checks and removals down
 * to PADeductible. New instances come from builder, which creates the element with a fresh
 * locator.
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

public record CollisionQuickQuote(
PADeductible paDeductible,
@JsonView(Internal.class) Element element)
  implements Collision, Validatable, Elemental, CustomerObject
{
  public static final String TYPE = "CollisionQuickQuote";

  @Override
  public String type() {
    return TYPE;
  }

  @Override
  public CollisionQuickQuote maskData(DataMaskingLevel level) {
    return this;
  }

  @Override
  public CollisionQuickQuote anonymizeData() {
    return this;
  }

  
  /**
   * A null deductible yields a single error item carrying this type and the element locator.
   * Otherwise only the deductible's own validation items are returned, which may be none.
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
   * Copies the record component for component; nothing is defaulted at this level.
   */
  @Override
  public CollisionQuickQuote applyDefaults(DeploymentConfig config) {
    return this.toBuilder()
               .build();
  }

  @Override
  public CollisionQuickQuote applyAvailabilityRemovals(Instant asOfTime) {
    CollisionQuickQuoteBuilder builder = this.toBuilder();
    if (this.paDeductible != null) {
      builder.PADeductible(paDeductible.applyAvailabilityRemovals(asOfTime));
    }
    return builder.build();
  }

  /**
   * Excluded from JSON by JsonIgnore; it exposes the element's locator.
   */
  @Override
  @JsonIgnore
  public ULID locator() {
    return element.locator();
  }

  @Override
  public Element toElement(DeploymentFactory factory) {
    Map<String, Object> coverageTerms = new HashMap<>();

    // Enum deductibles go into the terms as their toString string, and anything else as the
    // object.
    Object paDeductibleValue = paDeductible == null ? null :
      Enum.class.isAssignableFrom(paDeductible.getClass()) ? paDeductible.toString() : paDeductible;
    coverageTerms.put("PADeductible", paDeductibleValue);

    // Filtering out nulls first avoids the NullPointerException that toUnmodifiableMap raises for
    // null values, leaving an empty map when no deductible is set.
    coverageTerms =
      coverageTerms.entrySet().stream()
                   .filter(m -> m.getValue() != null)
                   .collect(Collectors.toUnmodifiableMap(Map.Entry::getKey, Map.Entry::getValue));

    Collection<Element> children = List.of();
    Map<String, Object> data = Map.of();

    return element.toBuilder().type(type())
            .elements(Collections.unmodifiableCollection(children))
            .coverageTerms(coverageTerms)
            .data(data)
            .category(ElementCategory.coverage)
            .build();
  }

  /**
   * Returns null for a null element; otherwise the element itself becomes the record's element, so
   * later toElement calls reuse its locators.
   */
  public static CollisionQuickQuote fromElement(DeploymentFactory factory, Element element) {
    if (element == null) {
      return null;
    }
    return new CollisionQuickQuote(
            PADeductible.fromMap(element.coverageTerms()),
          element);
  }

  /**
   * staticLocator, rootLocator and parentLocator are stored as given, while the element's own
   * locator is always generated here.
   */
  public static CollisionQuickQuoteBuilder builder(UUID tenantLocator, ULID rootLocator, ULID parentLocator, ULID staticLocator, Instant originalEffectiveTime) {
    Element element = Element.builder()
            .tenantLocator(tenantLocator)
            .type(TYPE)
            .locator(ULID.generate())
            .staticLocator(staticLocator)
            .rootLocator(rootLocator)
            .parentLocator(parentLocator)
            .originalEffectiveTime(originalEffectiveTime)
            .build();

    return new CollisionQuickQuoteBuilder().element(element);
  }

  public CollisionQuickQuoteBuilder toBuilder() {
    return new CollisionQuickQuoteBuilder().PADeductible(paDeductible).element(element);
  }

  @Override
  public PADeductible PADeductible() {
    return paDeductible;
  }

  /**
   * Only builder and toBuilder can create one, because the constructor is private.
   */
  public static class CollisionQuickQuoteBuilder {

    private PADeductible PADeductible;
    private Element element;

    public CollisionQuickQuoteBuilder PADeductible(PADeductible PADeductible) {
      this.PADeductible = PADeductible;
      return this;
    }

    public CollisionQuickQuoteBuilder element(Element element) {
      this.element = element;
      return this;
    }

    private CollisionQuickQuoteBuilder() {}

    public CollisionQuickQuote build() {
      return new CollisionQuickQuote(PADeductible, element);
    }
  }

}
