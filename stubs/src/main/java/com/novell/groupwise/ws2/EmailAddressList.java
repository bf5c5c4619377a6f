/*
 * Stand-in for the GroupWise SOAP binding type com.novell.groupwise.ws2.EmailAddressList (generated from the
 * GroupWise web service WSDL, served by no registry). Only the members called by
 * com.dorroren.address.sync.ProvisionGWAB and the SOAP client com.dorroren.gweasysoap.
 */
package com.novell.groupwise.ws2;

/**
 * The e-mail addresses of a contact; only the primary one is used.
 */
public class EmailAddressList {

   private String primary;

   public String getPrimary() {
      return primary;
   }

   public void setPrimary(String primary) {
      this.primary = primary;
   }
}
