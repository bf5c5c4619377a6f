package com.dorroren.messaging.model.indexing;

import java.io.Serializable;

/**
 * Generic indexer admin reply: a status and a description (an error text or a message for the
 * caller).
 */
public class IndexAdminMessageResponse implements Serializable {

   private static final long serialVersionUID = 1L;

   private final IndexAdminResponseStatusEnum status;

   private final String description;

   public IndexAdminMessageResponse(IndexAdminResponseStatusEnum status, String description) {
      this.status = status;
      this.description = description;
   }

   public IndexAdminResponseStatusEnum getStatus() {
      return status;
   }

   public String getDescription() {
      return description;
   }
}
