package com.dorroren.messaging.model.indexing;

import com.dorroren.model.indexing.IndexingConfig;

import java.io.Serializable;

/**
 * Reply carrying the indexer's current configuration.
 */
public class IndexAdminConfigMessageResponse implements Serializable {

   private static final long serialVersionUID = 1L;

   private final IndexingConfig indexingConfig;

   public IndexAdminConfigMessageResponse(IndexingConfig indexingConfig) {
      this.indexingConfig = indexingConfig;
   }

   public IndexingConfig getIndexingConfig() {
      return indexingConfig;
   }
}
