package com.dorroren.cfg.dao.hibernate;

import java.util.List;

import com.dorroren.cfg.model.AclRight;

/** Catalogue of assignable rights. */
public class AclRightDaoImpl extends GenericDaoImpl<AclRight> {

   public AclRightDaoImpl() {
      super(AclRight.class);
   }

   public List<AclRight> getByExposeType(int exposeType) {
      return list("from AclRight a where a.exposeType = ? order by a.name", exposeType);
   }
}
