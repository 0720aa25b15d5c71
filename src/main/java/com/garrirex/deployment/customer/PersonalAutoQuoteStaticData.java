/*
 * Holds a quote's static policy number as an immutable record and supplies the validation,
 * masking, anonymizing and availability hooks its interfaces require. Each transform copies the
 * record through toBuilder and rebuilds it, so callers get a new instance and the original is left
 * as it was. Validation gathers every problem into one ValidationItem tagged with TYPE, or returns
 * an empty list when the policy number passes.
 */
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

public record PersonalAutoQuoteStaticData(
     String policyNumber ) implements CustomerObject, Validatable, SensitiveObject {
    
    public static final String TYPE = "PersonalAutoQuoteStaticData";

    public String type() {
        return TYPE;
    }

    
    
	@Override
	public Collection<ValidationItem> validate(DeploymentConfig deployment,Validatable.ValidatableContext context) {
        var validationBuilder = ValidationItem.builder().elementType(TYPE);

        
        // A null or blank number such as "  " counts as missing. The length check below also tests
        // for null, so a null value yields only this one error.
        if (policyNumber == null || policyNumber.isBlank()) {
            validationBuilder.addError("Non optional property 'personalAutoQuoteStaticData.policyNumber' is missing");
        }
        // Length counts UTF-16 chars, so a 20001-char number fails and one of exactly 20000
        // passes.
        if (policyNumber != null && policyNumber.length() > 20000) {
            validationBuilder.addError("'personalAutoQuoteStaticData.policyNumber' length is more than max length of 20000");
        }

        
        
        // All errors share one item, so a caller sees either one item or none.
        if (validationBuilder.hasErrors()) {
            return List.of(validationBuilder.build());
        }
        return List.of();
	}


	@Override
	public PersonalAutoQuoteStaticData applyAvailabilityRemovals(Instant contextTime) {
		var builder = toBuilder();
		return builder.build();
	}


    
    
    public PersonalAutoQuoteStaticData maskData(DataMaskingLevel maskingLevel){
         var builder = toBuilder();

        if (maskingLevel == DataMaskingLevel.level1) {
        }

        if (maskingLevel == DataMaskingLevel.level2) {
        }

        if (maskingLevel == DataMaskingLevel.none) {
        }


        return builder.build();
    }


    public PersonalAutoQuoteStaticData anonymizeData(){
        var builder = toBuilder();

        
        return builder.build();
    }

    
    public static PersonalAutoQuoteStaticDataBuilder builder(){
        return new PersonalAutoQuoteStaticDataBuilder();
    }

    /**
     * Carries the policy number into a fresh builder, and each transform in this record starts
     * from here.
     */
    public PersonalAutoQuoteStaticDataBuilder toBuilder(){
    	return new PersonalAutoQuoteStaticDataBuilder()
    	.policyNumber(policyNumber);
    }

    public static class PersonalAutoQuoteStaticDataBuilder{
         private String policyNumber;

        public PersonalAutoQuoteStaticDataBuilder policyNumber(String policyNumber){
            this.policyNumber = policyNumber;
            return this;
        }

        public PersonalAutoQuoteStaticData build(){
            return new PersonalAutoQuoteStaticData(policyNumber);
        }
    }

    /**
     * Grants access at every masking level and for any field map. fieldsMaximumLevel below reports
     * none, so nothing in this record is gated by masking.
     */
    public static boolean canAccessFields(DataMaskingLevel maskingLevel, Map<String, Object> fields) {
        return true;
    }

    public static DataMaskingLevel fieldsMaximumLevel(Map<String, Object> fields) {
        return DataMaskingLevel.none;
    }

    /**
     * Returns a new HashMap with the same entries, so the caller can change the result without
     * touching the input map.
     */
    public static Map<String, Object> anonymizeFields(Map<String, Object> fields) {
        Map<String, Object> result = new HashMap<>();
        for(var entry : fields.entrySet()) {
            result.put(entry.getKey(), entry.getValue());
        }
        return result;
    }
}
