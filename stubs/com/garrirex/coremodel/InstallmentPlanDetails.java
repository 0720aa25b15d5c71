/* Stand-in for the host platform's API: only what the deployment calls. */
package com.garrirex.coremodel;

import java.math.BigDecimal;
import java.util.List;

public record InstallmentPlanDetails(InstallmentCadence cadence, InstallmentAnchorMode anchorMode, int generateLeadDays,
                                     int dueLeadDays, List<BigDecimal> installmentWeights, int maxInstallmentsPerTerm,
                                     BigDecimal autopayLeadDays) {

    public static InstallmentPlanDetailsBuilder builder() {
        return new InstallmentPlanDetailsBuilder();
    }

    public static class InstallmentPlanDetailsBuilder {
        private InstallmentCadence cadence;
        private InstallmentAnchorMode anchorMode;
        private int generateLeadDays;
        private int dueLeadDays;
        private List<BigDecimal> installmentWeights;
        private int maxInstallmentsPerTerm;
        private BigDecimal autopayLeadDays;

        public InstallmentPlanDetailsBuilder cadence(InstallmentCadence cadence) {
            this.cadence = cadence;
            return this;
        }
        public InstallmentPlanDetailsBuilder anchorMode(InstallmentAnchorMode anchorMode) {
            this.anchorMode = anchorMode;
            return this;
        }
        public InstallmentPlanDetailsBuilder generateLeadDays(int generateLeadDays) {
            this.generateLeadDays = generateLeadDays;
            return this;
        }
        public InstallmentPlanDetailsBuilder dueLeadDays(int dueLeadDays) {
            this.dueLeadDays = dueLeadDays;
            return this;
        }
        public InstallmentPlanDetailsBuilder installmentWeights(List<BigDecimal> installmentWeights) {
            this.installmentWeights = installmentWeights;
            return this;
        }
        public InstallmentPlanDetailsBuilder maxInstallmentsPerTerm(int maxInstallmentsPerTerm) {
            this.maxInstallmentsPerTerm = maxInstallmentsPerTerm;
            return this;
        }
        public InstallmentPlanDetailsBuilder autopayLeadDays(BigDecimal autopayLeadDays) {
            this.autopayLeadDays = autopayLeadDays;
            return this;
        }
        public InstallmentPlanDetails build() {
            return new InstallmentPlanDetails(cadence, anchorMode, generateLeadDays, dueLeadDays, installmentWeights,
                    maxInstallmentsPerTerm, autopayLeadDays);
        }
    }
}
