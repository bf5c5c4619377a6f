/*
 * Stand-in for the generated JAX-WS/JAXB binding type GetItemType of the mail web service
 * (namespace http://schemas.microsoft.com/exchange/services/2006/messages), which no registry serves.
 * Plain bean with only the members the project uses.
 */
package com.microsoft.schemas.exchange.services._2006.messages;

import com.microsoft.schemas.exchange.services._2006.types.NonEmptyArrayOfBaseItemIdsType;

public class GetItemType {

   protected NonEmptyArrayOfBaseItemIdsType itemIds;

   protected Boolean includeMimeContent;

   public NonEmptyArrayOfBaseItemIdsType getItemIds() {
      return itemIds;
   }

   public void setItemIds(NonEmptyArrayOfBaseItemIdsType value) {
      this.itemIds = value;
   }

   public Boolean isIncludeMimeContent() {
      return includeMimeContent;
   }

   public void setIncludeMimeContent(Boolean value) {
      this.includeMimeContent = value;
   }
}
