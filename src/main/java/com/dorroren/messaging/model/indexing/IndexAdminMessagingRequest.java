package com.dorroren.messaging.model.indexing;

import com.dorroren.messaging.model.enumerator.MessagingOperationNameEnum;
import com.dorroren.model.indexing.IndexingConfig;

import java.io.Serializable;

/**
 * Generic indexer admin request (freeze, unfreeze, launch, shutdown, maintenance ...).
 */
public class IndexAdminMessagingRequest implements Serializable {

   private static final long serialVersionUID = 1L;

   private final MessagingOperationNameEnum operationName;

   private IndexingConfig indexingConfig;

   private boolean indexerWasAlive;

   public IndexAdminMessagingRequest(MessagingOperationNameEnum operationName) {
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

   public boolean isIndexerWasAlive() {
      return indexerWasAlive;
   }

   public void setIndexerWasAlive(boolean indexerWasAlive) {
      this.indexerWasAlive = indexerWasAlive;
   }
}
