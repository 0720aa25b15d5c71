/*
 * Holds ten free-text vehicle attributes as a plain value object, built and copied through a
 * mutable builder. validate caps each attribute at 20000 characters and gathers every breach into
 * one item. maskData, anonymizeData and applyAvailabilityRemovals each return a field-for-field
 * copy. The static helpers treat any field map as accessible, as needing no masking, and as passed
 * through unchanged.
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

/**
 * Every component may be null; there is no constructor check.
 */
public record Redbook(
        String badge_secondary_description,
        String v_facts_class,
        String v_facts_segment,
        String value_boost_percentage,
        String vehicle_description,
        String vehicle_family,
        String vehicle_family_code,
        String vehicle_redbook_id,
        String vehicle_style,
        String vehicle_variant) implements CustomerObject, Validatable {

    /**
     * Gives an instance with every attribute null, which validate accepts with an empty list.
     */
    public Redbook() {
        this(null, null, null, null, null, null, null, null, null, null);
    }

    public static final String TYPE = "Redbook";

    @Override
    public String type() {
        return TYPE;
    }

    /**
     * Builds a new instance equal to this one for every level, because the level tests leave the
     * builder untouched.
     */
    @Override
    public Redbook maskData(DataMaskingLevel maskingLevel) {

        RedbookBuilder builder = toBuilder();
        if (maskingLevel == DataMaskingLevel.level1) {}
        if (maskingLevel == DataMaskingLevel.level2) {}
        if (maskingLevel == DataMaskingLevel.none) {}
        return builder.build();
    }

    @Override
    public Redbook anonymizeData() {
        return toBuilder().build();
    }

    /**
     * Null attributes are skipped, so no attribute is required. Each non-null attribute longer
     * than 20000 characters adds its own error to one shared item, which carries only the type and
     * no locator. For example, two oversized attributes give one item with two errors.
     */
    @Override
    public Collection<ValidationItem> validate(DeploymentConfig deploymentConfig, ValidatableContext validationContext) {
        ValidationItem.ValidationItemBuilder validationItem =
                ValidationItem.builder().elementType(TYPE);
        if (badge_secondary_description != null && badge_secondary_description.length() > 20000) {
            validationItem.addError("'redbook.badge_secondary_description' length is more than max length of 20000");
        }
        if (v_facts_class != null && v_facts_class.length() > 20000) {
            validationItem.addError("'redbook.v_facts_class' length is more than max length of 20000");
        }
        if (v_facts_segment != null && v_facts_segment.length() > 20000) {
            validationItem.addError("'redbook.v_facts_segment' length is more than max length of 20000");
        }
        if (value_boost_percentage != null && value_boost_percentage.length() > 20000) {
            validationItem.addError("'redbook.value_boost_percentage' length is more than max length of 20000");
        }
        if (vehicle_description != null && vehicle_description.length() > 20000) {
            validationItem.addError("'redbook.vehicle_description' length is more than max length of 20000");
        }
        if (vehicle_family != null && vehicle_family.length() > 20000) {
            validationItem.addError("'redbook.vehicle_family' length is more than max length of 20000");
        }
        if (vehicle_family_code != null && vehicle_family_code.length() > 20000) {
            validationItem.addError("'redbook.vehicle_family_code' length is more than max length of 20000");
        }
        if (vehicle_redbook_id != null && vehicle_redbook_id.length() > 20000) {
            validationItem.addError("'redbook.vehicle_redbook_id' length is more than max length of 20000");
        }
        if (vehicle_style != null && vehicle_style.length() > 20000) {
            validationItem.addError("'redbook.vehicle_style' length is more than max length of 20000");
        }
        if (vehicle_variant != null && vehicle_variant.length() > 20000) {
            validationItem.addError("'redbook.vehicle_variant' length is more than max length of 20000");
        }

        return validationItem.hasErrors() ? List.of(validationItem.build()) : List.of();
    }

    @Override
    public Redbook applyAvailabilityRemovals(Instant effectiveTime) {
        return toBuilder().build();
    }

    /**
     * Grants access for any level and any map without reading either argument.
     */
    public static boolean canAccessFields(DataMaskingLevel level, Map<String, Object> fields) {
        return true;
    }

    /**
     * Reports none as the highest level any field map needs.
     */
    public static DataMaskingLevel fieldsMaximumLevel(Map<String, Object> fields) {
        return DataMaskingLevel.none;
    }

    /**
     * Returns a new mutable HashMap independent of the input; fields must be non-null, or the loop
     * throws NullPointerException.
     */
    public static Map<String, Object> anonymizeFields(Map<String, Object> fields) {
        Map<String, Object> result = new HashMap<>();
        for (Map.Entry<String, Object> entry : fields.entrySet()) {
            // entries are copied unchanged
            result.put(entry.getKey(), entry.getValue());
        }
        return result;
    }

    /**
     * Every attribute starts null.
     */
    public static RedbookBuilder builder() {
        return new RedbookBuilder();
    }

    /**
     * Copies all ten attributes, so changing one on the builder affects only that attribute in the
     * next build.
     */
    public RedbookBuilder toBuilder() {
        return new RedbookBuilder()
                .badge_secondary_description(badge_secondary_description)
                .v_facts_class(v_facts_class)
                .v_facts_segment(v_facts_segment)
                .value_boost_percentage(value_boost_percentage)
                .vehicle_description(vehicle_description)
                .vehicle_family(vehicle_family)
                .vehicle_family_code(vehicle_family_code)
                .vehicle_redbook_id(vehicle_redbook_id)
                .vehicle_style(vehicle_style)
                .vehicle_variant(vehicle_variant);
    }

    /**
     * Setters accept null and return the builder for chaining. build() reads the current fields,
     * so the builder can be reused after building without changing earlier results.
     */
    public static class RedbookBuilder {
        private String badge_secondary_description;
        private String v_facts_class;
        private String v_facts_segment;
        private String value_boost_percentage;
        private String vehicle_description;
        private String vehicle_family;
        private String vehicle_family_code;
        private String vehicle_redbook_id;
        private String vehicle_style;
        private String vehicle_variant;

        public RedbookBuilder() {}
        public RedbookBuilder badge_secondary_description(String badge_secondary_description) {
            this.badge_secondary_description = badge_secondary_description;
            return this;
        }

        public RedbookBuilder v_facts_class(String v_facts_class) {
            this.v_facts_class = v_facts_class;
            return this;
        }

        public RedbookBuilder v_facts_segment(String v_facts_segment) {
            this.v_facts_segment = v_facts_segment;
            return this;
        }

        public RedbookBuilder value_boost_percentage(String value_boost_percentage) {
            this.value_boost_percentage = value_boost_percentage;
            return this;
        }

        public RedbookBuilder vehicle_description(String vehicle_description) {
            this.vehicle_description = vehicle_description;
            return this;
        }

        public RedbookBuilder vehicle_family(String vehicle_family) {
            this.vehicle_family = vehicle_family;
            return this;
        }

        public RedbookBuilder vehicle_family_code(String vehicle_family_code) {
            this.vehicle_family_code = vehicle_family_code;
            return this;
        }

        public RedbookBuilder vehicle_redbook_id(String vehicle_redbook_id) {
            this.vehicle_redbook_id = vehicle_redbook_id;
            return this;
        }

        public RedbookBuilder vehicle_style(String vehicle_style) {
            this.vehicle_style = vehicle_style;
            return this;
        }

        public RedbookBuilder vehicle_variant(String vehicle_variant) {
            this.vehicle_variant = vehicle_variant;
            return this;
        }

        public Redbook build() {
            return new Redbook(
                    badge_secondary_description,
                    v_facts_class,
                    v_facts_segment,
                    value_boost_percentage,
                    vehicle_description,
                    vehicle_family,
                    vehicle_family_code,
                    vehicle_redbook_id,
                    vehicle_style,
                    vehicle_variant
                    );
        }
    }
}
