/*
 * Stand-in for the GroupWise SOAP binding type com.novell.groupwise.ws2.Mail (generated from the
 * GroupWise web service WSDL, served by no registry). Only the members called by
 * com.dorroren.itemexchange.RetainToGWConverter, com.dorroren.itemrestore.ItemStubber and the SOAP
 * client com.dorroren.gweasysoap.
 */
package com.novell.groupwise.ws2;

/**
 * A mail item to create in a mailbox.
 */
public class Mail {

   private Boolean stub;
   private String subType;

   public Boolean isStub() {
      return stub;
   }

   public void setStub(Boolean stub) {
      this.stub = stub;
   }

   public String getSubType() {
      return subType;
   }

   public void setSubType(String subType) {
      this.subType = subType;
   }
}
