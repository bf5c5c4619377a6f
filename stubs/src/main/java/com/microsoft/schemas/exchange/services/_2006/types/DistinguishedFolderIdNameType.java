/*
 * Stand-in for the generated JAX-WS/JAXB binding type DistinguishedFolderIdNameType of the mail web service
 * (namespace http://schemas.microsoft.com/exchange/services/2006/types), which no registry serves.
 * Plain bean with only the members the project uses.
 */
package com.microsoft.schemas.exchange.services._2006.types;

public enum DistinguishedFolderIdNameType {
   DRAFTS("drafts");

   private final String value;

   DistinguishedFolderIdNameType(String v) {
      value = v;
   }

   public String value() {
      return value;
   }
}
