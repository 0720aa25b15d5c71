/* Stand-in for the host platform's API: only what the deployment calls. */
package com.garrirex.deployment;

import com.garrirex.coremodel.AccountDefinition;
import com.garrirex.coremodel.AutoRenewalPlanDetails;
import com.garrirex.coremodel.BackdatedInstallmentsBilling;
import com.garrirex.coremodel.BillingTrigger;
import com.garrirex.coremodel.ConsolidatedDocumentConfig;
import com.garrirex.coremodel.CustomEvent;
import com.garrirex.coremodel.DelinquencyPlanDetails;
import com.garrirex.coremodel.DocumentConfig;
import com.garrirex.coremodel.DurationBasis;
import com.garrirex.coremodel.ExcessCreditPlanDetails;
import com.garrirex.coremodel.InstallmentPlanDetails;
import com.garrirex.coremodel.InvoicingPlanDetails;
import com.garrirex.coremodel.NumberingPlan;
import com.garrirex.coremodel.Payment;
import com.garrirex.coremodel.Product;
import com.garrirex.coremodel.ResourceDeclaration;
import com.garrirex.coremodel.SearchConfiguration;
import com.garrirex.coremodel.ShortfallTolerancePlanDetails;
import com.garrirex.coremodel.TableMetadata;
import com.garrirex.coremodel.TemplateSnippetConfig;
import com.garrirex.deployment.workmanagement.WorkManagementConfig;

import java.math.BigDecimal;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

/**
 * The deployment's configuration as the host reads it. A deployment fills the fields in its
 * constructor and then calls buildObjectRepository.
 */
public class DeploymentConfig {

    protected DeploymentFactory factory;
    protected Map<String, Product> products;
    protected Map<String, InstallmentPlanDetails> installmentPlans;
    protected Map<String, InvoicingPlanDetails> invoicingPlans;
    protected Map<String, ?> billingPlans;
    protected Map<String, DelinquencyPlanDetails> delinquencyPlans;
    protected Map<String, AutoRenewalPlanDetails> autoRenewalPlans;
    protected Map<String, ExcessCreditPlanDetails> excessCreditPlans;
    protected Map<String, ShortfallTolerancePlanDetails> shortfallTolerancePlans;
    protected Map<String, ?> numberingPlans;
    protected Map<String, NumberingPlan> typeToNumberingPlan;
    protected Map<String, Class<? extends AccountDefinition>> accounts;
    protected Map<String, Class<? extends TableMetadata>> tables;
    protected Map<String, ?> constraintTables;
    protected Map<String, ?> secrets;
    protected Map<String, Class<? extends Payment<?>>> payments;
    protected Map<String, ?> disbursements;
    protected Map<String, ?> contacts;
    protected Set<String> contactRoles;
    protected Map<String, Class<?>> elements;
    protected Map<String, ? extends CustomEvent> customEvents;
    protected Map<String, ? extends CustomEvent> customEventsByType;
    protected final Map<String, ResourceDeclaration> resourceDeclarations = new HashMap<>();
    protected Set<String> regions;
    protected Map<String, ?> regionNumberingStrings;
    protected String defaultRegion;
    protected String defaultCurrency;
    protected String defaultTimezone;
    protected String defaultInstallmentPlanName;
    protected String defaultInvoicingPlanName;
    protected String defaultBillingPlanName;
    protected String defaultDelinquencyPlanName;
    protected String defaultAutoRenewalPlanName;
    protected String defaultExcessCreditPlanName;
    protected String defaultShortfallTolerancePlanName;
    protected BillingTrigger defaultBillingTrigger;
    protected BackdatedInstallmentsBilling defaultBackdatedInstallmentsBilling;
    protected String defaultInvoiceDocument;
    protected boolean isSerialInvoiceNumberingEnabled;
    protected boolean isEntityAnonymizationEnabled;
    protected Map<String, ?> auxDataSettings;
    protected String defaultAuxDataSettings;
    protected WorkManagementConfig workManagement;
    protected SearchConfiguration searchConfiguration;

    private final Map<String, Class<?>> objectRepository = new HashMap<>();

    /**
     * Indexes the registered element, account, payment and table classes by lower-cased type name.
     */
    protected Map<String, Class<?>> buildObjectRepository() {
        objectRepository.putAll(elements);
        objectRepository.putAll(accounts);
        objectRepository.putAll(payments);
        objectRepository.putAll(tables);
        return objectRepository;
    }

    /**
     * The class registered under the type name, whatever its case; null when none is.
     */
    public Class<?> getObjectClass(String typeName) {
        return objectRepository.get(typeName.toLowerCase());
    }

    public Product getProductRequired(String productName) {
        Product product = products.get(productName.toLowerCase());
        if (product == null) {
            throw new IllegalArgumentException("Unknown product: " + productName);
        }
        return product;
    }

    /**
     * Midnights and term ends in the timezone, durations counted in whole units of the basis.
     */
    public TimeService timeService(String timezone, DurationBasis basis) {
        ZoneId zone = ZoneId.of(timezone);
        return new TimeService() {
            @Override
            public Instant tomorrowMidnight() {
                return LocalDate.now(zone).plusDays(1).atStartOfDay(zone).toInstant();
            }

            @Override
            public Instant addDuration(Instant start, BigDecimal duration) {
                return start.atZone(zone).plus(duration.longValueExact(), basis.unit()).toInstant();
            }
        };
    }

    public String getDefaultTimezone() {
        return defaultTimezone;
    }

    public String getDefaultCurrency() {
        return defaultCurrency;
    }

    public Collection<String> getRegions() {
        return regions;
    }

    public Optional<DocumentConfig> getDocumentConfig(String documentName) {
        return Optional.empty();
    }

    public Optional<TemplateSnippetConfig> getTemplateSnippetConfig(String snippetName) {
        return Optional.empty();
    }

    public Optional<ConsolidatedDocumentConfig> getConsolidatedDocumentConfig(String consolidatedDocumentName) {
        return Optional.empty();
    }

    public boolean hasCustomFont(String fontName) {
        return false;
    }
}
