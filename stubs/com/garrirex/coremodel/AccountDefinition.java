/* Stand-in for the host platform's API: only what the deployment calls. */
package com.garrirex.coremodel;

import java.util.Optional;

public interface AccountDefinition extends CustomerObject {

    Optional<String> invoiceNumberingPlanName();
}
