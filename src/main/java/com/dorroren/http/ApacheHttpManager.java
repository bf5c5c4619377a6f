package com.dorroren.http;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.MultiThreadedHttpConnectionManager;
import org.apache.commons.httpclient.params.HttpConnectionManagerParams;

/**
 * Owns one pooled HTTP client shared by the HTTPWrapper2 instances built on it. shutDown
 * closes the pooled connections.
 */
public class ApacheHttpManager {

   private static final int CONNECT_TIMEOUT = 30000;
   private static final int READ_TIMEOUT = 120000;

   private final MultiThreadedHttpConnectionManager connectionManager;
   private final HttpClient client;

   public ApacheHttpManager() {
      connectionManager = new MultiThreadedHttpConnectionManager();
      HttpConnectionManagerParams params = connectionManager.getParams();
      params.setDefaultMaxConnectionsPerHost(10);
      params.setMaxTotalConnections(40);
      params.setConnectionTimeout(CONNECT_TIMEOUT);
      params.setSoTimeout(READ_TIMEOUT);
      client = new HttpClient(connectionManager);
   }

   HttpClient getClient() {
      return client;
   }

   public void shutDown() {
      connectionManager.shutdown();
   }
}
