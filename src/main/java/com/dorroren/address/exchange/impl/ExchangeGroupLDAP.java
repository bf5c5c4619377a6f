package com.dorroren.address.exchange.impl;

import com.dorroren.ldap.model.LDAPGroup;
import com.dorroren.ldap.model.LDAPOperation;
import com.dorroren.ldap.model.LDAPQuery;
import com.dorroren.ldap.model.LDAPServer;
import com.dorroren.utils.StringUtils;
import com.novell.ldap.LDAPEntry;

import java.util.HashSet;
import java.util.Set;

import javax.naming.NamingException;

/**
 * Reads the mail-enabled groups of the exchange directory. {@link #performOperation()} returns a
 * Set&lt;LDAPGroup&gt;.
 */
public class ExchangeGroupLDAP extends LDAPOperation {

   private final LDAPQuery.GroupLDAPQuery query;

   public ExchangeGroupLDAP(LDAPServer server, LDAPQuery.GroupLDAPQuery query) {
      super(server);
      this.query = query;
   }

   @Override
   public Object performOperation() throws NamingException {
      Set<LDAPGroup> groups = new HashSet<LDAPGroup>();
      for (LDAPEntry entry : search(query.getSearchDNs(), query.getFilter(), query.getReturnedAttributes())) {
         String dlId = guidToString(getBytes(entry, "objectGUID"));
         if (dlId == null) {
            continue;
         }
         LDAPGroup g = new LDAPGroup();
         g.setDn(entry.getDN());
         g.setDlId(dlId);
         String name = getString(entry, "displayName");
         g.setName(StringUtils.isEmpty(name) ? getString(entry, "cn") : name);
         g.setMail(getString(entry, "mail"));
         g.setHidden("TRUE".equalsIgnoreCase(getString(entry, "msExchHideFromAddressLists")));
         g.setDomainAndPostOffice(domainFromDN(entry.getDN(), ExchangeUserLDAP.DEFAULT_DOMAIN), ExchangeUserLDAP.DEFAULT_POST_OFFICE);
         groups.add(g);
      }
      return groups;
   }
}
