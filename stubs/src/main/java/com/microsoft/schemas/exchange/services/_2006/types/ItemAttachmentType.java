/*
 * Stand-in for the generated JAX-WS/JAXB binding type ItemAttachmentType of the mail web service
 * (namespace http://schemas.microsoft.com/exchange/services/2006/types), which no registry serves.
 * Plain bean with only the members the project uses.
 */
package com.microsoft.schemas.exchange.services._2006.types;

public class ItemAttachmentType extends AttachmentType {

   protected ItemType item;

   public ItemType getItem() {
      return item;
   }

   public void setItem(ItemType value) {
      this.item = value;
   }
}
