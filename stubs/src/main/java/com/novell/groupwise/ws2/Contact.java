/*
 * Stand-in for the GroupWise SOAP binding type com.novell.groupwise.ws2.Contact (generated from the
 * GroupWise web service WSDL, served by no registry). Only the members called by
 * com.dorroren.address.sync.ProvisionGWAB and the SOAP client com.dorroren.gweasysoap.
 */
package com.novell.groupwise.ws2;

/**
 * A person in an address book.
 */
public class Contact extends AddressBookItem {

   private FullName fullName;
   private OfficeInfo officeInfo;
   private EmailAddressList emailList;

   public FullName getFullName() {
      return fullName;
   }

   public void setFullName(FullName fullName) {
      this.fullName = fullName;
   }

   public OfficeInfo getOfficeInfo() {
      return officeInfo;
   }

   public void setOfficeInfo(OfficeInfo officeInfo) {
      this.officeInfo = officeInfo;
   }

   public EmailAddressList getEmailList() {
      return emailList;
   }

   public void setEmailList(EmailAddressList emailList) {
      this.emailList = emailList;
   }
}
