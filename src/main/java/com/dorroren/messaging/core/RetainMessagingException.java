package com.dorroren.messaging.core;

/**
 * Failure of the messaging layer: the broker could not be started or reached, a reply did not
 * arrive, or the receiving side reported an error.
 */
public class RetainMessagingException extends RuntimeException {

   private static final long serialVersionUID = 1L;

   public RetainMessagingException(String message) {
      super(message);
   }

   public RetainMessagingException(String message, Throwable cause) {
      super(message, cause);
   }
}
