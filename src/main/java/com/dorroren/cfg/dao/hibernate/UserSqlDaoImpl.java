package com.dorroren.cfg.dao.hibernate;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import com.dorroren.cfg.model.UserSql;

/** Lines of users' saved searches; the query name is the property "query". */
public class UserSqlDaoImpl extends GenericDaoImpl<UserSql> {

   public UserSqlDaoImpl() {
      super(UserSql.class);
   }

   public List<UserSql> getByUserIdAndQueryName(String userId, String queryName) {
      return list("from UserSql q where q.user.userId = ? and q.query = ? order by q.searchOrder", userId, queryName);
   }

   public List<UserSql> getByUserIdAndNotQueryName(String userId, String queryName) {
      return list("from UserSql q where q.user.userId = ? and q.query <> ? order by q.query, q.searchOrder", userId, queryName);
   }

   public List<UserSql> getByUserIdAndQueryNameList(final String userId, final Set<String> queryNames) {
      if (queryNames == null || queryNames.isEmpty()) {
         return new ArrayList<UserSql>();
      }
      return run(s -> {
         @SuppressWarnings("unchecked")
         List<UserSql> l = s.createQuery("from UserSql q where q.user.userId = :uid and q.query in (:names) order by q.query, q.searchOrder")
               .setString("uid", userId).setParameterList("names", queryNames).list();
         return l;
      });
   }

   public void deleteByUserIdAndQueryName(String userId, String queryName) {
      deleteList("from UserSql q where q.user.userId = ? and q.query = ?", userId, queryName);
   }
}
