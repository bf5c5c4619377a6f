package com.dorroren.messaging.model;

import com.dorroren.messaging.model.enumerator.MessagingDestinationNameEnum;
import com.dorroren.messaging.model.enumerator.MessagingOperationNameEnum;

import java.io.Serializable;

/**
 * Routing header of a message: what is asked and where it goes.
 */
public class MessagingOperation implements Serializable {

   private static final long serialVersionUID = 1L;

   private final MessagingOperationNameEnum operationName;

   private final MessagingDestinationNameEnum destinationName;

   public MessagingOperation(MessagingOperationNameEnum operationName, MessagingDestinationNameEnum destinationName) {
      this.operationName = operationName;
      this.destinationName = destinationName;
   }

   public MessagingOperationNameEnum getOperationName() {
      return operationName;
   }

   public MessagingDestinationNameEnum getDestinationName() {
      return destinationName;
   }
}
