package com.dorroren.cfg.dao.hibernate;

import java.util.List;

import com.dorroren.cfg.model.ModuleBase;
import com.dorroren.cfg.model.enumerator.MessagingSystemTypes;

/** Installed integration modules; moduleSubType is the messaging system ordinal. */
public class ModuleBaseDaoImpl extends GenericDaoImpl<ModuleBase> {

   public ModuleBaseDaoImpl() {
      super(ModuleBase.class);
   }

   public List<ModuleBase> getAllModulesByApplication(MessagingSystemTypes type) {
      return list("from ModuleBase m where m.moduleSubType = ? order by m.id", type.ordinal());
   }

   /**
    * @param withOptions true to load the options of the modules as well
    */
   public List<ModuleBase> getAllModulesByApplication(MessagingSystemTypes type, boolean withOptions) {
      if (!withOptions) {
         return getAllModulesByApplication(type);
      }
      return list("select distinct m from ModuleBase m left join fetch m.options where m.moduleSubType = ? order by m.id", type.ordinal());
   }

   public List<ModuleBase> getAllFullyConfiguredModules() {
      return list("from ModuleBase m where m.configured = 1 order by m.moduleSubType, m.id");
   }

   /**
    * @param type a messaging system, or null for all
    */
   public List<ModuleBase> getAllUnconfiguredModulesByApplication(MessagingSystemTypes type) {
      if (type == null) {
         return list("from ModuleBase m where m.configured = 0 order by m.moduleSubType, m.id");
      }
      return list("from ModuleBase m where m.configured = 0 and m.moduleSubType = ? order by m.id", type.ordinal());
   }
}
