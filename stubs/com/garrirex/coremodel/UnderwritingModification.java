/* Stand-in for the host platform's API: only what the deployment calls. */
package com.garrirex.coremodel;

/**
 * The changes underwriting asks for; the stand-in knows only the empty one.
 */
public record UnderwritingModification() {

    public static UnderwritingModificationBuilder builder() {
        return new UnderwritingModificationBuilder();
    }

    public static class UnderwritingModificationBuilder {
        public UnderwritingModification build() {
            return new UnderwritingModification();
        }
    }
}
