/* Stand-in for the host platform's API: only what the deployment calls. */
package com.garrirex.coremodel;

import com.garrirex.platform.tools.ULID;

public interface Transaction {

    TransactionState transactionState();

    ULID policyLocator();
}
