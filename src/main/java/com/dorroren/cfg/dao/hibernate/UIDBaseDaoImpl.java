package com.dorroren.cfg.dao.hibernate;

import com.dorroren.cfg.model.UIDBase;

/** Identity roots grouping internal ids. */
public class UIDBaseDaoImpl extends GenericDaoImpl<UIDBase> {

   public UIDBaseDaoImpl() {
      super(UIDBase.class);
   }

   public UIDBase getFromInternalUID(String internalUID) {
      return first("select i.entity from InternalUID i where i.internalUID = ?", internalUID);
   }
}
