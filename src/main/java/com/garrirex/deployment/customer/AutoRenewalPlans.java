package com.garrirex.deployment.customer;

import com.garrirex.coremodel.AutoRenewalPlanDetails;

import java.util.Map;

public class AutoRenewalPlans {

    /**
     * Holds the Standard plan, which CustomerConfig names as the default.
     */
    public static final Map<String, AutoRenewalPlanDetails> PLANS = Map.ofEntries(
        Map.entry("StandardAutoRenewalPlan", new AutoRenewalPlanDetails())
    );
}
