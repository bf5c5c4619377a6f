/*
 * Stand-in for the generated JAX-WS/JAXB binding type ConvertIdType of the mail web service
 * (namespace http://schemas.microsoft.com/exchange/services/2006/messages), which no registry serves.
 * Plain bean with only the members the project uses.
 */
package com.microsoft.schemas.exchange.services._2006.messages;

import com.microsoft.schemas.exchange.services._2006.types.IdFormatType;
import com.microsoft.schemas.exchange.services._2006.types.NonEmptyArrayOfAlternateIdsType;

public class ConvertIdType {

   protected IdFormatType destinationFormat;

   protected NonEmptyArrayOfAlternateIdsType sourceIds;

   public IdFormatType getDestinationFormat() {
      return destinationFormat;
   }

   public void setDestinationFormat(IdFormatType value) {
      this.destinationFormat = value;
   }

   public NonEmptyArrayOfAlternateIdsType getSourceIds() {
      return sourceIds;
   }

   public void setSourceIds(NonEmptyArrayOfAlternateIdsType value) {
      this.sourceIds = value;
   }
}
