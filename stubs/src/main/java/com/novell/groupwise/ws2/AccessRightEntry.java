/*
 * Stand-in for the GroupWise SOAP binding type com.novell.groupwise.ws2.AccessRightEntry (generated from the
 * GroupWise web service WSDL, served by no registry). Only the members called by
 * com.dorroren.authenticate.gw.GroupWiseProxy and the SOAP client com.dorroren.gweasysoap.
 */
package com.novell.groupwise.ws2;

/**
 * One entry of a mailbox's proxy access list: who (uuid) may do what on its mail.
 */
public class AccessRightEntry {

   private String uuid;
   private AccessRight mail;

   public String getUuid() {
      return uuid;
   }

   public void setUuid(String uuid) {
      this.uuid = uuid;
   }

   public AccessRight getMail() {
      return mail;
   }

   public void setMail(AccessRight mail) {
      this.mail = mail;
   }
}
