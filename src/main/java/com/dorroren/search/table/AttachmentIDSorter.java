/*
 * Orders attachments: two message attachments are ranked by ascending message-attachment ID, and
 * any other pairing compares names as strings. SORTER is one shared instance, which works because
 * the comparator keeps no state.
 */
package com.dorroren.search.table;

import com.dorroren.dao.RTNAttachment;
import com.dorroren.dao.social.MessageAttachment;

import java.util.Comparator;

public class AttachmentIDSorter implements Comparator<RTNAttachment>
{
    public static final AttachmentIDSorter SORTER = new AttachmentIDSorter();

    public int compare(RTNAttachment o1, RTNAttachment o2)
    {
        if (o1 instanceof MessageAttachment && o2 instanceof MessageAttachment)
        {
            return compare((MessageAttachment) o1, (MessageAttachment) o2);
        }
        else
        {
            return o1.getName().compareTo(o2.getName());
        }
    }

    public int compare(MessageAttachment o1, MessageAttachment o2)
    {
        // Only the sign of the ID difference is used, so the result is always -1, 0 or 1.
        if (o1.getMessageAttachmentID() - o2.getMessageAttachmentID() < 0) return -1;
        if (o1.getMessageAttachmentID() - o2.getMessageAttachmentID() > 0) return 1;
        return 0;
    }
}
