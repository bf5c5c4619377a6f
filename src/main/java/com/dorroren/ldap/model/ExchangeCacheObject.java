package com.dorroren.ldap.model;

import java.util.List;

/**
 * Directory settings of the exchange forest or of one user forest: the domain it is for, its
 * directory server, the DNs searched and the EWS URL.
 */
public class ExchangeCacheObject {

   private final String domain;
   private final LDAPServer ldapServer;
   private final List<String> searchDNs;
   private final String ewsURL;

   /**
    * @param domain the user forest, null for the exchange forest
    * @param ldapServer its directory server
    * @param searchDNs the DNs searched for users and groups
    * @param ewsURL the EWS URL, null when autodiscover finds it
    */
   public ExchangeCacheObject(String domain, LDAPServer ldapServer, List<String> searchDNs, String ewsURL) {
      this.domain = domain;
      this.ldapServer = ldapServer;
      this.searchDNs = searchDNs;
      this.ewsURL = ewsURL;
   }

   public String getDomain() {
      return domain;
   }

   public LDAPServer getLdapServer() {
      return ldapServer;
   }

   public List<String> getSearchDNs() {
      return searchDNs;
   }

   public String getEwsURL() {
      return ewsURL;
   }
}
