package com.dorroren.dao;

import com.dorroren.dao.social.MessageTag;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Message of the legacy mapping. Its id equals the id of its {@link Node}, which carries the
 * mailbox, the folder and the subtype. Legacy messages have no child messages and no tags.
 */
public class Email implements RTNMessage {

   private long id;
   private Node node;
   private String msgid;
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

   /** The node of this message, property "Node" of the mapping. */
   public Node getNode() {
      return node;
   }

   public void setNode(Node node) {
      this.node = node;
   }

   public String getName() {
      return subject;
   }

   public void setName(String name) {
      this.subject = name;
   }

   public RTNID getObjectId() {
      if (objectId != null) {
         return objectId;
      }
      return new RTNID(Long.valueOf(id));
   }

   public void setObjectId(RTNID objectId) {
      this.objectId = objectId;
   }

   public RTNContainer getParentContainer() {
      return node == null ? null : node.getParentContainer();
   }

   public int getType() {
      return 2;
   }

   public int getSubtype() {
      return node == null ? 0 : node.getSubtype();
   }

   public void setSubtype(int subtype) {
      throw new UnsupportedOperationException("the subtype of a legacy message is kept by its node");
   }

   public String getUuid() {
      return node == null ? null : node.getUuid();
   }

   public String getNaturalId() {
      return msgid;
   }

   public void setNaturalId(String naturalId) {
      this.msgid = naturalId;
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
      return Collections.emptySet();
   }

   public Set<MessageTag> getMessageTags() {
      return Collections.emptySet();
   }

   public boolean hasTag() {
      return false;
   }
}
