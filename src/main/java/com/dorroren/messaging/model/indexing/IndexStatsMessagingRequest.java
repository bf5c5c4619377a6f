package com.dorroren.messaging.model.indexing;

import com.dorroren.messaging.model.enumerator.MessagingOperationNameEnum;
import com.dorroren.model.indexing.NumericStats;

import java.io.Serializable;

/**
 * Get, increment or refresh one statistic.
 */
public class IndexStatsMessagingRequest implements Serializable {

   private static final long serialVersionUID = 1L;

   private final MessagingOperationNameEnum operationName;

   private NumericStats statName;

   public IndexStatsMessagingRequest(MessagingOperationNameEnum operationName) {
      this.operationName = operationName;
   }

   public MessagingOperationNameEnum getOperationName() {
      return operationName;
   }

   public NumericStats getStatName() {
      return statName;
   }

   public void setStatName(NumericStats statName) {
      this.statName = statName;
   }
}
