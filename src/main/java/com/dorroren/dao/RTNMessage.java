package com.dorroren.dao;

import com.dorroren.dao.social.MessageTag;

import java.util.Set;

/**
 * An archived message as seen by rendering, search, export and deletion. Dates are Unix seconds.
 */
public interface RTNMessage extends RTNContainer {

   void setName(String name);

   void setObjectId(RTNID objectId);

   void setSubtype(int subtype);

   String getNaturalId();

   void setNaturalId(String naturalId);

   String getSender();

   void setSender(String sender);

   String getSenderDisplay();

   void setSenderDisplay(String senderDisplay);

   String getSenderDomain();

   long getCreated();

   long getDelivered();

   long getStored();

   long getExpire();

   long getBegin();

   long getEnd();

   long getRelevantDate();

   short getBoxType();

   short getIndexed();

   boolean isRead();

   boolean isConfidential();

   int getAttachmentCount();

   Set<RTNAttachment> getAttachments();

   Set<RTNAddress> getRecipients();

   Set<RTNProperty> getProperties();

   Set<RTNMessage> getChildMessages();

   Set<MessageTag> getMessageTags();

   boolean hasTag();
}
