/*
 * Stand-in for the generated JAX-WS/JAXB binding type ResponseMessageType of the mail web service
 * (namespace http://schemas.microsoft.com/exchange/services/2006/messages), which no registry serves.
 * Plain bean with only the members the project uses.
 */
package com.microsoft.schemas.exchange.services._2006.messages;

import com.microsoft.schemas.exchange.services._2006.types.ResponseClassType;

public class ResponseMessageType {

   protected ResponseClassType responseClass;

   protected String messageText;

   protected String responseCode;

   public ResponseClassType getResponseClass() {
      return responseClass;
   }

   public void setResponseClass(ResponseClassType value) {
      this.responseClass = value;
   }

   public String getMessageText() {
      return messageText;
   }

   public void setMessageText(String value) {
      this.messageText = value;
   }

   public String getResponseCode() {
      return responseCode;
   }

   public void setResponseCode(String value) {
      this.responseCode = value;
   }
}
