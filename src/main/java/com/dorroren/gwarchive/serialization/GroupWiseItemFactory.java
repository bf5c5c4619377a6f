package com.dorroren.gwarchive.serialization;

import com.dorroren.dao.RTNMessage;
import com.pelvidex.archive.MetaNames;

/**
 * Groupwise Item Factory
 * This is a factory class designed to provide the relevant Item Serializer
 * for a message.
 */
public class GroupWiseItemFactory {

    /**
     * Private constructor; use the static factory methods.
     */
    private GroupWiseItemFactory() {

    }

    /**
     * @param daoEMail the message to be serialized
     * @return The Relevant ItemSerializer implementation
     */
    public static ItemSerializer getInstance(RTNMessage daoEMail) {
        // Picks the serializer from the message subtype; unknown subtypes fall back to mail.
        ItemSerializer i = null;
        int subtype = daoEMail.getSubtype();

        if (subtype == MetaNames.SUBTYPE_MAIL)
            i = new MailSerializer();
        else if (subtype == MetaNames.SUBTYPE_APPT) {

            i = new AppointmentSerializer();
        } else if (subtype == MetaNames.SUBTYPE_NOTE) {

            i = new NoteSerializer();
        } else if (subtype == MetaNames.SUBTYPE_TASK) {

            i = new TaskSerializer();
        } else if (subtype == MetaNames.SUBTYPE_PHONE) {

            i = new PhoneMessageSerializer();
        } else {
            /* Default to mail */
            i = new MailSerializer();
        }

        // Every serializer gets the source message here before being returned, so callers need not
        // set it.
        i.daoEMail = daoEMail;

        return i;
    }

    public static String getNamedTypeFromSubType(int iSubType) {
        String namedType = null;
        // Indexes the type-name list by subtype; out-of-range values, negatives included, yield
        // "Mail" instead of throwing.
        if (iSubType >= 0 && iSubType < MetaNames.itemTypeConstants.size()) {
            namedType = MetaNames.itemTypeConstants.get(iSubType).toString();
        } else {
            namedType = "Mail";
        }
        return namedType;
    }
}
