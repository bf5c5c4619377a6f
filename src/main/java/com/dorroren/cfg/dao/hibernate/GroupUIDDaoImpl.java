package com.dorroren.cfg.dao.hibernate;

import java.util.List;

import com.dorroren.cfg.model.GroupUID;

/** Mailbox scopes granted to groups. */
public class GroupUIDDaoImpl extends GenericDaoImpl<GroupUID> {

   public GroupUIDDaoImpl() {
      super(GroupUID.class);
   }

   public List<GroupUID> getByGroupId(String groupId) {
      return list("from GroupUID u where u.group.groupId = ?", groupId);
   }
}
