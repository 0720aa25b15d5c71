/*
 * Holds a customer's street, city, zipcode and state as one immutable record, and checks it
 * against fixed rules. validate() collects every problem found into a single ValidationItem,
 * covering blank or over-long fields and states outside a fixed set. maskData, anonymizeData and
 * applyAvailabilityRemovals each rebuild the record through toBuilder(), so they return a new
 * instance with the same four values. The static helpers work on raw field maps rather than on a
 * record instance.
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

public record Address(
    String address_city,
    String address_street,
    String address_zipcode,
    String state
) implements CustomerObject, Validatable {

    public static final String TYPE = "Address";
    /**
     * Set.of gives an immutable set, and contains() is case-sensitive, so "vic" is rejected while
     * "VIC" passes. The error message prints the whole set, but Set.of does not fix its iteration
     * order, so the listed order may differ from run to run.
     */
    public static final Set<String> stateOptions = Set.of("NSW", "QLD", "NT", "SA", "VIC", "TAS");

    /**
     * Builds an Address with all four fields null. Validating it yields four "missing" errors and
     * nothing else, because the length and state-option checks are guarded by null tests.
     */
    public Address() {
        this(null, null, null, null);
    }

    @Override
    public String type() {
        return TYPE;
    }

    @Override
    public Address maskData(DataMaskingLevel dataMaskingLevel) {
        Address.AddressBuilder builder = toBuilder();

        if (dataMaskingLevel == DataMaskingLevel.level1) {
        }
        if (dataMaskingLevel == DataMaskingLevel.level2) {
        }
        if (dataMaskingLevel == DataMaskingLevel.none) {
        }
        return builder.build();
    }

    @Override
    public Address anonymizeData() {
        return toBuilder().build();
    }

    @Override
    public Collection<ValidationItem> validate(DeploymentConfig config, ValidatableContext context) {
        // All errors go into this one builder, tagged with the Address type. The checks run in
        // sequence without returning early, so one call reports every failing field at once.
        ValidationItem.ValidationItemBuilder builder = ValidationItem.builder().elementType(TYPE);

        // isBlank() treats whitespace-only values as missing. A non-null string is also checked
        // against the 20000-character limit, so a 20001-character city gets only the length error.
        if (address_city == null || address_city.isBlank()) {
            builder.addError("Non optional property 'address.address_city' is missing");
        }
        if (address_city != null && address_city.length() > 20000) {
            builder.addError("'address.address_city' length is more than max length of %d".formatted(20000));
        }
        if (address_street == null || address_street.isBlank()) {
            builder.addError("Non optional property 'address.address_street' is missing");
        }
        if (address_street != null && address_street.length() > 20000) {
            builder.addError("'address.address_street' length is more than max length of %d".formatted(20000));
        }
        if (address_zipcode == null || address_zipcode.isBlank()) {
            builder.addError("Non optional property 'address.address_zipcode' is missing");
        }
        if (address_zipcode != null && address_zipcode.length() > 20000) {
            builder.addError("'address.address_zipcode' length is more than max length of %d".formatted(20000));
        }
        if (state == null || state.isBlank()) {
            builder.addError("Non optional property 'address.state' is missing");
        }
        if (state != null && state.length() > 20000) {
            builder.addError("'address.state' length is more than max length of %d".formatted(20000));
        }
        // A null state skips this check, because the missing-state error already covers it. A
        // blank state such as "  " gets both the missing error and this one, since it is non-null
        // and not in the set.
        if (state != null && !stateOptions.contains(state)) {
            builder.addError("Property 'address.state' should be one of %s".formatted(stateOptions));
        }

        // Returns an empty list when every check passed, otherwise a one-element list holding all
        // the errors.
        return builder.hasErrors() ? List.of(builder.build()) : List.of();
    }

    @Override
    public Address applyAvailabilityRemovals(Instant now) {
        return toBuilder().build();
    }

    // region builder methods
    public static AddressBuilder builder() {
        return new AddressBuilder();
    }

    public AddressBuilder toBuilder() {
        // Copies all four components, so build() on an unchanged builder gives a record equal to
        // this one.
        return new AddressBuilder()
            .address_city(address_city)
            .address_street(address_street)
            .address_zipcode(address_zipcode)
            .state(state)
            ;
    }

    public static class AddressBuilder {

        private String address_city;
        private String address_street;
        private String address_zipcode;
        private String state;

        public AddressBuilder address_city(String address_city) {
            this.address_city = address_city;
            return this;
        }

        public AddressBuilder address_street(String address_street) {
            this.address_street = address_street;
            return this;
        }

        public AddressBuilder address_zipcode(String address_zipcode) {
            this.address_zipcode = address_zipcode;
            return this;
        }

        public AddressBuilder state(String state) {
            this.state = state;
            return this;
        }

        public Address build() {
            return new Address(this.address_city, this.address_street, this.address_zipcode, this.state);
        }
    }
    // endregion


    public static boolean canAccessFields(DataMaskingLevel userDataMaskingLevel, Map<String, Object> fields) {
        return true;
    }

    public static DataMaskingLevel fieldsMaximumLevel(Map<String, Object> fields) {
        return DataMaskingLevel.none;
    }

    public static Map<String, Object> anonymizeFields(Map<String, Object> fields) {
        // Copies every entry into a new mutable HashMap with keys and values unchanged. The
        // caller's map is only read, and later changes to the result do not affect it.
        var result = new HashMap<String, Object>();
        for (var entry : fields.entrySet()) {
            result.put(entry.getKey(), entry.getValue());
        }
        return result;
    }
}
