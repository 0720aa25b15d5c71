/*
 * Immutable quick-quote form of medical-payments coverage, holding one PALimit and the Element
 * behind it. Instances come from builder or fromElement; applyDefaults and
 * applyAvailabilityRemovals each return a modified copy made via toBuilder, and validate reports
 * on the result. toElement and fromElement convert between this record and the generic Element,
 * with the PALimit carried in the coverageTerms map. No copyFrom exists here, and
 * originalEffectiveTime is not overridden.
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
 * paLimit may be null until applyDefaults runs; validate flags it otherwise.
 */
public record MedicalPaymentsQuickQuote(
  PALimit paLimit,
  @JsonView(Internal.class) Element element
) implements MedicalPayments, Validatable, Elemental, CustomerObject {

  /**
   * Used as the Element type and as the validation item's elementType.
   */
  public static final String TYPE = "MedicalPaymentsQuickQuote";

  @Override
  public String type() {
    return TYPE;
  }

  @Override
  public MedicalPaymentsQuickQuote maskData(DataMaskingLevel level) {
    // Returned unchanged for any level.
    return this;
  }

  @Override
  public MedicalPaymentsQuickQuote anonymizeData() {
    return this;
  }

  @Override
  public Collection<ValidationItem> validate(DeploymentConfig deploymentConfig, ValidatableContext ctx) {
    // Results from PALimit come first; this record's own item is added only when it holds an
    // error.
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
   * Local validation for MedicalPaymentsQuickQuote
   */
  private void localValidate(
      DeploymentConfig deploymentConfig,
      ValidatableContext ctx,
      ArrayList<ValidationItem> result,
      ValidationItem.ValidationItemBuilder validationItem) {
    // A missing PALimit is an error on this record; a present one is validated by itself and its
    // items merged.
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
  public MedicalPaymentsQuickQuote applyDefaults(DeploymentConfig deploymentConfig) {
    // The copy keeps the same element, so the locator does not change.
    MedicalPaymentsQuickQuoteBuilder builder = this.toBuilder();
    applyCoverageTermsDefaults(deploymentConfig, builder);
    return builder.build();
  }

  /**
   * Apply local defaults for MedicalPaymentsQuickQuote
   */
  private void applyCoverageTermsDefaults(
      DeploymentConfig deploymentConfig,
      MedicalPaymentsQuickQuoteBuilder builder
  ) {
    // Fills only an absent PALimit with its default option.
    if (this.paLimit == null) {
      builder.PALimit(PALimit.defaultOption());
    }
  }

  /**
   * Apply deployment's availability checks to the current object and return a new instance, removing extra options.
   */
  @Override
  public MedicalPaymentsQuickQuote applyAvailabilityRemovals(java.time.Instant effectiveTime) {
    MedicalPaymentsQuickQuoteBuilder builder = this.toBuilder();
    applyCoverageTermsAvailabilityRemovals(builder, effectiveTime);
    return builder.build();
  }

  /**
   * Apply local availability checks for MedicalPaymentsQuickQuote
   */
  private void applyCoverageTermsAvailabilityRemovals(MedicalPaymentsQuickQuoteBuilder builder, java.time.Instant effectiveTime) {
    // Leaves a null PALimit as null and otherwise replaces it with the value that
    // PALimit.applyAvailabilityRemovals returns.
    if (this.paLimit != null) {
      builder.PALimit(this.paLimit.applyAvailabilityRemovals(effectiveTime));
    }
  }

  @JsonIgnore
  @Override
  public ULID locator() {
    // Kept out of JSON as its own property and read from the element.
    return element.locator();
  }

  /**
   * Aggregate the current element into Element format.
   */
  @Override
  public Element toElement(DeploymentFactory deploymentFactory) {
    // A HashMap tolerates the null value that may be put next.
    Map<String, Object> mutableCoverageTerms = new HashMap<>();

    // Enum-valued terms are stored in their string form
    mutableCoverageTerms.put("PALimit", (this.paLimit == null) ? null : (Enum.class.isAssignableFrom(this.paLimit.getClass()) ? this.paLimit.toString() : this.paLimit));

    // Nulls are filtered out first because toUnmodifiableMap rejects null values; without a
    // PALimit the map is empty.
    Map coverageTerms = mutableCoverageTerms.entrySet().stream()
        .filter(it -> it.getValue() != null)
        .collect(Collectors.toUnmodifiableMap(Map.Entry::getKey, Map.Entry::getValue));

    List nestedElements = List.of();

    Map data = Map.of();

    // Tenant, locators and effective time come from the existing element, while type and category
    // are forced.
    return element().toBuilder()
        .type(type())
        .elements(Collections.unmodifiableCollection(nestedElements))
        .coverageTerms(coverageTerms)
        .data(data)
        .category(ElementCategory.coverage)
        .build();
  }

  /**
   * Rehydrate an element to MedicalPaymentsQuickQuote.
   */
  public static MedicalPaymentsQuickQuote fromElement(DeploymentFactory deploymentFactory, Element element) {
    if (element == null) {
      return null;
    }

    // PALimit is read back from coverageTerms, reversing toElement; the element is stored as
    // passed.
    return new MedicalPaymentsQuickQuote(
        PALimit.fromMap(element.coverageTerms()),
        element
    );
  }

  /**

   * Create a new builder for MedicalPaymentsQuickQuote.

   */
  public static MedicalPaymentsQuickQuoteBuilder builder(UUID tenantLocator,ULID rootLocator,ULID parentLocator,ULID staticLocator,Instant originalEffectiveTime) {
    // Each call generates a new locator, and originalEffectiveTime is stored on the element.
    // PALimit is null until set, and validate flags that.
    Element element = Element.builder()
      .tenantLocator(tenantLocator)
      .type(TYPE)
      .locator(ULID.generate())
      .staticLocator(staticLocator)
      .rootLocator(rootLocator)
      .parentLocator(parentLocator)
      .originalEffectiveTime(originalEffectiveTime)
      .build();
    
    // Only the element is set; PALimit starts null.
    return new MedicalPaymentsQuickQuoteBuilder().element(element);
  }

  /**

   * Create a new builder for MedicalPaymentsQuickQuote, copying all properties into the builder.

   */
  public MedicalPaymentsQuickQuoteBuilder toBuilder() {
    // Shares the element instance, so rebuilt records keep the same locator.
    return new MedicalPaymentsQuickQuoteBuilder().PALimit(paLimit).element(element);
  }

  @Override
  public PALimit PALimit() {
    // Same value as the generated paLimit() accessor.
    return paLimit;
  }

  @JsonView(Internal.class)
  public Element element() {
    return element;
  }

  /**
   * Created only through builder or toBuilder because its constructor is private.
   */
  public static class MedicalPaymentsQuickQuoteBuilder {
    private PALimit PALimit;
    private Element element;

    public MedicalPaymentsQuickQuoteBuilder PALimit(PALimit PALimit) {
      this.PALimit = PALimit;
      return this;
    }

    public MedicalPaymentsQuickQuoteBuilder element(Element element) {
      this.element = element;
      return this;
    }

    private MedicalPaymentsQuickQuoteBuilder() {
    }
    /**
     * No checks are made, so incomplete records are caught only by validate.
     */
    public MedicalPaymentsQuickQuote build() {
      return new MedicalPaymentsQuickQuote(
        PALimit,
        element
      );
    }
  }
}
