/*
 * Immutable coverage record holding a PADeductible and a PALimit together with the Element that
 * stores them. fromElement looks both terms up by name in the element's coverageTerms, and
 * toElement writes them back as constant-name strings in a coverage-category element, so the two
 * conversions mirror each other. applyDefaults, validate and applyAvailabilityRemovals work term
 * by term, and the two updating methods return a new record via toBuilder. validate and locator()
 * read the element's locator, so the element must not be null.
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
 * element appears in JSON only under the Internal view.
 */
public record OwnDamageQuote(
    PADeductible PADeductible,
    PALimit PALimit,
    @JsonView(Internal.class) Element element) implements OwnDamage, Validatable, Elemental, CustomerObject {

  public static final String TYPE = "OwnDamageQuote";

  @Override
  public OwnDamageQuote maskData(DataMaskingLevel dataMaskingLevel) {
    return this;
  }

  public OwnDamageQuote anonymizeData() {
    return this;
  }

  @Override
  public Collection<ValidationItem> validate(DeploymentConfig deploymentConfig, ValidatableContext context) {
    var result = new ArrayList<ValidationItem>();
    // This item collects only the record's own missing-term messages and is added last, and only
    // if it has any.
    var errorItem = ValidationItem.builder().elementType(type()).locator(element().locator());

    // A present term is checked by its own validate, which fails only for ERROR_VALUE; a missing
    // one becomes a required-field message.
    if (PADeductible() == null) {
      errorItem.addError("'PADeductible' is required");
    } else {
      result.addAll(PADeductible().validate(deploymentConfig, context));
    }
    if (PALimit() == null) {
      errorItem.addError("'PALimit' is required");
    } else {
      result.addAll(PALimit().validate(deploymentConfig, context));
    }
    if (errorItem.hasErrors()) {
      result.add(errorItem.build());
    }
    return result;
  }

  @Override
  public OwnDamageQuote applyDefaults(DeploymentConfig deploymentConfig) {
    var builder = toBuilder();
    if (PADeductible() == null) {
      builder.PADeductible(com.garrirex.deployment.customer.PADeductible.defaultOption());
    }
    if (PALimit() == null) {
      builder.PALimit(com.garrirex.deployment.customer.PALimit.defaultOption());
    }
    return builder.build();
  }

  @Override
  public OwnDamageQuote applyAvailabilityRemovals(Instant effectiveTime) {
    // Each non-null term is replaced by what its applyAvailabilityRemovals returns for the given
    // time; null terms and the element pass through.
    var builder = toBuilder();
    if (PADeductible() != null) {
      builder.PADeductible(PADeductible().applyAvailabilityRemovals(effectiveTime));
    }
    if (PALimit() != null) {
      builder.PALimit(PALimit().applyAvailabilityRemovals(effectiveTime));
    }
    return builder.build();
  }

  /**
   * locator() is left out of serialized JSON and delegates to the element, throwing
   * NullPointerException if element is null.
   */
  @JsonIgnore
  @Override
  public ULID locator() {
    return element.locator();
  }


  @Override
  public Element toElement(DeploymentFactory deploymentFactory) {
    // Enum terms become their constant names, for example PAL100_000 is stored as "PAL100_000",
    // which fromMap later matches ignoring case.
    var coverageTerms = new HashMap<String, Object>();
    coverageTerms.put("PADeductible", PADeductible() == null ? null : Enum.class.isAssignableFrom(PADeductible().getClass()) ? PADeductible().toString() : PADeductible());
    coverageTerms.put("PALimit", PALimit() == null ? null : Enum.class.isAssignableFrom(PALimit().getClass()) ? PALimit().toString() : PALimit());
    // Nulls are filtered out first since toUnmodifiableMap rejects null values with
    // NullPointerException.
    var clearedTerms = coverageTerms.entrySet().stream()
        .filter(entry -> entry.getValue() != null)
        .collect(Collectors.toUnmodifiableMap(Map.Entry::getKey, Map.Entry::getValue));

    var childElements = List.<Element>of();
    var data = Map.<String, Object>of();


    // type is reset to OwnDamageQuote and children and data are set empty; fields not set here
    // keep whatever element().toBuilder() starts with.
    return element().toBuilder()
        .type(type())
        .elements(Collections.unmodifiableCollection(childElements))
        .coverageTerms(clearedTerms)
        .data(data)
        .category(ElementCategory.coverage)
        .build();
  }


  public static OwnDamageQuote fromElement(DeploymentFactory deploymentFactory, Element element) {
    if (element == null) {
      return null;
    }
    return new OwnDamageQuote(com.garrirex.deployment.customer.PADeductible.fromMap(element.coverageTerms()),
        com.garrirex.deployment.customer.PALimit.fromMap(element.coverageTerms()),
        element);
  }

  @Override
  public String type() {
    return TYPE;
  }

  /**
   * Builds an element with a newly generated ULID locator and no terms; the record's terms remain
   * null until set or defaulted.
   */
  public static OwnDamageQuoteBuilder builder(UUID tenantLocator, ULID rootLocator, ULID parentLocator, ULID staticLocator, Instant originalEffectiveTime) {
    var elementBuilder = Element.builder()
      .tenantLocator(tenantLocator)
      .type(TYPE)
      .locator(ULID.generate())
      .staticLocator(staticLocator)
      .rootLocator(rootLocator)
      .parentLocator(parentLocator)
      .originalEffectiveTime(originalEffectiveTime);
  return  new OwnDamageQuoteBuilder().element(elementBuilder.build());
  }

  public OwnDamageQuoteBuilder toBuilder() {
  return new OwnDamageQuoteBuilder().PADeductible(PADeductible).PALimit(PALimit).element(element);
  }

  public static class OwnDamageQuoteBuilder {
    private PADeductible PADeductible;
    private PALimit PALimit;
    private Element element;

      public OwnDamageQuoteBuilder PADeductible(PADeductible PADeductible) {
        this.PADeductible = PADeductible;
        return this;
      }
      public OwnDamageQuoteBuilder PALimit(PALimit PALimit) {
        this.PALimit = PALimit;
        return this;
      }

    public OwnDamageQuoteBuilder element(Element element) {
        this.element = element;
        return this;
      }

      private OwnDamageQuoteBuilder() {
      }

      public OwnDamageQuote build() {
        return new OwnDamageQuote(PADeductible, PALimit, element);
    }
  }
}
