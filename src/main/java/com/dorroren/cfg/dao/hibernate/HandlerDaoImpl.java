package com.dorroren.cfg.dao.hibernate;

import java.util.List;

import com.dorroren.cfg.model.Handler;

/** Catalogue of indexing handlers. */
public class HandlerDaoImpl extends GenericDaoImpl<Handler> {

   public HandlerDaoImpl() {
      super(Handler.class);
   }

   /**
    * @param orderBy property names to sort by
    */
   public List<Handler> getAllSorted(String[] orderBy) {
      StringBuilder hql = new StringBuilder("from Handler h");
      for (int i = 0; orderBy != null && i < orderBy.length; i++) {
         if (!orderBy[i].matches("[A-Za-z_][A-Za-z0-9_]*")) {
            throw new IllegalArgumentException("Not a property name: " + orderBy[i]);
         }
         hql.append(i == 0 ? " order by " : ", ").append("h.").append(orderBy[i]);
      }
      return list(hql.toString());
   }

   public Handler getByHandlerId(String handlerId) {
      return first("from Handler h where h.handlerId = ?", handlerId);
   }
}
