package com.dorroren.db;

import java.sql.Connection;
import java.sql.SQLException;

import com.dorroren.cfg.dao.RetainMessageDataAccessException;
import com.pelvidex.cfg.ASConfig;
import com.pelvidex.logging.MNLogger;
import com.pelvidex.logging.MNLoggerImpl;

/**
 * Database vendor helper: JDBC URLs and Hibernate dialects by driver class, and a reachability
 * check of the message database.
 */
public class SQLServer {

   private static final MNLogger log = MNLoggerImpl.getMNLogger(SQLServer.class);

   private static final SQLServer instance = new SQLServer();

   private SQLServer() {
   }

   public static SQLServer getInstance() throws RetainMessageDataAccessException {
      return instance;
   }

   public boolean isPostgres(String driver) throws RetainMessageDataAccessException {
      return driver != null && driver.toLowerCase().indexOf("postgres") >= 0;
   }

   /**
    * Builds the JDBC URL for a driver, a server ("host" or "host:port", blank = localhost), a
    * database name and, for SQL Server, an instance name ("default" = none).
    */
   public static String buildBaseURL(String driver, String server, String dbName, String instance) throws RetainMessageDataAccessException {
      String host = (server == null || server.trim().length() == 0) ? "localhost" : server.trim();
      String d = driver == null ? "" : driver.toLowerCase();
      if (d.indexOf("postgres") >= 0) {
         return "jdbc:postgresql://" + host + "/" + dbName;
      }
      if (d.indexOf("mysql") >= 0) {
         return "jdbc:mysql://" + host + "/" + dbName;
      }
      if (d.indexOf("oracle") >= 0) {
         return "jdbc:oracle:thin:@" + host + (host.indexOf(':') >= 0 ? "" : ":1521") + ":" + dbName;
      }
      if (d.indexOf("jtds") >= 0) {
         String url = "jdbc:jtds:sqlserver://" + host + "/" + dbName;
         if (instance != null && instance.length() > 0 && !"default".equalsIgnoreCase(instance)) {
            url += ";instance=" + instance;
         }
         return url;
      }
      if (d.indexOf("derby") >= 0) {
         return "jdbc:derby://" + host + "/" + dbName + ";create=true";
      }
      return "jdbc:" + host + "/" + dbName;
   }

   /**
    * @return the Hibernate dialect class name for a JDBC driver class
    */
   public static String getHibernateDialect(String driver) {
      String d = driver == null ? "" : driver.toLowerCase();
      if (d.indexOf("postgres") >= 0) {
         return "org.hibernate.dialect.PostgreSQLDialect";
      }
      if (d.indexOf("mysql") >= 0) {
         return "org.hibernate.dialect.MySQL5InnoDBDialect";
      }
      if (d.indexOf("oracle") >= 0) {
         return "org.hibernate.dialect.Oracle10gDialect";
      }
      if (d.indexOf("jtds") >= 0) {
         return "org.hibernate.dialect.SQLServerDialect";
      }
      if (d.indexOf("derby") >= 0) {
         return "org.hibernate.dialect.DerbyDialect";
      }
      return "org.hibernate.dialect.PostgreSQLDialect";
   }

   /**
    * @return true when a connection to the message database can be opened
    */
   public static boolean checkSQLServerStatus() {
      ASConfig cfg = ASConfig.getCfg();
      Connection con = null;
      try {
         con = JDBCUtils.getConnection(cfg.getDBDriver(), cfg.getDBURL(), cfg.getDBUser(), cfg.getDBPass());
         return con.isValid(10);
      } catch (SQLException e) {
         log.warn("Message database not reachable: " + e.getMessage());
         return false;
      } finally {
         JDBCUtils.close(con);
      }
   }
}
