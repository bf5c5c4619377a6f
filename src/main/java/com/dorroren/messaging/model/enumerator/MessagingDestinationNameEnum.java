package com.dorroren.messaging.model.enumerator;

/**
 * Logical destinations on the broker, each with its queue name (the listener containers of the
 * messaging context file listen on the same names).
 */
public enum MessagingDestinationNameEnum {

   INDEXER("indexer.requests");

   private final String queueName;

   private MessagingDestinationNameEnum(String queueName) {
      this.queueName = queueName;
   }

   public String getQueueName() {
      return queueName;
   }
}
