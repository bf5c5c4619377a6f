package com.dorroren.indexing;

/**
 * Access to the indexing manager of this server node.
 */
public class IndexingFactory {

   private static final IndexingManager manager = new IndexingManager();

   private IndexingFactory() {
      // static access only
   }

   public static IndexingManager getManager() {
      return manager;
   }
}
