package com.dorroren.cfg.dao.hibernate;

import java.util.ArrayList;
import java.util.List;

import com.dorroren.cfg.model.UserUID;
import com.dorroren.cfg.model.enumerator.UIDTypes;

/** Mailboxes a user may access; uidType is the {@link UIDTypes} ordinal. */
public class UserUIDDaoImpl extends GenericDaoImpl<UserUID> {

   public UserUIDDaoImpl() {
      super(UserUID.class);
   }

   public UserUID getPrimaryUID(String userId) {
      return first("from UserUID u where u.user.userId = ? and u.uidType = ?", userId, UIDTypes.primary.ordinal());
   }

   public List<UserUID> getProxies(String userId) {
      return list("from UserUID u where u.user.userId = ? and u.uidType = ? order by u.userName", userId, UIDTypes.proxy.ordinal());
   }

   public UserUID getByUserIdAndProxyUid(String userId, String uid) {
      return first("from UserUID u where u.user.userId = ? and u.uidType = ? and u.uid = ?", userId, UIDTypes.proxy.ordinal(), uid);
   }

   /**
    * Deletes the proxy grants of the user last checked before that time.
    */
   public void deleteExpiredProxyItems(String userId, long checkedBefore) {
      deleteList("from UserUID u where u.user.userId = ? and u.uidType = ? and u.checked < ?", userId, UIDTypes.proxy.ordinal(),
            checkedBefore);
   }

   /**
    * @param types the kinds asked for, or null for all
    */
   public List<UserUID> getByUserIdAndUIDType(final String userId, List<UIDTypes> types) {
      if (types == null) {
         return list("from UserUID u where u.user.userId = ?", userId);
      }
      final List<Integer> ordinals = new ArrayList<Integer>();
      for (UIDTypes t : types) {
         ordinals.add(t.ordinal());
      }
      if (ordinals.isEmpty()) {
         return new ArrayList<UserUID>();
      }
      return run(s -> {
         @SuppressWarnings("unchecked")
         List<UserUID> l = s.createQuery("from UserUID u where u.user.userId = :uid and u.uidType in (:types)").setString("uid", userId)
               .setParameterList("types", ordinals).list();
         return l;
      });
   }
}
