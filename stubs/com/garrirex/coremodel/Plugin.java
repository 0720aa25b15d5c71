/* Stand-in for the host platform's API: only what the deployment calls. */
package com.garrirex.coremodel;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a plugin interface with the kind of plugin the host loads it as.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Plugin {
    PluginType type();
}
