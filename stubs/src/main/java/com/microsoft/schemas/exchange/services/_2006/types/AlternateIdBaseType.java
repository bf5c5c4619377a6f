/*
 * Stand-in for the generated JAX-WS/JAXB binding type AlternateIdBaseType of the mail web service
 * (namespace http://schemas.microsoft.com/exchange/services/2006/types), which no registry serves.
 * Plain bean with only the members the project uses.
 */
package com.microsoft.schemas.exchange.services._2006.types;

public abstract class AlternateIdBaseType {

   protected IdFormatType format;

   public IdFormatType getFormat() {
      return format;
   }

   public void setFormat(IdFormatType value) {
      this.format = value;
   }
}
