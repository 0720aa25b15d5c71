/* Stand-in for the host platform's API: only what the deployment calls. */
package com.garrirex.coremodel;

/**
 * Masking levels from the lowest (none) to the highest; the declaration order is the ranking.
 */
public enum DataMaskingLevel {
    none, level1, level2
}
