package com.dorroren.cfg.dao.hibernate;

import java.util.List;

import org.hibernate.HibernateException;
import org.hibernate.LockMode;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.Transaction;

import com.dorroren.cfg.dao.RetainConfigDataAccessException;
import com.dorroren.db.config.ConfigDB;

/**
 * Base of the configuration-database DAOs. Work runs in the thread's transaction opened by a
 * {@link TransactionHolder}; without one, each call runs in a transaction of its own.
 *
 * @param <T> the mapped entity class
 */
public abstract class GenericDaoImpl<T> {

   /** One unit of DAO work on a session. */
   protected interface Work<R> {
      R run(Session session);
   }

   protected final Class<T> type;

   protected GenericDaoImpl(Class<T> type) {
      this.type = type;
   }

   protected <R> R run(Work<R> work) {
      Session session;
      try {
         session = ConfigDB.getInstance().getSessionFactory().getCurrentSession();
      } catch (HibernateException e) {
         throw new RetainConfigDataAccessException("No configuration session", e);
      }
      Transaction tx = session.getTransaction();
      if (tx != null && tx.isActive()) {
         try {
            return work.run(session);
         } catch (HibernateException e) {
            throw new RetainConfigDataAccessException(type.getSimpleName() + ": " + e.getMessage(), e);
         }
      }
      tx = session.beginTransaction();
      try {
         R result = work.run(session);
         tx.commit();
         return result;
      } catch (RuntimeException e) {
         try {
            if (tx.isActive()) {
               tx.rollback();
            }
         } catch (HibernateException e2) {
            // the original failure is reported
         }
         if (e instanceof RetainConfigDataAccessException) {
            throw e;
         }
         throw new RetainConfigDataAccessException(type.getSimpleName() + ": " + e.getMessage(), e);
      }
   }

   protected static Query query(Session session, String hql, Object... params) {
      Query q = session.createQuery(hql);
      for (int i = 0; i < params.length; i++) {
         q.setParameter(i, params[i]);
      }
      return q;
   }

   @SuppressWarnings("unchecked")
   protected <R> List<R> list(final String hql, final Object... params) {
      return run(s -> (List<R>) query(s, hql, params).list());
   }

   @SuppressWarnings("unchecked")
   protected <R> R first(final String hql, final Object... params) {
      return run(s -> {
         List<R> l = query(s, hql, params).setMaxResults(1).list();
         return l.isEmpty() ? null : l.get(0);
      });
   }

   protected int update(final String hql, final Object... params) {
      return run(s -> query(s, hql, params).executeUpdate());
   }

   /**
    * Deletes the entities one by one, so that mapped cascades apply.
    */
   protected void deleteList(final String hql, final Object... params) {
      run(s -> {
         for (Object o : query(s, hql, params).list()) {
            s.delete(o);
         }
         return null;
      });
   }

   public void save(final T entity) {
      run(s -> {
         s.saveOrUpdate(entity);
         return null;
      });
   }

   public void delete(final T entity) {
      run(s -> {
         s.delete(entity);
         return null;
      });
   }

   public void flush() {
      run(s -> {
         s.flush();
         return null;
      });
   }

   public List<T> getAll() {
      return list("from " + type.getName());
   }

   /**
    * @param lock true to read with a row lock for update
    */
   @SuppressWarnings("unchecked")
   public T get(final long id, final boolean lock) {
      return run(s -> lock ? (T) s.get(type, Long.valueOf(id), LockMode.UPGRADE) : (T) s.get(type, Long.valueOf(id)));
   }
}
