package com.dorroren.cfg.dao.hibernate;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import com.dorroren.cfg.model.UserAclRight;

/** Rights granted to users. */
public class UserACLDaoImpl extends GenericDaoImpl<UserAclRight> {

   public UserACLDaoImpl() {
      super(UserAclRight.class);
   }

   /**
    * @param names the rights asked for, or null for all rights of the user
    */
   public List<UserAclRight> getSpecificAclRightsByUserId(final String userId, final String[] names) {
      if (names == null) {
         return list("from UserAclRight a where a.user.userId = ? order by a.name", userId);
      }
      if (names.length == 0) {
         return Collections.emptyList();
      }
      return run(s -> {
         @SuppressWarnings("unchecked")
         List<UserAclRight> l = s.createQuery("from UserAclRight a where a.user.userId = :uid and a.name in (:names) order by a.name")
               .setString("uid", userId).setParameterList("names", Arrays.asList(names)).list();
         return l;
      });
   }
}
