/*
 * Stand-in for the generated JAX-WS/JAXB binding type AffectedTaskOccurrencesType of the mail web service
 * (namespace http://schemas.microsoft.com/exchange/services/2006/types), which no registry serves.
 * Plain bean with only the members the project uses.
 */
package com.microsoft.schemas.exchange.services._2006.types;

public enum AffectedTaskOccurrencesType {
   ALL_OCCURRENCES("AllOccurrences"),
   SPECIFIED_OCCURRENCE_ONLY("SpecifiedOccurrenceOnly");

   private final String value;

   AffectedTaskOccurrencesType(String v) {
      value = v;
   }

   public String value() {
      return value;
   }
}
