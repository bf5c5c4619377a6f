package com.dorroren.ldap.model;

import com.dorroren.authenticate.ldap.LDAPParams;

import java.text.MessageFormat;
import java.util.List;

/**
 * A directory search: the DNs searched (each with its subtree), the filter and the attributes
 * returned. The nested classes are the searches the address book sync and the management page
 * make.
 */
public class LDAPQuery {

   /** Attributes read for a mailbox user. */
   public static final String[] USER_RETURNED_ATTRIBUTES = { "objectGUID", "objectSid", "msExchMasterAccountSid",
         "msExchMailboxGuid", "mailNickname", "mail", "givenName", "sn", "displayName", "department", "title",
         "physicalDeliveryOfficeName", "homeMDB", "msExchHomeServerName", "legacyExchangeDN", "userPrincipalName",
         "msExchRecipientTypeDetails", "whenCreated" };

   /** Attributes read for a mail-enabled group. */
   public static final String[] GROUP_RETURNED_ATTRIBUTES = { "objectGUID", "cn", "displayName", "mail",
         "msExchHideFromAddressLists" };

   /** Mail-enabled users that have a mailbox. */
   private static final String USER_FILTER = "(&(objectCategory=person)(objectClass=user)(mailNickname=*)(homeMDB=*))";

   /** Mail-enabled groups. */
   private static final String GROUP_FILTER = "(&(objectCategory=group)(mail=*))";

   /** One mail-enabled user by user principal name, primary address or any smtp address. */
   private static final String HELPER_FILTER = "(&(objectCategory=person)(objectClass=user)(mailNickname=*)"
         + "(|(userPrincipalName={0})(mail={1})(proxyAddresses=smtp:{2})))";

   private final List<String> searchDNs;
   private final String filter;
   private final String[] returnedAttributes;

   public LDAPQuery(List<String> searchDNs, String filter, String[] returnedAttributes) {
      this.searchDNs = searchDNs;
      this.filter = filter;
      this.returnedAttributes = returnedAttributes;
   }

   public List<String> getSearchDNs() {
      return searchDNs;
   }

   public String getFilter() {
      return filter;
   }

   public String[] getReturnedAttributes() {
      return returnedAttributes;
   }

   @Override
   public String toString() {
      return "search " + searchDNs + " for " + filter;
   }

   /**
    * All mailbox users below the search DNs.
    */
   public static class UserLDAPQuery extends LDAPQuery {
      public UserLDAPQuery(List<String> searchDNs, String[] returnedAttributes) {
         super(searchDNs, USER_FILTER, returnedAttributes);
      }
   }

   /**
    * All mail-enabled groups below the search DNs.
    */
   public static class GroupLDAPQuery extends LDAPQuery {
      public GroupLDAPQuery(List<String> searchDNs, String[] returnedAttributes) {
         super(searchDNs, GROUP_FILTER, returnedAttributes);
      }
   }

   /**
    * One mail-enabled user, found by its user principal name, primary address or smtp address.
    */
   public static class ExchangeUserHelperQuery extends LDAPQuery {

      /**
       * @param filterArgs the user principal name, the primary address and the smtp address to
       *           look for
       * @throws IllegalArgumentException when there are not exactly three non-null values
       */
      public ExchangeUserHelperQuery(List<String> searchDNs, String[] filterArgs) {
         super(searchDNs, buildFilter(filterArgs), USER_RETURNED_ATTRIBUTES);
      }

      private static String buildFilter(String[] filterArgs) {
         if (filterArgs == null || filterArgs.length != 3) {
            throw new IllegalArgumentException("Three filter values are needed: user principal name, mail and smtp address");
         }
         Object[] escaped = new Object[filterArgs.length];
         for (int i = 0; i < filterArgs.length; i++) {
            if (filterArgs[i] == null) {
               throw new IllegalArgumentException("Filter value " + i + " is missing");
            }
            escaped[i] = LDAPParams.escapeLDAPSearchFilter(filterArgs[i]);
         }
         return new MessageFormat(HELPER_FILTER).format(escaped);
      }
   }
}
