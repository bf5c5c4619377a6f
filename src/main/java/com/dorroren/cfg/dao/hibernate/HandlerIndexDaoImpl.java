package com.dorroren.cfg.dao.hibernate;

import com.dorroren.cfg.model.HandlerIndex;

/** Indexing handler rules. */
public class HandlerIndexDaoImpl extends GenericDaoImpl<HandlerIndex> {

   public HandlerIndexDaoImpl() {
      super(HandlerIndex.class);
   }

   public void deleteAll() {
      deleteList("from HandlerIndex");
   }
}
