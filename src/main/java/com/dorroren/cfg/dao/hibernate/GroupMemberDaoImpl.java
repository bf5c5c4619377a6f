package com.dorroren.cfg.dao.hibernate;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import com.dorroren.cfg.model.GroupMember;

/** Group memberships. */
public class GroupMemberDaoImpl extends GenericDaoImpl<GroupMember> {

   public GroupMemberDaoImpl() {
      super(GroupMember.class);
   }

   /**
    * @return the ids of the groups the user belongs to
    */
   public Set<String> getAllGroupsForUser(String userId) {
      List<String> l = list("select m.group.groupId from GroupMember m where m.userID = ? order by m.group.groupId", userId);
      return new LinkedHashSet<String>(l);
   }

   public void deleteByUserId(String userId) {
      deleteList("from GroupMember m where m.userID = ?", userId);
   }
}
