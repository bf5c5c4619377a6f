/*
 * Stand-in for the generated JAX-WS/JAXB binding type ConflictResolutionType of the mail web service
 * (namespace http://schemas.microsoft.com/exchange/services/2006/types), which no registry serves.
 * Plain bean with only the members the project uses.
 */
package com.microsoft.schemas.exchange.services._2006.types;

public enum ConflictResolutionType {
   ALWAYS_OVERWRITE("AlwaysOverwrite");

   private final String value;

   ConflictResolutionType(String v) {
      value = v;
   }

   public String value() {
      return value;
   }
}
