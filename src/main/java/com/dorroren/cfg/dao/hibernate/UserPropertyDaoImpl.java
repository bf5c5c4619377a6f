package com.dorroren.cfg.dao.hibernate;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.dorroren.cfg.model.UserProperty;

/** User settings. */
public class UserPropertyDaoImpl extends GenericDaoImpl<UserProperty> {

   public UserPropertyDaoImpl() {
      super(UserProperty.class);
   }

   public List<UserProperty> getByUserId(String userId) {
      return list("from UserProperty p where p.user.userId = ?", userId);
   }

   public UserProperty getByUserIdAndPropertyName(String userId, String name) {
      return first("from UserProperty p where p.user.userId = ? and p.propertyName = ?", userId, name);
   }

   public List<UserProperty> getListByUserIdAndPropertyName(String userId, String name) {
      return list("from UserProperty p where p.user.userId = ? and p.propertyName = ?", userId, name);
   }

   public List<UserProperty> getByUserIdAndPropertyNames(String userId, String[] names) {
      return byNames(userId, Arrays.asList(names));
   }

   /**
    * @return the stored properties of the user with the names of the given examples
    */
   public List<UserProperty> getListByUserPropertyExample(String userId, List<UserProperty> examples) {
      List<String> names = new ArrayList<String>();
      for (UserProperty p : examples) {
         names.add(p.getPropertyName());
      }
      return byNames(userId, names);
   }

   private List<UserProperty> byNames(final String userId, final List<String> names) {
      if (names.isEmpty()) {
         return new ArrayList<UserProperty>();
      }
      return run(s -> {
         @SuppressWarnings("unchecked")
         List<UserProperty> l = s.createQuery("from UserProperty p where p.user.userId = :uid and p.propertyName in (:names)")
               .setString("uid", userId).setParameterList("names", names).list();
         return l;
      });
   }
}
