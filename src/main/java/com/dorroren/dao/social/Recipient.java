package com.dorroren.dao.social;

/**
 * Pooled address (display name and mail address) shared by all messages sent to it; uuidMapping
 * is set when the address belongs to an archived mailbox.
 */
public class Recipient {

   private long recipientID;
   private String display;
   private String mail;
   private UUIDMapping uuidMapping;

   public String getDisplay() {
      return display;
   }

   public void setDisplay(String display) {
      this.display = display;
   }

   public String getMail() {
      return mail;
   }

   public void setMail(String mail) {
      this.mail = mail;
   }

   public UUIDMapping getUuidMapping() {
      return uuidMapping;
   }
}
