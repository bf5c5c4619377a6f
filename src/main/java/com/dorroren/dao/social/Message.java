package com.dorroren.dao.social;

import com.dorroren.dao.AbstractMessage;
import com.dorroren.dao.RTNContainer;
import com.dorroren.dao.RTNMessage;

import java.util.HashSet;
import java.util.Set;

/**
 * An archived message of the current mapping. A message sits in a folder, or below another
 * message (forwarded/attached items, thread members). Dates are Unix seconds. The field names
 * are also the element names of its XML form exchanged between cluster nodes.
 */
public class Message extends AbstractMessage {

   /** state bit: the item was deleted (moved to the dumpster). */
   private static final short STATE_DELETED = 0x01;

   private long messageID;
   private int version;
   private UUIDMapping uuidMapping;
   private String naturalId;
   private int subtype;
   private short state;
   private boolean subjectHTML;
   private boolean tagged;
   private Folder parentFolder;
   private Message parentMessage;
   private Set<RTNMessage> childMessages = new HashSet<RTNMessage>();
   private Set<MessageTag> messageTags = new HashSet<MessageTag>();

   @Override
   protected long getRowId() {
      return messageID;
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

   public void setParentFolder(Folder parentFolder) {
      this.parentFolder = parentFolder;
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

   public boolean isSubjectHTML() {
      return subjectHTML;
   }

   public boolean isDeleted() {
      return (state & STATE_DELETED) != 0;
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
