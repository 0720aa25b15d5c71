/*
 * Builds the deployment config as the host does and checks that what it names resolves: element
 * classes match their TYPE constants, each default plan name finds its plan, numbering plans exist
 * for the quote and policy types, document and table resources are declared, and the search and
 * work-management sizes match.
 */
package com.garrirex.deployment;

import com.garrirex.coremodel.ResourceType;
import com.garrirex.deployment.customer.CustomerDeployment;
import org.junit.jupiter.api.Test;

import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

/**
 * Loads the deployment as the host does and reads what it registered; the test sits in the host's
 * package to read the config's fields as the host does.
 */
class DeploymentLoadTest {

    @Test
    void deploymentLoadsWithEverythingItNames() throws Exception {
        DeploymentConfig config = new CustomerDeployment().getDeploymentConfig();

        assertEquals(12, config.getProductRequired("PersonalAuto").defaultTermDuration().intValue());
        for (Map.Entry<String, Class<?>> entry : config.elements.entrySet()) {
            // TYPE is a static field, so get(null) reads it by reflection; the map key must equal
            // it lowercased, and getObjectClass must give back the same class.
            assertEquals(entry.getKey(), ((String) entry.getValue().getField("TYPE").get(null)).toLowerCase());
            assertEquals(entry.getValue(), config.getObjectClass(entry.getKey()));
        }
        // Default plan names are looked up lowercased, as the plan maps are keyed.
        assertNotNull(config.installmentPlans.get(config.defaultInstallmentPlanName.toLowerCase()));
        assertNotNull(config.delinquencyPlans.get(config.defaultDelinquencyPlanName.toLowerCase()));
        assertNotNull(config.autoRenewalPlans.get(config.defaultAutoRenewalPlanName.toLowerCase()));
        assertNotNull(config.excessCreditPlans.get(config.defaultExcessCreditPlanName.toLowerCase()));
        assertNotNull(config.typeToNumberingPlan.get("PersonalAutoQuote"));
        assertNotNull(config.typeToNumberingPlan.get("PersonalAutoPolicy"));
        for (String document : new String[] {"sr22", "forms", "disclosure", "invoicedoc"}) {
            // Resource keys are lowercase, while the declaration keeps the name's own case, as the
            // next check shows for "UWRules".
            assertEquals(ResourceType.document, config.resourceDeclarations.get(document).type());
        }
        assertEquals("UWRules", config.resourceDeclarations.get("uwrules").name());
        assertEquals(ResourceType.table, config.resourceDeclarations.get("vehicletypefactor").type());
        assertEquals(11, config.searchConfiguration.objects().size());
        assertEquals(4, config.workManagement.qualifications().size());
    }
}
