/* Stand-in for the host platform's API: only what the deployment calls. */
package com.garrirex.coremodel;

import java.math.BigDecimal;

public interface CoverageTerms {
    String type();
    CoverageTermsType coverageType();
    boolean isDefault();
    String displayName();
    BigDecimal value();
    String tag();
}
