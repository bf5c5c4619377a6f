package com.dorroren.address.sync.csv;

import com.dorroren.ldap.model.LDAPUser;
import com.dorroren.utils.AddressBookUtils;
import com.dorroren.utils.DMS;
import com.dorroren.utils.ProgramGlobals;
import com.dorroren.utils.StringUtils;

/**
 * One row of the user CSV exported with PowerShell from the exchange system.
 */
public class PowerShellUser {

   /** The post office users of the CSV are filed under (the CSV names no mail server). */
   private static final String POST_OFFICE = "Exchange";

   private String upn;
   private String uid;
   private String displayName;
   private String email;
   private String recipientType;
   private String mailboxGuid;
   private String firstName;
   private String lastName;
   private String sid;
   private String title;
   private String department;
   private String location;
   private String legacyDN;

   /**
    * The row as a directory user, so the directory sync can store it. The mailbox is the user
    * principal name, the domain its part after the '@'.
    */
   public LDAPUser toAddressBook() {
      LDAPUser u = new LDAPUser();
      u.setDn(uid);
      u.setObjectGUID(uid);
      u.setMailboxGUID(StringUtils.isEmpty(mailboxGuid) ? null : mailboxGuid);
      u.setUid(ProgramGlobals.USE_MAILBOXGUID && !StringUtils.isEmpty(mailboxGuid) ? mailboxGuid : uid);
      u.setObjectSID(StringUtils.isEmpty(sid) ? null : sid);
      u.setMailboxNickname(upn);
      u.setMailBox(upn);
      u.setlMailBox(upn == null ? null : upn.toLowerCase());
      u.setEmail(orEmpty(email));
      u.setDisplayName(StringUtils.isEmpty(displayName) ? upn : displayName);
      u.setFirstName(orEmpty(firstName));
      u.setLastName(orEmpty(lastName));
      u.setTitle(orEmpty(title));
      u.setDepartment(orEmpty(department));
      u.setLocation(orEmpty(location));
      u.setLegacyExchangeDN(StringUtils.isEmpty(legacyDN) ? null : legacyDN);
      // 0 for a person's mailbox, 1 for any other recipient
      u.setType("UserMailbox".equalsIgnoreCase(recipientType) ? 0 : 1);
      String domain = DMS.getDomain(upn);
      if (StringUtils.isEmpty(domain)) {
         domain = DMS.getDomain(email);
      }
      u.setDomainAndPostOffice(domain, POST_OFFICE);
      u.setAltHash(AddressBookUtils.generateAltHash(domain, POST_OFFICE, upn));
      return u;
   }

   private static String orEmpty(String s) {
      return s == null ? "" : s;
   }

   public String getUpn() {
      return upn;
   }

   public void setUpn(String upn) {
      this.upn = upn;
   }

   public String getUid() {
      return uid;
   }

   public void setUid(String uid) {
      this.uid = uid;
   }

   public void setDisplayName(String displayName) {
      this.displayName = displayName;
   }

   public String getEmail() {
      return email;
   }

   public void setEmail(String email) {
      this.email = email;
   }

   public void setRecipientType(String recipientType) {
      this.recipientType = recipientType;
   }

   public void setMailboxGuid(String mailboxGuid) {
      this.mailboxGuid = mailboxGuid;
   }

   public void setFirstName(String firstName) {
      this.firstName = firstName;
   }

   public void setLastName(String lastName) {
      this.lastName = lastName;
   }

   public void setSid(String sid) {
      this.sid = sid;
   }

   public void setTitle(String title) {
      this.title = title;
   }

   public void setDepartment(String department) {
      this.department = department;
   }

   public void setLocation(String location) {
      this.location = location;
   }

   public void setLegacyDN(String legacyDN) {
      this.legacyDN = legacyDN;
   }
}
