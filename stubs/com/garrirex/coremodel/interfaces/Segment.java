/* Stand-in for the host platform's API: only what the deployment calls. */
package com.garrirex.coremodel.interfaces;

import com.garrirex.coremodel.Element;
import com.garrirex.coremodel.SegmentType;
import com.garrirex.platform.tools.ULID;

import java.math.BigDecimal;
import java.time.Instant;
import java.util.Optional;

/**
 * A policy segment as the host hands it to the deployment.
 */
public interface Segment {
    ULID locator();
    ULID transactionLocator();
    Optional<ULID> basedOn();
    SegmentType segmentType();
    Instant startTime();
    Instant endTime();
    BigDecimal duration();
    Element element();
}
