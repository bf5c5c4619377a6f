/*
 * Stand-in for the GroupWise SOAP binding type com.novell.groupwise.ws2.Recipient (generated from the
 * GroupWise web service WSDL, served by no registry). Only the members called by
 * com.dorroren.itemexchange.RetainToGWConverter and the SOAP client com.dorroren.gweasysoap.
 */
package com.novell.groupwise.ws2;

/**
 * A recipient of a mail item; distType is TO, CC or BC.
 */
public class Recipient {

   private String displayName;
   private String email;
   private String distType;

   public String getDisplayName() {
      return displayName;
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

   public String getDistType() {
      return distType;
   }

   public void setDistType(String distType) {
      this.distType = distType;
   }
}
