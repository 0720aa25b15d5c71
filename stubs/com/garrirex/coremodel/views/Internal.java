/* Stand-in for the host platform's API: only what the deployment calls. */
package com.garrirex.coremodel.views;

/**
 * JSON view of the members shown only inside the host.
 */
public class Internal {
}
