/*
 * Models the deductible coverage on a full quote. fromElement lifts the deductible out of an
 * Element's coverage terms, and toElement flattens it back into a childless coverage element that
 * keeps the stored element's other fields. Edits go through the builder and produce new records.
 * The element component is read by validate, locator and toElement, so a record built without one
 * fails on those calls.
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

public record ComprehensiveQuote(PADeductible PADeductible, @JsonView({ Internal.class })
                                 Element element) implements Comprehensive, Validatable, Elemental, CustomerObject {

  public static final String TYPE = "ComprehensiveQuote";

  public String type() {
    return TYPE;
  }

  // The level is ignored; the same instance comes back because the deductible is not masked.
  public ComprehensiveQuote maskData(DataMaskingLevel level) {
      return this;
    }

  public ComprehensiveQuote anonymizeData() {
      return this;
    }

  // Missing-deductible errors go on a single item for this element, which is added only if it has
  // errors. Otherwise the list holds whatever the deductible's own validate returns.
  public Collection<ValidationItem> validate(DeploymentConfig config, ValidatableContext context) {
    var results = new ArrayList<ValidationItem>();
    var error = ValidationItem.builder()
        .elementType(type())
        .locator(element.locator());
    if (PADeductible == null) {
      error.addError("'PADeductible' is required");
    } else {
      results.addAll(PADeductible.validate(config, context));
    }
    if (error.hasErrors()) {
      results.add(error.build());
    }
    return results;
  }

  // Nothing is defaulted; the copy is equal in content to this record.
  public ComprehensiveQuote applyDefaults(DeploymentConfig config) {
    ComprehensiveQuoteBuilder builder = toBuilder();
          return builder.build();
  }

  // Delegates the date check to the deductible and rebuilds; a null deductible is left null.
  public ComprehensiveQuote applyAvailabilityRemovals(Instant date) {
    ComprehensiveQuoteBuilder builder = toBuilder();
    if (PADeductible != null) {
      builder.PADeductible(PADeductible.applyAvailabilityRemovals(date));
    }
          return builder.build();
  }

  @JsonIgnore
  public ULID locator() {
    return element.locator();
  }

  public Element toElement(DeploymentFactory factory) {
    Map<String, Object> coverageTerms = new HashMap<String, Object>();
    // enum terms are stored by name; unset terms are dropped below
    coverageTerms.put("PADeductible", PADeductible == null ? null : Enum.class.isAssignableFrom(PADeductible.getClass()) ? PADeductible.toString() : PADeductible);
    // toUnmodifiableMap throws on null values, so the null entry stored for a missing deductible
    // must be filtered out first. The result is either one PADeductible entry or an empty map.
    coverageTerms = coverageTerms.entrySet().stream().filter(entry -> entry.getValue() != null).collect(Collectors.toUnmodifiableMap(Map.Entry::getKey, Map.Entry::getValue));
    Collection<Element> elements = List.of();
    Map<String, Object> data = Map.of();
    // Reuses the stored element so its identifiers carry over; only type, children, terms, data
    // and category are replaced.
    return element.toBuilder()
        .type(type())
        .elements(Collections.unmodifiableCollection(elements))
        .coverageTerms(coverageTerms)
        .data(data)
        .category(ElementCategory.coverage)
        .build();
  }

  // Returns null for a null element. Otherwise the deductible is parsed from the coverage terms
  // and the original element is kept alongside it.
  public static ComprehensiveQuote fromElement(DeploymentFactory factory, Element element) {
    if (element == null) {
      return null;
    } else {
      PADeductible deductible = com.garrirex.deployment.customer.PADeductible.fromMap(element.coverageTerms());
      return new ComprehensiveQuote(deductible, element);
    }
  }

  // Each call generates a new locator. The builder starts with element set and no deductible.
  public static ComprehensiveQuoteBuilder builder(UUID tenantLocator, ULID rootLocator, ULID parentLocator, ULID staticLocator, Instant originalEffectiveTime) {
    Element element = Element.builder()
        .tenantLocator(tenantLocator)
        .type(ComprehensiveQuote.TYPE)
        .locator(ULID.generate())
        .staticLocator(staticLocator)
        .rootLocator(rootLocator)
        .parentLocator(parentLocator)
        .originalEffectiveTime(originalEffectiveTime)
        .build();
    return new ComprehensiveQuoteBuilder()
        .element(element);
  }

  // The copy holds the same component references; the record stays immutable.
  public ComprehensiveQuoteBuilder toBuilder() {
    return new ComprehensiveQuoteBuilder().PADeductible(PADeductible).element(element);
  }

  public static class ComprehensiveQuoteBuilder {

    private PADeductible PADeductible;
    private Element element;

    public ComprehensiveQuoteBuilder PADeductible(PADeductible deductible) {
      this.PADeductible = deductible;
      return this;
    }

    public ComprehensiveQuoteBuilder element(Element element) {
      this.element = element;
      return this;
    }

    private ComprehensiveQuoteBuilder() {
    }

    public ComprehensiveQuote build() {
      return new ComprehensiveQuote(PADeductible, element);
    }

  }

}
