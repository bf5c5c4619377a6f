/*
 * Holds recipients in a list created on first access; callers add entries through the live list
 * the getter returns.
 */
package com.dorroren.gwarchive;

import java.util.ArrayList;
import java.util.List;

public class RecipientList {

    protected List<Recipient> recipient;

    public List<Recipient> getRecipient() {
        if (recipient == null) {
            recipient = new ArrayList<Recipient>();
        }
        return this.recipient;
    }
}
