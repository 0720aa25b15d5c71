/* Stand-in for the host platform's API: only what the deployment calls. */
package com.garrirex.coremodel;

/**
 * A resource the host must provide for the deployment, selected by the given time basis.
 */
public record ResourceDeclaration(String name, ResourceType type, SelectionTimeBasis selectionTimeBasis) {

    public static ResourceDeclaration of(String name, ResourceType type, SelectionTimeBasis selectionTimeBasis) {
        return new ResourceDeclaration(name, type, selectionTimeBasis);
    }
}
