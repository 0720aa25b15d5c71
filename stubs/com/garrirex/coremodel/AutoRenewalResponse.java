/* Stand-in for the host platform's API: only what the deployment calls. */
package com.garrirex.coremodel;

import java.time.Instant;
import java.util.Optional;

public record AutoRenewalResponse(String autoRenewalState, String renewalTransactionType,
                                  Optional<Instant> renewalTransactionCreateTime,
                                  Optional<Instant> renewalTransactionIssueTime,
                                  Optional<Instant> renewalTransactionAcceptTime) {

    public static AutoRenewalResponseBuilder builder() {
        return new AutoRenewalResponseBuilder();
    }

    public static class AutoRenewalResponseBuilder {
        private String autoRenewalState;
        private String renewalTransactionType;
        private Optional<Instant> renewalTransactionCreateTime;
        private Optional<Instant> renewalTransactionIssueTime;
        private Optional<Instant> renewalTransactionAcceptTime;

        public AutoRenewalResponseBuilder autoRenewalState(String autoRenewalState) {
            this.autoRenewalState = autoRenewalState;
            return this;
        }
        public AutoRenewalResponseBuilder renewalTransactionType(String renewalTransactionType) {
            this.renewalTransactionType = renewalTransactionType;
            return this;
        }
        public AutoRenewalResponseBuilder renewalTransactionCreateTime(Optional<Instant> time) {
            this.renewalTransactionCreateTime = time;
            return this;
        }
        public AutoRenewalResponseBuilder renewalTransactionIssueTime(Optional<Instant> time) {
            this.renewalTransactionIssueTime = time;
            return this;
        }
        public AutoRenewalResponseBuilder renewalTransactionAcceptTime(Optional<Instant> time) {
            this.renewalTransactionAcceptTime = time;
            return this;
        }
        public AutoRenewalResponse build() {
            return new AutoRenewalResponse(autoRenewalState, renewalTransactionType, renewalTransactionCreateTime,
                    renewalTransactionIssueTime, renewalTransactionAcceptTime);
        }
    }
}
