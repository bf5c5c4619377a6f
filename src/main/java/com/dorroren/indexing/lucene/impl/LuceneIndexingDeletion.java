package com.dorroren.indexing.lucene.impl;

import com.dorroren.dao.RTNID;
import com.dorroren.indexing.lucene.internal.LuceneIndex;

import java.io.IOException;
import java.util.List;

import org.apache.lucene.index.Term;
import org.apache.lucene.search.BooleanClause;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.TermQuery;

/**
 * Deletions from the local Lucene index.
 */
public class LuceneIndexingDeletion {

   private final LuceneIndex index;

   public LuceneIndexingDeletion(LuceneIndex index) {
      this.index = index;
   }

   /**
    * Removes every entry of the mailbox.
    * @return the number of entries removed
    */
   public int deleteByUUID(String uuid) throws IOException {
      return index.delete(new TermQuery(new Term(LuceneIndex.F_UUID, uuid)));
   }

   /**
    * Removes the entries of the messages.
    * @return the number of entries removed
    */
   public int deleteByIds(List<RTNID> ids) throws IOException {
      int deleted = 0;
      // a boolean query holds at most 1024 clauses
      for (int start = 0; start < ids.size(); start += 1000) {
         BooleanQuery.Builder query = new BooleanQuery.Builder();
         for (RTNID id : ids.subList(start, Math.min(start + 1000, ids.size()))) {
            query.add(new TermQuery(new Term(LuceneIndex.F_ID, String.valueOf(id.getId()))), BooleanClause.Occur.SHOULD);
         }
         deleted += index.delete(query.build());
      }
      return deleted;
   }
}
