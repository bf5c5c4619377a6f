package com.dorroren.messaging.model.indexing;

import com.dorroren.messaging.model.IndexStatsOperation;
import com.dorroren.messaging.model.enumerator.MessagingOperationNameEnum;

import java.io.Serializable;
import java.util.List;

/**
 * Batch of statistics updates.
 */
public class IndexStatsAggregatedMessagingRequest implements Serializable {

   private static final long serialVersionUID = 1L;

   private final MessagingOperationNameEnum operationName;

   private List<IndexStatsOperation> statsOperationList;

   public IndexStatsAggregatedMessagingRequest(MessagingOperationNameEnum operationName) {
      this.operationName = operationName;
   }

   public MessagingOperationNameEnum getOperationName() {
      return operationName;
   }

   public List<IndexStatsOperation> getStatsOperationList() {
      return statsOperationList;
   }

   public void setStatsOperationList(List<IndexStatsOperation> statsOperationList) {
      this.statsOperationList = statsOperationList;
   }
}
