package com.dorroren.model.indexing;

import java.io.Serializable;
import java.util.List;

/**
 * One page of search hits and the total number of hits of the query.
 */
public class ResultList implements Serializable {

   private static final long serialVersionUID = 1L;

   private final List<IndexSearchResult> searchResults;

   private final long totalHits;

   public ResultList(List<IndexSearchResult> searchResults, long totalHits) {
      this.searchResults = searchResults;
      this.totalHits = totalHits;
   }

   public List<IndexSearchResult> getSearchResults() {
      return searchResults;
   }

   public long getTotalHits() {
      return totalHits;
   }
}
