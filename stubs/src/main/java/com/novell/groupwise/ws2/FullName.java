/*
 * Stand-in for the GroupWise SOAP binding type com.novell.groupwise.ws2.FullName (generated from the
 * GroupWise web service WSDL, served by no registry). Only the members called by
 * com.dorroren.address.sync.ProvisionGWAB and the SOAP client com.dorroren.gweasysoap.
 */
package com.novell.groupwise.ws2;

/**
 * The name parts of a contact.
 */
public class FullName {

   private String displayName;
   private String firstName;
   private String lastName;

   public String getDisplayName() {
      return displayName;
   }

   public void setDisplayName(String displayName) {
      this.displayName = displayName;
   }

   public String getFirstName() {
      return firstName;
   }

   public void setFirstName(String firstName) {
      this.firstName = firstName;
   }

   public String getLastName() {
      return lastName;
   }

   public void setLastName(String lastName) {
      this.lastName = lastName;
   }
}
