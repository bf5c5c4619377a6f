/*
 * Stand-in for the GroupWise SOAP binding type com.novell.groupwise.ws2.AccessRight (generated from the
 * GroupWise web service WSDL, served by no registry). Only the members called by
 * com.dorroren.authenticate.gw.GroupWiseProxy and the SOAP client com.dorroren.gweasysoap.
 */
package com.novell.groupwise.ws2;

/**
 * Rights granted on one kind of item (here: mail).
 */
public class AccessRight {

   private Boolean read;

   public Boolean isRead() {
      return read;
   }

   public void setRead(Boolean read) {
      this.read = read;
   }
}
