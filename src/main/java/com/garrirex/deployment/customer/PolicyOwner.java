/*
 * Holds a policy owner's personal and contact details as an immutable record. Masking,
 * anonymization and availability removal each rebuild the record through `toBuilder`, replacing
 * only `address` with the nested `Address` result and copying every other field unchanged. The
 * static helpers apply the same idea to loosely typed field maps: an `address` entry that is
 * itself a map is handed to the matching `Address` helper, and other keys are looked up in the two
 * static tables.
 */
package com.garrirex.deployment.customer;

import com.garrirex.coremodel.CustomerObject;
import com.garrirex.coremodel.DataMaskingLevel;
import com.garrirex.coremodel.Validatable;
import com.garrirex.coremodel.ValidationItem;
import com.garrirex.deployment.DeploymentConfig;

import java.time.Instant;
import java.time.LocalDate;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public record PolicyOwner(
    Address address,
    LocalDate dateOfBirth,
    String email,
    String firstName,
    String lastName,
    String middleName,
    String phoneNumber)
    implements CustomerObject, Validatable {

  public static final String TYPE = "PolicyOwner";

  /**
   * Builds an owner with all seven components null. Validating such an instance reports `address`,
   * `dateOfBirth`, `firstName`, `lastName` and `phoneNumber` as missing.
   */
  public PolicyOwner() {
    this(null, null, null, null, null, null, null);
  }

  public String type() {
    return TYPE;
  }

  /**
   * Only `address` reacts to the level. Each of the three branches passes the requested level
   * through to `Address`, and any other level returns an equal copy; names, email and phone are
   * never masked here.
   */
  public PolicyOwner maskData(DataMaskingLevel requestedLevel) {
    var builder = this.toBuilder();

    if (requestedLevel == DataMaskingLevel.level1 && address != null) {
      builder.address(address.maskData(requestedLevel));
    }

    if (requestedLevel == DataMaskingLevel.level2 && address != null) {
      builder.address(address.maskData(requestedLevel));
    }

    if (requestedLevel == DataMaskingLevel.none && address != null) {
      builder.address(address.maskData(requestedLevel));
    }
    return builder.build();
  }

  /**
   * Only the nested address is anonymized; the owner's own name, email, phone and birth date are
   * copied as they are.
   */
  public PolicyOwner anonymizeData() {
    var builder = this.toBuilder();

    if (address != null) {
      builder.address(address.anonymizeData());
    }
    return builder.build();
  }

  /**
   * Collects every problem into a single `ValidationItem` tagged `PolicyOwner`, and merges the
   * address's errors into that same item rather than returning them separately. It returns an
   * empty list when nothing fails. `email` and `middleName` are optional and only length-checked.
   * `dateOfBirth` is only checked for null.
   */
  public Collection<ValidationItem> validate(
      DeploymentConfig _config, ValidatableContext _validatableContext) {

    var itemBuilder = ValidationItem.builder().elementType(TYPE);
    if (address == null) {
      itemBuilder.addError("Non optional property 'policyOwner.address' is missing");
    }
    if (address != null) {
      address.validate(_config, _validatableContext).forEach(e -> itemBuilder.addErrors(e.errors()));
    }
    if (dateOfBirth == null) {
      itemBuilder.addError("Non optional property 'policyOwner.dateOfBirth' is missing");
    }
    if (email != null && email.length() > 20000) {
      itemBuilder.addError("'policyOwner.email' length is more than max length of 20000");
    }
    // A blank value such as "   " counts as missing. A 20001-character first name is not blank, so
    // it gets only the length error.
    if (firstName == null || firstName.isBlank()) {
      itemBuilder.addError("Non optional property 'policyOwner.firstName' is missing");
    }
    if (firstName != null && firstName.length() > 20000) {
      itemBuilder.addError("'policyOwner.firstName' length is more than max length of 20000");
    }
    if (lastName == null || lastName.isBlank()) {
      itemBuilder.addError("Non optional property 'policyOwner.lastName' is missing");
    }
    if (lastName != null && lastName.length() > 20000) {
      itemBuilder.addError("'policyOwner.lastName' length is more than max length of 20000");
    }
    if (middleName != null && middleName.length() > 20000) {
      itemBuilder.addError("'policyOwner.middleName' length is more than max length of 20000");
    }
    if (phoneNumber == null || phoneNumber.isBlank()) {
      itemBuilder.addError("Non optional property 'policyOwner.phoneNumber' is missing");
    }
    if (phoneNumber != null && phoneNumber.length() > 20000) {
      itemBuilder.addError("'policyOwner.phoneNumber' length is more than max length of 20000");
    }
    return itemBuilder.hasErrors() ? List.of(itemBuilder.build()) : List.of();
  }

  /**
   * Only the address carries time-dependent availability, so it is the only component rebuilt for
   * `_effectiveTime`.
   */
  public PolicyOwner applyAvailabilityRemovals(Instant _effectiveTime) {
    var builder = this.toBuilder();
    if (address != null) {
      builder.address(address.applyAvailabilityRemovals(_effectiveTime));
    }
    return builder.build();
  }

  public static PolicyOwnerBuilder builder() {
    return new PolicyOwnerBuilder();
  }

  public PolicyOwnerBuilder toBuilder() {
    return new PolicyOwnerBuilder()
        .address(address)
        .dateOfBirth(dateOfBirth)
        .email(email)
        .firstName(firstName)
        .lastName(lastName)
        .middleName(middleName)
        .phoneNumber(phoneNumber);
  }

  /**
   * A mutable, unchecked builder: `build` accepts nulls in any field, and rules are enforced only
   * later by `validate`.
   */
  public static class PolicyOwnerBuilder {

    private Address address;
    private LocalDate dateOfBirth;
    private String email;
    private String firstName;
    private String lastName;
    private String middleName;
    private String phoneNumber;

    public PolicyOwnerBuilder address(Address address) {
      this.address = address;
      return this;
    }

    public PolicyOwnerBuilder dateOfBirth(LocalDate dateOfBirth) {
      this.dateOfBirth = dateOfBirth;
      return this;
    }

    public PolicyOwnerBuilder email(String email) {
      this.email = email;
      return this;
    }

    public PolicyOwnerBuilder firstName(String firstName) {
      this.firstName = firstName;
      return this;
    }

    public PolicyOwnerBuilder lastName(String lastName) {
      this.lastName = lastName;
      return this;
    }

    public PolicyOwnerBuilder middleName(String middleName) {
      this.middleName = middleName;
      return this;
    }

    public PolicyOwnerBuilder phoneNumber(String phoneNumber) {
      this.phoneNumber = phoneNumber;
      return this;
    }

    public PolicyOwner build() {
      return new PolicyOwner(
          address, dateOfBirth, email, firstName, lastName, middleName, phoneNumber);
    }
  }

  /**
   * Maps a field name to the minimum masking level required to access it. Levels are compared with
   * enum `compareTo`, so declaration order defines which level is higher.
   */
  private static final Map<String, DataMaskingLevel> RESTRICTED_FIELDS = new HashMap<>();

  /**
   * An empty map yields `true`. It returns `false` as soon as the nested address denies access or
   * a listed key needs a level above `_maskingLevel`. The address key matches case-insensitively,
   * while lookups in `RESTRICTED_FIELDS` use the exact key.
   */
  public static boolean canAccessFields(
      DataMaskingLevel _maskingLevel, Map<String, Object> _fields) {
    boolean canAccess = true;
    for (var entry : _fields.entrySet()) {
      var key = entry.getKey();
      if (key.equalsIgnoreCase("address") && entry.getValue() instanceof Map<?, ?>) {
        // We are dealing with an Dynamic object here
        Map<String, Object> assignedObject = (Map<String, Object>) entry.getValue();
        canAccess = canAccess && Address.canAccessFields(_maskingLevel, assignedObject);
      }
      if (!canAccess) {
        return false;
      }
      var maskingLevel = RESTRICTED_FIELDS.get(key);
      if (maskingLevel != null && maskingLevel.compareTo(_maskingLevel) > 0) {
        canAccess = false;
        break;
      }
    }
    return canAccess;
  }

  /**
   * Starts at `none` and keeps the highest level seen across the nested address fields and each
   * key's entry in `RESTRICTED_FIELDS`. For example, if `Address.fieldsMaximumLevel` reports
   * `level2` and no key is listed in the table, the result is `level2`.
   */
  public static DataMaskingLevel fieldsMaximumLevel(Map<String, Object> _fields) {
    DataMaskingLevel maskingLevel = DataMaskingLevel.none;
    for (var entry : _fields.entrySet()) {
      var key = entry.getKey();
      if (key.equalsIgnoreCase("address") && entry.getValue() instanceof Map<?, ?>) {
        // We are dealing with an Dynamic object here
        Map<String, Object> assignedObject = (Map<String, Object>) entry.getValue();
        var nestedFieldsMaxLevel = Address.fieldsMaximumLevel(assignedObject);
        maskingLevel =
            nestedFieldsMaxLevel.compareTo(maskingLevel) > 0 ? nestedFieldsMaxLevel : maskingLevel;
      }
      // Keys missing from `RESTRICTED_FIELDS` count as `none` here.
      maskingLevel =
          RESTRICTED_FIELDS
                  .getOrDefault(key, DataMaskingLevel.none)
                  .compareTo(maskingLevel)
                  > 0
              ? RESTRICTED_FIELDS.get(key)
              : maskingLevel;
    }
    return maskingLevel;
  }

  private static final Map<String, Object> ANONYMIZABLE_FIELDS = new HashMap<>();

  /**
   * Builds a new map and leaves the input untouched. A nested `address` map is replaced by the map
   * from `Address.anonymizeFields`. Every other key takes its replacement from
   * `ANONYMIZABLE_FIELDS` if listed, otherwise it keeps its original value, and that includes an
   * `address` value that is not a map.
   */
  public static Map<String, Object> anonymizeFields(Map<String, Object> _dynamicFields) {
    Map<String, Object> replacements = new HashMap<>();
    for (var entry : _dynamicFields.entrySet()) {
      String key = entry.getKey();
      Object assignedValue = entry.getValue();
      if (key.equalsIgnoreCase("address") && assignedValue instanceof Map<?, ?>) {
        // We are dealing with an Dynamic object here
        Map<String, Object> assignedObject = (Map<String, Object>) assignedValue;
        var anonymizedNestedObject = Address.anonymizeFields(assignedObject);
        replacements.put(key, anonymizedNestedObject);
        continue;
      }
      replacements.put(key, ANONYMIZABLE_FIELDS.getOrDefault(key, assignedValue));
    }
    return replacements;
  }
}
