package com.dorroren.gweasysoap;

/**
 * How to log in to the SOAP service of the gw mail system: the server (host, port, ssl), the user
 * and either a trusted application (name and key) or, without a trusted application name, the
 * user's password in place of the key.
 */
public class GWSoapConnection {

   private final String host;
   private final String port;
   private final String TAName;
   private final String user;
   private final String TAKey;
   private final boolean ssl;
   private final String application;

   /**
    * A login as a trusted application.
    */
   public GWSoapConnection(String host, String port, String TAName, String user, String TAKey, boolean ssl) {
      this(host, port, TAName, user, TAKey, ssl, null);
   }

   /**
    * @param TAName the trusted application, null or empty for a login with the user's password
    * @param TAKey the key of the trusted application, or the user's password
    * @param application the name the session is opened under, null for none
    */
   public GWSoapConnection(String host, String port, String TAName, String user, String TAKey, boolean ssl,
         String application) {
      this.host = host;
      this.port = port;
      this.TAName = TAName;
      this.user = user;
      this.TAKey = TAKey;
      this.ssl = ssl;
      this.application = application;
   }

   /**
    * The same server and credentials for another user.
    */
   public GWSoapConnection withUser(String otherUser) {
      return new GWSoapConnection(host, port, TAName, otherUser, TAKey, ssl, application);
   }

   /**
    * @return true when the login is as a trusted application
    */
   public boolean isTrustedApplication() {
      return TAName != null && TAName.length() > 0;
   }

   /**
    * @return the address of the SOAP service, e.g. "http://host:7191/soap"
    */
   public String getURL() {
      return (ssl ? "https://" : "http://") + host + ":" + port.trim() + "/soap";
   }

   public String getTAName() {
      return TAName;
   }

   public String getUser() {
      return user;
   }

   public String getTAKey() {
      return TAKey;
   }

   public String getApplication() {
      return application;
   }

   /**
    * Key and password are left out, as this text goes to the log.
    */
   @Override
   public String toString() {
      return getURL() + " user " + user + (isTrustedApplication() ? " (trusted application " + TAName + ")" : "");
   }
}
