/*
 * Stand-in for the generated JAX-WS/JAXB binding type IdFormatType of the mail web service
 * (namespace http://schemas.microsoft.com/exchange/services/2006/types), which no registry serves.
 * Plain bean with only the members the project uses.
 */
package com.microsoft.schemas.exchange.services._2006.types;

public enum IdFormatType {
   EWS_ID("EwsId"),
   OWA_ID("OwaId"),
   STORE_ID("StoreId");

   private final String value;

   IdFormatType(String v) {
      value = v;
   }

   public String value() {
      return value;
   }

   public static IdFormatType fromValue(String v) {
      for (IdFormatType c : values()) {
         if (c.value.equals(v)) {
            return c;
         }
      }
      throw new IllegalArgumentException(v);
   }
}
