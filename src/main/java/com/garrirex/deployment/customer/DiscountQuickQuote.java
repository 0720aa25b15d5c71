/*
 * Models a discount on a quick quote that holds one quick-quote vehicle as its only child element.
 * Mask, anonymize, defaults and availability removals each forward to the vehicle when it is
 * present and return a rebuilt record. toElement nests the vehicle's element under a coverage
 * element with empty terms and data. fromElement recovers the vehicle by matching child type
 * names. The element component supplies locators for validate, toElement and addPersonalVehicle,
 * so it must be set before those are used.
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

public record DiscountQuickQuote(PersonalVehicleQuickQuote personalVehicle, @JsonView({ Internal.class })
                                 Element element) implements Discount, Validatable, Elemental, CustomerObject {

  public static final String TYPE = "DiscountQuickQuote";

  public String type() {
    return TYPE;
  }

  // Only the vehicle is masked; a null vehicle is left null and the element is unchanged.
  public DiscountQuickQuote maskData(DataMaskingLevel level) {
    var builder = toBuilder();
    if (personalVehicle != null) {
      builder.personalVehicle(personalVehicle.maskData(level));
    }
    return builder.build();
  }

  // Same shape as maskData: the vehicle is anonymized and the element is copied as is.
  public DiscountQuickQuote anonymizeData() {
    var builder = toBuilder();
    if (personalVehicle != null) {
      builder.personalVehicle(personalVehicle.anonymizeData());
    }
    return builder.build();
  }

  // A missing vehicle produces a single item for this element with the required error. A present
  // vehicle contributes its own items, and no item is added for this element.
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

  // Defaults are applied only inside the vehicle; this record has none of its own.
  public DiscountQuickQuote applyDefaults(DeploymentConfig config) {
    var builder = toBuilder();
    if (personalVehicle != null) {
      builder.personalVehicle(personalVehicle.applyDefaults(config));
    }
    return builder.build();
  }

  public DiscountQuickQuote applyAvailabilityRemovals(Instant date) {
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

  // The child list is empty when the vehicle is null and otherwise holds exactly its element.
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

  public static DiscountQuickQuote fromElement(DeploymentFactory factory, Element element) {
    if (element == null) {
      return null;
    } else {
      // Matches children by type name without regard to case; with several matches findAny may
      // return any of them, and with none, null goes to the vehicle's fromElement.
      var personalVehicle = PersonalVehicleQuickQuote.fromElement(factory, element.elements()
          .stream()
          .filter(chElement -> chElement.type()
              .equalsIgnoreCase("PersonalVehicleQuickQuote"))
          .findAny()
          .orElse(null));
      return new DiscountQuickQuote(personalVehicle, element);
    }
  }

  // The fresh locator generated here becomes the parent locator that addPersonalVehicle gives the
  // child.
  public static DiscountQuickQuoteBuilder builder(UUID tenantLocator, ULID rootLocator, ULID parentLocator, ULID staticLocator, Instant originalEffectiveTime) {
    Element element = Element.builder()
        .tenantLocator(tenantLocator)
        .type(DiscountQuickQuote.TYPE)
        .locator(ULID.generate())
        .staticLocator(staticLocator)
        .rootLocator(rootLocator)
        .parentLocator(parentLocator)
        .originalEffectiveTime(originalEffectiveTime)
        .build();
    return new DiscountQuickQuoteBuilder().element(element);
  }

  // The builder shares the current component references, so building after changes yields a new
  // record and leaves this one intact.
  public DiscountQuickQuoteBuilder toBuilder() {
    return new DiscountQuickQuoteBuilder().personalVehicle(personalVehicle)
        .element(element);
  }

  public static class DiscountQuickQuoteBuilder {

    private PersonalVehicleQuickQuote personalVehicle;
    private Element element;

    public DiscountQuickQuoteBuilder personalVehicle(PersonalVehicleQuickQuote personalVehicle) {
      this.personalVehicle = personalVehicle;
      return this;
    }

    /**
     * Reads element for tenant, root and parent, so element must already be set. The child starts
     * with null static locator and effective time, and it overwrites any vehicle set before.
     */
    public DiscountQuickQuoteBuilder addPersonalVehicle(Consumer<PersonalVehicleQuickQuote.PersonalVehicleQuickQuoteBuilder> subElementBuilder) {
      var builder = PersonalVehicleQuickQuote.builder(element.tenantLocator(), element.rootLocator(), element.locator(), null, null);
      subElementBuilder.accept(builder);
      personalVehicle = builder.build();
      return this;
    }

    public DiscountQuickQuoteBuilder element(Element element) {
      this.element = element;
      return this;
    }

    private DiscountQuickQuoteBuilder() {
    }

    /**
     * Builds without checks, so a null vehicle or element passes through here.
     */
    public DiscountQuickQuote build() {
      return new DiscountQuickQuote(personalVehicle, element);
    }

  }

}
