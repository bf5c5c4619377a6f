package com.dorroren.cfg.dao.hibernate;

import java.util.Arrays;
import java.util.List;

import com.dorroren.cfg.model.GroupProperty;

/** Group settings. */
public class GroupPropertyDaoImpl extends GenericDaoImpl<GroupProperty> {

   public GroupPropertyDaoImpl() {
      super(GroupProperty.class);
   }

   public List<GroupProperty> getByGroupId(String groupId) {
      return list("from GroupProperty p where p.group.groupId = ?", groupId);
   }

   public List<GroupProperty> getByGroupIdAndPropertyNames(final String groupId, final String[] names) {
      return run(s -> {
         @SuppressWarnings("unchecked")
         List<GroupProperty> l = s.createQuery("from GroupProperty p where p.group.groupId = :gid and p.propertyName in (:names)")
               .setString("gid", groupId).setParameterList("names", Arrays.asList(names)).list();
         return l;
      });
   }
}
