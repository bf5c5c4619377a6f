/*
 * Stand-in for the generated JAX-WS/JAXB binding type MimeContentType of the mail web service
 * (namespace http://schemas.microsoft.com/exchange/services/2006/types), which no registry serves.
 * Plain bean with only the members the project uses.
 */
package com.microsoft.schemas.exchange.services._2006.types;

public class MimeContentType {

   protected String value;

   protected String characterSet;

   public String getValue() {
      return value;
   }

   public void setValue(String value) {
      this.value = value;
   }

   public String getCharacterSet() {
      return characterSet;
   }

   public void setCharacterSet(String value) {
      this.characterSet = value;
   }
}
