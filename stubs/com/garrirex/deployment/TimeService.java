/* Stand-in for the host platform's API: only what the deployment calls. */
package com.garrirex.deployment;

import java.math.BigDecimal;
import java.time.Instant;

/**
 * Times in one timezone, with durations counted in one duration basis.
 */
public interface TimeService {

    Instant tomorrowMidnight();

    Instant addDuration(Instant start, BigDecimal duration);
}
