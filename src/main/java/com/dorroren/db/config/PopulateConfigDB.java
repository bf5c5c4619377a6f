package com.dorroren.db.config;

import java.util.List;

import com.dorroren.cfg.dao.hibernate.AclRightDaoImpl;
import com.dorroren.cfg.dao.hibernate.GroupBaseDaoImpl;
import com.dorroren.cfg.dao.hibernate.ITransactionHolder;
import com.dorroren.cfg.dao.hibernate.TransactionHolder;
import com.dorroren.cfg.dao.hibernate.UserDaoImpl;
import com.dorroren.cfg.dao.interfaces.DbManagerSpringImpl;
import com.dorroren.cfg.model.AclRight;
import com.dorroren.cfg.model.GroupBase;
import com.dorroren.cfg.model.GroupMember;
import com.dorroren.cfg.model.GroupProperty;
import com.dorroren.cfg.model.User;
import com.dorroren.cfg.model.UserAclRight;
import com.dorroren.utils.SessionPropertyManager;

/**
 * Writes the initial rows of the configuration database: the admin account, group members and
 * group properties.
 */
public class PopulateConfigDB {

   private static final PopulateConfigDB instance = new PopulateConfigDB();

   private PopulateConfigDB() {
   }

   public static PopulateConfigDB getInstance() {
      return instance;
   }

   /**
    * Creates (or completes) the administrator account: every right of the catalogue, member of
    * the default group, and the password as its offline password.
    */
   public void admin(String userName, String password) {
      String userId = userName.toLowerCase();
      ITransactionHolder txMgr = new TransactionHolder();
      try {
         txMgr.begin();
         UserDaoImpl userDao = DbManagerSpringImpl.getInstance().getUserDao();
         User user = userDao.getByNaturalId(userId);
         if (user == null) {
            user = new User();
            user.setUserId(userId);
            user.setCanExpire(0);
            user.setExpireTime(0);
         }
         AclRightDaoImpl aclDao = DbManagerSpringImpl.getInstance().getAclRightDao();
         List<AclRight> rights = aclDao.getAll();
         for (AclRight right : rights) {
            boolean has = false;
            for (UserAclRight acl : user.getAcls()) {
               if (right.getName().equals(acl.getName())) {
                  has = true;
                  break;
               }
            }
            if (!has) {
               UserAclRight acl = new UserAclRight();
               acl.setName(right.getName());
               acl.setUser(user);
               user.addACL(acl);
            }
         }
         userDao.save(user);
         GroupBaseDaoImpl groupDao = DbManagerSpringImpl.getInstance().getGroupBaseDao();
         GroupBase group = groupDao.getByNaturalId("default");
         if (group != null && !DbManagerSpringImpl.getInstance().getGroupMemberDao().getAllGroupsForUser(userId).contains("default")) {
            saveGroupMember(group, userId, " ");
         }
      } catch (RuntimeException e) {
         txMgr.setExceptionObject(e);
         throw e;
      } finally {
         txMgr.commitOrRollback();
      }
      SessionPropertyManager.updateOfflinePassword(password, userId);
   }

   /**
    * Adds the user to the group.
    *
    * @param reserved not stored (callers pass " ")
    */
   public void saveGroupMember(GroupBase group, String userId, String reserved) {
      GroupMember member = new GroupMember();
      member.setUserID(userId);
      member.setGroup(group);
      group.addMember(member);
      DbManagerSpringImpl.getInstance().getGroupMemberDao().save(member);
   }

   public void saveGroupProperty(GroupBase group, String name, String value) {
      GroupProperty property = new GroupProperty();
      property.setPropertyName(name);
      property.setPropertyValue(value);
      property.setGroup(group);
      group.getProperties().add(property);
      DbManagerSpringImpl.getInstance().getGroupPropertyDao().save(property);
   }
}
