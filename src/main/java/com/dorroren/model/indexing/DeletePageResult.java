package com.dorroren.model.indexing;

/**
 * Result of one page of an index driven deletion: whether the search has more results, and how
 * far the next page's offset moves (the items of this page that stay in the index).
 */
public class DeletePageResult {

   private final boolean hasMoreResults;

   private final int addToOffset;

   public DeletePageResult(boolean hasMoreResults, int addToOffset) {
      this.hasMoreResults = hasMoreResults;
      this.addToOffset = addToOffset;
   }

   public boolean isHasMoreResults() {
      return hasMoreResults;
   }

   public int getAddToOffset() {
      return addToOffset;
   }
}
