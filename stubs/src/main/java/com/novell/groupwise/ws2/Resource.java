/*
 * Stand-in for the GroupWise SOAP binding type com.novell.groupwise.ws2.Resource (generated from the
 * GroupWise web service WSDL, served by no registry). Only the members called by
 * com.dorroren.address.sync.ProvisionGWAB and the SOAP client com.dorroren.gweasysoap.
 */
package com.novell.groupwise.ws2;

/**
 * A resource (room, equipment) in an address book, with the user id of its owner.
 */
public class Resource extends AddressBookItem {

   private String email;
   private String owner;

   public String getEmail() {
      return email;
   }

   public void setEmail(String email) {
      this.email = email;
   }

   public String getOwner() {
      return owner;
   }

   public void setOwner(String owner) {
      this.owner = owner;
   }
}
