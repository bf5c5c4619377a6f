/*
 * Stand-in for the generated JAX-WS/JAXB binding type PathToExtendedFieldType of the mail web service
 * (namespace http://schemas.microsoft.com/exchange/services/2006/types), which no registry serves.
 * Plain bean with only the members the project uses.
 */
package com.microsoft.schemas.exchange.services._2006.types;

public class PathToExtendedFieldType extends BasePathToElementType {

   protected String propertyTag;

   protected MapiPropertyTypeType propertyType;

   public String getPropertyTag() {
      return propertyTag;
   }

   public void setPropertyTag(String value) {
      this.propertyTag = value;
   }

   public MapiPropertyTypeType getPropertyType() {
      return propertyType;
   }

   public void setPropertyType(MapiPropertyTypeType value) {
      this.propertyType = value;
   }
}
