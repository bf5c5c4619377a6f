package com.dorroren.dao.social;

import com.dorroren.dao.RTNAddress;
import com.dorroren.dao.RTNAttachment;
import com.dorroren.dao.RTNContainer;
import com.dorroren.dao.RTNID;
import com.dorroren.dao.RTNMessage;
import com.dorroren.dao.RTNProperty;

import java.util.HashSet;
import java.util.Set;

/**
 * An archived message of the current mapping. A message sits in a folder, or below another
 * message (forwarded/attached items, thread members). Dates are Unix seconds. The field names
 * are also the element names of its XML form exchanged between cluster nodes.
 */
public class Message implements RTNMessage {

   /** state bit: the item was deleted (moved to the dumpster). */
   private static final short STATE_DELETED = 0x01;

   private long messageID;
   private int version;
   private UUIDMapping uuidMapping;
   private String subject;
   private String naturalId;
   private String sender;
   private String senderDisplay;
   private String senderDomain;
   private long created;
   private long delivered;
   private long stored;
   private long expire;
   private long begin;
   private long end;
   private short boxType;
   private int subtype;
   private short state;
   private short indexed;
   private boolean read;
   private boolean confidential;
   private boolean subjectHTML;
   private boolean tagged;
   private int attachmentCount;
   private Folder parentFolder;
   private Message parentMessage;
   private Set<RTNAttachment> attachments = new HashSet<RTNAttachment>();
   private Set<RTNAddress> recipients = new HashSet<RTNAddress>();
   private Set<RTNProperty> properties = new HashSet<RTNProperty>();
   private Set<RTNMessage> childMessages = new HashSet<RTNMessage>();
   private Set<MessageTag> messageTags = new HashSet<MessageTag>();
   private transient RTNID objectId;

   public String getName() {
      return subject;
   }

   public void setName(String name) {
      this.subject = name;
   }

   /** The primary key, or the id set explicitly (for example one carrying a cluster server id). */
   public RTNID getObjectId() {
      if (objectId != null) {
         return objectId;
      }
      return new RTNID(Long.valueOf(messageID));
   }

   public void setObjectId(RTNID objectId) {
      this.objectId = objectId;
   }

   public void setMessageID(long messageID) {
      this.messageID = messageID;
   }

   /** The parent message when there is one, else the folder. */
   public RTNContainer getParentContainer() {
      if (parentMessage != null) {
         return parentMessage;
      }
      return parentFolder;
   }

   public int getType() {
      return 2;
   }

   public int getSubtype() {
      return subtype;
   }

   public void setSubtype(int subtype) {
      this.subtype = subtype;
   }

   public String getUuid() {
      return uuidMapping == null ? null : uuidMapping.getUuid();
   }

   /** Owner, property "UUIDMapping" of the mapping. */
   public UUIDMapping getUUIDMapping() {
      return uuidMapping;
   }

   public void setUUIDMapping(UUIDMapping uuidMapping) {
      this.uuidMapping = uuidMapping;
   }

   public String getNaturalId() {
      return naturalId;
   }

   public void setNaturalId(String naturalId) {
      this.naturalId = naturalId;
   }

   public String getSender() {
      return sender;
   }

   public void setSender(String sender) {
      this.sender = sender;
   }

   public String getSenderDisplay() {
      return senderDisplay;
   }

   public void setSenderDisplay(String senderDisplay) {
      this.senderDisplay = senderDisplay;
   }

   public String getSenderDomain() {
      return senderDomain;
   }

   public long getCreated() {
      return created;
   }

   public long getDelivered() {
      return delivered;
   }

   public long getStored() {
      return stored;
   }

   public long getExpire() {
      return expire;
   }

   public long getBegin() {
      return begin;
   }

   public long getEnd() {
      return end;
   }

   /** The delivery date, or the creation date for items that were never delivered. */
   public long getRelevantDate() {
      return delivered > 0 ? delivered : created;
   }

   public short getBoxType() {
      return boxType;
   }

   public short getIndexed() {
      return indexed;
   }

   public boolean isRead() {
      return read;
   }

   public boolean isConfidential() {
      return confidential;
   }

   public boolean isSubjectHTML() {
      return subjectHTML;
   }

   public boolean isDeleted() {
      return (state & STATE_DELETED) != 0;
   }

   public int getAttachmentCount() {
      return attachmentCount;
   }

   public Set<RTNAttachment> getAttachments() {
      return attachments;
   }

   public Set<RTNAddress> getRecipients() {
      return recipients;
   }

   public Set<RTNProperty> getProperties() {
      return properties;
   }

   public Set<RTNMessage> getChildMessages() {
      return childMessages;
   }

   public Set<MessageTag> getMessageTags() {
      return messageTags;
   }

   public boolean hasTag() {
      return tagged;
   }
}
