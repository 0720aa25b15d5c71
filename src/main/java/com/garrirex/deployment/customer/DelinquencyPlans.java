package com.garrirex.deployment.customer;

import com.garrirex.coremodel.DelinquencyPlanDetails;

import java.util.Map;

public class DelinquencyPlans {

    /**
     * Holds the Standard plan, which CustomerConfig names as the default.
     */
    public static final Map<String, DelinquencyPlanDetails> PLANS = Map.ofEntries(
        Map.entry("StandardDelinquencyPlan", new DelinquencyPlanDetails())
    );
}
