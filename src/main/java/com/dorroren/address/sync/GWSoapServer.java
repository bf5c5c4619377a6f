package com.dorroren.address.sync;

/**
 * Where and how to reach the SOAP service of the gw mail system: host, port, ssl and the trusted
 * application (name and key) the server logs in with.
 */
public class GWSoapServer {

   private final String host;
   private final int port;
   private final boolean ssl;
   private final String TAKey;
   private final String TAName;

   public GWSoapServer(String host, int port, boolean ssl, String TAKey, String TAName) {
      this.host = host;
      this.port = port;
      this.ssl = ssl;
      this.TAKey = TAKey;
      this.TAName = TAName;
   }

   public String getHost() {
      return host;
   }

   public int getPort() {
      return port;
   }

   public boolean isSsl() {
      return ssl;
   }

   public String getTAKey() {
      return TAKey;
   }

   public String getTAName() {
      return TAName;
   }

   /**
    * The key is left out, as this text goes to the log.
    */
   @Override
   public String toString() {
      return (ssl ? "https://" : "http://") + host + ":" + port + " (trusted application " + TAName + ")";
   }
}
