/*
 * Immutable quote-stage medical-payments coverage holding one PALimit and its Element. Defaults
 * and availability removals each yield a new record built from toBuilder; validate reports a
 * missing PALimit or passes on PALimit's own findings. toElement stores the PALimit in
 * coverageTerms and fromElement reads it back. MedicalPaymentsPolicy.copyFrom takes a quote as
 * template, reading its element's locator, originalEffectiveTime and PALimit.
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
 * A null paLimit is allowed here but rejected by validate and replaced by applyDefaults.
 */
public record MedicalPaymentsQuote(
  PALimit paLimit,
  @JsonView(Internal.class) Element element
) implements MedicalPayments, Validatable, Elemental, CustomerObject {

  /**
   * Becomes the element's type and the elementType on validation items.
   */
  public static final String TYPE = "MedicalPaymentsQuote";

  @Override
  public String type() {
    return TYPE;
  }

  @Override
  public MedicalPaymentsQuote maskData(DataMaskingLevel level) {
    // The same record is returned at every masking level.
    return this;
  }

  @Override
  public MedicalPaymentsQuote anonymizeData() {
    return this;
  }

  @Override
  public Collection<ValidationItem> validate(DeploymentConfig deploymentConfig, ValidatableContext ctx) {
    // An empty collection means valid: this record's item is added only if it has errors, after
    // any items from PALimit.
    ArrayList<ValidationItem> result = new ArrayList<>();

    ValidationItem.ValidationItemBuilder validationItem = ValidationItem.builder()
        .elementType(type())
        .locator(element.locator());

    localValidate(deploymentConfig, ctx, result, validationItem);

    if (validationItem.hasErrors()) {
      result.add(validationItem.build());
    }

    return result;
  }

  /**
   * Local validation for MedicalPaymentsQuote
   */
  private void localValidate(
      DeploymentConfig deploymentConfig,
      ValidatableContext ctx,
      ArrayList<ValidationItem> result,
      ValidationItem.ValidationItemBuilder validationItem) {
    // Missing PALimit is reported here; otherwise only PALimit's own validation applies.
    if (paLimit == null) {
      validationItem.addError("'PALimit' is required");
    } else {
      result.addAll(paLimit.validate(deploymentConfig, ctx));
    }
  }

  /**
   * Apply deployment's defaults to the current object and return a new instance.
   */
  @Override
  public MedicalPaymentsQuote applyDefaults(DeploymentConfig deploymentConfig) {
    // Works on a copy, leaving this record and its element as they were.
    MedicalPaymentsQuoteBuilder builder = this.toBuilder();
    applyCoverageTermsDefaults(deploymentConfig, builder);
    return builder.build();
  }

  /**
   * Apply local defaults for MedicalPaymentsQuote
   */
  private void applyCoverageTermsDefaults(
      DeploymentConfig deploymentConfig,
      MedicalPaymentsQuoteBuilder builder
  ) {
    // An existing PALimit is kept even if it differs from the default.
    if (this.paLimit == null) {
      builder.PALimit(PALimit.defaultOption());
    }
  }

  /**
   * Apply deployment's availability checks to the current object and return a new instance, removing extra options.
   */
  @Override
  public MedicalPaymentsQuote applyAvailabilityRemovals(java.time.Instant effectiveTime) {
    MedicalPaymentsQuoteBuilder builder = this.toBuilder();
    applyCoverageTermsAvailabilityRemovals(builder, effectiveTime);
    return builder.build();
  }

  /**
   * Apply local availability checks for MedicalPaymentsQuote
   */
  private void applyCoverageTermsAvailabilityRemovals(MedicalPaymentsQuoteBuilder builder, java.time.Instant effectiveTime) {
    // Null stays null; a present PALimit is swapped for its result at effectiveTime.
    if (this.paLimit != null) {
      builder.PALimit(this.paLimit.applyAvailabilityRemovals(effectiveTime));
    }
  }

  @JsonIgnore
  @Override
  public ULID locator() {
    // Not serialized separately; taken from the element.
    return element.locator();
  }

  /**
   * Aggregate the current element into Element format.
   */
  @Override
  public Element toElement(DeploymentFactory deploymentFactory) {
    // HashMap because the PALimit value below may be null.
    Map<String, Object> mutableCoverageTerms = new HashMap<>();

    // Enum-valued terms are stored in their string form
    mutableCoverageTerms.put("PALimit", (this.paLimit == null) ? null : (Enum.class.isAssignableFrom(this.paLimit.getClass()) ? this.paLimit.toString() : this.paLimit));

    // Dropping nulls avoids the exception toUnmodifiableMap throws on null values, leaving an
    // empty map when PALimit is absent.
    Map coverageTerms = mutableCoverageTerms.entrySet().stream()
        .filter(it -> it.getValue() != null)
        .collect(Collectors.toUnmodifiableMap(Map.Entry::getKey, Map.Entry::getValue));

    List nestedElements = List.of();

    Map data = Map.of();

    // Keeps identity fields from the current element and sets type and category explicitly.
    return element().toBuilder()
        .type(type())
        .elements(Collections.unmodifiableCollection(nestedElements))
        .coverageTerms(coverageTerms)
        .data(data)
        .category(ElementCategory.coverage)
        .build();
  }

  /**
   * Rehydrate an element to MedicalPaymentsQuote.
   */
  public static MedicalPaymentsQuote fromElement(DeploymentFactory deploymentFactory, Element element) {
    if (element == null) {
      return null;
    }

    // Rebuilds PALimit from coverageTerms; the element itself is reused.
    return new MedicalPaymentsQuote(
        PALimit.fromMap(element.coverageTerms()),
        element
    );
  }

  /**

   * Create a new builder for MedicalPaymentsQuote.

   */
  public static MedicalPaymentsQuoteBuilder builder(UUID tenantLocator,ULID rootLocator,ULID parentLocator,ULID staticLocator,Instant originalEffectiveTime) {
    // A new locator is generated on every call, and originalEffectiveTime is stored on the element.
    // PALimit remains null until set, which validate reports.
    Element element = Element.builder()
      .tenantLocator(tenantLocator)
      .type(TYPE)
      .locator(ULID.generate())
      .staticLocator(staticLocator)
      .rootLocator(rootLocator)
      .parentLocator(parentLocator)
      .originalEffectiveTime(originalEffectiveTime)
      .build();
    
    // PALimit stays unset on the returned builder.
    return new MedicalPaymentsQuoteBuilder().element(element);
  }

  /**

   * Create a new builder for MedicalPaymentsQuote, copying all properties into the builder.

   */
  public MedicalPaymentsQuoteBuilder toBuilder() {
    // The element instance is shared, preserving the locator that copyFrom on a policy later
    // reads.
    return new MedicalPaymentsQuoteBuilder().PALimit(paLimit).element(element);
  }

  @Override
  public PALimit PALimit() {
    // Returns the same value as paLimit().
    return paLimit;
  }

  @JsonView(Internal.class)
  public Element element() {
    return element;
  }

  /**
   * Reachable only via builder or toBuilder, since its constructor is private.
   */
  public static class MedicalPaymentsQuoteBuilder {
    private PALimit PALimit;
    private Element element;

    public MedicalPaymentsQuoteBuilder PALimit(PALimit PALimit) {
      this.PALimit = PALimit;
      return this;
    }

    public MedicalPaymentsQuoteBuilder element(Element element) {
      this.element = element;
      return this;
    }

    private MedicalPaymentsQuoteBuilder() {
    }
    /**
     * Builds without checking either field.
     */
    public MedicalPaymentsQuote build() {
      return new MedicalPaymentsQuote(
        PALimit,
        element
      );
    }
  }
}
