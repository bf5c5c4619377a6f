package com.dorroren.cfg.dao.hibernate;

import java.util.List;

import com.dorroren.cfg.model.GroupAclRight;

/** Rights granted to groups. */
public class GroupAclDaoImpl extends GenericDaoImpl<GroupAclRight> {

   public GroupAclDaoImpl() {
      super(GroupAclRight.class);
   }

   /**
    * @return the names of the rights of a group
    */
   public List<String> getACLRightsFromGroupId(String groupId) {
      return list("select a.name from GroupAclRight a where a.group.groupId = ? order by a.name", groupId);
   }
}
