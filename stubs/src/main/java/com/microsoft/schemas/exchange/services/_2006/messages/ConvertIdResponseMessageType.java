/*
 * Stand-in for the generated JAX-WS/JAXB binding type ConvertIdResponseMessageType of the mail web service
 * (namespace http://schemas.microsoft.com/exchange/services/2006/messages), which no registry serves.
 * Plain bean with only the members the project uses.
 */
package com.microsoft.schemas.exchange.services._2006.messages;

import com.microsoft.schemas.exchange.services._2006.types.AlternateIdBaseType;

public class ConvertIdResponseMessageType extends ResponseMessageType {

   protected AlternateIdBaseType alternateId;

   public AlternateIdBaseType getAlternateId() {
      return alternateId;
   }

   public void setAlternateId(AlternateIdBaseType value) {
      this.alternateId = value;
   }
}
