package com.dorroren.gweasysoap;

/**
 * The SOAP service of the gw mail system could not be reached or answered with an error. The code
 * is the status code of the answer, {@link #SOAP_FAULT} for a fault, {@link #TRANSPORT_ERROR} when
 * there was no usable answer.
 */
public class GWSoapAPIException extends Exception {

   private static final long serialVersionUID = 1L;

   /** Code of a failure without an answer from the server (connection, HTTP or XML failure). */
   public static final int TRANSPORT_ERROR = -1;

   /** Code of a SOAP fault answer. */
   public static final int SOAP_FAULT = -2;

   private final int code;

   public GWSoapAPIException(String message) {
      this(message, TRANSPORT_ERROR);
   }

   public GWSoapAPIException(String message, int code) {
      super(message);
      this.code = code;
   }

   public GWSoapAPIException(String message, Throwable cause) {
      super(message, cause);
      this.code = TRANSPORT_ERROR;
   }

   public int getCode() {
      return code;
   }
}
