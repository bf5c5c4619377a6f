package com.dorroren.messaging;

import com.dorroren.messaging.core.RetainMessagingException;
import com.dorroren.messaging.model.MessagingOperation;
import com.dorroren.messaging.routing.RoutingResponse;

import java.io.Serializable;

/**
 * Front end of the messaging layer: request-reply dispatch to a destination on the broker, and the
 * life cycle of the embedded broker.
 */
public interface MessagingManager {

   /**
    * Sends the request to the operation's destination and waits for the reply.
    * @throws RetainMessagingException when the broker cannot be reached, no reply arrives in time or
    *         the receiving side failed
    */
   RoutingResponse dispatch(MessagingOperation operation, Serializable request);

   /**
    * Starts the embedded broker of this node and the listeners that serve its destinations.
    */
   void startDefaultEmbeddedBroker() throws RetainMessagingException;

   /**
    * Stops the listeners and the embedded broker of this node.
    */
   void shutdownBrokers();
}
