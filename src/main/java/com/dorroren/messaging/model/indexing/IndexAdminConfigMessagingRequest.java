package com.dorroren.messaging.model.indexing;

import com.dorroren.messaging.model.enumerator.MessagingOperationNameEnum;
import com.dorroren.model.indexing.IndexingConfig;

import java.io.Serializable;

/**
 * Get/set indexing configuration request.
 */
public class IndexAdminConfigMessagingRequest implements Serializable {

   private static final long serialVersionUID = 1L;

   private final MessagingOperationNameEnum operationName;

   private IndexingConfig indexingConfig;

   public IndexAdminConfigMessagingRequest(MessagingOperationNameEnum operationName) {
      this.operationName = operationName;
   }

   public MessagingOperationNameEnum getOperationName() {
      return operationName;
   }

   public IndexingConfig getIndexingConfig() {
      return indexingConfig;
   }

   public void setIndexingConfig(IndexingConfig indexingConfig) {
      this.indexingConfig = indexingConfig;
   }
}
