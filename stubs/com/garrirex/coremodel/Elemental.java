/* Stand-in for the host platform's API: only what the deployment calls. */
package com.garrirex.coremodel;

import com.garrirex.deployment.DeploymentFactory;
import com.garrirex.platform.tools.ULID;

import java.time.Instant;

/**
 * An object of the deployment's model that stands on an element of the host's tree.
 */
public interface Elemental {

    Element element();

    ULID locator();

    Element toElement(DeploymentFactory factory);

    default Instant originalEffectiveTime() {
        return element().originalEffectiveTime().orElse(null);
    }
}
