/*
 * Stand-in for the GroupWise SOAP binding type com.novell.groupwise.ws2.AddressBookItem (generated from the
 * GroupWise web service WSDL, served by no registry). Only the members called by
 * the address book sync and the SOAP client com.dorroren.gweasysoap.
 */
package com.novell.groupwise.ws2;

import javax.xml.datatype.XMLGregorianCalendar;

/**
 * An entry of an address book.
 */
public class AddressBookItem {

   private String id;
   private String uuid;
   private String name;
   private String userid;
   private String domain;
   private String postOffice;
   private String distinguishedName;
   private XMLGregorianCalendar created;

   public String getId() {
      return id;
   }

   public void setId(String id) {
      this.id = id;
   }

   public String getUuid() {
      return uuid;
   }

   public void setUuid(String uuid) {
      this.uuid = uuid;
   }

   public String getName() {
      return name;
   }

   public void setName(String name) {
      this.name = name;
   }

   public String getUserid() {
      return userid;
   }

   public void setUserid(String userid) {
      this.userid = userid;
   }

   public String getDomain() {
      return domain;
   }

   public void setDomain(String domain) {
      this.domain = domain;
   }

   public String getPostOffice() {
      return postOffice;
   }

   public void setPostOffice(String postOffice) {
      this.postOffice = postOffice;
   }

   public String getDistinguishedName() {
      return distinguishedName;
   }

   public void setDistinguishedName(String distinguishedName) {
      this.distinguishedName = distinguishedName;
   }

   public XMLGregorianCalendar getCreated() {
      return created;
   }

   public void setCreated(XMLGregorianCalendar created) {
      this.created = created;
   }
}
