package com.dorroren.hibernate;

import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.Transaction;

import com.pelvidex.logging.MNLogger;
import com.pelvidex.logging.MNLoggerImpl;

/**
 * Ends a message-database session: commit or roll back its transaction and close it, without
 * throwing.
 */
public class HappyHibernate {

   private static final MNLogger log = MNLoggerImpl.getMNLogger(HappyHibernate.class);

   private final Session session;

   /**
    * @param session the session, may be null
    */
   public HappyHibernate(Session session) {
      this.session = session;
   }

   /**
    * Rolls back when fromException, else commits, then closes the session (a thread-bound one is
    * already closed by the commit or rollback, one from openSession() is not).
    */
   public void closeHibernate(boolean fromException) {
      closeHibernate(fromException, true);
   }

   /**
    * @param close true to close the session afterwards (sessions from openSession())
    */
   public void closeHibernate(boolean fromException, boolean close) {
      if (session == null) {
         return;
      }
      try {
         Transaction tx = session.isOpen() ? session.getTransaction() : null;
         if (tx != null && tx.isActive()) {
            if (fromException) {
               tx.rollback();
            } else {
               tx.commit();
            }
         }
      } catch (HibernateException e) {
         log.error("Ending message database transaction failed", e);
         try {
            Transaction tx = session.getTransaction();
            if (tx != null && tx.isActive()) {
               tx.rollback();
            }
         } catch (HibernateException e2) {
            log.debug("rollback after failed commit: " + e2.getMessage());
         }
      } finally {
         if (close) {
            try {
               if (session.isOpen()) {
                  session.close();
               }
            } catch (HibernateException e) {
               log.debug("close session: " + e.getMessage());
            }
         }
      }
   }
}
