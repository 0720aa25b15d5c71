package com.garrirex.deployment.customer;

import com.garrirex.coremodel.CustomerObject;
import com.garrirex.coremodel.DataMaskingLevel;
import com.garrirex.coremodel.SensitiveObject;
import com.garrirex.coremodel.Validatable;
import com.garrirex.coremodel.ValidationItem;
import com.garrirex.deployment.DeploymentConfig;

import java.time.Instant;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Garrirex's core model object of type: PersonalAutoQuickQuoteStaticData.
 */
public record PersonalAutoQuickQuoteStaticData(String policyNumber) implements CustomerObject, Validatable, SensitiveObject {

    /**
     * Type of this customer object.
     */
    public static final String TYPE = "PersonalAutoQuickQuoteStaticData";

    public String type(){
        return TYPE;
    }

    /**
     * Validates this object.
     * @return a collection of validation error items if any errors were found or else an empty collection.
     */
    public Collection<ValidationItem> validate(DeploymentConfig config, ValidatableContext context) {
        ValidationItem.ValidationItemBuilder validationErrors = ValidationItem.builder()
                .elementType(PersonalAutoQuickQuoteStaticData.TYPE);
        // A null, empty or whitespace-only policyNumber gives the missing error. There is no
        // options check, so a blank value gets only this one error.
        if(policyNumber == null || policyNumber.isBlank()){
            validationErrors.addError("Non optional property 'personalAutoQuickQuoteStaticData.policyNumber' is missing");
        }
        // The limit is inclusive: 20,000 characters pass, while 20,001 add this error even though
        // the value is not blank.
        if(policyNumber != null && policyNumber.length() > 20_000){
            validationErrors.addError("'personalAutoQuickQuoteStaticData.policyNumber' length is more than max length of 20000");
        }
        // Returns at most one item, with no locator set, so a caller attaching it to an element
        // must supply that context itself.
        return validationErrors.hasErrors() ? List.of(validationErrors.build()) : List.of();
    }

    /**
     * Removes all the not available products and bundles from this instance.
     * @param instant the availability instant.
     * @return a copy of this instance only allowed products and bundles
     */
    public PersonalAutoQuickQuoteStaticData applyAvailabilityRemovals(Instant instant) {
        // Nothing here depends on availability, so this returns an equal copy.
        return this.toBuilder().build();
    }

    /**
     * Applies the received data masking level to all the masking relevant fields in this instance.
     * @param dataMaskingLevel  the data masking level.
     * @return a copy of this instance with the data masking level applied.
     */
    public PersonalAutoQuickQuoteStaticData maskData(DataMaskingLevel dataMaskingLevel) {
        PersonalAutoQuickQuoteStaticData.PersonalAutoQuickQuoteStaticDataBuilder builder = this.toBuilder();
        // None of these branches changes policyNumber, so every level returns an equal copy.
        if(dataMaskingLevel == DataMaskingLevel.level1){

        }
        if(dataMaskingLevel == DataMaskingLevel.level2){
        }
        if(dataMaskingLevel == DataMaskingLevel.none){

        }
        return builder.build();
    }

    /**
     * Anonymize all the anonymizable fields in this instance.
     * @return a copy of this instance with all the anonymizable fields anonymized.
     */
    public PersonalAutoQuickQuoteStaticData anonymizeData() {
        // No field is anonymized; the result equals this instance.
        PersonalAutoQuickQuoteStaticData.PersonalAutoQuickQuoteStaticDataBuilder builder = this.toBuilder();

        return builder.build();
    }

    /**
     * Create a new builder.
     * @return a builder of this instance
     */
    public static PersonalAutoQuickQuoteStaticDataBuilder builder(){
        return new PersonalAutoQuickQuoteStaticDataBuilder();
    }

    /**
     * Creates a new builder prefilled with this object's properties.
     * @return a prefilled builder.
     */
    public PersonalAutoQuickQuoteStaticDataBuilder toBuilder(){
        return new PersonalAutoQuickQuoteStaticDataBuilder().policyNumber(this.policyNumber);
    }

    /**
     * The PersonalAutoQuickQuoteStaticDataBuilder.
     */
    public static class PersonalAutoQuickQuoteStaticDataBuilder {
        private String policyNumber;

        public PersonalAutoQuickQuoteStaticDataBuilder policyNumber(String policyNumber){
            this.policyNumber = policyNumber;
            return this;
        }

        public PersonalAutoQuickQuoteStaticData build(){
            return new PersonalAutoQuickQuoteStaticData(policyNumber);
        }
    }

  /**
   * Checks if the received fields can be accessed by the received data masking level.
   * @param dataMaskingLevel the data masking level.
   * @param fields the fields.
   * @return true if accessible, false otherwise.
   */
  public static boolean canAccessFields(DataMaskingLevel dataMaskingLevel, Map<String, Object> fields) {
        // No field restricts access at any masking level.
        return true;
    }

    /**
     * Checks the maximum masking level allowed to access the received fields.
     * @param fields the fields.
     * @return the maximum data masking level allowed.
     */
    public static DataMaskingLevel fieldsMaximumLevel(Map<String, Object> fields) {

        // No field requires a level above none.
        return DataMaskingLevel.none;
    }

    /**
     * Anonymize the fields.
     * @param fields the fields.
     * @return anonymized fields or else a copy if not anonymized.
     */
    public static Map<String, Object> anonymizeFields(Map<String, Object> fields) {
        // Shallow copy into a new mutable HashMap; values are neither masked nor altered.
        var result = new HashMap<String, Object>();
        for(var key: fields.keySet()){
            result.put(key, fields.get(key));
        }
        return result;
    }

}
