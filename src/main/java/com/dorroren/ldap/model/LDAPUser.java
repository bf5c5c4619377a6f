package com.dorroren.ldap.model;

import com.dorroren.cfg.model.AddressBook;
import com.dorroren.cfg.model.PostOffice;

/**
 * A mailbox user read from the directory (or from the exported user CSV), as an address book entry
 * plus the directory attributes the sync stores beside it.
 */
public class LDAPUser extends AddressBook {

   private String dn;
   private String mailboxNickname;
   private String homeMDB;
   private String legacyExchangeDN;
   private String mailboxGUID;
   private String objectGUID;
   private String objectSID;
   private String msExchAccountMasterSid;
   private boolean linkedMailbox;

   public LDAPUser() {
   }

   /**
    * Sets the domain and the post office (the mail server) the user is filed under.
    */
   public void setDomainAndPostOffice(String domainName, String postOfficeName) {
      PostOffice po = LDAPGroup.newPostOffice(domainName, postOfficeName);
      setDomain(po.getDomain());
      setPostOffice(po);
   }

   public String getDn() {
      return dn;
   }

   public void setDn(String dn) {
      this.dn = dn;
   }

   public String getMailboxNickname() {
      return mailboxNickname;
   }

   public void setMailboxNickname(String mailboxNickname) {
      this.mailboxNickname = mailboxNickname;
   }

   public String getHomeMDB() {
      return homeMDB;
   }

   public void setHomeMDB(String homeMDB) {
      this.homeMDB = homeMDB;
   }

   public String getLegacyExchangeDN() {
      return legacyExchangeDN;
   }

   public void setLegacyExchangeDN(String legacyExchangeDN) {
      this.legacyExchangeDN = legacyExchangeDN;
   }

   public String getMailboxGUID() {
      return mailboxGUID;
   }

   public void setMailboxGUID(String mailboxGUID) {
      this.mailboxGUID = mailboxGUID;
   }

   public String getObjectGUID() {
      return objectGUID;
   }

   public void setObjectGUID(String objectGUID) {
      this.objectGUID = objectGUID;
   }

   public String getObjectSID() {
      return objectSID;
   }

   public void setObjectSID(String objectSID) {
      this.objectSID = objectSID;
   }

   public String getMsExchAccountMasterSid() {
      return msExchAccountMasterSid;
   }

   public void setMsExchAccountMasterSid(String msExchAccountMasterSid) {
      this.msExchAccountMasterSid = msExchAccountMasterSid;
   }

   /**
    * @return true for a linked mailbox, whose owner is an account of another forest
    */
   public boolean isLinkedMailbox() {
      return linkedMailbox;
   }

   public void setLinkedMailbox(boolean linkedMailbox) {
      this.linkedMailbox = linkedMailbox;
   }

   @Override
   public String toString() {
      return "LDAPUser[dn=" + dn + ", uid=" + getUid() + ", mail=" + getEmail() + ", nickname=" + mailboxNickname + "]";
   }
}
