/*
 * Holds a collision coverage with one PADeductible term on top of an Element that carries its
 * locators, type and effective time. fromElement reads the deductible from the element's coverage
 * terms, and toElement writes it back into a copy of that same element, so a round trip keeps the
 * locators. validate, applyDefaults and applyAvailabilityRemovals return new results and leave
 * this record unchanged, handing deductible-level work to PADeductible. The copyFrom methods build
 * a fresh element through builder, seeding it from a CollisionQuote or from another
 * CollisionPolicy.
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
 * paDeductible may be null, which validate reports and toElement omits. element is read by
 * validate, locator and toElement, so those calls need it to be non-null.
 */
public record CollisionPolicy(
PADeductible paDeductible,
@JsonView(Internal.class) Element element)
  implements Collision, Validatable, Elemental, CustomerObject
{
  public static final String TYPE = "CollisionPolicy";

  @Override
  public String type() {
    return TYPE;
  }

  @Override
  public CollisionPolicy maskData(DataMaskingLevel level) {
    return this;
  }

  @Override
  public CollisionPolicy anonymizeData() {
    return this;
  }

  public Instant originalEffectiveTime() {
    return element.originalEffectiveTime().orElse(null);
  }

  /**
   * Returns an empty collection when the deductible is present and its own validate reports
   * nothing. A missing deductible gives exactly one item, tagged with this type and the element's
   * locator.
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
  public CollisionPolicy applyDefaults(DeploymentConfig config) {
    return this.toBuilder()
               .build();
  }

  @Override
  public CollisionPolicy applyAvailabilityRemovals(Instant asOfTime) {
    // A null deductible stays null in the copy; otherwise it is replaced by what its own
    // applyAvailabilityRemovals returns for asOfTime.
    CollisionPolicyBuilder builder = this.toBuilder();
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

    // An enum deductible is stored as its toString text, and any other deductible as the object
    // itself.
    Object paDeductibleValue = paDeductible == null ? null :
      Enum.class.isAssignableFrom(paDeductible.getClass()) ? paDeductible.toString() : paDeductible;
    coverageTerms.put("PADeductible", paDeductibleValue);

    // The null filter is required because toUnmodifiableMap throws NullPointerException on a null
    // value; with no deductible the resulting map is empty.
    coverageTerms =
      coverageTerms.entrySet().stream()
                   .filter(m -> m.getValue() != null)
                   .collect(Collectors.toUnmodifiableMap(Map.Entry::getKey, Map.Entry::getValue));

    Collection<Element> children = List.of();
    Map<String, Object> data = Map.of();

    // Building from the stored element keeps its locators and effective time, while type,
    // children, data and category are reset.
    return element.toBuilder().type(type())
            .elements(Collections.unmodifiableCollection(children))
            .coverageTerms(coverageTerms)
            .data(data)
            .category(ElementCategory.coverage)
            .build();
  }

  public static CollisionPolicy fromElement(DeploymentFactory factory, Element element) {
    if (element == null) {
      return null;
    }
    return new CollisionPolicy(
            PADeductible.fromMap(element.coverageTerms()),
          element);
  }

  /**
   * The copy gets a freshly generated locator, and the quote's locator becomes its static locator.
   */
  public static CollisionPolicy copyFrom(UUID tenantLocator, ULID rootLocator, ULID parentLocator, CollisionQuote fromElemental) {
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
   * Here the source policy's static locator carries over, so successive copies share it while each
   * gets a new locator.
   */
  public static CollisionPolicy copyFrom(UUID tenantLocator, ULID rootLocator, ULID parentLocator, CollisionPolicy fromElemental) {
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

  public static CollisionPolicyBuilder builder(UUID tenantLocator, ULID rootLocator, ULID parentLocator, ULID staticLocator, Instant originalEffectiveTime) {
    Element element = Element.builder()
            .tenantLocator(tenantLocator)
            .type(TYPE)
            .locator(ULID.generate())
            .staticLocator(staticLocator)
            .rootLocator(rootLocator)
            .parentLocator(parentLocator)
            .originalEffectiveTime(originalEffectiveTime)
            .build();

    return new CollisionPolicyBuilder().element(element);
  }

  public CollisionPolicyBuilder toBuilder() {
    return new CollisionPolicyBuilder().PADeductible(paDeductible).element(element);
  }

  @Override
  public PADeductible PADeductible() {
    return paDeductible;
  }

  /**
   * build checks nothing, so an unset element or deductible reaches the record as null.
   */
  public static class CollisionPolicyBuilder {

    private PADeductible PADeductible;
    private Element element;

    public CollisionPolicyBuilder PADeductible(PADeductible PADeductible) {
      this.PADeductible = PADeductible;
      return this;
    }

    public CollisionPolicyBuilder element(Element element) {
      this.element = element;
      return this;
    }

    private CollisionPolicyBuilder() {}

    public CollisionPolicy build() {
      return new CollisionPolicy(PADeductible, element);
    }
  }

}
