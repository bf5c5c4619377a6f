package com.dorroren.dao.social;

import com.dorroren.dao.RTNAddress;

/**
 * Link of a message to one of its recipients, with the recipient type (to, cc, bc ...).
 */
public class MessageRecipient implements RTNAddress {

   private long id;
   private Message message;
   private Recipient recipient;
   private int type;

   protected MessageRecipient() {
   }

   public MessageRecipient(Message message, Recipient recipient, int type) {
      this.message = message;
      this.recipient = recipient;
      this.type = type;
   }

   public String getRecipientDisplay() {
      return recipient == null ? null : recipient.getDisplay();
   }

   public String getRecipientMail() {
      return recipient == null ? null : recipient.getMail();
   }

   public int getType() {
      return type;
   }

   public String getUuid() {
      if (recipient == null || recipient.getUuidMapping() == null) {
         return null;
      }
      return recipient.getUuidMapping().getUuid();
   }

   @Override
   public String toString() {
      return getRecipientDisplay() + " <" + getRecipientMail() + ">";
   }
}
