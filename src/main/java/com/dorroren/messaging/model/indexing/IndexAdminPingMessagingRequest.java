package com.dorroren.messaging.model.indexing;

import java.io.Serializable;

/**
 * Ping of an index engine host.
 */
public class IndexAdminPingMessagingRequest implements Serializable {

   private static final long serialVersionUID = 1L;

   private String host;

   private int port;

   private int numberOfRetries;

   private boolean indexingStarted;

   public String getHost() {
      return host;
   }

   public void setHost(String host) {
      this.host = host;
   }

   public int getPort() {
      return port;
   }

   public void setPort(int port) {
      this.port = port;
   }

   public int getNumberOfRetries() {
      return numberOfRetries;
   }

   public void setNumberOfRetries(int numberOfRetries) {
      this.numberOfRetries = numberOfRetries;
   }

   public void setIndexingStarted(boolean indexingStarted) {
      this.indexingStarted = indexingStarted;
   }
}
