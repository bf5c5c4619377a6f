package com.pelvidex.logging;

/**
 * Logger used throughout the server. Obtain one with MNLoggerImpl.getMNLogger(Class).
 */
public interface MNLogger {

   boolean isTraceEnabled();

   boolean isDebugEnabled();

   boolean isInfoEnabled();

   void trace(Object message);

   void trace(Object message, Throwable t);

   void debug(Object message);

   void debug(Object message, Throwable t);

   void info(Object message);

   void info(Object message, Throwable t);

   void warn(Object message);

   void warn(Object message, Throwable t);

   void error(Object message);

   void error(Object message, Throwable t);

   void fatal(Object message);

   void fatal(Object message, Throwable t);
}
