/* Stand-in for the host platform's API: only what the deployment calls. */
package com.garrirex.coremodel;

import java.time.temporal.ChronoUnit;

/**
 * The unit in which a term duration is counted.
 */
public enum DurationBasis {
    months(ChronoUnit.MONTHS);

    private final ChronoUnit unit;

    DurationBasis(ChronoUnit unit) {
        this.unit = unit;
    }

    public ChronoUnit unit() {
        return unit;
    }
}
