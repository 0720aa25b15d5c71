/*
 * Exposes invoicing plans by name in an immutable map, which is empty.
 */
package com.garrirex.deployment.customer;

import com.garrirex.coremodel.InvoicingPlanDetails;

import java.util.Map;

public class InvoicingPlans {

    public static final Map<String, InvoicingPlanDetails> PLANS = Map.ofEntries(

        

    );
}
