/* Stand-in for the host platform's API: only what the deployment calls. */
package com.garrirex.coremodel;

import java.math.BigDecimal;

public interface Product {

    DurationBasis defaultDurationBasis();

    /**
     * The default term, counted in the default duration basis.
     */
    BigDecimal defaultTermDuration();
}
