/*
 * Exposes an empty, immutable, string-keyed map of shortfall tolerance plan details.
 */
package com.garrirex.deployment.customer;

import com.garrirex.coremodel.ShortfallTolerancePlanDetails;

import java.util.Map;

public class ShortfallTolerancePlans {
    public static final Map<String, ShortfallTolerancePlanDetails> PLANS = Map.ofEntries();
}
