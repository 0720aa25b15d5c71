/*
 * Assembles one complete deployment configuration by assigning, in a single constructor, the state
 * inherited from DeploymentConfig, from product and plan registries through work-management rules
 * to search settings. Most registries are keyed by lowercased names. The plan maps are re-keyed
 * from static PLANS maps: trimSuffix strips a type suffix from each key, and the rest is then
 * lowercased. Several values refer to each other by name, such as the numbering plan looked up for
 * quotes and policies and the table names reused for resource declarations. buildObjectRepository
 * runs after all of these are set, and the document lookup methods pass each request to
 * DocumentConfigs and wrap the result in Optional.
 */
package com.garrirex.deployment.customer;

import com.garrirex.coremodel.ActivityReferenceType;
import com.garrirex.coremodel.BackdatedInstallmentsBilling;
import com.garrirex.coremodel.BillingTrigger;
import com.garrirex.coremodel.ConsolidatedDocumentConfig;
import com.garrirex.coremodel.DocumentConfig;
import com.garrirex.coremodel.EntitySearchConfiguration;
import com.garrirex.coremodel.FieldSearchConfiguration;
import com.garrirex.coremodel.NumberingPlan;
import com.garrirex.coremodel.ResourceDeclaration;
import com.garrirex.coremodel.ResourceType;
import com.garrirex.coremodel.SearchConfiguration;
import com.garrirex.coremodel.TemplateSnippetConfig;
import com.garrirex.deployment.DeploymentConfig;
import com.garrirex.deployment.DeploymentFactory;
import com.garrirex.deployment.workmanagement.ActivityConfig;
import com.garrirex.deployment.workmanagement.AssignmentRoleConfig;
import com.garrirex.deployment.workmanagement.QualificationRequirement;
import com.garrirex.deployment.workmanagement.WorkManagementConfig;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import static java.util.Map.entry;

/**
 * The class is final and declares no fields of its own. Every this. assignment in the constructor
 * writes state declared in DeploymentConfig, and the overrides below answer document questions
 * without touching that state.
 */
public final class CustomerConfig extends DeploymentConfig {

    /**
     * The suppression covers the whole constructor body, so a deprecated API used anywhere in it
     * compiles without a warning.
     */
    @SuppressWarnings("deprecation")
    public CustomerConfig(DeploymentFactory factory) {
        // Stores the factory passed by the caller; no other step in this constructor reads it
        // directly.
        this.factory = factory;

        // The product key is derived rather than typed: trimSuffix("PersonalAutoProduct",
        // "Product") yields "PersonalAuto", which lowercases to "personalauto". Map.ofEntries
        // builds an immutable map and throws at construction on a duplicate key or a null value,
        // so a second product whose trimmed name collides fails fast.
        this.products = Map.ofEntries(
                entry(trimSuffix("PersonalAutoProduct", "Product").toLowerCase(), new PersonalAutoProduct())
        );
        // Each entry of InstallmentPlans.PLANS keeps its value but gets a new key. The suffix
        // "InstallmentPlan" is cut if present and the rest is lowercased, so a key such as
        // "MonthlyInstallmentPlan" becomes "monthly", while a key without the suffix is only
        // lowercased. Collectors.toMap throws IllegalStateException when two source keys reduce to
        // the same result, for example "Monthly" and "MonthlyInstallmentPlan", and throws
        // NullPointerException on a null value.
        this.installmentPlans = InstallmentPlans.PLANS.entrySet().stream()
                .collect(Collectors.toMap((entry) -> trimSuffix(entry.getKey(), "InstallmentPlan").toLowerCase(), Map.Entry::getValue));
        // Same re-keying as the installment plans, with "InvoicingPlan" as the suffix stripped
        // before lowercasing.
        this.invoicingPlans = InvoicingPlans.PLANS.entrySet().stream()
                .collect(Collectors.toMap((entry) -> trimSuffix(entry.getKey(), "InvoicingPlan").toLowerCase(), Map.Entry::getValue));
        // No billing plans are registered; Map.ofEntries with no arguments yields an empty
        // immutable map.
        this.billingPlans = Map.ofEntries();
        // Delinquency plans follow the same pattern with the suffix "DelinquencyPlan". The default
        // name "Standard" set further down lowercases to "standard", the form these keys take.
        this.delinquencyPlans = DelinquencyPlans.PLANS.entrySet().stream()
                .collect(Collectors.toMap((entry) -> trimSuffix(entry.getKey(), "DelinquencyPlan").toLowerCase(), Map.Entry::getValue));
        // Auto-renewal plans are re-keyed with the suffix "AutoRenewalPlan"; "Standard" is again
        // the default name set below.
        this.autoRenewalPlans = AutoRenewalPlans.PLANS.entrySet().stream()
                .collect(Collectors.toMap((entry) -> trimSuffix(entry.getKey(), "AutoRenewalPlan").toLowerCase(), Map.Entry::getValue));
        // Excess-credit plans are re-keyed the same way, with the suffix "ExcessCreditPlan".
        this.excessCreditPlans = ExcessCreditPlans.PLANS.entrySet().stream()
                .collect(Collectors.toMap((entry) -> trimSuffix(entry.getKey(), "ExcessCreditPlan").toLowerCase(), Map.Entry::getValue));
        // Shortfall-tolerance plans are re-keyed with the suffix "ShortfallTolerancePlan". As with
        // every plan map here, a suffix is removed only when it matches exactly, because endsWith
        // is case-sensitive.
        this.shortfallTolerancePlans = ShortfallTolerancePlans.PLANS.entrySet().stream()
                .collect(Collectors.toMap((entry) -> trimSuffix(entry.getKey(), "ShortfallTolerancePlan").toLowerCase(), Map.Entry::getValue));
        // Numbering plans are re-keyed by stripping "NumberingPlan". The lookup key
        // "ca_policy_numbering_plan" used just below is all lowercase with underscores. It matches
        // only a source key that comes out as exactly that text after optional suffix removal and
        // lowercasing, and endsWith("NumberingPlan") never strips a lowercase "numbering_plan"
        // ending.
        this.numberingPlans = NumberingPlans.PLANS.entrySet().stream()
                .collect(Collectors.toMap((entry) -> trimSuffix(entry.getKey(), "NumberingPlan").toLowerCase(), Map.Entry::getValue));
        // Maps type names to numbering plans in a mutable HashMap, and quote and policy share one
        // plan object. If numberingPlans has no "ca_policy_numbering_plan" key, get returns null
        // and HashMap stores that null for both types without complaint.
        this.typeToNumberingPlan = new HashMap<>();
        // These type keys keep their mixed case, unlike the lowercased keys of the other
        // registries in this constructor.
        this.typeToNumberingPlan.put("PersonalAutoQuote", (NumberingPlan) this.numberingPlans.get("ca_policy_numbering_plan"));
        this.typeToNumberingPlan.put("PersonalAutoPolicy", (NumberingPlan) this.numberingPlans.get("ca_policy_numbering_plan"));
        // Account keys are only lowercased, not suffix-trimmed, so MemberAccount is registered as
        // "memberaccount".
        this.accounts = Map.ofEntries(
                entry("MemberAccount".toLowerCase(), MemberAccount.class)
        );
        // Table keys come from each table class's getStaticName, lowercased. The same expression
        // keys the table resource declarations further down, so both registries stay in step if a
        // static name changes.
        this.tables = Map.ofEntries(
                entry(UWRules.getStaticName().toLowerCase(), UWRules.class),
                entry(VehicleTypeFactor.getStaticName().toLowerCase(), VehicleTypeFactor.class)
        );
        // No constraint tables are registered, and the secrets map on the next line is empty as
        // well.
        this.constraintTables = Map.ofEntries();
        this.secrets = Map.ofEntries();
        // Payment types are keyed like accounts, by lowercased class name only, giving
        // "standardpayment".
        this.payments = Map.ofEntries(
                entry("StandardPayment".toLowerCase(), StandardPayment.class)
        );
        // Disbursements, contacts and contact roles are all empty immutable collections; Set.of
        // with no arguments gives an empty set.
        this.disbursements = Map.ofEntries();
        this.contacts = Map.ofEntries();
        this.contactRoles = Set.<String>of();
        // The element registry is built in a raw, mutable HashMap rather than with Map.ofEntries.
        // The compiler therefore checks neither key nor value types, and a repeated key silently
        // replaces the earlier class instead of failing. Each key is the simple class name
        // lowercased, so "WindscreenQuickQuote" becomes "windscreenquickquote".
        Map elementMap = new HashMap<>();
        elementMap.put("WindscreenQuickQuote".toLowerCase(), WindscreenQuickQuote.class);
        elementMap.put("PASplitLimit".toLowerCase(), PASplitLimit.class);
        // Nested data classes are registered under the inner name alone: "PersonalAutoSegmentData"
        // maps to PersonalAutoSegment.PersonalAutoSegmentData. Two outer classes with same-named
        // inner classes would therefore share one key, and the later put would win.
        elementMap.put("PersonalAutoSegmentData".toLowerCase(), PersonalAutoSegment.PersonalAutoSegmentData.class);
        elementMap.put("PersonalAutoQuoteStaticData".toLowerCase(), PersonalAutoQuoteStaticData.class);
        elementMap.put("RoadsideServiceQuickQuote".toLowerCase(), RoadsideServiceQuickQuote.class);
        elementMap.put("PersonalAutoQuickQuoteStaticData".toLowerCase(), PersonalAutoQuickQuoteStaticData.class);
        elementMap.put("PropertyDamageQuote".toLowerCase(), PropertyDamageQuote.class);
        elementMap.put("UnderinsuredMotoristPolicy".toLowerCase(), UnderinsuredMotoristPolicy.class);
        elementMap.put("TheftQuickQuote".toLowerCase(), TheftQuickQuote.class);
        elementMap.put("MedicalPaymentsQuote".toLowerCase(), MedicalPaymentsQuote.class);
        elementMap.put("DiscountPolicy".toLowerCase(), DiscountPolicy.class);
        elementMap.put("PersonalVehicleQuickQuoteData".toLowerCase(), PersonalVehicleQuickQuote.PersonalVehicleQuickQuoteData.class);
        elementMap.put("BabySeatPolicy".toLowerCase(), BabySeatPolicy.class);
        elementMap.put("BabySeatQuote".toLowerCase(), BabySeatQuote.class);
        elementMap.put("TransportQuote".toLowerCase(), TransportQuote.class);
        elementMap.put("CollisionQuickQuote".toLowerCase(), CollisionQuickQuote.class);
        elementMap.put("PropertyDamageQuickQuote".toLowerCase(), PropertyDamageQuickQuote.class);
        elementMap.put("BodilyInjuryQuote".toLowerCase(), BodilyInjuryQuote.class);
        elementMap.put("UninsuredMotoristQuote".toLowerCase(), UninsuredMotoristQuote.class);
        elementMap.put("PersonalAutoSegment".toLowerCase(), PersonalAutoSegment.class);
        elementMap.put("TransportPolicy".toLowerCase(), TransportPolicy.class);
        elementMap.put("PersonalVehiclePolicy".toLowerCase(), PersonalVehiclePolicy.class);
        elementMap.put("DiscountQuickQuote".toLowerCase(), DiscountQuickQuote.class);
        elementMap.put("MedicalPaymentsPolicy".toLowerCase(), MedicalPaymentsPolicy.class);
        elementMap.put("BodilyInjuryPolicy".toLowerCase(), BodilyInjuryPolicy.class);
        elementMap.put("WindscreenQuote".toLowerCase(), WindscreenQuote.class);
        elementMap.put("PersonalVehicleQuoteData".toLowerCase(), PersonalVehicleQuote.PersonalVehicleQuoteData.class);
        elementMap.put("PADeductible".toLowerCase(), PADeductible.class);
        elementMap.put("BabySeatQuickQuote".toLowerCase(), BabySeatQuickQuote.class);
        elementMap.put("ThirdPartyQuickQuote".toLowerCase(), ThirdPartyQuickQuote.class);
        elementMap.put("ComprehensiveQuickQuote".toLowerCase(), ComprehensiveQuickQuote.class);
        elementMap.put("ThirdPartyQuote".toLowerCase(), ThirdPartyQuote.class);
        elementMap.put("RSLimit".toLowerCase(), RSLimit.class);
        elementMap.put("CollisionQuote".toLowerCase(), CollisionQuote.class);
        elementMap.put("FirePolicy".toLowerCase(), FirePolicy.class);
        elementMap.put("ComprehensiveQuote".toLowerCase(), ComprehensiveQuote.class);
        elementMap.put("TransportQuickQuote".toLowerCase(), TransportQuickQuote.class);
        elementMap.put("PersonalVehicleQuote".toLowerCase(), PersonalVehicleQuote.class);
        elementMap.put("UninsuredMotoristQuickQuote".toLowerCase(), UninsuredMotoristQuickQuote.class);
        elementMap.put("PersonalAutoQuickQuote".toLowerCase(), PersonalAutoQuickQuote.class);
        elementMap.put("TheftQuote".toLowerCase(), TheftQuote.class);
        elementMap.put("TheftPolicy".toLowerCase(), TheftPolicy.class);
        elementMap.put("ComprehensivePolicy".toLowerCase(), ComprehensivePolicy.class);
        elementMap.put("RoadsideServiceQuote".toLowerCase(), RoadsideServiceQuote.class);
        elementMap.put("MedicalPaymentsQuickQuote".toLowerCase(), MedicalPaymentsQuickQuote.class);
        elementMap.put("UnderinsuredMotoristQuote".toLowerCase(), UnderinsuredMotoristQuote.class);
        elementMap.put("OwnDamageQuickQuote".toLowerCase(), OwnDamageQuickQuote.class);
        elementMap.put("PersonalVehicleQuickQuote".toLowerCase(), PersonalVehicleQuickQuote.class);
        elementMap.put("ThirdPartyPolicy".toLowerCase(), ThirdPartyPolicy.class);
        elementMap.put("PersonalAutoQuoteData".toLowerCase(), PersonalAutoQuote.PersonalAutoQuoteData.class);
        elementMap.put("OwnDamageQuote".toLowerCase(), OwnDamageQuote.class);
        elementMap.put("FireQuote".toLowerCase(), FireQuote.class);
        elementMap.put("PersonalAutoQuickQuoteData".toLowerCase(), PersonalAutoQuickQuote.PersonalAutoQuickQuoteData.class);
        elementMap.put("OwnDamagePolicy".toLowerCase(), OwnDamagePolicy.class);
        elementMap.put("PersonalAutoPolicyStaticData".toLowerCase(), PersonalAutoPolicyStaticData.class);
        elementMap.put("UnderinsuredMotoristQuickQuote".toLowerCase(), UnderinsuredMotoristQuickQuote.class);
        elementMap.put("FireQuickQuote".toLowerCase(), FireQuickQuote.class);
        elementMap.put("PropertyDamagePolicy".toLowerCase(), PropertyDamagePolicy.class);
        elementMap.put("UninsuredMotoristPolicy".toLowerCase(), UninsuredMotoristPolicy.class);
        elementMap.put("CollisionPolicy".toLowerCase(), CollisionPolicy.class);
        elementMap.put("RoadsideServicePolicy".toLowerCase(), RoadsideServicePolicy.class);
        elementMap.put("PersonalVehiclePolicyData".toLowerCase(), PersonalVehiclePolicy.PersonalVehiclePolicyData.class);
        elementMap.put("WindscreenPolicy".toLowerCase(), WindscreenPolicy.class);
        elementMap.put("DiscountQuote".toLowerCase(), DiscountQuote.class);
        elementMap.put("BodilyInjuryQuickQuote".toLowerCase(), BodilyInjuryQuickQuote.class);
        elementMap.put("PALimit".toLowerCase(), PALimit.class);
        elementMap.put("PersonalAutoQuote".toLowerCase(), PersonalAutoQuote.class);
        // Exposes an unmodifiable view. The HashMap behind it is local and is never referenced
        // again, so the element registry cannot change after construction.
        this.elements = Collections.unmodifiableMap(elementMap);
        // The custom events come from CustomEvent.map(). They are assigned here because the
        // re-keying by event type on the following lines reads this field.
        this.customEvents = CustomEvent.map();
        // Re-keys the custom events by their eventType. Collectors.toMap throws
        // IllegalStateException if two events share an eventType.
        this.customEventsByType = customEvents.values().stream().collect(Collectors.toMap(com.garrirex.coremodel.CustomEvent::eventType, Function.identity()));
        // Document resource declarations are added first and table declarations after, so put
        // overwrites any document declaration whose key equals a lowercased table name.
        // resourceDeclarations is not assigned in this constructor, so it must already hold a
        // mutable map from DeploymentConfig; otherwise putAll would throw.
        this.resourceDeclarations.putAll(DocumentConfigs.toResourceDeclaration());
        // The key is lowercased, but the declaration itself keeps the original-case static name
        // together with the table's selection time basis.
        this.resourceDeclarations.put(UWRules.getStaticName().toLowerCase(), ResourceDeclaration.of(UWRules.getStaticName(), ResourceType.table, UWRules.getSelectionTimeBasis()));
        this.resourceDeclarations.put(VehicleTypeFactor.getStaticName().toLowerCase(), ResourceDeclaration.of(VehicleTypeFactor.getStaticName(), ResourceType.table, VehicleTypeFactor.getSelectionTimeBasis()));

        // No regions are configured, and the region numbering strings on the next line are empty
        // too.
        this.regions = Set.<String>of();
        this.regionNumberingStrings = Map.of();

        // The defaults below are plain names and codes. Plan names keep their written case, such
        // as "FullPay" and "Standard", while the plan maps above are keyed in lowercase
        // ("fullpay", "standard"), so a direct get on those maps with a name as written would
        // miss.
        this.defaultRegion = "";
        // The currency is an ISO 4217 code, and the timezone is an IANA zone identifier of the
        // form java.time.ZoneId accepts.
        this.defaultCurrency = "USD";
        this.defaultTimezone = "America/New_York";
        this.defaultInstallmentPlanName = "FullPay";
        this.defaultInvoicingPlanName = "";
        this.defaultBillingPlanName = "";
        this.defaultDelinquencyPlanName = "Standard";
        this.defaultAutoRenewalPlanName = "Standard";
        this.defaultExcessCreditPlanName = "Standard";
        this.defaultShortfallTolerancePlanName = "";
        // Both of these defaults are enum constants from the core model, so a misspelling fails at
        // compile time, unlike the string defaults around them.
        this.defaultBillingTrigger = BillingTrigger.issue;
        this.defaultBackdatedInstallmentsBilling = BackdatedInstallmentsBilling.immediate;
        // The invoice document is named by string; nothing in this constructor checks that
        // getDocumentConfig can resolve "InvoiceDoc".
        this.defaultInvoiceDocument = "InvoiceDoc";
        // Serial invoice numbering and entity anonymization are both switched off.
        this.isSerialInvoiceNumberingEnabled = false;
        this.isEntityAnonymizationEnabled = false;

        // No aux data settings are registered.
        this.auxDataSettings = Map.of();
        this.defaultAuxDataSettings = "";
        // Four qualification tracks each rank four levels from 0 to 3, for example UW-1 at 0 up to
        // UW-4 at 3. Each role lists the activity reference types it applies to, an exclusive
        // flag, and requirements built by minimumOf or exactOf from a track and one of that
        // track's level names, so renaming a level means editing those strings too. Only
        // leadUnderwriter and chiefUnderwriter are exclusive. Deadlines use BigDecimal.valueOf:
        // 1.5 days for customerInquiry keeps its fraction, while 2, 5 and 3 days have scale 0.
        // Set.of and Map.ofEntries reject duplicates.
        this.workManagement = WorkManagementConfig.builder()
                .qualifications(Map.ofEntries(
                        entry("producers",
                                Map.<String, Integer>ofEntries(
                                        entry("PD-1", 0),
                                        entry("PD-2", 1),
                                        entry("PD-3", 2),
                                        entry("PD-4", 3)
                                )
                        ),
                        entry("underwriting",
                                Map.<String, Integer>ofEntries(
                                        entry("UW-1", 0),
                                        entry("UW-2", 1),
                                        entry("UW-3", 2),
                                        entry("UW-4", 3)
                                )
                        ),
                        entry("operations",
                                Map.<String, Integer>ofEntries(
                                        entry("OP-1", 0),
                                        entry("OP-2", 1),
                                        entry("OP-3", 2),
                                        entry("OP-4", 3)
                                )
                        ),
                        entry("claims",
                                Map.<String, Integer>ofEntries(
                                        entry("CL-1", 0),
                                        entry("CL-2", 1),
                                        entry("CL-3", 2),
                                        entry("CL-4", 3)
                                )
                        )
                ))
                .assignmentRoles(Map.<String, AssignmentRoleConfig>ofEntries(
                        entry("powerUser", AssignmentRoleConfig.builder()
                                .appliesTo(Set.<ActivityReferenceType>of(ActivityReferenceType.quote, ActivityReferenceType.policy, ActivityReferenceType.transaction, ActivityReferenceType.account, ActivityReferenceType.invoice))
                                .qualification(List.<QualificationRequirement>of(
                                        QualificationRequirement.minimumOf("underwriting", "UW-3"),
                                        QualificationRequirement.minimumOf("operations", "OP-4")
                                ))
                                .exclusive(false)
                                .build()),
                        entry("underwriter", AssignmentRoleConfig.builder()
                                .appliesTo(Set.<ActivityReferenceType>of(ActivityReferenceType.quote, ActivityReferenceType.transaction))
                                .qualification(List.<QualificationRequirement>of(
                                        QualificationRequirement.exactOf("underwriting", "UW-2")
                                ))
                                .exclusive(false)
                                .build()),
                        entry("leadUnderwriter", AssignmentRoleConfig.builder()
                                .appliesTo(Set.<ActivityReferenceType>of(ActivityReferenceType.quote, ActivityReferenceType.transaction, ActivityReferenceType.account, ActivityReferenceType.invoice))
                                .qualification(List.<QualificationRequirement>of(
                                        QualificationRequirement.minimumOf("underwriting", "UW-4")
                                ))
                                .exclusive(true)
                                .build()),
                        entry("chiefUnderwriter", AssignmentRoleConfig.builder()
                                .appliesTo(Set.<ActivityReferenceType>of(ActivityReferenceType.quote, ActivityReferenceType.policy, ActivityReferenceType.transaction, ActivityReferenceType.account, ActivityReferenceType.invoice))
                                .qualification(List.<QualificationRequirement>of(
                                        QualificationRequirement.minimumOf("underwriting", "UW-3")
                                ))
                                .exclusive(true)
                                .build()),
                        entry("customerAssociate", AssignmentRoleConfig.builder()
                                .appliesTo(Set.<ActivityReferenceType>of(ActivityReferenceType.account, ActivityReferenceType.invoice))
                                .qualification(List.<QualificationRequirement>of(
                                        QualificationRequirement.exactOf("operations", "OP-1")
                                ))
                                .exclusive(false)
                                .build()),
                        entry("juniorUnderwriter", AssignmentRoleConfig.builder()
                                .appliesTo(Set.<ActivityReferenceType>of(ActivityReferenceType.quote, ActivityReferenceType.policy, ActivityReferenceType.transaction, ActivityReferenceType.account, ActivityReferenceType.invoice))
                                .qualification(List.<QualificationRequirement>of(
                                        QualificationRequirement.minimumOf("underwriting", "UW-1")
                                ))
                                .exclusive(false)
                                .build()),
                        entry("seniorUnderwriter", AssignmentRoleConfig.builder()
                                .appliesTo(Set.<ActivityReferenceType>of(ActivityReferenceType.quote, ActivityReferenceType.policy, ActivityReferenceType.transaction, ActivityReferenceType.account, ActivityReferenceType.invoice))
                                .qualification(List.<QualificationRequirement>of(
                                        QualificationRequirement.minimumOf("underwriting", "UW-2")
                                ))
                                .exclusive(false)
                                .build())
                ))
                .activities(Map.<String, ActivityConfig>ofEntries(
                        entry("customerInquiry", ActivityConfig.builder()
                                .category("customerService")
                                .defaultDeadlineDays(Optional.<BigDecimal>of(BigDecimal.valueOf(1.5)))
                                .blocksUnderwriting(false)
                                .numberingPlan(Optional.empty())
                                .numberingString(Optional.empty())
                                .build()),
                        entry("newBusinessSubmission", ActivityConfig.builder()
                                .category("underwriting")
                                .defaultDeadlineDays(Optional.<BigDecimal>of(BigDecimal.valueOf(2L)))
                                .blocksUnderwriting(false)
                                .numberingPlan(Optional.empty())
                                .numberingString(Optional.empty())
                                .build()),
                        entry("vehicleScheduleReview", ActivityConfig.builder()
                                .category("underwriting")
                                .defaultDeadlineDays(Optional.<BigDecimal>of(BigDecimal.valueOf(5L)))
                                .blocksUnderwriting(false)
                                .numberingPlan(Optional.empty())
                                .numberingString(Optional.empty())
                                .build()),
                        entry("fleetDocumentationReview", ActivityConfig.builder()
                                .category("underwriting")
                                .defaultDeadlineDays(Optional.<BigDecimal>of(BigDecimal.valueOf(3L)))
                                .blocksUnderwriting(false)
                                .numberingPlan(Optional.empty())
                                .numberingString(Optional.empty())
                                .build())
                ))
                .build();

        // Entity search entries are appended in a fixed order to a mutable list, which is wrapped
        // unmodifiably when searchConfiguration is built. Each block below pairs a field list with
        // a contents list for one entity.
        Collection<EntitySearchConfiguration> allObjects = new ArrayList<>();

        // Field types are plain strings. Some carry a trailing ? or *, and some name another
        // entity declared in this method, such as Address, Driver, Redbook or RollinApp, spelled
        // exactly as that entity's entityName. Every field here is built with restricted set to
        // Optional.of(false).
        List<FieldSearchConfiguration> memberAccountFields = List.<FieldSearchConfiguration>of(
                FieldSearchConfiguration.builder().name("firstName").type("string").restricted(Optional.<Boolean>of(false)).build(),
                FieldSearchConfiguration.builder().name("middleName").type("string?").restricted(Optional.<Boolean>of(false)).build(),
                FieldSearchConfiguration.builder().name("lastName").type("string").restricted(Optional.<Boolean>of(false)).build(),
                FieldSearchConfiguration.builder().name("email").type("string").restricted(Optional.<Boolean>of(false)).build(),
                FieldSearchConfiguration.builder().name("tier").type("string?").restricted(Optional.<Boolean>of(false)).build()
        );
        // MemberAccount lists no contents; List.of() yields an empty immutable list.
        List<String> memberAccountContents = List.<String>of();
        // MemberAccount is the only entity registered with entityType "AccountRef", matching the
        // "memberaccount" key in accounts above.
        allObjects.add(EntitySearchConfiguration.builder().fields(memberAccountFields).entityName("MemberAccount").entityType("AccountRef").contents(memberAccountContents).build());

        // Address is declared as a DataTypeRef. PolicyOwner.address and
        // PersonalVehicle.garagingAddress refer to it through the type string "Address".
        List<FieldSearchConfiguration> addressFields = List.<FieldSearchConfiguration>of(
                FieldSearchConfiguration.builder().name("address_street").type("string").restricted(Optional.<Boolean>of(false)).build(),
                FieldSearchConfiguration.builder().name("address_city").type("string").restricted(Optional.<Boolean>of(false)).build(),
                FieldSearchConfiguration.builder().name("address_zipcode").type("string").restricted(Optional.<Boolean>of(false)).build(),
                FieldSearchConfiguration.builder().name("state").type("string").restricted(Optional.<Boolean>of(false)).build()
        );
        List<String> addressContents = List.<String>of();
        allObjects.add(EntitySearchConfiguration.builder().fields(addressFields).entityName("Address").entityType("DataTypeRef").contents(addressContents).build());

        // Producer is a DataTypeRef in which only producerId is typed without the ? suffix.
        List<FieldSearchConfiguration> producerFields = List.<FieldSearchConfiguration>of(
                FieldSearchConfiguration.builder().name("producerId").type("string").restricted(Optional.<Boolean>of(false)).build(),
                FieldSearchConfiguration.builder().name("producerName").type("string?").restricted(Optional.<Boolean>of(false)).build(),
                FieldSearchConfiguration.builder().name("producerEmail").type("string?").restricted(Optional.<Boolean>of(false)).build(),
                FieldSearchConfiguration.builder().name("producerAffiliation").type("string?").restricted(Optional.<Boolean>of(false)).build(),
                FieldSearchConfiguration.builder().name("commissionRate").type("string?").restricted(Optional.<Boolean>of(false)).build()
        );
        List<String> producerContents = List.<String>of();
        allObjects.add(EntitySearchConfiguration.builder().fields(producerFields).entityName("Producer").entityType("DataTypeRef").contents(producerContents).build());

        // Driver repeats Person's six fields and adds licenseNum and driverDesignation.
        // PersonalVehicle.drivers points at it as "Driver*".
        List<FieldSearchConfiguration> driverFields = List.<FieldSearchConfiguration>of(
                FieldSearchConfiguration.builder().name("licenseNum").type("string?").restricted(Optional.<Boolean>of(false)).build(),
                FieldSearchConfiguration.builder().name("driverDesignation").type("string?").restricted(Optional.<Boolean>of(false)).build(),
                FieldSearchConfiguration.builder().name("firstName").type("string").restricted(Optional.<Boolean>of(false)).build(),
                FieldSearchConfiguration.builder().name("middleName").type("string?").restricted(Optional.<Boolean>of(false)).build(),
                FieldSearchConfiguration.builder().name("lastName").type("string").restricted(Optional.<Boolean>of(false)).build(),
                FieldSearchConfiguration.builder().name("dateOfBirth").type("date").restricted(Optional.<Boolean>of(false)).build(),
                FieldSearchConfiguration.builder().name("email").type("string?").restricted(Optional.<Boolean>of(false)).build(),
                FieldSearchConfiguration.builder().name("phoneNumber").type("string").restricted(Optional.<Boolean>of(false)).build()
        );
        List<String> driverContents = List.<String>of();
        allObjects.add(EntitySearchConfiguration.builder().fields(driverFields).entityName("Driver").entityType("DataTypeRef").contents(driverContents).build());

        // The three RollinApp fields are all typed "string", including the odometer readings, and
        // PersonalVehicle.rollinApp references this entity.
        List<FieldSearchConfiguration> rollinAppFields = List.<FieldSearchConfiguration>of(
                FieldSearchConfiguration.builder().name("telematics_opt_in").type("string").restricted(Optional.<Boolean>of(false)).build(),
                FieldSearchConfiguration.builder().name("previous_quarter_odometer").type("string").restricted(Optional.<Boolean>of(false)).build(),
                FieldSearchConfiguration.builder().name("expected_quarter_odometer").type("string").restricted(Optional.<Boolean>of(false)).build()
        );
        List<String> rollinAppContents = List.<String>of();
        allObjects.add(EntitySearchConfiguration.builder().fields(rollinAppFields).entityName("RollinApp").entityType("DataTypeRef").contents(rollinAppContents).build());

        // Person has the same six fields as Driver minus the licence entries. The lists are built
        // separately, so a change to one is not reflected in the other.
        List<FieldSearchConfiguration> personFields = List.<FieldSearchConfiguration>of(
                FieldSearchConfiguration.builder().name("firstName").type("string").restricted(Optional.<Boolean>of(false)).build(),
                FieldSearchConfiguration.builder().name("middleName").type("string?").restricted(Optional.<Boolean>of(false)).build(),
                FieldSearchConfiguration.builder().name("lastName").type("string").restricted(Optional.<Boolean>of(false)).build(),
                FieldSearchConfiguration.builder().name("dateOfBirth").type("date").restricted(Optional.<Boolean>of(false)).build(),
                FieldSearchConfiguration.builder().name("email").type("string?").restricted(Optional.<Boolean>of(false)).build(),
                FieldSearchConfiguration.builder().name("phoneNumber").type("string").restricted(Optional.<Boolean>of(false)).build()
        );
        List<String> personContents = List.<String>of();
        allObjects.add(EntitySearchConfiguration.builder().fields(personFields).entityName("Person").entityType("DataTypeRef").contents(personContents).build());

        // Every Redbook field is typed "string?", and PersonalVehicle.redbook refers to this
        // entity.
        List<FieldSearchConfiguration> redbookFields = List.<FieldSearchConfiguration>of(
                FieldSearchConfiguration.builder().name("value_boost_percentage").type("string?").restricted(Optional.<Boolean>of(false)).build(),
                FieldSearchConfiguration.builder().name("v_facts_segment").type("string?").restricted(Optional.<Boolean>of(false)).build(),
                FieldSearchConfiguration.builder().name("v_facts_class").type("string?").restricted(Optional.<Boolean>of(false)).build(),
                FieldSearchConfiguration.builder().name("badge_secondary_description").type("string?").restricted(Optional.<Boolean>of(false)).build(),
                FieldSearchConfiguration.builder().name("vehicle_family").type("string?").restricted(Optional.<Boolean>of(false)).build(),
                FieldSearchConfiguration.builder().name("vehicle_family_code").type("string?").restricted(Optional.<Boolean>of(false)).build(),
                FieldSearchConfiguration.builder().name("vehicle_style").type("string?").restricted(Optional.<Boolean>of(false)).build(),
                FieldSearchConfiguration.builder().name("vehicle_variant").type("string?").restricted(Optional.<Boolean>of(false)).build(),
                FieldSearchConfiguration.builder().name("vehicle_description").type("string?").restricted(Optional.<Boolean>of(false)).build(),
                FieldSearchConfiguration.builder().name("vehicle_redbook_id").type("string?").restricted(Optional.<Boolean>of(false)).build()
        );
        List<String> redbookContents = List.<String>of();
        allObjects.add(EntitySearchConfiguration.builder().fields(redbookFields).entityName("Redbook").entityType("DataTypeRef").contents(redbookContents).build());

        // PolicyOwner copies Person's field list and puts an address field of type "Address" in
        // front. It is kept as an independent copy, like Driver.
        List<FieldSearchConfiguration> policyOwnerFields = List.<FieldSearchConfiguration>of(
                FieldSearchConfiguration.builder().name("address").type("Address").restricted(Optional.<Boolean>of(false)).build(),
                FieldSearchConfiguration.builder().name("firstName").type("string").restricted(Optional.<Boolean>of(false)).build(),
                FieldSearchConfiguration.builder().name("middleName").type("string?").restricted(Optional.<Boolean>of(false)).build(),
                FieldSearchConfiguration.builder().name("lastName").type("string").restricted(Optional.<Boolean>of(false)).build(),
                FieldSearchConfiguration.builder().name("dateOfBirth").type("date").restricted(Optional.<Boolean>of(false)).build(),
                FieldSearchConfiguration.builder().name("email").type("string?").restricted(Optional.<Boolean>of(false)).build(),
                FieldSearchConfiguration.builder().name("phoneNumber").type("string").restricted(Optional.<Boolean>of(false)).build()
        );
        List<String> policyOwnerContents = List.<String>of();
        allObjects.add(EntitySearchConfiguration.builder().fields(policyOwnerFields).entityName("PolicyOwner").entityType("DataTypeRef").contents(policyOwnerContents).build());

        // PersonalAuto is the only ProductRef entity, matching the "personalauto" product key, and
        // its six fields are all typed "string".
        List<FieldSearchConfiguration> personalAutoFields = List.<FieldSearchConfiguration>of(
                FieldSearchConfiguration.builder().name("priorclaims").type("string").restricted(Optional.<Boolean>of(false)).build(),
                FieldSearchConfiguration.builder().name("felony").type("string").restricted(Optional.<Boolean>of(false)).build(),
                FieldSearchConfiguration.builder().name("fraud").type("string").restricted(Optional.<Boolean>of(false)).build(),
                FieldSearchConfiguration.builder().name("claims").type("string").restricted(Optional.<Boolean>of(false)).build(),
                FieldSearchConfiguration.builder().name("suspendedLicense").type("string").restricted(Optional.<Boolean>of(false)).build(),
                FieldSearchConfiguration.builder().name("convictions").type("string").restricted(Optional.<Boolean>of(false)).build()
        );
        // The contents entry names the PersonalVehicle entity declared below with a + suffix, the
        // only + used in this method.
        List<String> personalAutoContents = List.<String>of("PersonalVehicle+");
        allObjects.add(EntitySearchConfiguration.builder().fields(personalAutoFields).entityName("PersonalAuto").entityType("ProductRef").contents(personalAutoContents).build());

        // Discount has no searchable fields, but it is still added so that its contents list is
        // recorded.
        List<FieldSearchConfiguration> discountFields = List.<FieldSearchConfiguration>of(
                // No fields
        );
        // The Discount contents name PersonalVehicle without any suffix.
        List<String> discountContents = List.<String>of("PersonalVehicle");
        allObjects.add(EntitySearchConfiguration.builder().fields(discountFields).entityName("Discount").entityType("ElementRef").contents(discountContents).build());

        // PersonalVehicle has the widest field list. It mixes string types with int for year and
        // annualMileage, decimal for value, three single entity references and the Driver* list.
        List<FieldSearchConfiguration> personalVehicleFields = List.<FieldSearchConfiguration>of(
                FieldSearchConfiguration.builder().name("vehicleType").type("string").restricted(Optional.<Boolean>of(false)).build(),
                FieldSearchConfiguration.builder().name("vehicleOwnership").type("string?").restricted(Optional.<Boolean>of(false)).build(),
                FieldSearchConfiguration.builder().name("ownershipIndicator").type("string?").restricted(Optional.<Boolean>of(false)).build(),
                FieldSearchConfiguration.builder().name("vehicleLicenseState").type("string?").restricted(Optional.<Boolean>of(false)).build(),
                FieldSearchConfiguration.builder().name("licensePlate").type("string?").restricted(Optional.<Boolean>of(false)).build(),
                FieldSearchConfiguration.builder().name("vehicleDamage").type("string?").restricted(Optional.<Boolean>of(false)).build(),
                FieldSearchConfiguration.builder().name("primaryVehicleUse").type("string?").restricted(Optional.<Boolean>of(false)).build(),
                FieldSearchConfiguration.builder().name("primaryDriverLicence").type("string?").restricted(Optional.<Boolean>of(false)).build(),
                FieldSearchConfiguration.builder().name("vehicleAccessoriesValue").type("string?").restricted(Optional.<Boolean>of(false)).build(),
                FieldSearchConfiguration.builder().name("vehicleUsage").type("string?").restricted(Optional.<Boolean>of(false)).build(),
                FieldSearchConfiguration.builder().name("garagingAddress").type("Address").restricted(Optional.<Boolean>of(false)).build(),
                FieldSearchConfiguration.builder().name("drivers").type("Driver*").restricted(Optional.<Boolean>of(false)).build(),
                FieldSearchConfiguration.builder().name("redbook").type("Redbook").restricted(Optional.<Boolean>of(false)).build(),
                FieldSearchConfiguration.builder().name("rollinApp").type("RollinApp").restricted(Optional.<Boolean>of(false)).build(),
                FieldSearchConfiguration.builder().name("excess").type("string").restricted(Optional.<Boolean>of(false)).build(),
                FieldSearchConfiguration.builder().name("makeSymbol").type("string").restricted(Optional.<Boolean>of(false)).build(),
                FieldSearchConfiguration.builder().name("modelSymbol").type("string").restricted(Optional.<Boolean>of(false)).build(),
                FieldSearchConfiguration.builder().name("year").type("int").restricted(Optional.<Boolean>of(false)).build(),
                FieldSearchConfiguration.builder().name("vin").type("string").restricted(Optional.<Boolean>of(false)).build(),
                FieldSearchConfiguration.builder().name("annualMileage").type("int").restricted(Optional.<Boolean>of(false)).build(),
                FieldSearchConfiguration.builder().name("value").type("decimal").restricted(Optional.<Boolean>of(false)).build()
        );
        // Fourteen content names, each matching a family of element classes registered above; for
        // example, "BodilyInjury" matches BodilyInjuryQuote, BodilyInjuryPolicy and
        // BodilyInjuryQuickQuote. Three end in !, ten end in ?, and Collision has no suffix; the
        // suffixes are passed through as written.
        List<String> personalVehicleContents = List.<String>of(
                "BodilyInjury!",
                "PropertyDamage!",
                "MedicalPayments!",
                "OwnDamage?",
                "Fire?",
                "Theft?",
                "ThirdParty?",
                "Windscreen?",
                "BabySeat?",
                "Comprehensive?",
                "RoadsideService?",
                "UnderinsuredMotorist?",
                "UninsuredMotorist?",
                "Collision"
        );
        // PersonalVehicle and Discount are the two entities registered with entityType
        // "ElementRef".
        allObjects.add(EntitySearchConfiguration.builder().fields(personalVehicleFields).entityName("PersonalVehicle").entityType("ElementRef").contents(personalVehicleContents).build());

        // defaultSearchable is true. The objects collection is an unmodifiable view over
        // allObjects, which is not touched afterwards, so the entity list is fixed once built.
        // Data access control and masking are set to Optional.of(false) rather than left empty.
        this.searchConfiguration = SearchConfiguration.builder()
                .defaultSearchable(true)
                .objects(Collections.unmodifiableCollection(allObjects))
                .dataAccessControlEnabled(Optional.<Boolean>of(false))
                .dataMaskingEnabled(Optional.<Boolean>of(false))
                .build();

        // Called last, after every assignment above, so any new field that buildObjectRepository
        // is meant to see must be assigned before this line.
        buildObjectRepository();
    }

    /**
     * Delegates to DocumentConfigs, and Optional.ofNullable turns a null result into
     * Optional.empty(). The name is passed on unchanged, not lowercased like the registry keys in
     * the constructor.
     */
    @Override
    public Optional<DocumentConfig> getDocumentConfig(String documentName) {
        return Optional.ofNullable(DocumentConfigs.getDocumentConfig(documentName));
    }

    /**
     * Template snippets are wrapped the same way, so a null from DocumentConfigs becomes
     * Optional.empty().
     */
    @Override
    public Optional<TemplateSnippetConfig> getTemplateSnippetConfig(String snippetName) {
        return Optional.ofNullable(DocumentConfigs.getTemplateSnippetConfig(snippetName));
    }

    /**
     * Consolidated documents are wrapped the same way, with null mapped to Optional.empty().
     */
    @Override
    public Optional<ConsolidatedDocumentConfig> getConsolidatedDocumentConfig(String consolidatedDocumentName){
        return Optional.ofNullable(DocumentConfigs.getConsolidatedDocumentConfig(consolidatedDocumentName));
    }

    /**
     * The boolean from DocumentConfigs is returned as is, with no Optional wrapping.
     */
    @Override
    public boolean hasCustomFont(String fontName) {
        return DocumentConfigs.hasCustomFont(fontName);
    }

    /**
     * Removes suffix from the end of name only when name ends with it, comparing case-sensitively,
     * and then trims surrounding whitespace from what remains. ("PersonalAutoProduct", "Product")
     * gives "PersonalAuto". ("Standard", "DelinquencyPlan") returns "Standard" untouched,
     * whitespace included. A name equal to the suffix gives "", and a null name throws
     * NullPointerException from endsWith.
     */
    private static String trimSuffix(String name, String suffix) {
        if (name.endsWith(suffix)) {
            // Cuts exactly suffix.length() characters: for "PersonalAutoProduct" the end index is
            // 19 - 7 = 12, leaving "PersonalAuto". The trim means "Monthly InstallmentPlan" yields
            // "Monthly" rather than "Monthly ".
            return name.substring(0, name.length() - suffix.length()).trim();
        }
        // Unmatched names come back unchanged, so the caller's toLowerCase is the only
        // normalisation they get.
        return name;
    }
}
