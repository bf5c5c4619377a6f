package com.pelvidex.logging;

import org.apache.log4j.Logger;

/**
 * MNLogger over a log4j 1.2 Logger named after the calling class.
 */
public class MNLoggerImpl implements MNLogger {

   private final Logger logger;

   private MNLoggerImpl(Logger logger) {
      this.logger = logger;
   }

   public static MNLogger getMNLogger(Class<?> clazz) {
      return new MNLoggerImpl(Logger.getLogger(clazz));
   }

   public boolean isTraceEnabled() {
      return logger.isTraceEnabled();
   }

   public boolean isDebugEnabled() {
      return logger.isDebugEnabled();
   }

   public boolean isInfoEnabled() {
      return logger.isInfoEnabled();
   }

   public void trace(Object message) {
      logger.trace(message);
   }

   public void trace(Object message, Throwable t) {
      logger.trace(message, t);
   }

   public void debug(Object message) {
      logger.debug(message);
   }

   public void debug(Object message, Throwable t) {
      logger.debug(message, t);
   }

   public void info(Object message) {
      logger.info(message);
   }

   public void info(Object message, Throwable t) {
      logger.info(message, t);
   }

   public void warn(Object message) {
      logger.warn(message);
   }

   public void warn(Object message, Throwable t) {
      logger.warn(message, t);
   }

   public void error(Object message) {
      logger.error(message);
   }

   public void error(Object message, Throwable t) {
      logger.error(message, t);
   }

   public void fatal(Object message) {
      logger.fatal(message);
   }

   public void fatal(Object message, Throwable t) {
      logger.fatal(message, t);
   }
}
