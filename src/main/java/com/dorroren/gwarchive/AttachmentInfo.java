package com.dorroren.gwarchive;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 	AttachmentInfo
 * 		Container for list of attachments
 *
 */
public class AttachmentInfo {

    protected List<AttachmentItemInfo> attachment;

    /**
     * Gets the value of the attachment property.
     * 
     */
    public List<AttachmentItemInfo> getAttachment() {
        // Creates the list on first access so callers can add to it directly; the returned list is
        // the live backing list, not a copy.
        if (attachment == null) {
            attachment = new ArrayList<AttachmentItemInfo>();
        }
        return this.attachment;
    }


}
