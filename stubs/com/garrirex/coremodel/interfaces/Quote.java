/* Stand-in for the host platform's API: only what the deployment calls. */
package com.garrirex.coremodel.interfaces;

import com.garrirex.coremodel.ContactRoles;
import com.garrirex.coremodel.DurationBasis;
import com.garrirex.coremodel.Element;
import com.garrirex.coremodel.QuoteState;
import com.garrirex.platform.tools.ULID;

import java.time.Instant;
import java.util.Collection;
import java.util.Optional;
import java.util.UUID;

/**
 * A quote as the host hands it to the deployment.
 */
public interface Quote {
    ULID locator();
    QuoteState state();
    String productName();
    Optional<ULID> accountLocator();
    Optional<Instant> startTime();
    Optional<Instant> endTime();
    Optional<String> timezone();
    Optional<String> currency();
    Optional<Instant> expirationTime();
    Optional<Instant> createdAt();
    Optional<UUID> createdBy();
    Optional<DurationBasis> durationBasis();
    Element element();
    Collection<ContactRoles> contacts();
}
