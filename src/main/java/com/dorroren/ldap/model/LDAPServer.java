package com.dorroren.ldap.model;

/**
 * A directory server to read from: host, security ("ssl" or "none"), port and the account to bind
 * with.
 */
public class LDAPServer {

   private final String host;
   private final String security;
   private final int port;
   private final String user;
   private final String password;

   public LDAPServer(String host, String security, int port, String user, String password) {
      this.host = host;
      this.security = security;
      this.port = port;
      this.user = user;
      this.password = password;
   }

   public String getHost() {
      return host;
   }

   public String getSecurity() {
      return security;
   }

   public int getPort() {
      return port;
   }

   public String getUser() {
      return user;
   }

   public String getPassword() {
      return password;
   }

   /**
    * The password is left out, as this text is logged and shown on the management page.
    */
   @Override
   public String toString() {
      return "host=" + host + "\nport=" + port + "\nsecurity=" + security + "\nuser=" + user;
   }
}
