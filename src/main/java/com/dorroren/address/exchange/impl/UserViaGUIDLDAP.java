package com.dorroren.address.exchange.impl;

import com.dorroren.ldap.model.LDAPQuery;
import com.dorroren.ldap.model.LDAPServer;
import com.pelvidex.logging.MNLogger;
import com.pelvidex.logging.MNLoggerImpl;

import java.util.List;
import java.util.Set;

import javax.naming.NamingException;

/**
 * Looks one mailbox user up by its uid, which is its object GUID or, with useMailboxGuid, its
 * mailbox GUID. {@link #performOperation()} returns the LDAPUser, or null when there is none.
 */
public class UserViaGUIDLDAP extends ExchangeUserLDAP {

   private static final MNLogger log = MNLoggerImpl.getMNLogger(UserViaGUIDLDAP.class);

   private final boolean validGuid;

   public UserViaGUIDLDAP(LDAPServer server, String guid, boolean useMailboxGuid, List<String> searchDNs) {
      super(server, new LDAPQuery(searchDNs, filter(guid, useMailboxGuid), LDAPQuery.USER_RETURNED_ATTRIBUTES), useMailboxGuid);
      this.validGuid = guidFromString(guid) != null;
      if (!validGuid) {
         log.warn("Not a GUID: " + guid);
      }
   }

   private static String filter(String guid, boolean useMailboxGuid) {
      byte[] b = guidFromString(guid);
      String value = b == null ? "" : toFilterBytes(b);
      return "(&(objectCategory=person)(objectClass=user)(" + (useMailboxGuid ? "msExchMailboxGuid" : "objectGUID") + "="
            + value + "))";
   }

   @Override
   public Object performOperation() throws NamingException {
      if (!validGuid) {
         return null;
      }
      Set<?> users = (Set<?>) super.performOperation();
      return users.isEmpty() ? null : users.iterator().next();
   }
}
