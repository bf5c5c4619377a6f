package com.dorroren.hibernate;

import java.util.List;

import org.hibernate.HibernateException;
import org.hibernate.SessionFactory;
import org.hibernate.cfg.Configuration;
import org.hibernate.tool.hbm2ddl.SchemaUpdate;

import com.dorroren.cfg.dao.RetainMessageDataAccessException;
import com.dorroren.db.SQLServer;
import com.pelvidex.cfg.ASConfig;
import com.pelvidex.logging.MNLogger;
import com.pelvidex.logging.MNLoggerImpl;

/**
 * Hibernate bootstrap of the message database (mapping hibernate/message-db.hbm.xml, connection
 * settings from {@link ASConfig}, sessions bound to the current thread).
 */
public class HibernateUtil {

   private static final MNLogger log = MNLoggerImpl.getMNLogger(HibernateUtil.class);

   static final String MAPPING = "hibernate/message-db.hbm.xml";

   private static SessionFactory sessionFactory;

   /**
    * @return the shared session factory of the message database, built on first use
    */
   public static synchronized SessionFactory getSessionFactory(ASConfig cfg) throws RetainMessageDataAccessException {
      if (sessionFactory == null) {
         try {
            sessionFactory = generateConfigration(cfg).buildSessionFactory();
         } catch (HibernateException e) {
            throw new RetainMessageDataAccessException(e);
         }
      }
      return sessionFactory;
   }

   /**
    * Builds a session factory for explicit connection settings.
    *
    * @param dialect the Hibernate dialect, or null to derive it from the driver
    * @param cache true to keep it as the shared factory (replacing a previous one); false for a
    *        factory the caller closes
    */
   public static SessionFactory getSessionFactory(String driver, String url, String user, String password, String dialect, boolean cache)
         throws RetainMessageDataAccessException {
      SessionFactory sf;
      try {
         sf = configuration(driver, url, user, password, dialect).buildSessionFactory();
      } catch (HibernateException e) {
         throw new RetainMessageDataAccessException(e);
      }
      if (cache) {
         synchronized (HibernateUtil.class) {
            if (sessionFactory != null) {
               sessionFactory.close();
            }
            sessionFactory = sf;
         }
      }
      return sf;
   }

   /**
    * @return the Hibernate configuration of the message database
    */
   public static Configuration generateConfigration(ASConfig cfg) throws RetainMessageDataAccessException {
      try {
         return configuration(cfg.getDBDriver(), cfg.getDBURL(), cfg.getDBUser(), cfg.getDBPass(), null);
      } catch (HibernateException e) {
         throw new RetainMessageDataAccessException(e);
      }
   }

   private static Configuration configuration(String driver, String url, String user, String password, String dialect) {
      Configuration c = new Configuration();
      c.setProperty("hibernate.connection.driver_class", driver);
      c.setProperty("hibernate.connection.url", url);
      c.setProperty("hibernate.connection.username", user);
      c.setProperty("hibernate.connection.password", password == null ? "" : password);
      c.setProperty("hibernate.dialect", dialect != null ? dialect : SQLServer.getHibernateDialect(driver));
      c.setProperty("hibernate.current_session_context_class", "thread");
      c.setProperty("hibernate.c3p0.min_size", "1");
      c.setProperty("hibernate.c3p0.max_size", "50");
      c.setProperty("hibernate.c3p0.timeout", "300");
      c.setProperty("hibernate.c3p0.max_statements", "0");
      c.setProperty("hibernate.c3p0.idle_test_period", "300");
      c.addResource(MAPPING);
      return c;
   }

   /**
    * Creates the tables of the mapping. Tables that already exist are kept (and completed), so a
    * repeated setup on the same database works.
    *
    * @param script true to print the DDL to the console
    * @param export true to run it against the database
    */
   public static void createSchema(Configuration cfg, boolean script, boolean export) throws RetainMessageDataAccessException {
      SchemaUpdate update = new SchemaUpdate(cfg);
      update.execute(script, export);
      check(update.getExceptions());
   }

   /**
    * Adds what the database lacks compared with the mapping.
    */
   public static void checkAndUpdateSchema(Configuration cfg) throws RetainMessageDataAccessException {
      SchemaUpdate update = new SchemaUpdate(cfg);
      update.execute(false, true);
      check(update.getExceptions());
   }

   @SuppressWarnings("rawtypes")
   private static void check(List problems) throws RetainMessageDataAccessException {
      if (problems == null || problems.isEmpty()) {
         return;
      }
      for (Object p : problems) {
         log.error("Schema: " + p);
      }
      Object first = problems.get(0);
      throw new RetainMessageDataAccessException(first instanceof Exception ? (Exception) first : new Exception(String.valueOf(first)));
   }

   /**
    * Closes the shared session factory (a later use builds a new one).
    */
   public static synchronized void destroySessionFactoryPermanently() {
      if (sessionFactory != null) {
         try {
            sessionFactory.close();
         } catch (HibernateException e) {
            log.warn("Closing the message session factory failed", e);
         }
         sessionFactory = null;
      }
   }
}
