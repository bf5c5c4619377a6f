package com.dorroren.utils;

import com.pelvidex.logging.MNLogger;

/**
 * What ErrorHandle does with a reported error (log it, mail it, store it ...).
 */
public interface ErrorHandleStrategy {

   void reportError(String processName, Throwable e);

   void reportError(String processName, String errorDescription);

   void reportError(String processName, Throwable e, MNLogger mylogger);

   void reportError(String processName, String errorDescription, MNLogger mylogger);
}
