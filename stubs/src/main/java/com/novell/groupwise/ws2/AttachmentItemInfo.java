/*
 * Stand-in for the GroupWise SOAP binding type com.novell.groupwise.ws2.AttachmentItemInfo (generated from the
 * GroupWise web service WSDL, served by no registry). Only the members called by
 * com.dorroren.itemexchange.RetainToGWConverter and the SOAP client com.dorroren.gweasysoap.
 */
package com.novell.groupwise.ws2;

/**
 * An attachment of a mail item: name, content type, size and, unless left out, its data.
 */
public class AttachmentItemInfo {

   private String name;
   private String contentType;
   private long size;
   private byte[] data;

   public String getName() {
      return name;
   }

   public void setName(String name) {
      this.name = name;
   }

   public String getContentType() {
      return contentType;
   }

   public void setContentType(String contentType) {
      this.contentType = contentType;
   }

   public long getSize() {
      return size;
   }

   public void setSize(long size) {
      this.size = size;
   }

   public byte[] getData() {
      return data;
   }

   public void setData(byte[] data) {
      this.data = data;
   }
}
