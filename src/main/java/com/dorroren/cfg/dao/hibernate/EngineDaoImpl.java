package com.dorroren.cfg.dao.hibernate;

import java.util.List;

import com.dorroren.cfg.model.Engine;

/** Storage-engine option rows. */
public class EngineDaoImpl extends GenericDaoImpl<Engine> {

   public EngineDaoImpl() {
      super(Engine.class);
   }

   public List<Engine> getByEngineIdAndType(String engineId, String subType) {
      return list("from Engine e where e.engineId = ? and e.subType = ? order by e.propertyOrder", engineId, subType);
   }

   public void deleteByEngineId(String engineId) {
      deleteList("from Engine e where e.engineId = ?", engineId);
   }
}
