package com.dorroren.cfg.dao.hibernate;

import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.Transaction;

import com.dorroren.cfg.dao.RetainConfigDataAccessException;
import com.dorroren.db.config.ConfigDB;
import com.pelvidex.logging.MNLogger;
import com.pelvidex.logging.MNLoggerImpl;

/**
 * Thread-bound transaction of the configuration database. A holder that begins while another
 * holder's transaction is already active on the thread joins it and leaves commit or rollback to
 * the holder that began it.
 */
public class TransactionHolder implements ITransactionHolder {

   private static final MNLogger log = MNLoggerImpl.getMNLogger(TransactionHolder.class);

   /** Sentinel meaning "no exception"; setting it clears a recorded exception. */
   public static final RuntimeException EMPTY_EXCEPTION_OBJECT = new RuntimeException("no exception");

   private final long warningCount;
   private Transaction tx;
   private boolean owner;
   private boolean exception;
   private Exception exceptionObject;

   public TransactionHolder() {
      this(0);
   }

   /**
    * @param warningCount a warning is logged at commit when the session holds more than this many
    *        entities (0 = never)
    */
   public TransactionHolder(long warningCount) {
      this.warningCount = warningCount;
   }

   public void begin() {
      try {
         Session session = ConfigDB.getInstance().getSessionFactory().getCurrentSession();
         Transaction current = session.getTransaction();
         if (current != null && current.isActive()) {
            tx = current;
            owner = false;
         } else {
            tx = session.beginTransaction();
            owner = true;
         }
      } catch (HibernateException e) {
         throw new RetainConfigDataAccessException("Unable to begin a configuration transaction", e);
      }
   }

   public void commit() {
      if (tx == null) {
         return;
      }
      try {
         if (owner && tx.isActive()) {
            checkSize();
            tx.commit();
         }
      } catch (HibernateException e) {
         rollbackQuietly();
         throw new RetainConfigDataAccessException("Unable to commit a configuration transaction", e);
      } finally {
         tx = null;
      }
   }

   public void commitOrRollback() {
      if (tx == null) {
         return;
      }
      if (exception || (exceptionObject != null && exceptionObject != EMPTY_EXCEPTION_OBJECT)) {
         if (owner) {
            rollbackQuietly();
         } else {
            log.warn("Exception inside a joined configuration transaction; the outer holder decides", exceptionObject);
         }
         tx = null;
      } else {
         commit();
      }
   }

   public void setException(boolean exception) {
      this.exception = exception;
   }

   public void setExceptionObject(Exception exceptionObject) {
      this.exceptionObject = exceptionObject;
   }

   private void rollbackQuietly() {
      try {
         if (tx != null && tx.isActive()) {
            tx.rollback();
         }
      } catch (HibernateException e) {
         log.error("Rollback of configuration transaction failed", e);
      } finally {
         tx = null;
      }
   }

   private void checkSize() {
      if (warningCount <= 0) {
         return;
      }
      try {
         Session session = ConfigDB.getInstance().getSessionFactory().getCurrentSession();
         int count = session.getStatistics().getEntityCount();
         if (count > warningCount) {
            log.warn("Configuration transaction holds " + count + " entities (warning level " + warningCount + ")");
         }
      } catch (HibernateException e) {
         log.debug("No session statistics: " + e.getMessage());
      }
   }
}
