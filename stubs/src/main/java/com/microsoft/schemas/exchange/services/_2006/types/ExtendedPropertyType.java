/*
 * Stand-in for the generated JAX-WS/JAXB binding type ExtendedPropertyType of the mail web service
 * (namespace http://schemas.microsoft.com/exchange/services/2006/types), which no registry serves.
 * Plain bean with only the members the project uses.
 */
package com.microsoft.schemas.exchange.services._2006.types;

public class ExtendedPropertyType {

   protected PathToExtendedFieldType extendedFieldURI;

   protected String value;

   public PathToExtendedFieldType getExtendedFieldURI() {
      return extendedFieldURI;
   }

   public void setExtendedFieldURI(PathToExtendedFieldType value) {
      this.extendedFieldURI = value;
   }

   public String getValue() {
      return value;
   }

   public void setValue(String value) {
      this.value = value;
   }
}
