/* Stand-in for the host platform's API: only what the deployment calls. */
package com.garrirex.coremodel;

import java.util.Collection;

public interface PluginRequest {

    /**
     * The objects the request carries to the plugin.
     */
    Collection<?> structures();
}
