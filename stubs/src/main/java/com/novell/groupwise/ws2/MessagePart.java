/*
 * Stand-in for the GroupWise SOAP binding type com.novell.groupwise.ws2.MessagePart (generated from the
 * GroupWise web service WSDL, served by no registry). Only the members called by
 * com.dorroren.itemexchange.RetainToGWConverter and the SOAP client com.dorroren.gweasysoap.
 */
package com.novell.groupwise.ws2;

/**
 * One part of a mail item's body: its content type (text/plain or text/html) and content.
 */
public class MessagePart {

   private String contentType;
   private byte[] value;

   public String getContentType() {
      return contentType;
   }

   public void setContentType(String contentType) {
      this.contentType = contentType;
   }

   public byte[] getValue() {
      return value;
   }

   public void setValue(byte[] value) {
      this.value = value;
   }
}
