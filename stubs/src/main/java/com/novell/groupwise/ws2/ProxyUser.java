/*
 * Stand-in for the GroupWise SOAP binding type com.novell.groupwise.ws2.ProxyUser (generated from the
 * GroupWise web service WSDL, served by no registry). Only the members called by
 * com.dorroren.authenticate.gw.GroupWiseProxy and the SOAP client com.dorroren.gweasysoap.
 */
package com.novell.groupwise.ws2;

/**
 * A mailbox the logged-in user may open as a proxy.
 */
public class ProxyUser {

   private String uuid;
   private String displayName;

   public String getUuid() {
      return uuid;
   }

   public void setUuid(String uuid) {
      this.uuid = uuid;
   }

   public String getDisplayName() {
      return displayName;
   }

   public void setDisplayName(String displayName) {
      this.displayName = displayName;
   }
}
