package com.dorroren.address.sync.csv;

import com.dorroren.ldap.model.LDAPGroup;
import com.dorroren.utils.DMS;

/**
 * One row of the group CSV exported with PowerShell from the exchange system: uid, name and
 * primary address.
 */
public class PowerShellGroup {

   /** The post office groups of the CSV are filed under. */
   private static final String POST_OFFICE = "Exchange";

   private String uid;
   private String name;
   private String email;

   /**
    * The row as a directory group, so the directory sync can store it. The domain is the part of
    * the address after the '@'.
    */
   public LDAPGroup toLDAPGroup() {
      LDAPGroup g = new LDAPGroup();
      g.setDn(uid);
      g.setDlId(uid);
      g.setName(name);
      g.setMail(email);
      g.setHidden(false);
      g.setDomainAndPostOffice(DMS.getDomain(email), POST_OFFICE);
      return g;
   }

   public String getUid() {
      return uid;
   }

   public void setUid(String uid) {
      this.uid = uid;
   }

   public String getName() {
      return name;
   }

   public void setName(String name) {
      this.name = name;
   }

   public String getEmail() {
      return email;
   }

   public void setEmail(String email) {
      this.email = email;
   }
}
