/* Stand-in for the host platform's API: only what the deployment calls. */
package com.garrirex.coremodel;

import com.garrirex.deployment.DeploymentConfig;

import java.time.Instant;
import java.util.Collection;

public interface Validatable {

    /**
     * Opaque context the host passes down the tree while validating.
     */
    record ValidatableContext() {
    }

    Collection<ValidationItem> validate(DeploymentConfig config, ValidatableContext context);

    /**
     * Returns a copy with defaults filled in; an object without defaults returns itself.
     */
    default Validatable applyDefaults(DeploymentConfig config) {
        return this;
    }

    /**
     * Returns a copy without what is not available at the instant; by default this object itself.
     */
    @SuppressWarnings("unchecked")
    default <T extends Validatable> T applyAvailabilityRemovals(Instant instant) {
        return (T) this;
    }
}
