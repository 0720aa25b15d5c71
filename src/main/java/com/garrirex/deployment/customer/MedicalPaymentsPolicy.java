/*
 * Immutable medical-payments coverage holding a single PALimit term plus the Element that carries
 * its locators and persisted form. Records are created through builder or one of the copyFrom
 * overloads, filled with applyDefaults, pruned by effective time with applyAvailabilityRemovals,
 * checked with validate, and converted to and from the generic Element by toElement and
 * fromElement. Every transforming method starts from toBuilder and returns a new record, so the
 * receiver is left untouched. The Element is passed along unchanged by these transforms, which
 * keeps the locator stable.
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
 * paLimit may be null: validate reports that as an error and applyDefaults fills it in. The
 * element is shown only in the Internal JSON view.
 */
public record MedicalPaymentsPolicy(
  PALimit paLimit,
  @JsonView(Internal.class) Element element
) implements MedicalPayments, Validatable, Elemental, CustomerObject {

  /**
   * Written into the Element's type by builder and toElement, and used as the elementType of this
   * record's validation item.
   */
  public static final String TYPE = "MedicalPaymentsPolicy";

  @Override
  public String type() {
    return TYPE;
  }

  @Override
  public MedicalPaymentsPolicy maskData(DataMaskingLevel level) {
    // Returns the same instance for every masking level, because the record has nothing to mask.
    return this;
  }

  @Override
  public MedicalPaymentsPolicy anonymizeData() {
    return this;
  }

  @Override
  public java.time.Instant originalEffectiveTime() {
    // Unwraps the element's Optional, returning null when no original effective time is recorded.
    return element.originalEffectiveTime().orElse(null);
  }

  @Override
  public Collection<ValidationItem> validate(DeploymentConfig deploymentConfig, ValidatableContext ctx) {
    // PALimit's own items are added to result first, and this record's item is appended only if it
    // gathered errors, so a valid policy yields an empty collection.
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
   * Local validation for MedicalPaymentsPolicy
   */
  private void localValidate(
      DeploymentConfig deploymentConfig,
      ValidatableContext ctx,
      ArrayList<ValidationItem> result,
      ValidationItem.ValidationItemBuilder validationItem) {
    // Exactly one branch runs: a missing PALimit becomes an error on this record's item, and a
    // present one contributes its own validation items instead.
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
  public MedicalPaymentsPolicy applyDefaults(DeploymentConfig deploymentConfig) {
    MedicalPaymentsPolicyBuilder builder = this.toBuilder();
    applyCoverageTermsDefaults(deploymentConfig, builder);
    return builder.build();
  }

  /**
   * Apply local defaults for MedicalPaymentsPolicy
   */
  private void applyCoverageTermsDefaults(
      DeploymentConfig deploymentConfig,
      MedicalPaymentsPolicyBuilder builder
  ) {
    // Only an absent PALimit is replaced by PALimit.defaultOption(); an existing choice is kept as
    // it is.
    if (this.paLimit == null) {
      builder.PALimit(PALimit.defaultOption());
    }
  }

  /**
   * Apply deployment's availability checks to the current object and return a new instance, removing extra options.
   */
  @Override
  public MedicalPaymentsPolicy applyAvailabilityRemovals(java.time.Instant effectiveTime) {
    MedicalPaymentsPolicyBuilder builder = this.toBuilder();
    applyCoverageTermsAvailabilityRemovals(builder, effectiveTime);
    return builder.build();
  }

  /**
   * Apply local availability checks for MedicalPaymentsPolicy
   */
  private void applyCoverageTermsAvailabilityRemovals(MedicalPaymentsPolicyBuilder builder, java.time.Instant effectiveTime) {
    // A null PALimit stays null here, so only applyDefaults supplies a value; a present one is
    // replaced by whatever its own availability check returns for effectiveTime.
    if (this.paLimit != null) {
      builder.PALimit(this.paLimit.applyAvailabilityRemovals(effectiveTime));
    }
  }

  /**
   * Excluded from JSON as a separate property; the value lives on the element.
   */
  @JsonIgnore
  @Override
  public ULID locator() {
    return element.locator();
  }

  /**
   * Aggregate the current element into Element format.
   */
  @Override
  public Element toElement(DeploymentFactory deploymentFactory) {
    // A HashMap is used because it accepts the null put below, which Map.of would reject.
    Map<String, Object> mutableCoverageTerms = new HashMap<>();

    // Enum-valued terms are stored in their string form
    mutableCoverageTerms.put("PALimit", (this.paLimit == null) ? null : (Enum.class.isAssignableFrom(this.paLimit.getClass()) ? this.paLimit.toString() : this.paLimit));

    // Null entries are dropped before toUnmodifiableMap, which throws on null values; a missing
    // PALimit therefore yields an empty coverageTerms map rather than a key mapped to null.
    Map coverageTerms = mutableCoverageTerms.entrySet().stream()
        .filter(it -> it.getValue() != null)
        .collect(Collectors.toUnmodifiableMap(Map.Entry::getKey, Map.Entry::getValue));

    List nestedElements = List.of();

    Map data = Map.of();

    // Starting from the existing element keeps tenant, locators and effective time; type and
    // category are overwritten, and there are no nested elements or data.
    return element().toBuilder()
        .type(type())
        .elements(Collections.unmodifiableCollection(nestedElements))
        .coverageTerms(coverageTerms)
        .data(data)
        .category(ElementCategory.coverage)
        .build();
  }

  /**
   * Rehydrate an element to MedicalPaymentsPolicy.
   */
  public static MedicalPaymentsPolicy fromElement(DeploymentFactory deploymentFactory, Element element) {
    if (element == null) {
      return null;
    }

    // PALimit is rebuilt from the coverageTerms map written by toElement, and the element is kept
    // as given, so a round trip preserves its locators.
    return new MedicalPaymentsPolicy(
        PALimit.fromMap(element.coverageTerms()),
        element
    );
  }

  /**
   * Generate an element copy for MedicalPaymentsPolicy, using an MedicalPaymentsQuote as a template.
   */
  public static MedicalPaymentsPolicy copyFrom(UUID tenantLocator,ULID rootLocator,ULID parentLocator,MedicalPaymentsQuote medicalPaymentsQuote) {
    // The quote's locator, not its staticLocator, becomes the new policy's staticLocator, which
    // ties the policy to that quote; the builder also generates a fresh locator.
    if (medicalPaymentsQuote == null) {
      return null;
    }

    return builder(
      tenantLocator,
      rootLocator,
      parentLocator,
      medicalPaymentsQuote.element().locator(),
      medicalPaymentsQuote.element().originalEffectiveTime().orElse(null)
    )
        .PALimit(medicalPaymentsQuote.PALimit())
        .build();
  }

  /**
   * Generate an element copy for MedicalPaymentsPolicy, using an MedicalPaymentsPolicy as a template.
   */
  @SuppressWarnings("UnusedReturnValue")
  public static MedicalPaymentsPolicy copyFrom(UUID tenantLocator,ULID rootLocator,ULID parentLocator,MedicalPaymentsPolicy original) {
    // Unlike the quote overload, this passes the original's staticLocator on unchanged, so every
    // copy of a policy shares it while getting a new locator.
    if (original == null) {
      return null;
    }

    return builder(
      tenantLocator,
      rootLocator,
      parentLocator,
      original.element.staticLocator(),
      original.element.originalEffectiveTime().orElse(null)
    )
        .PALimit(original.PALimit())
        .build();
  }

  /**

   * Create a new builder for MedicalPaymentsPolicy.

   */
  public static MedicalPaymentsPolicyBuilder builder(UUID tenantLocator,ULID rootLocator,ULID parentLocator,ULID staticLocator,Instant originalEffectiveTime) {
    // Every call generates a new locator, and the originalEffectiveTime argument is stored on
    // the element. PALimit stays null until it is set on the builder, and validate
    // reports that as an error.
    Element element = Element.builder()
      .tenantLocator(tenantLocator)
      .type(TYPE)
      .locator(ULID.generate())
      .staticLocator(staticLocator)
      .rootLocator(rootLocator)
      .parentLocator(parentLocator)
      .originalEffectiveTime(originalEffectiveTime)
      .build();
    
    // The returned builder has only the element set; PALimit must be added before build.
    return new MedicalPaymentsPolicyBuilder().element(element);
  }

  /**

   * Create a new builder for MedicalPaymentsPolicy, copying all properties into the builder.

   */
  public MedicalPaymentsPolicyBuilder toBuilder() {
    // The same element instance is reused, so a record rebuilt from this builder keeps its
    // locator.
    return new MedicalPaymentsPolicyBuilder().PALimit(paLimit).element(element);
  }

  @Override
  public PALimit PALimit() {
    // Named after the term rather than the component; the record's generated paLimit() returns the
    // same value.
    return paLimit;
  }

  @JsonView(Internal.class)
  public Element element() {
    return element;
  }

  /**
   * Holds the two components until build; its private constructor means it can be obtained only
   * through builder or toBuilder.
   */
  public static class MedicalPaymentsPolicyBuilder {
    private PALimit PALimit;
    private Element element;

    public MedicalPaymentsPolicyBuilder PALimit(PALimit PALimit) {
      this.PALimit = PALimit;
      return this;
    }

    public MedicalPaymentsPolicyBuilder element(Element element) {
      this.element = element;
      return this;
    }

    private MedicalPaymentsPolicyBuilder() {
    }
    /**
     * Performs no checks: a null PALimit is reported only by validate, and a null element makes
     * validate and locator throw a NullPointerException.
     */
    public MedicalPaymentsPolicy build() {
      return new MedicalPaymentsPolicy(
        PALimit,
        element
      );
    }
  }
}
