/*
 * Stand-in for the generated JAX-WS/JAXB binding type NonEmptyArrayOfBaseItemIdsType of the mail web service
 * (namespace http://schemas.microsoft.com/exchange/services/2006/types), which no registry serves.
 * Plain bean with only the members the project uses.
 */
package com.microsoft.schemas.exchange.services._2006.types;

import java.util.ArrayList;
import java.util.List;

public class NonEmptyArrayOfBaseItemIdsType {

   protected List<BaseItemIdType> itemIdOrOccurrenceItemIdOrRecurringMasterItemId;

   public List<BaseItemIdType> getItemIdOrOccurrenceItemIdOrRecurringMasterItemId() {
      if (itemIdOrOccurrenceItemIdOrRecurringMasterItemId == null) {
         itemIdOrOccurrenceItemIdOrRecurringMasterItemId = new ArrayList<BaseItemIdType>();
      }
      return itemIdOrOccurrenceItemIdOrRecurringMasterItemId;
   }
}
