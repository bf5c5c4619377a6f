/*
 * Stand-in for the generated JAX-WS/JAXB binding type NonEmptyArrayOfPathsToElementType of the mail web service
 * (namespace http://schemas.microsoft.com/exchange/services/2006/types), which no registry serves.
 * Plain bean with only the members the project uses.
 */
package com.microsoft.schemas.exchange.services._2006.types;

import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.JAXBElement;

public class NonEmptyArrayOfPathsToElementType {

   protected List<JAXBElement<? extends BasePathToElementType>> path;

   public List<JAXBElement<? extends BasePathToElementType>> getPath() {
      if (path == null) {
         path = new ArrayList<JAXBElement<? extends BasePathToElementType>>();
      }
      return path;
   }
}
