/* Stand-in for the host platform's API: only what the deployment calls. */
package com.garrirex.deployment.workmanagement;

import java.math.BigDecimal;
import java.util.Optional;

public record ActivityConfig(String category, Optional<BigDecimal> defaultDeadlineDays, boolean blocksUnderwriting,
                             Optional<String> numberingPlan, Optional<String> numberingString) {

    public static ActivityConfigBuilder builder() {
        return new ActivityConfigBuilder();
    }

    public static class ActivityConfigBuilder {
        private String category;
        private Optional<BigDecimal> defaultDeadlineDays;
        private boolean blocksUnderwriting;
        private Optional<String> numberingPlan;
        private Optional<String> numberingString;

        public ActivityConfigBuilder category(String category) {
            this.category = category;
            return this;
        }
        public ActivityConfigBuilder defaultDeadlineDays(Optional<BigDecimal> defaultDeadlineDays) {
            this.defaultDeadlineDays = defaultDeadlineDays;
            return this;
        }
        public ActivityConfigBuilder blocksUnderwriting(boolean blocksUnderwriting) {
            this.blocksUnderwriting = blocksUnderwriting;
            return this;
        }
        public ActivityConfigBuilder numberingPlan(Optional<String> numberingPlan) {
            this.numberingPlan = numberingPlan;
            return this;
        }
        public ActivityConfigBuilder numberingString(Optional<String> numberingString) {
            this.numberingString = numberingString;
            return this;
        }
        public ActivityConfig build() {
            return new ActivityConfig(category, defaultDeadlineDays, blocksUnderwriting, numberingPlan, numberingString);
        }
    }
}
