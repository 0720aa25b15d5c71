/* Stand-in for the host platform's API: only what the deployment calls. */
package com.garrirex.deployment;

import com.garrirex.coremodel.AccountDefinition;
import com.garrirex.coremodel.Policy;
import com.garrirex.coremodel.Transaction;
import com.garrirex.coremodel.interfaces.Quote;
import com.garrirex.platform.tools.ULID;

import java.util.Collection;

/**
 * What the host serves to plugins by locator.
 */
public interface DataFetcher {

    Quote getQuote(ULID quoteLocator);

    AccountDefinition getAccount(ULID accountLocator);

    Transaction getTransaction(ULID transactionLocator);

    /**
     * The transaction's segments, as the deployment's segment objects.
     */
    @SuppressWarnings("rawtypes")
    Collection getSegments(ULID transactionLocator);

    Policy getPolicy(ULID policyLocator);
}
