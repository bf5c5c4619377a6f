/*
 * Stand-in for the generated JAX-WS/JAXB binding type ExchangeVersionType of the mail web service
 * (namespace http://schemas.microsoft.com/exchange/services/2006/types), which no registry serves.
 * Plain bean with only the members the project uses.
 */
package com.microsoft.schemas.exchange.services._2006.types;

public enum ExchangeVersionType {
   EXCHANGE_2007_SP_1("Exchange2007_SP1");

   private final String value;

   ExchangeVersionType(String v) {
      value = v;
   }

   public String value() {
      return value;
   }
}
