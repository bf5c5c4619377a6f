/*
 * Stand-in for the generated JAX-WS/JAXB binding type ItemChangeDescriptionType of the mail web service
 * (namespace http://schemas.microsoft.com/exchange/services/2006/types), which no registry serves.
 * Plain bean with only the members the project uses.
 */
package com.microsoft.schemas.exchange.services._2006.types;

import javax.xml.bind.JAXBElement;

public abstract class ItemChangeDescriptionType {

   protected JAXBElement<? extends BasePathToElementType> path;

   public JAXBElement<? extends BasePathToElementType> getPath() {
      return path;
   }

   public void setPath(JAXBElement<? extends BasePathToElementType> value) {
      this.path = value;
   }
}
