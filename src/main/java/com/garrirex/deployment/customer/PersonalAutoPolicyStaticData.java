/*
 * An immutable record holding only a policy number, with a fluent builder, marked as a
 * SensitiveObject. validate requires the number to be non-blank and at most 20000 characters,
 * reporting problems in a single ValidationItem. The CustomerObject methods each start from
 * toBuilder() and return builder.build(), and the static helpers operate on plain field maps.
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

public record PersonalAutoPolicyStaticData(
      String policyNumber
) implements CustomerObject, Validatable, SensitiveObject {

public static final String TYPE = "PersonalAutoPolicyStaticData";

@Override
public String type() {
    return TYPE;
}

@Override
public Collection<ValidationItem> validate(DeploymentConfig config, ValidatableContext validatableContext) {
    var builder = ValidationItem.builder()
    .elementType(TYPE);
    // null and whitespace-only numbers are both treated as missing, e.g. " " triggers this error.
    if (policyNumber == null || policyNumber.isBlank()) {
        builder.addError("Non optional property 'personalAutoPolicyStaticData.policyNumber' is missing");
    }
    // Checked independently of the missing test, so an overlong blank number reports both errors.
    if (policyNumber != null && policyNumber.length() > 20000) {
        builder.addError("'personalAutoPolicyStaticData.policyNumber' length is more than max length of 20000");
    }


    // Returns an immutable list with one item when any error was added, otherwise an empty one.
    return builder.hasErrors() ? List.of(builder.build()) : List.of();
}

@Override
public PersonalAutoPolicyStaticData applyAvailabilityRemovals(Instant referenceDate) {
    var builder =  toBuilder();




    return builder.build();
}

@Override
public PersonalAutoPolicyStaticData maskData(DataMaskingLevel level) {
    PersonalAutoPolicyStaticDataBuilder builder = toBuilder();

    if (level == DataMaskingLevel.level1) {

    }
    if (level == DataMaskingLevel.level2) {

    }
    if (level == DataMaskingLevel.none) {

    }
    return builder.build();
}

@Override
public PersonalAutoPolicyStaticData anonymizeData() {
    PersonalAutoPolicyStaticDataBuilder builder = toBuilder();

    return builder.build();
}
/**
 * policyNumber starts as null, so build() on a fresh builder gives a record that fails validate.
 */
public static class PersonalAutoPolicyStaticDataBuilder {
    private String policyNumber;

    public PersonalAutoPolicyStaticDataBuilder policyNumber(String policyNumber) {
        this.policyNumber = policyNumber;
        return this;
    }

    public PersonalAutoPolicyStaticData build() {
        return new PersonalAutoPolicyStaticData(
            policyNumber
        );
    }
}

public static PersonalAutoPolicyStaticDataBuilder builder() {
    return new PersonalAutoPolicyStaticDataBuilder();
}

/**
 * Copies the only component; any new component must also be added here and in the builder.
 */
public PersonalAutoPolicyStaticDataBuilder toBuilder() {
    return new PersonalAutoPolicyStaticDataBuilder()
    .policyNumber(policyNumber);
}
public static boolean canAccessFields(DataMaskingLevel level, Map<String, Object> fields) {
    return true;
}
public static DataMaskingLevel fieldsMaximumLevel(Map<String, Object> fields) {
    return DataMaskingLevel.none;
}
public static Map<String, Object> anonymizeFields(Map<String, Object> fields) {
    // Every entry of fields is copied into a new HashMap, leaving the argument untouched; a null
    // argument throws NullPointerException at entrySet().
    Map<String, Object> result = new HashMap<>();

    for(Map.Entry<String, Object> entry : fields.entrySet()) {
        result.put(entry.getKey(), entry.getValue());
    }

    return result;
}

}
