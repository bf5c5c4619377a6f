package com.dorroren.cfg.dao.hibernate;

import java.util.ArrayList;
import java.util.List;

import com.dorroren.cfg.model.ModuleOption;
import com.dorroren.cfg.model.enumerator.MessagingSystemTypes;

/**
 * Module settings (category, sub-category, group, type, name, value) of a module instance.
 */
public class ModuleOptionDaoImpl extends GenericDaoImpl<ModuleOption> {

   private static final String OF_INSTANCE = "from ModuleOption o where o.module.applicationInstance = ?";

   public ModuleOptionDaoImpl() {
      super(ModuleOption.class);
   }

   public List<ModuleOption> getAllByInstance(String instance, MessagingSystemTypes type) {
      return list(OF_INSTANCE + " and o.module.moduleSubType = ? order by o.propertyOrder, o.id", instance, type.ordinal());
   }

   public List<ModuleOption> getGeneralProperties(String instance, MessagingSystemTypes type) {
      return list(OF_INSTANCE + " and o.module.moduleSubType = ? and o.category = 'general' order by o.propertyOrder, o.id", instance,
            type.ordinal());
   }

   /**
    * @return the options of an instance with that category and group (group compared without case)
    */
   public List<ModuleOption> getByNameTypeCategoryAndGroup(String instance, String category, String group, MessagingSystemTypes type) {
      List<ModuleOption> l = list(OF_INSTANCE + " and o.module.moduleSubType = ? and o.category = ? order by o.propertyOrder, o.id",
            instance, type.ordinal(), category);
      return inGroup(l, group);
   }

   /**
    * @return the names of the Exchange domains (user forests) of an instance
    */
   public List<String> getAllDomains(String instance) {
      return list("select o.propertyValue " + OF_INSTANCE
            + " and o.category = 'domain' and o.subCategory = 'info' and o.propertyName = 'name' order by o.propertyValue", instance);
   }

   public List<ModuleOption> getDomainProperties(String instance, String domain) {
      return inGroup(list(OF_INSTANCE + " and o.category = 'domain' order by o.propertyOrder, o.id", instance), domain);
   }

   public List<ModuleOption> getForestProperties(String instance) {
      return list(OF_INSTANCE + " and o.category = 'forest' order by o.propertyOrder, o.id", instance);
   }

   /**
    * @return the names of the BlackBerry enterprise servers of an instance
    */
   public List<String> getAllBESServers(String instance) {
      return list("select o.propertyValue " + OF_INSTANCE
            + " and o.category = 'enterprise' and o.subCategory = 'info' and o.propertyName = 'name' order by o.propertyValue", instance);
   }

   public List<ModuleOption> getBESServerProperties(String instance, String serverName) {
      return inGroup(list(OF_INSTANCE + " and o.category = 'enterprise' order by o.propertyOrder, o.id", instance), serverName);
   }

   private static List<ModuleOption> inGroup(List<ModuleOption> options, String group) {
      List<ModuleOption> result = new ArrayList<ModuleOption>();
      for (ModuleOption o : options) {
         if (o.getGroup() != null && o.getGroup().equalsIgnoreCase(group)) {
            result.add(o);
         }
      }
      return result;
   }
}
