package com.dorroren.dao;

import java.util.HashSet;
import java.util.Set;

/**
 * What the messages of the current and of the legacy mapping have alike: subject, sender, dates,
 * flags and the attachments, recipients and properties. Dates are Unix seconds. The mappings
 * reach these fields directly under their names.
 */
public abstract class AbstractMessage implements RTNMessage {

   private String subject;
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
   private short indexed;
   private boolean read;
   private boolean confidential;
   private int attachmentCount;
   private Set<RTNAttachment> attachments = new HashSet<RTNAttachment>();
   private Set<RTNAddress> recipients = new HashSet<RTNAddress>();
   private Set<RTNProperty> properties = new HashSet<RTNProperty>();
   private transient RTNID objectId;

   /**
    * @return the primary key of the message's row
    */
   protected abstract long getRowId();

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
      return new RTNID(Long.valueOf(getRowId()));
   }

   public void setObjectId(RTNID objectId) {
      this.objectId = objectId;
   }

   public int getType() {
      return 2;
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

   public void setSenderDomain(String senderDomain) {
      this.senderDomain = senderDomain;
   }

   public long getCreated() {
      return created;
   }

   public void setCreated(long created) {
      this.created = created;
   }

   public long getDelivered() {
      return delivered;
   }

   public void setDelivered(long delivered) {
      this.delivered = delivered;
   }

   public long getStored() {
      return stored;
   }

   public void setStored(long stored) {
      this.stored = stored;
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

   public void setBoxType(short boxType) {
      this.boxType = boxType;
   }

   public short getIndexed() {
      return indexed;
   }

   public boolean isRead() {
      return read;
   }

   public void setRead(boolean read) {
      this.read = read;
   }

   public boolean isConfidential() {
      return confidential;
   }

   public int getAttachmentCount() {
      return attachmentCount;
   }

   public void setAttachmentCount(int attachmentCount) {
      this.attachmentCount = attachmentCount;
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
}
