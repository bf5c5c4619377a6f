package com.dorroren.messaging.model.indexing;

import com.dorroren.model.indexing.ResultList;

import java.io.Serializable;

/**
 * Search reply with one page of hits.
 */
public class IndexSearchMessageResponse implements Serializable {

   private static final long serialVersionUID = 1L;

   private final ResultList resultList;

   public IndexSearchMessageResponse(ResultList resultList) {
      this.resultList = resultList;
   }

   public ResultList getResultList() {
      return resultList;
   }
}
