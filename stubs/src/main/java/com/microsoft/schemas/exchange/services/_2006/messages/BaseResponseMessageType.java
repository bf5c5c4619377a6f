/*
 * Stand-in for the generated JAX-WS/JAXB binding type BaseResponseMessageType of the mail web service
 * (namespace http://schemas.microsoft.com/exchange/services/2006/messages), which no registry serves.
 * Plain bean with only the members the project uses.
 */
package com.microsoft.schemas.exchange.services._2006.messages;

public class BaseResponseMessageType {

   protected ArrayOfResponseMessagesType responseMessages;

   public ArrayOfResponseMessagesType getResponseMessages() {
      return responseMessages;
   }

   public void setResponseMessages(ArrayOfResponseMessagesType value) {
      this.responseMessages = value;
   }
}
