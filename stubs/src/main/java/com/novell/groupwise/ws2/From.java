/*
 * Stand-in for the GroupWise SOAP binding type com.novell.groupwise.ws2.From (generated from the
 * GroupWise web service WSDL, served by no registry). Only the members called by
 * com.dorroren.itemexchange.RetainToGWConverter and the SOAP client com.dorroren.gweasysoap.
 */
package com.novell.groupwise.ws2;

/**
 * The sender of a mail item.
 */
public class From {

   private String displayName;
   private String email;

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
}
