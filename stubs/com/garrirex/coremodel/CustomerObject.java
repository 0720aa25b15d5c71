/* Stand-in for the host platform's API: only what the deployment calls. */
package com.garrirex.coremodel;

/**
 * An object of the deployment's own model, known to the host by its type name.
 */
public interface CustomerObject {

    String type();

    /**
     * Returns a copy with fields masked for the level; an object with nothing to mask returns itself.
     */
    default CustomerObject maskData(DataMaskingLevel level) {
        return this;
    }

    /**
     * Returns a copy with anonymizable fields anonymized; an object with none returns itself.
     */
    default CustomerObject anonymizeData() {
        return this;
    }
}
