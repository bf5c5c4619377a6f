package com.dorroren.cfg.dao.hibernate;

/**
 * Unit of work on the configuration database. The transaction is bound to the current thread, so
 * the DAOs find it without being handed the holder.
 */
public interface ITransactionHolder {

   void begin();

   void commit();

   /**
    * Commits unless an exception was recorded (or {@link #setException(boolean)} was set), in
    * which case the transaction is rolled back. Does nothing when nothing was begun.
    */
   void commitOrRollback();

   void setException(boolean exception);

   void setExceptionObject(Exception exceptionObject);
}
