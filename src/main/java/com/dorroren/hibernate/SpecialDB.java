package com.dorroren.hibernate;

import java.util.ArrayList;
import java.util.List;

import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.SessionFactory;

import com.pelvidex.logging.MNLogger;
import com.pelvidex.logging.MNLoggerImpl;

/**
 * Database-specific maintenance of the message database.
 */
public class SpecialDB {

   private static final MNLogger log = MNLoggerImpl.getMNLogger(SpecialDB.class);

   /** One statement that failed during {@link SpecialDB#optimize(boolean, int)}. */
   public static class DBException {
      private final String statement;
      private final String message;

      DBException(String statement, String message) {
         this.statement = statement;
         this.message = message;
      }

      @Override
      public String toString() {
         return "DB statement failed: " + statement + " : " + message;
      }
   }

   private final SessionFactory sessionFactory;
   private final String driver;

   public SpecialDB(SessionFactory sessionFactory, String driver) {
      this.sessionFactory = sessionFactory;
      this.driver = driver == null ? "" : driver.toLowerCase();
   }

   /**
    * Refreshes the planner statistics of the database (PostgreSQL: ANALYZE; MySQL: ANALYZE TABLE
    * of every mapped table).
    *
    * @param stopOnError true to stop at the first failed statement
    * @param fromVersion the schema version being upgraded from, -1 for a new database
    * @return the failed statements, empty when all went well
    */
   public List<DBException> optimize(boolean stopOnError, int fromVersion) {
      List<String> statements = new ArrayList<String>();
      if (driver.indexOf("postgres") >= 0) {
         statements.add("ANALYZE");
      } else if (driver.indexOf("mysql") >= 0) {
         for (Object meta : sessionFactory.getAllClassMetadata().values()) {
            if (meta instanceof org.hibernate.persister.entity.AbstractEntityPersister) {
               statements.add("ANALYZE TABLE " + ((org.hibernate.persister.entity.AbstractEntityPersister) meta).getTableName());
            }
         }
      }
      log.info("Optimize (from schema version " + fromVersion + "): " + statements.size() + " statement(s)");
      List<DBException> problems = new ArrayList<DBException>();
      for (String sql : statements) {
         Session session = null;
         try {
            session = sessionFactory.openSession();
            session.beginTransaction();
            session.createSQLQuery(sql).executeUpdate();
            session.getTransaction().commit();
         } catch (HibernateException e) {
            try {
               if (session != null && session.getTransaction().isActive()) {
                  session.getTransaction().rollback();
               }
            } catch (HibernateException e2) {
               log.debug("rollback: " + e2.getMessage());
            }
            problems.add(new DBException(sql, e.getMessage()));
            if (stopOnError) {
               break;
            }
         } finally {
            if (session != null) {
               try {
                  session.close();
               } catch (HibernateException e) {
                  log.debug("close session: " + e.getMessage());
               }
            }
         }
      }
      return problems;
   }
}
