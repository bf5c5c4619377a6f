package com.dorroren.ldap.model;

import com.dorroren.cfg.model.DL;
import com.dorroren.cfg.model.Domain;
import com.dorroren.cfg.model.PostOffice;
import com.dorroren.utils.AddressBookUtils;

/**
 * A mail-enabled group read from the directory (or from the exported group CSV), as a
 * distribution list plus its DN, address and hidden flag.
 */
public class LDAPGroup extends DL {

   private String dn;
   private String mail;
   private boolean hidden;

   public LDAPGroup() {
   }

   /**
    * Sets the post office (with its domain) the list is filed under.
    */
   public void setDomainAndPostOffice(String domainName, String postOfficeName) {
      setPostOffice(newPostOffice(domainName, postOfficeName));
   }

   /**
    * @return a post office of that name in a domain of that name, with the id derived from both
    */
   static PostOffice newPostOffice(String domainName, String postOfficeName) {
      Domain d = new Domain();
      d.setName(domainName);
      PostOffice po = new PostOffice();
      po.setPostOfficeName(postOfficeName);
      po.setPostOfficeId(AddressBookUtils.generatePOID(domainName, postOfficeName));
      po.setDomain(d);
      return po;
   }

   public String getDn() {
      return dn;
   }

   public void setDn(String dn) {
      this.dn = dn;
   }

   public String getMail() {
      return mail;
   }

   public void setMail(String mail) {
      this.mail = mail;
   }

   /**
    * @return true when the group is hidden from the address lists
    */
   public boolean isHidden() {
      return hidden;
   }

   public void setHidden(boolean hidden) {
      this.hidden = hidden;
   }

   @Override
   public String toString() {
      return "LDAPGroup[dn=" + dn + ", dlId=" + getDlId() + ", name=" + getName() + ", mail=" + mail + "]";
   }
}
