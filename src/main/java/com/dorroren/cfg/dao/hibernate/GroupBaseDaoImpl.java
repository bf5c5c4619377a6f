package com.dorroren.cfg.dao.hibernate;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import com.dorroren.cfg.model.GroupBase;

/** Permission groups. */
public class GroupBaseDaoImpl extends GenericDaoImpl<GroupBase> {

   public GroupBaseDaoImpl() {
      super(GroupBase.class);
   }

   public GroupBase getByNaturalId(String groupId) {
      return first("from GroupBase g where g.groupId = ?", groupId);
   }

   /**
    * @param filter a LIKE pattern on the group id (case ignored), or null for all
    * @return the group ids, sorted
    */
   public Set<String> getAllGroupIds(String filter) {
      List<String> l;
      if (filter == null) {
         l = list("select g.groupId from GroupBase g order by g.groupId");
      } else {
         l = list("select g.groupId from GroupBase g where lower(g.groupId) like lower(?) order by g.groupId", filter);
      }
      return new LinkedHashSet<String>(l);
   }

   /**
    * @return the number of groups deleted
    */
   public int deleteByGroupId(final String groupId) {
      return run(s -> {
         List<?> l = query(s, "from GroupBase g where g.groupId = ?", groupId).list();
         for (Object o : l) {
            s.delete(o);
         }
         return l.size();
      });
   }
}
