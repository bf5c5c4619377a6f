/*
 * Stand-in for the generated JAX-WS/JAXB binding type CreateAttachmentType of the mail web service
 * (namespace http://schemas.microsoft.com/exchange/services/2006/messages), which no registry serves.
 * Plain bean with only the members the project uses.
 */
package com.microsoft.schemas.exchange.services._2006.messages;

import com.microsoft.schemas.exchange.services._2006.types.ItemIdType;
import com.microsoft.schemas.exchange.services._2006.types.NonEmptyArrayOfAttachmentsType;

public class CreateAttachmentType {

   protected ItemIdType parentItemId;

   protected NonEmptyArrayOfAttachmentsType attachments;

   public ItemIdType getParentItemId() {
      return parentItemId;
   }

   public void setParentItemId(ItemIdType value) {
      this.parentItemId = value;
   }

   public NonEmptyArrayOfAttachmentsType getAttachments() {
      return attachments;
   }

   public void setAttachments(NonEmptyArrayOfAttachmentsType value) {
      this.attachments = value;
   }
}
