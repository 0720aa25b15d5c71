/* Stand-in for the host platform's API: only what the deployment calls. */
package com.garrirex.coremodel;

import java.util.Collection;
import java.util.List;
import java.util.Map;

public interface ContactsHolder {

    Map<String, ContactSlot> contactSlots();

    /**
     * The contact errors; the stand-in's contacts carry nothing to check.
     */
    default Collection<String> validateContacts() {
        return List.of();
    }
}
