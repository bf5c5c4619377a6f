package com.dorroren.dao;

import com.dorroren.dao.social.MessageTag;

import java.util.Collections;
import java.util.Set;

/**
 * Message of the legacy mapping. Its id equals the id of its {@link Node}, which carries the
 * mailbox, the folder and the subtype. Legacy messages have no child messages and no tags.
 */
public class Email extends AbstractMessage {

   private long id;
   private Node node;
   private String msgid;

   @Override
   protected long getRowId() {
      return id;
   }

   /** The node of this message, property "Node" of the mapping. */
   public Node getNode() {
      return node;
   }

   public void setNode(Node node) {
      this.node = node;
   }

   public RTNContainer getParentContainer() {
      return node == null ? null : node.getParentContainer();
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
