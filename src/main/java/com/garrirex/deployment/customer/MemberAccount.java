/*
 * Defines a member account as an immutable record with a nested record for the member's personal
 * fields, each with its own hand-written builder. Copies are made by toBuilder() followed by
 * build(), so the compact constructor runs again on every copy, including those made by maskData
 * and anonymizeData. validate() gathers three kinds of error into one ValidationItem tagged with
 * TYPE: the personal-field errors, a region check against the deployment's configured regions, and
 * the contact checks. The numbering plan names, the numbering trigger and the contact slot map are
 * fixed values, and the static field-map helpers leave values untouched.
 */
package com.garrirex.deployment.customer;

import com.garrirex.coremodel.AccountDefinition;
import com.garrirex.coremodel.BillingLevel;
import com.garrirex.coremodel.ContactRoles;
import com.garrirex.coremodel.ContactSlot;
import com.garrirex.coremodel.ContactsHolder;
import com.garrirex.coremodel.CustomerObject;
import com.garrirex.coremodel.DataMaskingLevel;
import com.garrirex.coremodel.NumberingTrigger;
import com.garrirex.coremodel.NumberingTriggerHolder;
import com.garrirex.coremodel.Preferences;
import com.garrirex.coremodel.Validatable;
import com.garrirex.coremodel.ValidationItem;
import com.garrirex.deployment.DeploymentConfig;
import com.garrirex.platform.tools.ULID;

import java.time.Instant;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * Immutable account record. Only data, contacts, region and invoiceDocument are normalized on
 * construction. Every other Optional component keeps whatever the builder held, and that includes
 * null when its setter was never called.
 */
public record MemberAccount(ULID locator, MemberAccountData data, Optional<String> delinquencyPlanName,
                            Optional<String> autoRenewalPlanName, Optional<String> excessCreditPlanName,
                            Optional<String> shortfallTolerancePlanName, Optional<Preferences> preferences,
                            BillingLevel billingLevel, Optional<String> region,
                            Optional<String> invoiceDocument, Optional<String> accountNumber,
                            Collection<ContactRoles> contacts) implements AccountDefinition, Validatable, ContactsHolder, NumberingTriggerHolder {

    /**
     * Used as the elementType of validation items and returned by type().
     */
    public static final String TYPE = "MemberAccount";
    /**
     * Map.ofEntries() with no arguments yields an empty immutable map, so contactSlots() offers no
     * slots and any attempt to add to the returned map throws UnsupportedOperationException.
     */
    private static final Map<String, ContactSlot> CONTACT_SLOTS = Map.ofEntries();

    public MemberAccount {
        if (data == null) {
            // A missing data record becomes one whose fields are all null, so validate() reports
            // email, firstName and lastName as missing rather than throwing.
            data = MemberAccountData.builder().build();
        }
        // An empty immutable list, so callers cannot add to the contacts of a record built without
        // them.
        if (contacts == null) {
            contacts = List.of();
        }
        // Normalizing region to empty lets validate() call ifPresent without a null check.
        if (region == null) {
            region = Optional.empty();
        }
        // An explicitly empty Optional is replaced too, so invoiceDocument is never empty after
        // construction: invoiceDocument((String) null) stores Optional.empty() in the builder,
        // which becomes Optional.of("InvoiceDoc") here.
        if (invoiceDocument == null || invoiceDocument.isEmpty()) {
            invoiceDocument = Optional.of("InvoiceDoc");
        }
    }

    @Override
    public NumberingTrigger numberingTrigger() {
        return NumberingTrigger.creation;
    }

    @Override
    public String type() {
        return TYPE;
    }

    @Override
    public MemberAccount maskData(DataMaskingLevel level) {
        // Only data is masked; toBuilder carries every other component over, and the constructor's
        // normalization runs again on the copy.
        return this.toBuilder()
                .data(this.data.maskData(level))
                .build();
    }

    @Override
    public MemberAccount anonymizeData() {
        // Same copy path as maskData, with data replaced by its anonymized form.
        return this.toBuilder()
                .data(this.data.anonymizeData())
                .build();
    }

    @Override
    public Map<String, ContactSlot> contactSlots() {
        return CONTACT_SLOTS;
    }

    @Override
    public Optional<String> numberingPlanName() {
        // Fixed names returned for every instance; neither plan name depends on region, tier or
        // any other component.
        return Optional.of("CA_Account_numbering_plan");
    }

    @Override
    public Optional<String> invoiceNumberingPlanName() {
        return Optional.of("CA_Invoice_numbering_plan");
    }

    @Override
    public Collection<ValidationItem> validate(DeploymentConfig config, ValidatableContext context) {
        // A single builder collects every error, so the result holds at most one item.
        ValidationItem.ValidationItemBuilder errors = ValidationItem.builder().elementType(TYPE);
        // Errors from the nested data record are flattened into this item, so they are reported
        // under MemberAccount rather than under MemberAccountData's own type.
        data.validate(config, context).forEach(v -> v.errors().forEach(errors::addError));

        this.region.ifPresent(s -> {
            // Membership is an exact contains() check on the configured regions; an empty region
            // is skipped, so region is optional.
            if (!config.getRegions().contains(s)) {
                errors.addError("'region' should be one of " + config.getRegions());
            }
        });

        // Contact errors from validateContacts() are appended after the data and region errors in
        // the same item.
        errors.addErrors(validateContacts());

        // An account with no errors yields an empty list, not an item with no errors.
        return errors.hasErrors() ? List.of(errors.build()) : List.of();
    }

    /**
     * Personal fields of the account. There is no compact constructor, so any field may be null
     * and every check is left to validate().
     */
    public record MemberAccountData(String email,
                                    String firstName,
                                    String lastName,
                                    String middleName, String tier)
            implements CustomerObject, Validatable {

        public static final String TYPE = "MemberAccountData";

        /**
         * Matching in validate() is exact and case-sensitive, so "gold" is rejected.
         */
        public static final Set<String> tierOptions = Set.of("Gold", "Silver", "Bronze");

        @Override
        public String type() {
            return TYPE;
        }

        public MemberAccountData maskData(DataMaskingLevel level) {
            MemberAccountDataBuilder mutate = this.toBuilder();
            // no fields are masked at any level
            if (level == DataMaskingLevel.level1) {
            }
            if (level == DataMaskingLevel.level2) {
            }
            if (level == DataMaskingLevel.none) {
            }
            return mutate.build();
        }

        public MemberAccountData anonymizeData() {
            // Returns a field-for-field copy; anonymization alters no field.
            MemberAccountDataBuilder mutate = this.toBuilder();
            return mutate.build();
        }

        @Override
        public Collection<ValidationItem> validate(DeploymentConfig config, ValidatableContext context) {
            // Checks run independently, so one bad field can yield several errors: an empty email
            // is reported both as missing and as not matching the pattern.
            ValidationItem.ValidationItemBuilder errors = ValidationItem.builder().elementType(TYPE);
            if (this.email == null || this.email.isBlank()) {
                errors.addError("Non optional property 'memberAccount.email' is missing");
            }
            if (this.email != null && this.email.length() > 20000) {
                errors.addError("'memberAccount.email' length is more than max length of 20000");
            }
            if (this.email != null && !Pattern.compile("^[a-zA-Z0-9._%+-]+@[a-zA-Z0-9.-]+\\.[a-zA-Z]{2,}$").matcher(this.email).matches()) {
                errors.addError("'memberAccount.email' value doesn't match regex '^[a-zA-Z0-9._%+-]+@[a-zA-Z0-9.-]+\\.[a-zA-Z]{2,}$'");
            }
            if (this.firstName == null || this.firstName.isBlank()) {
                errors.addError("Non optional property 'memberAccount.firstName' is missing");
            }
            if (this.firstName != null && this.firstName.length() > 20000) {
                errors.addError("'memberAccount.firstName' length is more than max length of 20000");
            }
            if (this.lastName == null || this.lastName.isBlank()) {
                errors.addError("Non optional property 'memberAccount.lastName' is missing");
            }
            // A null lastName gets only the missing error, while "X" passes the blank check but
            // fails this minimum of 2.
            if (this.lastName != null && this.lastName.length() < 2) {
                errors.addError("'memberAccount.lastName' length is less than min length of 2");
            }
            if (this.lastName != null && this.lastName.length() > 20000) {
                errors.addError("'memberAccount.lastName' length is more than max length of 20000");
            }
            if (this.middleName != null && this.middleName.length() > 20000) {
                errors.addError("'memberAccount.middleName' length is more than max length of 20000");
            }
            if (this.tier != null && this.tier.length() > 20000) {
                errors.addError("'memberAccount.tier' length is more than max length of 20000");
            }
            // A null tier is allowed; any other value must be one of tierOptions. Set.of has no
            // fixed iteration order, so the options listed in the message may appear in any order.
            if (this.tier != null && !tierOptions.contains(this.tier)) {
                errors.addError("Property 'memberAccount.tier' should be one of " + tierOptions);
            }
            return errors.hasErrors() ? List.of(errors.build()) : List.of();
        }

        @Override
        public MemberAccountData applyAvailabilityRemovals(Instant targetMoment) {
            // Returns an equal copy; availability removes nothing from this record.
            MemberAccountDataBuilder mutate = this.toBuilder();
            return mutate.build();
        }

        public static MemberAccountDataBuilder builder() {
            return new MemberAccountDataBuilder();
        }

        /**
         * Copies all five fields as they stand, nulls included.
         */
        public MemberAccountDataBuilder toBuilder() {
            return new MemberAccountDataBuilder()
                    .email(this.email)
                    .firstName(this.firstName)
                    .lastName(this.lastName)
                    .middleName(this.middleName)
                    .tier(this.tier);
        }

        /**
         * Plain mutable holder whose setters accept null; build() does no checking.
         */
        public static class MemberAccountDataBuilder {
            private String email;
            private String firstName;
            private String lastName;
            private String middleName;
            private String tier;

            public MemberAccountDataBuilder email(String email) {
                this.email = email;
                return this;
            }

            public MemberAccountDataBuilder firstName(String firstName) {
                this.firstName = firstName;
                return this;
            }

            public MemberAccountDataBuilder lastName(String lastName) {
                this.lastName = lastName;
                return this;
            }

            public MemberAccountDataBuilder middleName(String middleName) {
                this.middleName = middleName;
                return this;
            }

            public MemberAccountDataBuilder tier(String tier) {
                this.tier = tier;
                return this;
            }

            public MemberAccountData build() {
                return new MemberAccountData(email, firstName, lastName, middleName, tier);
            }
        }
    }

    public static MemberAccountBuilder builder() {
        return new MemberAccountBuilder();
    }

    /**
     * Passes every component through unchanged, including null Optionals, so a rebuild reproduces
     * this record except for whatever the caller then overrides.
     */
    public MemberAccountBuilder toBuilder() {
        return new MemberAccountBuilder()
                .locator(this.locator)
                .data(this.data)
                .delinquencyPlanName(this.delinquencyPlanName)
                .autoRenewalPlanName(this.autoRenewalPlanName)
                .excessCreditPlanName(this.excessCreditPlanName)
                .shortfallTolerancePlanName(this.shortfallTolerancePlanName)
                .preferences(this.preferences)
                .billingLevel(this.billingLevel)
                .region(this.region)
                .invoiceDocument(this.invoiceDocument)
                .accountNumber(this.accountNumber)
                .contacts(this.contacts());
    }

    /**
     * Returns true for every level and field map; neither argument is read.
     */
    public static boolean canAccessFields(DataMaskingLevel level, Map<String, Object> fields) {
        return true;
    }

    /**
     * Reports none for any field map without inspecting it.
     */
    public static DataMaskingLevel fieldsMaximumLevel(Map<String, Object> fields) {
        return DataMaskingLevel.none;
    }

    /**
     * Returns a new mutable HashMap holding the same entries with unaltered values, so later
     * changes to the result do not reach the caller's map. A null fields map throws
     * NullPointerException at entrySet().
     */
    public static Map<String, Object> anonymizeFields(Map<String, Object> fields) {
        Map<String, Object> result = new HashMap<>();
        for (Map.Entry<String, Object> entry : fields.entrySet()) {
            result.put(entry.getKey(), entry.getValue());
        }
        return result;
    }

    /**
     * Fields start as null. Each Optional component has two setters: the Optional one stores its
     * argument as given, possibly null, while the plain-value one wraps it with
     * Optional.ofNullable, so a null value becomes Optional.empty(). A bare null literal matches
     * both overloads and does not compile without a cast.
     */
    public static class MemberAccountBuilder {
        private ULID locator;
        private MemberAccountData data;
        private Optional<String> delinquencyPlanName;
        private Optional<String> autoRenewalPlanName;
        private Optional<String> excessCreditPlanName;
        private Optional<String> shortfallTolerancePlanName;
        private Optional<Preferences> preferences;
        private BillingLevel billingLevel;
        private Optional<String> invoiceDocument;
        private Optional<String> region;
        private Optional<String> accountNumber;
        private Collection<ContactRoles> contacts;

        public MemberAccountBuilder locator(ULID locator) {
            this.locator = locator;
            return this;
        }

        public MemberAccountBuilder data(MemberAccountData data) {
            this.data = data;
            return this;
        }

        public MemberAccountBuilder delinquencyPlanName(Optional<String> delinquencyPlanName) {
            this.delinquencyPlanName = delinquencyPlanName;
            return this;
        }

        public MemberAccountBuilder delinquencyPlanName(String delinquencyPlanName) {
            this.delinquencyPlanName = Optional.ofNullable(delinquencyPlanName);
            return this;
        }

        public MemberAccountBuilder autoRenewalPlanName(Optional<String> autoRenewalPlanName) {
            this.autoRenewalPlanName = autoRenewalPlanName;
            return this;
        }

        public MemberAccountBuilder autoRenewalPlanName(String autoRenewalPlanName) {
            this.autoRenewalPlanName = Optional.ofNullable(autoRenewalPlanName);
            return this;
        }

        public MemberAccountBuilder excessCreditPlanName(Optional<String> excessCreditPlanName) {
            this.excessCreditPlanName = excessCreditPlanName;
            return this;
        }

        public MemberAccountBuilder excessCreditPlanName(String excessCreditPlanName) {
            this.excessCreditPlanName = Optional.ofNullable(excessCreditPlanName);
            return this;
        }

        public MemberAccountBuilder shortfallTolerancePlanName(Optional<String> shortfallTolerancePlanName) {
            this.shortfallTolerancePlanName = shortfallTolerancePlanName;
            return this;
        }

        public MemberAccountBuilder shortfallTolerancePlanName(String shortfallTolerancePlanName) {
            this.shortfallTolerancePlanName = Optional.ofNullable(shortfallTolerancePlanName);
            return this;
        }

        public MemberAccountBuilder preferences(Optional<Preferences> preferences) {
            this.preferences = preferences;
            return this;
        }

        public MemberAccountBuilder preferences(Preferences preferences) {
            this.preferences = Optional.ofNullable(preferences);
            return this;
        }

        public MemberAccountBuilder billingLevel(BillingLevel billingLevel) {
            this.billingLevel = billingLevel;
            return this;
        }

        public MemberAccountBuilder region(Optional<String> region) {
            this.region = region;
            return this;
        }

        public MemberAccountBuilder region(String region) {
            this.region = Optional.ofNullable(region);
            return this;
        }

        public MemberAccountBuilder invoiceDocument(Optional<String> invoiceDocument) {
            this.invoiceDocument = invoiceDocument;
            return this;
        }

        public MemberAccountBuilder invoiceDocument(String invoiceDocument) {
            this.invoiceDocument = Optional.ofNullable(invoiceDocument);
            return this;
        }

        public MemberAccountBuilder accountNumber(Optional<String> accountNumber) {
            this.accountNumber = accountNumber;
            return this;
        }

        public MemberAccountBuilder accountNumber(String accountNumber) {
            this.accountNumber = Optional.ofNullable(accountNumber);
            return this;
        }

        public MemberAccountBuilder contacts(Collection<ContactRoles> contacts) {
            this.contacts = contacts;
            return this;
        }

        /**
         * build() can be called with no setters at all, giving a record whose locator and
         * billingLevel are null.
         */
        public MemberAccount build() {
            return new MemberAccount(locator, data, delinquencyPlanName, autoRenewalPlanName, excessCreditPlanName,
                    shortfallTolerancePlanName, preferences, billingLevel, region, invoiceDocument, accountNumber,
                    contacts);
        }
    }
}
