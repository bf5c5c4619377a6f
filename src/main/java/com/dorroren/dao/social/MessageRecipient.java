package com.dorroren.dao.social;

import com.dorroren.dao.RTNAddress;

/**
 * Link of a message to one of its recipients, with the recipient type (to, cc, bc ...). Recipients
 * sort by display name, then by mail address (a missing one first), as the item lists show them.
 */
public class MessageRecipient implements RTNAddress, Comparable<RTNAddress> {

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

   public int compareTo(RTNAddress o) {
      int c = compare(getRecipientDisplay(), o.getRecipientDisplay());
      return c != 0 ? c : compare(getRecipientMail(), o.getRecipientMail());
   }

   private static int compare(String a, String b) {
      if (a == null || b == null) {
         return a == null ? (b == null ? 0 : -1) : 1;
      }
      return a.compareTo(b);
   }

   @Override
   public String toString() {
      return getRecipientDisplay() + " <" + getRecipientMail() + ">";
   }
}
