/*
 * Stand-in for the generated JAX-WS/JAXB binding type ItemInfoResponseMessageType of the mail web service
 * (namespace http://schemas.microsoft.com/exchange/services/2006/messages), which no registry serves.
 * Plain bean with only the members the project uses.
 */
package com.microsoft.schemas.exchange.services._2006.messages;

import com.microsoft.schemas.exchange.services._2006.types.ItemType;
import java.util.ArrayList;
import java.util.List;

public class ItemInfoResponseMessageType extends ResponseMessageType {

   protected List<ItemType> items;

   public List<ItemType> getItems() {
      if (items == null) {
         items = new ArrayList<ItemType>();
      }
      return items;
   }
}
