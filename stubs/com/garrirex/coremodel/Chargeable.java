/* Stand-in for the host platform's API: only what the deployment calls. */
package com.garrirex.coremodel;

import java.util.Collection;
import java.util.function.Consumer;

/**
 * An element that carries charges; the host walks the tree through consumeChargeableElements.
 */
public interface Chargeable {

    void consumeChargeableElements(Consumer<Chargeable> consumer);

    Collection<? extends ChargeType> charges();
}
