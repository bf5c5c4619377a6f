/*
 * Stand-in for the generated JAX-WS/JAXB binding type AttachmentType of the mail web service
 * (namespace http://schemas.microsoft.com/exchange/services/2006/types), which no registry serves.
 * Plain bean with only the members the project uses.
 */
package com.microsoft.schemas.exchange.services._2006.types;

public class AttachmentType {

   protected AttachmentIdType attachmentId;

   protected String name;

   protected String contentType;

   protected String contentId;

   protected String contentLocation;

   public AttachmentIdType getAttachmentId() {
      return attachmentId;
   }

   public void setAttachmentId(AttachmentIdType value) {
      this.attachmentId = value;
   }

   public String getName() {
      return name;
   }

   public void setName(String value) {
      this.name = value;
   }

   public String getContentType() {
      return contentType;
   }

   public void setContentType(String value) {
      this.contentType = value;
   }

   public String getContentId() {
      return contentId;
   }

   public void setContentId(String value) {
      this.contentId = value;
   }

   public void setContentLocation(String value) {
      this.contentLocation = value;
   }
}
