package com.dorroren.db.config;

import com.dorroren.cfg.dao.hibernate.ITransactionHolder;
import com.dorroren.cfg.dao.hibernate.TransactionHolder;
import com.dorroren.cfg.dao.hibernate.UserDaoImpl;
import com.dorroren.cfg.dao.interfaces.DbManagerSpringImpl;
import com.dorroren.cfg.model.User;
import com.dorroren.utils.ErrorHandle;
import com.dorroren.utils.TimestampUtil;

/**
 * Updates of user rows made outside the management screens. Failures are reported, not thrown.
 */
public class ConfigDBPropertyManager {

   /**
    * Sets the last login time of the user to now (unix seconds); a user without an account (a new
    * user whom a mail system authenticated) gets one.
    */
   public static void updateLogin(String userId) {
      ITransactionHolder txMgr = new TransactionHolder();
      try {
         txMgr.begin();
         UserDaoImpl dao = DbManagerSpringImpl.getInstance().getUserDao();
         User user = dao.getByNaturalId(userId.toLowerCase());
         if (user == null) {
            // the first login of a user the mail system vouched for creates the account
            user = new User();
            user.setUserId(userId.toLowerCase());
         }
         user.setLastLoginTime(TimestampUtil.getCurrentUnixTimestamp());
         dao.save(user);
      } catch (RuntimeException e) {
         txMgr.setExceptionObject(e);
         ErrorHandle.reportError("updateLogin", e);
      } finally {
         txMgr.commitOrRollback();
      }
   }

   /**
    * @param canExpire 1 when the account may expire
    * @param expireTime expiry time (unix seconds), 0 = none
    */
   public static void updateExpire(String userId, int canExpire, long expireTime) {
      ITransactionHolder txMgr = new TransactionHolder();
      try {
         txMgr.begin();
         UserDaoImpl dao = DbManagerSpringImpl.getInstance().getUserDao();
         User user = dao.getByNaturalId(userId.toLowerCase());
         if (user != null) {
            user.setCanExpire(canExpire);
            user.setExpireTime(expireTime);
            dao.save(user);
         }
      } catch (RuntimeException e) {
         txMgr.setExceptionObject(e);
         ErrorHandle.reportError("updateExpire", e);
      } finally {
         txMgr.commitOrRollback();
      }
   }

   /**
    * Deletes the user with its properties, uids, rights and group memberships.
    *
    * @return true when the user existed and was deleted
    */
   public static boolean deleteUserFromDB(String userId) {
      String id = userId.toLowerCase();
      ITransactionHolder txMgr = new TransactionHolder();
      boolean deleted = false;
      try {
         txMgr.begin();
         UserDaoImpl dao = DbManagerSpringImpl.getInstance().getUserDao();
         User user = dao.getByNaturalId(id);
         DbManagerSpringImpl.getInstance().getGroupMemberDao().deleteByUserId(id);
         if (user != null) {
            dao.delete(user);
            deleted = true;
         }
      } catch (RuntimeException e) {
         txMgr.setExceptionObject(e);
         ErrorHandle.reportError("deleteUserFromDB", e);
         deleted = false;
      } finally {
         txMgr.commitOrRollback();
      }
      return deleted;
   }
}
