/*
 * Stand-in for the generated JAX-WS/JAXB binding type PathToUnindexedFieldType of the mail web service
 * (namespace http://schemas.microsoft.com/exchange/services/2006/types), which no registry serves.
 * Plain bean with only the members the project uses.
 */
package com.microsoft.schemas.exchange.services._2006.types;

public class PathToUnindexedFieldType extends BasePathToElementType {

   protected UnindexedFieldURIType fieldURI;

   public UnindexedFieldURIType getFieldURI() {
      return fieldURI;
   }

   public void setFieldURI(UnindexedFieldURIType value) {
      this.fieldURI = value;
   }
}
