package com.dorroren.messaging;

/**
 * Client side access to the messaging layer. This server node runs the broker and the indexer in
 * the same process, so the client side dispatches through the server node's manager and its one
 * broker context.
 */
public class MessagingManagerImpl {

   private MessagingManagerImpl() {
      // static access only
   }

   /**
    * @return the messaging manager of this node
    */
   public static MessagingManager getInstance() {
      return MessagingManagerServerImpl.getInstance();
   }
}
