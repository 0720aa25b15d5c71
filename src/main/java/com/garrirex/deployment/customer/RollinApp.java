/*
 * Holds three string answers for a RollinApp form as an immutable value with no Element or locator
 * of its own. validate requires each answer to be present and at most 20000 characters, and
 * requires telematics_opt_in to be one of a fixed option set; it gathers all problems into one
 * item. Masking, anonymizing and availability removal each return an equal copy. The static field
 * helpers grant access, report no masking level and copy maps unchanged.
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
import java.util.Set;

/**
 * Value object holding the RollinApp fields; it has no child Elements.<br>
*/
public record RollinApp(
        String expected_quarter_odometer,
        String previous_quarter_odometer,
        String telematics_opt_in
        ) implements CustomerObject, Validatable {

    public static final String TYPE = "RollinApp";
    /**
     * Matched exactly by Set.contains, so case matters: "yes" fails while "Yes" passes.
     */
    public static final Set<String> telematics_opt_inOptions = Set.of("Yes", "No");

    /**
     * Gives an instance with all three fields null, which validate reports as three missing
     * properties.
     */
    public RollinApp() {
        this(null, null, null);
    }

    public String type() {return TYPE;}

    public RollinApp maskData(DataMaskingLevel level) {
        RollinAppBuilder builder = this.toBuilder();
        // no field is masked at any level
        if (level == DataMaskingLevel.level1) {}
        if (level == DataMaskingLevel.level2) {}
        if (level == DataMaskingLevel.none) {}
        return builder.build();
    }

    public RollinApp anonymizeData() {
        RollinAppBuilder builder = this.toBuilder();
        return builder.build();
    }

    public Collection<ValidationItem> validate(DeploymentConfig deploymentConfig, ValidatableContext context) {
        // No locator is set because this object has none. One item collects every error, and the
        // list is empty when there are none.
        ValidationItem.ValidationItemBuilder result = ValidationItem.builder().elementType(TYPE);
        // Blank counts as missing. For example, "  " fails here, and for telematics_opt_in it also
        // fails the option check below, giving two errors.
        if (expected_quarter_odometer == null || expected_quarter_odometer.isBlank()) {result.addError("Non optional property 'rollinApp.expected_quarter_odometer' is missing");}
        // Only presence and length are checked; the odometer text is not parsed as a number.
        if (expected_quarter_odometer != null && expected_quarter_odometer.length() > 20000) {result.addError("'rollinApp.expected_quarter_odometer' length is more than max length of 20000");}
        if (previous_quarter_odometer == null || previous_quarter_odometer.isBlank()) {result.addError("Non optional property 'rollinApp.previous_quarter_odometer' is missing");}
        if (previous_quarter_odometer != null && previous_quarter_odometer.length() > 20000) {result.addError("'rollinApp.previous_quarter_odometer' length is more than max length of 20000");}
        if (telematics_opt_in == null || telematics_opt_in.isBlank()) {result.addError("Non optional property 'rollinApp.telematics_opt_in' is missing");}
        if (telematics_opt_in != null && telematics_opt_in.length() > 20000) {result.addError("'rollinApp.telematics_opt_in' length is more than max length of 20000");}
        // Skipped for null, so a null value yields only the missing error. The message lists the
        // options in Set.of's unspecified iteration order.
        if (telematics_opt_in != null && !telematics_opt_inOptions.contains(telematics_opt_in)) {result.addError("Property 'rollinApp.telematics_opt_in' should be one of " + telematics_opt_inOptions );}
        return result.hasErrors() ? List.of(result.build()) : List.of();
    }

    @Override
    public RollinApp applyAvailabilityRemovals(Instant timestamp) {
        // Nothing here depends on time, so the result is a copy with the same fields.
        RollinAppBuilder builder = this.toBuilder();
        return builder.build();
    }

    public static RollinAppBuilder builder() {
        return new RollinAppBuilder();
    }

    public RollinAppBuilder toBuilder() {
        return new RollinAppBuilder()
            .expected_quarter_odometer(this.expected_quarter_odometer)
            .previous_quarter_odometer(this.previous_quarter_odometer)
            .telematics_opt_in(this.telematics_opt_in);
    }

    public static class RollinAppBuilder {
        private String expected_quarter_odometer;
        private String previous_quarter_odometer;
        private String telematics_opt_in;

        public RollinAppBuilder expected_quarter_odometer(String expected_quarter_odometer) {
            this.expected_quarter_odometer = expected_quarter_odometer;
            return this;
        }

        public RollinAppBuilder previous_quarter_odometer(String previous_quarter_odometer) {
            this.previous_quarter_odometer = previous_quarter_odometer;
            return this;
        }

        public RollinAppBuilder telematics_opt_in(String telematics_opt_in) {
            this.telematics_opt_in = telematics_opt_in;
            return this;
        }
        public RollinApp build() {
            return new RollinApp(
                expected_quarter_odometer, previous_quarter_odometer, telematics_opt_in);
        }
    }

    /**
     * Grants access for every level and field map; maskData masks none of these fields.
     */
    public static boolean canAccessFields(DataMaskingLevel level, Map<String, Object> fields) {
        return true;
    }

    public static DataMaskingLevel fieldsMaximumLevel(Map<String, Object> fields) {
        return DataMaskingLevel.none;
    }

    /**
     * Copies every entry unchanged into a new mutable map, because the switch has only a default
     * branch; an empty input gives an empty map.
     */
    public static Map<String, Object> anonymizeFields(Map<String, Object> fields) {
        var result = new HashMap<String, Object>();
        for (Map.Entry<String, Object> entry : fields.entrySet()) {
            switch (entry.getKey()) {
            default:
                result.put(entry.getKey(), entry.getValue());
            }
        }
        return result;
    }
}
