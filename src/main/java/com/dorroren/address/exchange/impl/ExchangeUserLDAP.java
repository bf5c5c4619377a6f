package com.dorroren.address.exchange.impl;

import com.dorroren.ldap.model.LDAPOperation;
import com.dorroren.ldap.model.LDAPQuery;
import com.dorroren.ldap.model.LDAPServer;
import com.dorroren.ldap.model.LDAPUser;
import com.dorroren.utils.AddressBookUtils;
import com.dorroren.utils.StringUtils;
import com.novell.ldap.LDAPEntry;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;

import javax.naming.NamingException;

/**
 * Reads the mailbox users of the exchange directory. {@link #performOperation()} returns a
 * Set&lt;LDAPUser&gt;.
 */
public class ExchangeUserLDAP extends LDAPOperation {

   /** Post office of users whose mail server is not named in the directory. */
   static final String DEFAULT_POST_OFFICE = "Exchange";
   static final String DEFAULT_DOMAIN = "exchange";

   /** msExchRecipientTypeDetails of a user mailbox and of a linked mailbox. */
   private static final long USER_MAILBOX = 1L;
   private static final long LINKED_MAILBOX = 2L;

   /** The well-known SID "SELF", the master account of shared and resource mailboxes. */
   private static final String SELF_SID = "S-1-5-10";

   private final LDAPQuery query;
   private final boolean useMailboxGuid;

   /**
    * @param useMailboxGuid the uid of a user is its mailbox GUID rather than its object GUID
    */
   public ExchangeUserLDAP(LDAPServer server, LDAPQuery query, boolean useMailboxGuid) {
      super(server);
      this.query = query;
      this.useMailboxGuid = useMailboxGuid;
   }

   @Override
   public Object performOperation() throws NamingException {
      Set<LDAPUser> users = new HashSet<LDAPUser>();
      for (LDAPEntry entry : search(query.getSearchDNs(), query.getFilter(), query.getReturnedAttributes())) {
         users.add(toLDAPUser(entry));
      }
      return users;
   }

   LDAPUser toLDAPUser(LDAPEntry entry) {
      LDAPUser u = new LDAPUser();
      u.setDn(entry.getDN());

      String objectGUID = guidToString(getBytes(entry, "objectGUID"));
      String mailboxGUID = guidToString(getBytes(entry, "msExchMailboxGuid"));
      u.setObjectGUID(objectGUID);
      u.setMailboxGUID(mailboxGUID);
      u.setUid(useMailboxGuid && mailboxGUID != null ? mailboxGUID : objectGUID);

      u.setObjectSID(sidToString(getBytes(entry, "objectSid")));
      String masterSid = sidToString(getBytes(entry, "msExchMasterAccountSid"));
      u.setMsExchAccountMasterSid(masterSid);

      String nickname = getString(entry, "mailNickname");
      u.setMailboxNickname(nickname);
      u.setMailBox(nickname);
      u.setlMailBox(nickname == null ? null : nickname.toLowerCase());

      u.setEmail(orEmpty(getString(entry, "mail")));
      u.setFirstName(orEmpty(getString(entry, "givenName")));
      u.setLastName(orEmpty(getString(entry, "sn")));
      String display = getString(entry, "displayName");
      u.setDisplayName(StringUtils.isEmpty(display) ? nickname : display);
      u.setDepartment(orEmpty(getString(entry, "department")));
      u.setTitle(orEmpty(getString(entry, "title")));
      u.setLocation(orEmpty(getString(entry, "physicalDeliveryOfficeName")));
      u.setHomeMDB(getString(entry, "homeMDB"));
      u.setLegacyExchangeDN(getString(entry, "legacyExchangeDN"));

      long details = StringUtils.stringToLong(getString(entry, "msExchRecipientTypeDetails"), USER_MAILBOX);
      // 0 for a person's mailbox, 1 for shared, room and equipment mailboxes
      u.setType(details == USER_MAILBOX || details == LINKED_MAILBOX ? 0 : 1);
      u.setLinkedMailbox(details == LINKED_MAILBOX || (masterSid != null && !SELF_SID.equals(masterSid)));
      u.setCreateTime(generalizedTimeToUnix(getString(entry, "whenCreated")));

      String domain = domainFromDN(entry.getDN(), DEFAULT_DOMAIN);
      String postOffice = serverName(getString(entry, "msExchHomeServerName"));
      u.setDomainAndPostOffice(domain, postOffice);
      u.setAltHash(AddressBookUtils.generateAltHash(domain, postOffice, nickname));
      return u;
   }

   private static String orEmpty(String s) {
      return s == null ? "" : s;
   }

   /**
    * The mail server of a user, the last part of e.g. "/o=Org/ou=Group/cn=Configuration/cn=Servers/cn=MAIL01".
    */
   private static String serverName(String homeServerName) {
      if (StringUtils.isEmpty(homeServerName)) {
         return DEFAULT_POST_OFFICE;
      }
      int i = homeServerName.toLowerCase(Locale.US).lastIndexOf("cn=");
      String name = i < 0 ? homeServerName : homeServerName.substring(i + 3);
      return StringUtils.isEmpty(name) ? DEFAULT_POST_OFFICE : name;
   }

   /**
    * @param t a directory time such as "20240131120000.0Z"
    * @return Unix seconds, 0 when missing or not readable
    */
   private static long generalizedTimeToUnix(String t) {
      if (t == null || t.length() < 14) {
         return 0L;
      }
      SimpleDateFormat f = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
      f.setTimeZone(TimeZone.getTimeZone("UTC"));
      try {
         return f.parse(t.substring(0, 14)).getTime() / 1000L;
      } catch (ParseException e) {
         return 0L;
      }
   }
}
