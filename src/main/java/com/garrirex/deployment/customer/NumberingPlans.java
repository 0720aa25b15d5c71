package com.garrirex.deployment.customer;

import com.garrirex.coremodel.NumberingPlan;

import java.util.Map;

public class NumberingPlans {

    /**
     * Quotes and policies are numbered with the policy plan; MemberAccount names the account and
     * invoice plans.
     */
    public static final Map<String, NumberingPlan> PLANS = Map.ofEntries(
        Map.entry("CA_Policy_numbering_plan", new NumberingPlan()),
        Map.entry("CA_Account_numbering_plan", new NumberingPlan()),
        Map.entry("CA_Invoice_numbering_plan", new NumberingPlan())
    );
}
