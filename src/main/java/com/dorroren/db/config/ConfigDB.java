package com.dorroren.db.config;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.EntityMode;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.cfg.Configuration;
import org.hibernate.metadata.ClassMetadata;
import org.hibernate.tool.hbm2ddl.SchemaUpdate;

import com.dorroren.cfg.dao.RetainConfigDataAccessException;
import com.dorroren.cfg.dao.hibernate.DbInfoDaoImpl;
import com.dorroren.cfg.dao.hibernate.GroupBaseDaoImpl;
import com.dorroren.cfg.dao.interfaces.DbManagerSpringImpl;
import com.dorroren.cfg.model.AclRight;
import com.dorroren.cfg.model.DatetimeFormat;
import com.dorroren.cfg.model.DbInfo;
import com.dorroren.cfg.model.GroupBase;
import com.dorroren.cfg.model.Language;
import com.dorroren.db.JDBCUtils;
import com.dorroren.db.SQLServer;
import com.pelvidex.cfg.ASConfig;
import com.pelvidex.logging.MNLogger;
import com.pelvidex.logging.MNLoggerImpl;

/**
 * Configuration database: owns its Hibernate session factory (mapping
 * hibernate/config-db.hbm.xml, connection settings from {@link ASConfig}), creates and updates
 * the schema and writes the schema version.
 */
public class ConfigDB {

   private static final MNLogger log = MNLoggerImpl.getMNLogger(ConfigDB.class);

   static final String MAPPING = "hibernate/config-db.hbm.xml";

   private static final String SCHEMA_VERSION = "schemaVersion";

   /** Rights offered in the user and group screens (expose type 1). */
   private static final String[] ACL_RIGHTS = { "admin.manageserver", "admin.manageworkers", "admin.manageusers",
      "admin.search", "admin.delete", "admin.restore", "admin.audit", "admin.litigate", "admin.publish",
      "admin.globaltagdef", "admin.seeconfidential", "user.audit", "user.restore", "user.deletepersonal",
      "user.deleteother", "user.usertagdef", "user.selfconfidential", "user.applyconfidential", "user.readworker",
      "user.attachment" };

   private static final String[] LANGUAGES = { "en", "de", "es", "fr", "nl" };

   private static final String[][] DATETIME_FORMATS = { { "MM/dd/yyyy", "date" }, { "dd/MM/yyyy", "date" },
      { "yyyy-MM-dd", "date" }, { "dd.MM.yyyy", "date" }, { "h:mm a", "time" }, { "HH:mm", "time" } };

   private static final ConfigDB instance = new ConfigDB();

   private SessionFactory sessionFactory;

   private ConfigDB() {
   }

   public static ConfigDB getInstance() {
      return instance;
   }

   /**
    * @return the session factory of the configuration database, built on first use
    */
   public synchronized SessionFactory getSessionFactory() {
      if (sessionFactory == null) {
         try {
            sessionFactory = buildConfiguration(ASConfig.getCfg()).buildSessionFactory();
         } catch (HibernateException e) {
            throw new RetainConfigDataAccessException("Unable to build the configuration database session factory", e);
         }
      }
      return sessionFactory;
   }

   /**
    * @return the session factory if one is open, else null (nothing is built)
    */
   public synchronized SessionFactory getOpenSessionFactory() {
      return sessionFactory;
   }

   /**
    * Drops the session factory so the next use builds one from the current settings.
    */
   public synchronized void rewire() {
      if (sessionFactory != null) {
         try {
            sessionFactory.close();
         } catch (HibernateException e) {
            log.warn("Closing the configuration session factory failed", e);
         }
         sessionFactory = null;
      }
   }

   static Configuration buildConfiguration(ASConfig cfg) {
      Configuration c = new Configuration();
      String driver = cfg.getConfDBDriver();
      c.setProperty("hibernate.connection.driver_class", driver);
      c.setProperty("hibernate.connection.url", cfg.getConfDBURL());
      c.setProperty("hibernate.connection.username", cfg.getConfDBUser());
      c.setProperty("hibernate.connection.password", cfg.getConfDBPass() == null ? "" : cfg.getConfDBPass());
      c.setProperty("hibernate.dialect", SQLServer.getHibernateDialect(driver));
      c.setProperty("hibernate.current_session_context_class", "thread");
      c.setProperty("hibernate.c3p0.min_size", "1");
      c.setProperty("hibernate.c3p0.max_size", "20");
      c.setProperty("hibernate.c3p0.timeout", "300");
      c.setProperty("hibernate.c3p0.max_statements", "0");
      c.setProperty("hibernate.c3p0.idle_test_period", "300");
      c.addResource(MAPPING);
      return c;
   }

   /**
    * Creates the tables of the configuration database or brings them up to the mapping.
    *
    * @param create true on first setup (the wizard); the update is the same, tables that exist
    *        are kept
    */
   public void setup(ASConfig cfg, boolean create) {
      log.info((create ? "Creating" : "Updating") + " configuration database schema");
      SchemaUpdate update = new SchemaUpdate(buildConfiguration(cfg));
      update.execute(false, true);
      @SuppressWarnings("unchecked")
      List<Exception> problems = update.getExceptions();
      if (problems != null && !problems.isEmpty()) {
         for (Exception e : problems) {
            log.error("Schema update: " + e.getMessage());
         }
         throw new RetainConfigDataAccessException("Configuration schema update failed: " + problems.get(0).getMessage(),
               problems.get(0));
      }
   }

   /**
    * Brings the data of a configuration database of an older schema version up to date. Runs in
    * the caller's transaction.
    */
   public void update(int storedVersion, String driver, String dialect, String url, String user, String pass) {
      log.info("Updating configuration data from schema version " + storedVersion + " (" + dialect + ", " + url + ")");
      populateDefaults();
   }

   /**
    * Writes the schema version; runs in the caller's transaction.
    */
   public void createOrSetDBSchemaVersion(String version) {
      DbInfoDaoImpl dao = DbManagerSpringImpl.getInstance().getDbInfoDao();
      DbInfo info = dao.getGlobalByPropertyName(SCHEMA_VERSION);
      if (info == null) {
         info = new DbInfo(SCHEMA_VERSION, version, 0, 0, "0");
      } else {
         info.setPropertyValue(version);
      }
      dao.save(info);
   }

   /**
    * Last step of the first setup: default data, product version and schema version. Runs in the
    * caller's transaction.
    */
   public void finalizeSetup(String productVersion, String schemaVersion) {
      populateDefaults();
      DbInfoDaoImpl dao = DbManagerSpringImpl.getInstance().getDbInfoDao();
      DbInfo info = dao.getGlobalByPropertyName("productVersion");
      if (info == null) {
         info = new DbInfo("productVersion", productVersion, 0, 0, "0");
      } else {
         info.setPropertyValue(productVersion);
      }
      dao.save(info);
      createOrSetDBSchemaVersion(schemaVersion);
   }

   /**
    * Refreshes the planner statistics of the configuration database (PostgreSQL: ANALYZE); other
    * databases need nothing.
    */
   public void optimize(String driver) {
      if (driver == null || driver.toLowerCase().indexOf("postgres") < 0) {
         return;
      }
      Connection con = null;
      Statement st = null;
      try {
         con = JDBCUtils.getConfigCon(ASConfig.getCfg());
         st = con.createStatement();
         st.execute("ANALYZE");
      } catch (SQLException e) {
         log.warn("Optimize of configuration database failed: " + e.getMessage());
      } finally {
         if (st != null) {
            try {
               st.close();
            } catch (SQLException e) {
               log.debug("close statement: " + e.getMessage());
            }
         }
         JDBCUtils.close(con);
      }
   }

   /**
    * Adds the catalogue rows (rights, languages, date formats) and the default group when missing.
    */
   private void populateDefaults() {
      Session session = getSessionFactory().getCurrentSession();
      for (String name : ACL_RIGHTS) {
         if (count(session, "select count(*) from AclRight a where a.name = ?", name) == 0) {
            Map<String, Object> values = new HashMap<String, Object>();
            values.put("name", name);
            values.put("exposeType", Integer.valueOf(1));
            session.save(newEntity(AclRight.class, values));
         }
      }
      for (String name : LANGUAGES) {
         if (count(session, "select count(*) from Language l where l.name = ?", name) == 0) {
            Map<String, Object> values = new HashMap<String, Object>();
            values.put("name", name);
            values.put("exposeType", Integer.valueOf(1));
            session.save(newEntity(Language.class, values));
         }
      }
      for (String[] format : DATETIME_FORMATS) {
         if (count(session, "select count(*) from DatetimeFormat d where d.name = ? and d.type = ?", format[0], format[1]) == 0) {
            Map<String, Object> values = new HashMap<String, Object>();
            values.put("name", format[0]);
            values.put("type", format[1]);
            session.save(newEntity(DatetimeFormat.class, values));
         }
      }
      GroupBaseDaoImpl groupDao = DbManagerSpringImpl.getInstance().getGroupBaseDao();
      if (groupDao.getByNaturalId("default") == null) {
         GroupBase group = new GroupBase();
         group.setGroupId("default");
         group.setGroupType(0);
         groupDao.save(group);
      }
   }

   private static long count(Session session, String hql, Object... params) {
      org.hibernate.Query q = session.createQuery(hql);
      for (int i = 0; i < params.length; i++) {
         q.setParameter(i, params[i]);
      }
      return ((Number) q.uniqueResult()).longValue();
   }

   /**
    * Creates an entity through its mapping, for catalogue classes that offer no setters.
    */
   private Object newEntity(Class<?> type, Map<String, Object> values) {
      ClassMetadata meta = getSessionFactory().getClassMetadata(type);
      Object entity = meta.instantiate(null, EntityMode.POJO);
      String[] names = meta.getPropertyNames();
      for (int i = 0; i < names.length; i++) {
         if (values.containsKey(names[i])) {
            meta.setPropertyValue(entity, names[i], values.get(names[i]), EntityMode.POJO);
         }
      }
      return entity;
   }
}
