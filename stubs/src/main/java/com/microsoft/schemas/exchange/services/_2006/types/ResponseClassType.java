/*
 * Stand-in for the generated JAX-WS/JAXB binding type ResponseClassType of the mail web service
 * (namespace http://schemas.microsoft.com/exchange/services/2006/types), which no registry serves.
 * Plain bean with only the members the project uses.
 */
package com.microsoft.schemas.exchange.services._2006.types;

public enum ResponseClassType {
   SUCCESS("Success"),
   WARNING("Warning"),
   ERROR("Error");

   private final String value;

   ResponseClassType(String v) {
      value = v;
   }

   public static ResponseClassType fromValue(String v) {
      for (ResponseClassType c : values()) {
         if (c.value.equals(v)) {
            return c;
         }
      }
      throw new IllegalArgumentException(v);
   }
}
