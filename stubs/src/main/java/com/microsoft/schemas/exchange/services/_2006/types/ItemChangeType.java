/*
 * Stand-in for the generated JAX-WS/JAXB binding type ItemChangeType of the mail web service
 * (namespace http://schemas.microsoft.com/exchange/services/2006/types), which no registry serves.
 * Plain bean with only the members the project uses.
 */
package com.microsoft.schemas.exchange.services._2006.types;

public class ItemChangeType {

   protected ItemIdType itemId;

   protected NonEmptyArrayOfItemChangeDescriptionsType updates;

   public ItemIdType getItemId() {
      return itemId;
   }

   public void setItemId(ItemIdType value) {
      this.itemId = value;
   }

   public NonEmptyArrayOfItemChangeDescriptionsType getUpdates() {
      return updates;
   }

   public void setUpdates(NonEmptyArrayOfItemChangeDescriptionsType value) {
      this.updates = value;
   }
}
