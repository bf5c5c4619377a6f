package com.dorroren.utils;

import com.pelvidex.logging.MNLogger;
import com.pelvidex.logging.MNLoggerImpl;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Central error reporting. Errors go to the strategy set with setStategy; while none is set
 * (before start-up and after shut-down) they are only logged.
 */
public class ErrorHandle {
   private static final MNLogger log = MNLoggerImpl.getMNLogger(ErrorHandle.class);

   private static final ErrorHandle instance = new ErrorHandle();

   private static volatile ErrorHandleStrategy strategy = null;

   private ErrorHandle() {
   }

   public static ErrorHandle getInstance() {
      return instance;
   }

   /**
    * @param es the strategy to use from now on; null goes back to logging only
    */
   public static void setStategy(ErrorHandleStrategy es) {
      strategy = es;
   }

   public static void reportError(String processName, Throwable e) {
      ErrorHandleStrategy es = strategy;
      if (es != null) {
         es.reportError(processName, e);
      } else {
         log.error("reportError: " + processName + " :: " + returnCaller(ErrorHandle.class), e);
      }
   }

   public static void reportError(String processName, String errorDescription) {
      ErrorHandleStrategy es = strategy;
      if (es != null) {
         es.reportError(processName, errorDescription);
      } else {
         log.error("reportError: " + processName + " :: " + returnCaller(ErrorHandle.class) + " :: " + errorDescription);
      }
   }

   /**
    * @return the stack trace of the throwable as text
    */
   public static String exceptionToString(Throwable e) {
      if (e == null) {
         return "";
      }
      StringWriter sw = new StringWriter();
      PrintWriter pw = new PrintWriter(sw);
      e.printStackTrace(pw);
      pw.flush();
      return sw.toString();
   }

   /**
    * Names the code that reported an error: the first stack frame outside this class and outside
    * the given class (the reporting strategy), as class.method(file:line).
    */
   public static String returnCaller(Class<?> skip) {
      StackTraceElement[] stack = new Throwable().getStackTrace();
      for (StackTraceElement el : stack) {
         String cn = el.getClassName();
         if (cn.equals(ErrorHandle.class.getName()) || (skip != null && cn.equals(skip.getName()))) {
            continue;
         }
         return el.toString();
      }
      return "unknown";
   }
}
