/* Stand-in for the host platform's API: only what the deployment calls. */
package com.garrirex.coremodel;

import java.time.Instant;
import java.util.Optional;

public interface AutoRenewal {
    String autoRenewalState();
    String renewalTransactionType();
    Optional<Instant> renewalTransactionCreateTime();
    Optional<Instant> renewalTransactionIssueTime();
    Optional<Instant> renewalTransactionAcceptTime();
}
