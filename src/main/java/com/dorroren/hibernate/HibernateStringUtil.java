package com.dorroren.hibernate;

import java.util.List;

import com.dorroren.model.indexing.IndexSearchResult;

/**
 * Builds id lists for HQL "in (...)" clauses.
 */
public class HibernateStringUtil {

   /**
    * @return the numeric ids of results[from..to) separated by commas, e.g. "4,17,23"
    */
   public static String generateHibernateListOfIDs(List<IndexSearchResult> results, int from, int to) {
      StringBuilder sb = new StringBuilder();
      for (int i = from; i < to && i < results.size(); i++) {
         long id = Long.parseLong(String.valueOf(results.get(i).getEmailID().getId()).trim());
         if (sb.length() > 0) {
            sb.append(',');
         }
         sb.append(id);
      }
      return sb.toString();
   }
}
