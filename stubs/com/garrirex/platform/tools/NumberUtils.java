/* Stand-in for the host platform's API: only what the deployment calls. */
package com.garrirex.platform.tools;

import java.math.BigDecimal;
import java.math.RoundingMode;

public final class NumberUtils {

    private NumberUtils() {
    }

    /**
     * Rounds the value to at most scale fractional digits; a value with fewer keeps its scale.
     */
    public static BigDecimal trimScale(BigDecimal value, int scale, RoundingMode mode) {
        return value.scale() > scale ? value.setScale(scale, mode) : value;
    }
}
