package com.dorroren.db;

import java.beans.PropertyVetoException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import com.dorroren.cfg.dao.RetainMessageDataAccessException;
import com.mchange.v2.c3p0.C3P0Registry;
import com.mchange.v2.c3p0.ComboPooledDataSource;
import com.mchange.v2.c3p0.PooledDataSource;
import com.pelvidex.cfg.ASConfig;
import com.pelvidex.logging.MNLogger;
import com.pelvidex.logging.MNLoggerImpl;

/**
 * Plain JDBC helpers. Connections come from c3p0 pools, one per driver/URL/user.
 */
public class JDBCUtils {

   private static final MNLogger log = MNLoggerImpl.getMNLogger(JDBCUtils.class);

   private static final Map<String, ComboPooledDataSource> pools = new HashMap<String, ComboPooledDataSource>();

   /**
    * @return a pooled connection to the configuration database
    */
   public static Connection getConfigCon(ASConfig cfg) throws SQLException {
      return getConnection(cfg.getConfDBDriver(), cfg.getConfDBURL(), cfg.getConfDBUser(), cfg.getConfDBPass());
   }

   static synchronized Connection getConnection(String driver, String url, String user, String pass) throws SQLException {
      String key = driver + "|" + url + "|" + user;
      ComboPooledDataSource ds = pools.get(key);
      if (ds == null || !samePassword(ds, pass)) {
         if (ds != null) {
            ds.close();
         }
         ds = new ComboPooledDataSource();
         try {
            ds.setDriverClass(driver);
         } catch (PropertyVetoException e) {
            throw new SQLException("Driver not usable: " + driver, e);
         }
         ds.setJdbcUrl(url);
         ds.setUser(user);
         ds.setPassword(pass);
         ds.setMinPoolSize(0);
         ds.setInitialPoolSize(0);
         ds.setMaxPoolSize(10);
         ds.setAcquireRetryAttempts(1);
         ds.setMaxIdleTime(300);
         pools.put(key, ds);
      }
      return ds.getConnection();
   }

   private static boolean samePassword(ComboPooledDataSource ds, String pass) {
      String p = ds.getPassword();
      return p == null ? pass == null : p.equals(pass);
   }

   /**
    * Runs a query; the statement stays open until the result set is closed with
    * {@link #close(ResultSet)}.
    *
    * @param maxRows the maximum number of rows, 0 = no limit
    */
   public static ResultSet executeQuery(Connection con, String query, int maxRows) throws SQLException {
      Statement st = con.createStatement();
      if (maxRows > 0) {
         st.setMaxRows(maxRows);
      }
      return st.executeQuery(query);
   }

   public static void close(Connection con) {
      if (con == null) {
         return;
      }
      try {
         con.close();
      } catch (SQLException e) {
         log.debug("close connection: " + e.getMessage());
      }
   }

   /**
    * Closes the result set and the statement that produced it.
    */
   public static void close(ResultSet rs) {
      if (rs == null) {
         return;
      }
      Statement st = null;
      try {
         st = rs.getStatement();
      } catch (SQLException e) {
         log.debug("statement of result set: " + e.getMessage());
      }
      try {
         rs.close();
      } catch (SQLException e) {
         log.debug("close result set: " + e.getMessage());
      }
      if (st != null) {
         try {
            st.close();
         } catch (SQLException e) {
            log.debug("close statement: " + e.getMessage());
         }
      }
   }

   /**
    * @return the placeholders of an IN list, one per value, e.g. (?,?) for two values: the caller
    *         binds the values in their order. An empty vector gives ('').
    */
   public static String getINSet(Vector<String> values) {
      StringBuilder sb = new StringBuilder("(");
      if (values == null || values.isEmpty()) {
         sb.append("''");
      } else {
         for (int i = 0; i < values.size(); i++) {
            sb.append(i == 0 ? "?" : ",?");
         }
      }
      return sb.append(')').toString();
   }

   /**
    * @return every c3p0 pool of this process (those of Hibernate and of this class)
    */
   @SuppressWarnings("unchecked")
   public static Set<PooledDataSource> getAllConnectionPools() {
      Set<PooledDataSource> set = new HashSet<PooledDataSource>(C3P0Registry.getPooledDataSources());
      synchronized (JDBCUtils.class) {
         set.addAll(pools.values());
         pools.clear();
      }
      return set;
   }

   /**
    * @return true when the message database (PostgreSQL) has the PL/pgSQL language
    */
   public static boolean checkPostgresForLanguageInstall(ASConfig cfg) throws RetainMessageDataAccessException {
      Connection con = null;
      ResultSet rs = null;
      try {
         con = getConnection(cfg.getDBDriver(), cfg.getDBURL(), cfg.getDBUser(), cfg.getDBPass());
         rs = executeQuery(con, "select lanname from pg_language where lanname = 'plpgsql'", 1);
         return rs.next();
      } catch (SQLException e) {
         throw new RetainMessageDataAccessException(e);
      } finally {
         close(rs);
         close(con);
      }
   }
}
