package com.dorroren.cfg.dao.hibernate;

import java.util.List;

import com.dorroren.cfg.model.User;

/** Login accounts. */
public class UserDaoImpl extends GenericDaoImpl<User> {

   public UserDaoImpl() {
      super(User.class);
   }

   public User getByNaturalId(String userId) {
      return first("from User u where u.userId = ?", userId);
   }

   /**
    * @param prefix start of the user id (case ignored), or null for all
    */
   public List<User> getByIdFilter(String prefix) {
      if (prefix == null) {
         return list("from User u order by u.userId");
      }
      return list("from User u where lower(u.userId) like lower(?) order by u.userId", prefix + "%");
   }

   /**
    * Deletes the accounts that may expire and whose expiry time has passed.
    */
   public void deleteExpiredUsers(long now) {
      deleteList("from User u where u.canExpire = 1 and u.expireTime > 0 and u.expireTime < ?", now);
   }
}
