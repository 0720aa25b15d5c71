/*
 * Maps each installment plan name to fixed InstallmentPlanDetails in one immutable map. Six plans
 * are defined, and all of them anchor on termStartDay with generateLeadDays 14, dueLeadDays 0 and
 * autopayLeadDays 1. Monthly, Annually, SemiAnnually and Quarterly differ only in cadence and
 * carry one weight of 2 with at most 10 installments per term. Standard and FullPay both use the
 * fullPay cadence.
 */
package com.garrirex.deployment.customer;

import com.garrirex.coremodel.InstallmentAnchorMode;
import com.garrirex.coremodel.InstallmentCadence;
import com.garrirex.coremodel.InstallmentPlanDetails;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Holds only the static PLANS map, which is built when the class is initialized.
 */
public class InstallmentPlans {

    /**
     * Map.ofEntries throws IllegalArgumentException on a duplicate key, so each plan name must be
     * unique. StandardInstallmentPlan is the only entry with an empty weight list and a limit of
     * 1000 installments per term.
     */
    public static final Map<String, InstallmentPlanDetails> PLANS = Map.ofEntries(


        Map.entry("MonthlyInstallmentPlan", InstallmentPlanDetails.builder()
            .cadence(InstallmentCadence.monthly)

            .anchorMode(InstallmentAnchorMode.termStartDay)

            .generateLeadDays(14)

            .dueLeadDays(0)

            .installmentWeights(Arrays.asList( BigDecimal.valueOf(2L)) )

            .maxInstallmentsPerTerm(10)

            .autopayLeadDays(BigDecimal.valueOf(1L))

            .build()
        ),

        Map.entry("AnnuallyInstallmentPlan", InstallmentPlanDetails.builder()
            .cadence(InstallmentCadence.annually)

            .anchorMode(InstallmentAnchorMode.termStartDay)

            .generateLeadDays(14)

            .dueLeadDays(0)

            .installmentWeights(Arrays.asList( BigDecimal.valueOf(2L)) )

            .maxInstallmentsPerTerm(10)

            .autopayLeadDays(BigDecimal.valueOf(1L))

            .build()
        ),

        Map.entry("SemiAnnuallyInstallmentPlan", InstallmentPlanDetails.builder()
            .cadence(InstallmentCadence.semiannually)

            .anchorMode(InstallmentAnchorMode.termStartDay)

            .generateLeadDays(14)

            .dueLeadDays(0)

            .installmentWeights(Arrays.asList( BigDecimal.valueOf(2L)) )

            .maxInstallmentsPerTerm(10)

            .autopayLeadDays(BigDecimal.valueOf(1L))

            .build()
        ),

        Map.entry("QuarterlyInstallmentPlan", InstallmentPlanDetails.builder()
            .cadence(InstallmentCadence.quarterly)

            .anchorMode(InstallmentAnchorMode.termStartDay)

            .generateLeadDays(14)

            .dueLeadDays(0)

            .installmentWeights(Arrays.asList( BigDecimal.valueOf(2L)) )

            .maxInstallmentsPerTerm(10)

            .autopayLeadDays(BigDecimal.valueOf(1L))

            .build()
        ),

        Map.entry("StandardInstallmentPlan", InstallmentPlanDetails.builder()
            .cadence(InstallmentCadence.fullPay)

            .anchorMode(InstallmentAnchorMode.termStartDay)

            .generateLeadDays(14)

            .dueLeadDays(0)

            .installmentWeights(List.of() )

            .maxInstallmentsPerTerm(1000)

            .autopayLeadDays(BigDecimal.valueOf(1L))

            .build()
        ),

        Map.entry("FullPayInstallmentPlan", InstallmentPlanDetails.builder()
            .cadence(InstallmentCadence.fullPay)

            .anchorMode(InstallmentAnchorMode.termStartDay)

            .generateLeadDays(14)

            .dueLeadDays(0)

            .installmentWeights(Arrays.asList( BigDecimal.valueOf(2L)) )

            .maxInstallmentsPerTerm(10)

            .autopayLeadDays(BigDecimal.valueOf(1L))

            .build()
        )

        );
}
