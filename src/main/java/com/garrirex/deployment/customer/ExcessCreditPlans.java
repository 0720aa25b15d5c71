package com.garrirex.deployment.customer;

import com.garrirex.coremodel.ExcessCreditPlanDetails;

import java.util.Map;

public class ExcessCreditPlans {

    /**
     * Holds the Standard plan, which CustomerConfig names as the default.
     */
    public static final Map<String, ExcessCreditPlanDetails> PLANS = Map.ofEntries(
        Map.entry("StandardExcessCreditPlan", new ExcessCreditPlanDetails())
    );
}
