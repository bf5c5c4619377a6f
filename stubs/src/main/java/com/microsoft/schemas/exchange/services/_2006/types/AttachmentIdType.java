/*
 * Stand-in for the generated JAX-WS/JAXB binding type AttachmentIdType of the mail web service
 * (namespace http://schemas.microsoft.com/exchange/services/2006/types), which no registry serves.
 * Plain bean with only the members the project uses.
 */
package com.microsoft.schemas.exchange.services._2006.types;

public class AttachmentIdType extends BaseItemIdType {

   protected String id;

   public String getId() {
      return id;
   }

   public void setId(String value) {
      this.id = value;
   }
}
