/*
 * Holds a message's body parts in a list that is created on first access.
 */
package com.dorroren.gwarchive;

import java.util.ArrayList;
import java.util.List;

public class MessageBody {

    protected List<MessagePart> part;

    /**
     * There is no setter, so callers add parts through the live list this returns.
     */
    public List<MessagePart> getPart() {
        if (part == null) {
            part = new ArrayList<MessagePart>();
        }
        return this.part;
    }

}
