/*
 * Holds a producer's commission and identity details as an immutable string record. Masking,
 * anonymization and availability removal all return a field-for-field copy built through
 * `toBuilder`, and validation requires only `producerId`. The static field-map helpers treat no
 * field as restricted and pass every value through unchanged.
 */
package com.garrirex.deployment.customer;

import com.garrirex.coremodel.CustomerObject;
import com.garrirex.coremodel.DataMaskingLevel;
import com.garrirex.coremodel.Validatable;
import com.garrirex.coremodel.ValidationItem;
import com.garrirex.deployment.DeploymentConfig;

import java.time.Instant;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public record Producer(
    String commissionRate,
    String producerAffiliation,
    String producerEmail,
    String producerId,
    String producerName)
    implements CustomerObject, Validatable {

  public static final String TYPE = "Producer";

  public Producer() {
    this(null, null, null, null, null);
  }

  public String type() {
    return TYPE;
  }

  /**
   * None of the level branches changes the builder, so every level yields a copy equal to this
   * record.
   */
  public Producer maskData(DataMaskingLevel requestedLevel) {
    var builder = this.toBuilder();
    if (requestedLevel == DataMaskingLevel.level1) {}
    if (requestedLevel == DataMaskingLevel.level2) {}
    if (requestedLevel == DataMaskingLevel.none) {}
    return builder.build();
  }

  /**
   * Returns an equal copy; no producer field is altered.
   */
  public Producer anonymizeData() {
    var builder = this.toBuilder();

    return builder.build();
  }

  /**
   * Returns a single `ValidationItem` tagged `Producer`, or an empty list. `producerId` is the
   * only required field, and a blank value counts as missing. Every field is capped at 20000
   * characters, so a 20001-character `producerName` gives one error.
   */
  public Collection<ValidationItem> validate(
      DeploymentConfig _config, ValidatableContext _validatableContext) {

    var itemBuilder = ValidationItem.builder().elementType(TYPE);
    if (commissionRate != null && commissionRate.length() > 20000) {
      itemBuilder.addError("'producer.commissionRate' length is more than max length of 20000");
    }
    if (producerAffiliation != null && producerAffiliation.length() > 20000) {
      itemBuilder.addError(
          "'producer.producerAffiliation' length is more than max length of 20000");
    }
    if (producerEmail != null && producerEmail.length() > 20000) {
      itemBuilder.addError("'producer.producerEmail' length is more than max length of 20000");
    }
    if (producerId == null || producerId.isBlank()) {
      itemBuilder.addError("Non optional property 'producer.producerId' is missing");
    }
    if (producerId != null && producerId.length() > 20000) {
      itemBuilder.addError("'producer.producerId' length is more than max length of 20000");
    }
    if (producerName != null && producerName.length() > 20000) {
      itemBuilder.addError("'producer.producerName' length is more than max length of 20000");
    }
    return itemBuilder.hasErrors() ? List.of(itemBuilder.build()) : List.of();
  }

  /**
   * Ignores `_effectiveTime` and returns an equal copy, since no component has time-dependent
   * availability.
   */
  public Producer applyAvailabilityRemovals(Instant _effectiveTime) {
    var builder = this.toBuilder();
    return builder.build();
  }

  public static ProducerBuilder builder() {
    return new ProducerBuilder();
  }

  public ProducerBuilder toBuilder() {
    return new ProducerBuilder()
        .commissionRate(commissionRate)
        .producerAffiliation(producerAffiliation)
        .producerEmail(producerEmail)
        .producerId(producerId)
        .producerName(producerName);
  }

  /**
   * A mutable builder that accepts any values, including nulls; `toBuilder` seeds it with all five
   * current fields.
   */
  public static class ProducerBuilder {

    private String commissionRate;
    private String producerAffiliation;
    private String producerEmail;
    private String producerId;
    private String producerName;

    public ProducerBuilder commissionRate(String commissionRate) {
      this.commissionRate = commissionRate;
      return this;
    }

    public ProducerBuilder producerAffiliation(String producerAffiliation) {
      this.producerAffiliation = producerAffiliation;
      return this;
    }

    public ProducerBuilder producerEmail(String producerEmail) {
      this.producerEmail = producerEmail;
      return this;
    }

    public ProducerBuilder producerId(String producerId) {
      this.producerId = producerId;
      return this;
    }

    public ProducerBuilder producerName(String producerName) {
      this.producerName = producerName;
      return this;
    }

    public Producer build() {
      return new Producer(commissionRate, producerAffiliation, producerEmail, producerId, producerName);
    }
  }

  /**
   * Grants access for any masking level and any field map, including an empty one.
   */
  public static boolean canAccessFields(
      DataMaskingLevel _maskingLevel, Map<String, Object> _fields) {
    return true;
  }

  /**
   * Reports `none` for every input, matching the fact that `canAccessFields` never denies access.
   */
  public static DataMaskingLevel fieldsMaximumLevel(Map<String, Object> _fields) {
    return DataMaskingLevel.none;
  }

  /**
   * Returns a new map with the same keys and values, so anonymization leaves producer fields
   * unchanged while keeping the caller's map untouched.
   */
  public static Map<String, Object> anonymizeFields(Map<String, Object> _dynamicFields) {
    Map<String, Object> replacements = new HashMap<>();
    for (var entry : _dynamicFields.entrySet()) {
      String key = entry.getKey();
      Object assignedValue = entry.getValue();
      replacements.put(key, assignedValue);
    }
    return replacements;
  }
}
