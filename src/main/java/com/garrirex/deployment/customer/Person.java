/*
 * An immutable person record with date of birth, email, first, middle and last name, and phone
 * number, plus a fluent builder. validate checks that dateOfBirth is set and that firstName,
 * lastName and phoneNumber are non-blank. It also caps each string field at 20000 characters,
 * reporting every failure in one ValidationItem. The CustomerObject methods each start from
 * toBuilder(), which copies all six components, and return builder.build(); the static field-map
 * helpers work on loose name-to-value maps rather than on an instance.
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

public record Person(
    java.time.LocalDate dateOfBirth,
    String email,
    String firstName,
    String lastName,
    String middleName,
    String phoneNumber
) implements CustomerObject, Validatable {

  public static final String TYPE = "Person";

  /**
   * Every component is null, so validating a Person made this way yields one item with four
   * errors: dateOfBirth, firstName, lastName and phoneNumber missing.
   */
  public Person() {
    this(null, null, null, null, null, null);
  }

  @Override
  public String type() {
    return TYPE;
  }

  @Override
  public Person maskData(DataMaskingLevel level) {
    PersonBuilder builder = toBuilder();

    if (level == DataMaskingLevel.level1) {

    }
    if (level == DataMaskingLevel.level2) {

    }
    if (level == DataMaskingLevel.none) {

    }
    return builder.build();
  }

  @Override
  public Person anonymizeData() {
    PersonBuilder builder = toBuilder();

    return builder.build();
  }

  @Override
  public Collection<ValidationItem> validate(DeploymentConfig config, ValidatableContext validatableContext) {
    // Each check below runs independently and adds to the same builder, so one call reports all
    // problems at once rather than stopping at the first.
    var builder = ValidationItem.builder()
        .elementType(TYPE);
    // Only presence is checked; any LocalDate, past or future, passes.
    if (dateOfBirth == null) {
      builder.addError("Non optional property 'person.dateOfBirth' is missing");
    }
    // email is optional: null skips this check, and no missing-value check exists for it.
    if (email != null && email.length() > 20000) {
      builder.addError("'person.email' length is more than max length of 20000");
    }
    // isBlank treats whitespace-only text as missing, so "  " fails here even though it is
    // non-null.
    if (firstName == null || firstName.isBlank()) {
      builder.addError("Non optional property 'person.firstName' is missing");
    }
    // This is separate from the missing check, so a name of 20001 spaces gets both errors.
    // length() counts UTF-16 code units, not characters.
    if (firstName != null && firstName.length() > 20000) {
      builder.addError("'person.firstName' length is more than max length of 20000");
    }
    if (lastName == null || lastName.isBlank()) {
      builder.addError("Non optional property 'person.lastName' is missing");
    }
    if (lastName != null && lastName.length() > 20000) {
      builder.addError("'person.lastName' length is more than max length of 20000");
    }
    // middleName is optional like email, so only its length is limited.
    if (middleName != null && middleName.length() > 20000) {
      builder.addError("'person.middleName' length is more than max length of 20000");
    }
    if (phoneNumber == null || phoneNumber.isBlank()) {
      builder.addError("Non optional property 'person.phoneNumber' is missing");
    }
    if (phoneNumber != null && phoneNumber.length() > 20000) {
      builder.addError("'person.phoneNumber' length is more than max length of 20000");
    }


    // The result holds at most one ValidationItem and is empty when every check passed; both lists
    // come from List.of and cannot be modified.
    return builder.hasErrors() ? List.of(builder.build()) : List.of();
  }

  @Override
  public Person applyAvailabilityRemovals(Instant referenceDate) {
    var builder =  toBuilder();




    return builder.build();
  }


  /**
   * A mutable builder whose fields start as null; build() copies the current values into a new
   * record and does not reset them, so one builder can produce several equal records.
   */
  public static class PersonBuilder {

    private java.time.LocalDate dateOfBirth;
    private String email;
    private String firstName;
    private String lastName;
    private String middleName;
    private String phoneNumber;

    public PersonBuilder dateOfBirth(java.time.LocalDate dateOfBirth) {
      this.dateOfBirth = dateOfBirth;
      return this;
    }

    public PersonBuilder email(String email) {
      this.email = email;
      return this;
    }

    public PersonBuilder firstName(String firstName) {
      this.firstName = firstName;
      return this;
    }

    public PersonBuilder lastName(String lastName) {
      this.lastName = lastName;
      return this;
    }

    public PersonBuilder middleName(String middleName) {
      this.middleName = middleName;
      return this;
    }

    public PersonBuilder phoneNumber(String phoneNumber) {
      this.phoneNumber = phoneNumber;
      return this;
    }

    public Person build() {
      return new Person(
          dateOfBirth,
          email,
          firstName,
          lastName,
          middleName,
          phoneNumber
      );
    }
  }

  public static PersonBuilder builder() {
    return new PersonBuilder();
  }

  /**
   * Copies all six components. A new record component must be added here, in PersonBuilder and in
   * build(), or the CustomerObject methods will silently drop it to null.
   */
  public PersonBuilder toBuilder() {
    return new PersonBuilder()
      .dateOfBirth(dateOfBirth)
      .email(email)
      .firstName(firstName)
      .lastName(lastName)
      .middleName(middleName)
      .phoneNumber(phoneNumber);
  }
  public static boolean canAccessFields(DataMaskingLevel level, Map<String, Object> fields) {
    return true;
  }
  public static DataMaskingLevel fieldsMaximumLevel(Map<String, Object> fields) {
    return DataMaskingLevel.none;
  }
  /**
   * Returns a new HashMap holding every entry of fields, so the caller's map is left unchanged; a
   * null fields argument throws NullPointerException at entrySet().
   */
  public static Map<String, Object> anonymizeFields(Map<String, Object> fields) {
    Map<String, Object> result = new HashMap<>();

    for(Map.Entry<String, Object> entry : fields.entrySet()) {
      result.put(entry.getKey(), entry.getValue());
    }

    return result;
  }


}
