/* Stand-in for the host platform's API: only what the deployment calls. */
package com.garrirex.coremodel;

public enum TransactionState {
    draft, validated
}
