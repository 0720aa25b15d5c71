/*
 * Pairs two coverage terms, a deductible and a limit, with the Element that carries the object's
 * tenant, locators and effective time, and converts between this record and the stored Element
 * form. toElement writes the terms into the element's coverageTerms map under category coverage,
 * and fromElement reads them back through each term's fromMap. validate, applyDefaults and
 * applyAvailabilityRemovals never mutate; the last two return new instances built through
 * toBuilder. builder(...) starts a fresh element with a newly generated locator, while toBuilder
 * keeps the existing one.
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

public record TheftQuote(
    PADeductible paDeductible,
    PALimit paLimit,
    @JsonView(Internal.class) Element element)
    implements Theft, Validatable, Elemental, CustomerObject {

  /**
   * Written as the element type by builder and toElement, and used as the elementType of
   * validation items, so renaming it relabels stored elements.
   */
  public static final String TYPE = "TheftQuote";

  public String type() {
    return TYPE;
  }

  // ---------------------------------------------------------------------------
  // ----  CustomerObject
  // ---------------------------------------------------------------------------

  public TheftQuote maskData(DataMaskingLevel maskingLevel) {
    // TODO: Implement data masking. Return a data-masked copy of this object for the respective masking level.
    return this;
  }

  public TheftQuote anonymizeData() {
    // TODO: Implement anonymization. Return an anonymized copy of this object.
    return this;
  }

  /**
   * Validates the required coverage terms of this object.
   *
   * @return the validation items with any applicable error messages.
   */
  public Collection<ValidationItem> validate(
      DeploymentConfig config, Validatable.ValidatableContext context) {
    Collection<ValidationItem> result = new ArrayList<>();
    // Errors for missing terms gather on this one item, which joins the result only if an error
    // was recorded. For example, with paDeductible null and paLimit set, the result holds the
    // limit's own items followed by one item carrying one error.
    var builder = ValidationItem.builder().elementType(type()).locator(element.locator());

    // A missing term is reported but not validated, while a present term is validated by itself
    // and may add any number of items.
    if (paDeductible == null) {
      builder.addError("'PADeductible' is required");
    } else {
      result.addAll(paDeductible.validate(config, context));
    }
    if (paLimit == null) {
      builder.addError("'PALimit' is required");
    } else {
      result.addAll(paLimit.validate(config, context));
    }

    if (builder.hasErrors()) {
      result.add(builder.build());
    }

    return result;
  }

  /**
   * Apply defaults for this customer object, if possible.
   *
   * @return the customer object with defaults applied.
   */
  @Override
  public TheftQuote applyDefaults(DeploymentConfig config) {
    // Starting from toBuilder keeps the element and any terms already set, so only null terms are
    // replaced by their default option.
    TheftQuoteBuilder builder = toBuilder();

    if (paDeductible == null) {
      builder.PADeductible(PADeductible.defaultOption());
    }
    if (paLimit == null) {
      builder.PALimit(PALimit.defaultOption());
    }

    return builder.build();
  }

  /** Applies availability removals to the coverage terms. */
  @Override
  public TheftQuote applyAvailabilityRemovals(Instant at) {
    // Null terms stay null here rather than being defaulted; each present term decides what the
    // given instant removes from it.
    TheftQuoteBuilder builder = toBuilder();

    if (paDeductible != null) {
      builder.PADeductible(paDeductible.applyAvailabilityRemovals(at));
    }
    if (paLimit != null) {
      builder.PALimit(paLimit.applyAvailabilityRemovals(at));
    }

    return builder.build();
  }

  /**
   * Get locator.
   *
   * @return the locator.
   */
  @JsonIgnore
  public ULID locator() {
    return element.locator();
  }

  /**
   * Converts current instance to <code>Element</code>.
   *
   * @param factory <code>DeploymentFactory</code> object.
   * @return the built <code>Element</code> object.
   */
  public Element toElement(DeploymentFactory factory) {
    Map<String, Object> coverageTermsMap = new HashMap<>();

    // A term whose runtime class is an enum is stored as its toString text, and any other term as
    // the object itself; a null term maps to null so the filter below drops it.
    coverageTermsMap.put("PADeductible", paDeductible == null ? null : Enum.class.isAssignableFrom(paDeductible.getClass()) ? paDeductible.toString() : paDeductible);
    coverageTermsMap.put("PALimit", paLimit == null ? null : Enum.class.isAssignableFrom(paLimit.getClass()) ? paLimit.toString() : paLimit);

    // The filter is required because Collectors.toUnmodifiableMap throws NullPointerException on
    // null values, so a null term is absent from coverageTerms rather than present as null.
    Map<String, Object> notNullCoverageTermsMap =
        coverageTermsMap.entrySet().stream()
            .filter(entry -> entry.getValue() != null)
            .collect(Collectors.toUnmodifiableMap(Map.Entry::getKey, Map.Entry::getValue));

    Collection<Element> elementList = List.<Element>of();
    Map<String, Object> dataMap = Map.<String, Object>of();
    // Copying the current element carries over tenant and locators, while type, coverage terms and
    // category are replaced, and children and data are set empty.
    return element.toBuilder()
        .type(type())
        .elements(Collections.unmodifiableCollection(elementList))
        .coverageTerms(notNullCoverageTermsMap)
        .data(dataMap)
        .category(ElementCategory.coverage)
        .build();
  }

  /**
   * Builds <code>TheftQuote</code> object from <code>Element</code>.
   *
   * @param factory <code>DeploymentFactory</code> object.
   * @param element the <code>Element</code> object to build from.
   * @return the built <code>TheftQuote</code> object.
   */
  public static TheftQuote fromElement(DeploymentFactory factory, Element element) {
    // A null element gives a null result; both terms read the same coverageTerms map that
    // toElement fills.
    if (element == null) return null;
    return new TheftQuote(
        PADeductible.fromMap(element.coverageTerms()),
        PALimit.fromMap(element.coverageTerms()),
        element);
  }

  /** Builder method */
  public static TheftQuoteBuilder builder(
      UUID tenant,
      ULID rootLocator,
      ULID parentLocator,
      ULID staticLocator,
      Instant originalEffectiveTime) {
    // Every call generates a new locator, while the other identifiers come from the caller, so
    // equal arguments still yield distinct elements.
    Element element =
        Element.builder()
            .tenantLocator(tenant)
            .type(TYPE)
            .locator(ULID.generate())
            .staticLocator(staticLocator)
            .rootLocator(rootLocator)
            .parentLocator(parentLocator)
            .originalEffectiveTime(originalEffectiveTime)
            .build();
    return new TheftQuoteBuilder().element(element);
  }

  /** Gets builder for current instance. */
  public TheftQuoteBuilder toBuilder() {
    // Reuses this object's element, so the copy keeps its locator, unlike builder(...).
    return new TheftQuoteBuilder()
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

  @JsonView(Internal.class)
  public Element element() {
    return element;
  }

  /**
   * build() may be called repeatedly and uses whatever values are set at that moment; the private
   * constructor leaves builder(...) and toBuilder() as the ways to obtain one.
   */
  public static class TheftQuoteBuilder {
    private PADeductible PADeductible;
    private PALimit PALimit;

    private Element element;

    public TheftQuoteBuilder PADeductible(PADeductible PADeductible) {
      this.PADeductible = PADeductible;
      return this;
    }

    public TheftQuoteBuilder PALimit(PALimit PALimit) {
      this.PALimit = PALimit;
      return this;
    }

    public TheftQuoteBuilder element(Element element) {
      this.element = element;
      return this;
    }

    private TheftQuoteBuilder() {}

    public TheftQuote build() {
      return new TheftQuote(PADeductible, PALimit, element);
    }
  }
}
