/*
 * Stand-in for the generated JAX-WS/JAXB binding type ArrayOfResponseMessagesType of the mail web service
 * (namespace http://schemas.microsoft.com/exchange/services/2006/messages), which no registry serves.
 * Plain bean with only the members the project uses.
 */
package com.microsoft.schemas.exchange.services._2006.messages;

import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.JAXBElement;

public class ArrayOfResponseMessagesType {

   protected List<JAXBElement<? extends ResponseMessageType>> createItemResponseMessageOrDeleteItemResponseMessageOrGetItemResponseMessage;

   public List<JAXBElement<? extends ResponseMessageType>> getCreateItemResponseMessageOrDeleteItemResponseMessageOrGetItemResponseMessage() {
      if (createItemResponseMessageOrDeleteItemResponseMessageOrGetItemResponseMessage == null) {
         createItemResponseMessageOrDeleteItemResponseMessageOrGetItemResponseMessage = new ArrayList<JAXBElement<? extends ResponseMessageType>>();
      }
      return createItemResponseMessageOrDeleteItemResponseMessageOrGetItemResponseMessage;
   }
}
