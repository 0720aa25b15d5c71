/*
 * Immutable coverage record pairing a PADeductible and a PALimit with the Element it is stored as.
 * fromElement reads both terms by name out of the element's coverageTerms map, and toElement
 * writes them back as constant-name strings, so a record survives the round trip. applyDefaults
 * fills missing terms, validate reports missing or unrecognized ones, and
 * applyAvailabilityRemovals passes an effective time down to each term; both updating methods go
 * through toBuilder and return a new record. validate and locator() read the element's locator, so
 * the element must be non-null.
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

public record OwnDamageQuickQuote(
    PADeductible PADeductible,
    PALimit PALimit,
    @JsonView(Internal.class) Element element) implements OwnDamage, Validatable, Elemental, CustomerObject {

  public static final String TYPE = "OwnDamageQuickQuote";

  @Override
  public OwnDamageQuickQuote maskData(DataMaskingLevel dataMaskingLevel) {
    return this;
  }

  public OwnDamageQuickQuote anonymizeData() {
    return this;
  }

  @Override
  public Collection<ValidationItem> validate(DeploymentConfig deploymentConfig, ValidatableContext context) {
    var result = new ArrayList<ValidationItem>();
    // Missing-term errors share this one builder, so a record lacking both terms yields a single
    // item holding two messages.
    var errorItem = ValidationItem.builder().elementType(type()).locator(element().locator());

    if (PADeductible() == null) {
      errorItem.addError("'PADeductible' is required");
    } else {
      // A term's own items, such as the one ERROR_VALUE produces under type PADeductible, go into
      // the result ahead of this record's item.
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
  public OwnDamageQuickQuote applyDefaults(DeploymentConfig deploymentConfig) {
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
  public OwnDamageQuickQuote applyAvailabilityRemovals(Instant effectiveTime) {
    var builder = toBuilder();
    if (PADeductible() != null) {
      builder.PADeductible(PADeductible().applyAvailabilityRemovals(effectiveTime));
    }
    if (PALimit() != null) {
      builder.PALimit(PALimit().applyAvailabilityRemovals(effectiveTime));
    }
    return builder.build();
  }

  @JsonIgnore
  @Override
  public ULID locator() {
    return element.locator();
  }


  @Override
  public Element toElement(DeploymentFactory deploymentFactory) {
    var coverageTerms = new HashMap<String, Object>();
    // PADeductible is an enum, so the term is stored by toString, which yields the constant name:
    // PAD1000 becomes "PAD1000", the form fromMap matches.
    coverageTerms.put("PADeductible", PADeductible() == null ? null : Enum.class.isAssignableFrom(PADeductible().getClass()) ? PADeductible().toString() : PADeductible());
    coverageTerms.put("PALimit", PALimit() == null ? null : Enum.class.isAssignableFrom(PALimit().getClass()) ? PALimit().toString() : PALimit());
    // The filter is required because toUnmodifiableMap throws NullPointerException on null values;
    // with PADeductible null and PALimit set to PAL100_000, the map holds just PALimit=PAL100_000.
    var clearedTerms = coverageTerms.entrySet().stream()
        .filter(entry -> entry.getValue() != null)
        .collect(Collectors.toUnmodifiableMap(Map.Entry::getKey, Map.Entry::getValue));

    var childElements = List.<Element>of();
    var data = Map.<String, Object>of();


    return element().toBuilder()
        .type(type())
        .elements(Collections.unmodifiableCollection(childElements))
        .coverageTerms(clearedTerms)
        .data(data)
        .category(ElementCategory.coverage)
        .build();
  }


  /**
   * A missing or blank term comes back null and an unknown name as ERROR_VALUE, leaving
   * applyDefaults and validate to handle each; a null element gives null.
   */
  public static OwnDamageQuickQuote fromElement(DeploymentFactory deploymentFactory, Element element) {
    if (element == null) {
      return null;
    }
    return new OwnDamageQuickQuote(com.garrirex.deployment.customer.PADeductible.fromMap(element.coverageTerms()),
        com.garrirex.deployment.customer.PALimit.fromMap(element.coverageTerms()),
        element);
  }

  @Override
  public String type() {
    return TYPE;
  }

  /**
   * Each call mints a fresh ULID locator; both terms start null, so set them or run applyDefaults
   * before validating.
   */
  public static OwnDamageQuickQuoteBuilder builder(UUID tenantLocator, ULID rootLocator, ULID parentLocator, ULID staticLocator, Instant originalEffectiveTime) {
    var elementBuilder = Element.builder()
      .tenantLocator(tenantLocator)
      .type(TYPE)
      .locator(ULID.generate())
      .staticLocator(staticLocator)
      .rootLocator(rootLocator)
      .parentLocator(parentLocator)
      .originalEffectiveTime(originalEffectiveTime);
  return  new OwnDamageQuickQuoteBuilder().element(elementBuilder.build());
  }

  public OwnDamageQuickQuoteBuilder toBuilder() {
  return new OwnDamageQuickQuoteBuilder().PADeductible(PADeductible).PALimit(PALimit).element(element);
  }

  public static class OwnDamageQuickQuoteBuilder {
    private PADeductible PADeductible;
    private PALimit PALimit;
    private Element element;

      public OwnDamageQuickQuoteBuilder PADeductible(PADeductible PADeductible) {
        this.PADeductible = PADeductible;
        return this;
      }
      public OwnDamageQuickQuoteBuilder PALimit(PALimit PALimit) {
        this.PALimit = PALimit;
        return this;
      }

    public OwnDamageQuickQuoteBuilder element(Element element) {
        this.element = element;
        return this;
      }

      /**
       * Private, so a builder comes only from builder(...) or toBuilder().
       */
      private OwnDamageQuickQuoteBuilder() {
      }

      /**
       * No checks here: null terms or a null element go straight into the record.
       */
      public OwnDamageQuickQuote build() {
        return new OwnDamageQuickQuote(PADeductible, PALimit, element);
    }
  }
}
