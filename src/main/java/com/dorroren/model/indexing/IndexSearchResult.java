package com.dorroren.model.indexing;

import com.dorroren.dao.RTNID;

import java.io.Serializable;

/**
 * One search hit: the message id and the engine's own document id (a document number, an URI, or
 * null when not known).
 */
public class IndexSearchResult implements Serializable {

   private static final long serialVersionUID = 1L;

   private final RTNID emailID;

   private final Object docID;

   public IndexSearchResult(RTNID emailID, Object docID) {
      this.emailID = emailID;
      this.docID = docID;
   }

   public RTNID getEmailID() {
      return emailID;
   }

   public Object getDocID() {
      return docID;
   }
}
