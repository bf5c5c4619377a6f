package com.dorroren.ldap.model;

import com.novell.ldap.LDAPAttribute;
import com.novell.ldap.LDAPConnection;
import com.novell.ldap.LDAPControl;
import com.novell.ldap.LDAPEntry;
import com.novell.ldap.LDAPException;
import com.novell.ldap.LDAPJSSESecureSocketFactory;
import com.novell.ldap.LDAPReferralException;
import com.novell.ldap.LDAPSearchConstraints;
import com.novell.ldap.LDAPSearchResults;
import com.novell.ldap.asn1.ASN1Integer;
import com.novell.ldap.asn1.ASN1Object;
import com.novell.ldap.asn1.ASN1OctetString;
import com.novell.ldap.asn1.ASN1Sequence;
import com.novell.ldap.asn1.LBERDecoder;
import com.novell.ldap.asn1.LBEREncoder;
import com.pelvidex.logging.MNLogger;
import com.pelvidex.logging.MNLoggerImpl;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.naming.NamingException;

/**
 * One read of the directory: connects to an {@link LDAPServer}, binds with its account and
 * searches. Searches are paged (simple paged results control) so that directories with more
 * entries than the server's size limit are read completely.
 */
public abstract class LDAPOperation {

   private static final MNLogger log = MNLoggerImpl.getMNLogger(LDAPOperation.class);

   /** Simple paged results control (RFC 2696). */
   private static final String PAGED_RESULTS_OID = "1.2.840.113556.1.4.319";
   private static final int PAGE_SIZE = 500;
   private static final int SOCKET_TIMEOUT_MS = 120000;

   protected final LDAPServer server;

   protected LDAPOperation(LDAPServer server) {
      this.server = server;
   }

   /**
    * Runs the read.
    *
    * @return what was read, the type depends on the operation
    * @throws NamingException when the directory can't be reached or refuses the search
    */
   public abstract Object performOperation() throws NamingException;

   /**
    * Searches each of the DNs with its subtree.
    *
    * @return every entry found, in the order found
    */
   protected List<LDAPEntry> search(List<String> searchDNs, String filter, String[] attributes) throws NamingException {
      List<LDAPEntry> entries = new ArrayList<LDAPEntry>();
      if (searchDNs == null || searchDNs.isEmpty()) {
         log.warn("No search DN given for " + filter);
         return entries;
      }
      LDAPConnection conn = null;
      try {
         conn = connect();
         for (String base : searchDNs) {
            byte[] cookie = new byte[0];
            do {
               LDAPSearchConstraints cons = new LDAPSearchConstraints();
               cons.setMaxResults(0);
               cons.setReferralFollowing(false);
               cons.setControls(pagedResultsControl(cookie));
               LDAPSearchResults results = conn.search(base, LDAPConnection.SCOPE_SUB, filter, attributes, false, cons);
               while (results.hasMore()) {
                  try {
                     entries.add(results.next());
                  } catch (LDAPReferralException e) {
                     // a reference to another partition: only this server's entries are read
                     if (log.isDebugEnabled()) {
                        log.debug("Skipping referral below " + base);
                     }
                  }
               }
               cookie = pagedResultsCookie(results.getResponseControls());
            } while (cookie != null && cookie.length > 0);
         }
      } catch (LDAPException e) {
         NamingException ne = new NamingException(server.getHost() + ":" + server.getPort() + ": " + e.toString());
         ne.setRootCause(e);
         throw ne;
      } finally {
         if (conn != null) {
            try {
               conn.disconnect();
            } catch (LDAPException e) {
               log.debug("disconnect", e);
            }
         }
      }
      if (log.isDebugEnabled()) {
         log.debug(entries.size() + " entries for " + filter + " below " + searchDNs);
      }
      return entries;
   }

   private LDAPConnection connect() throws LDAPException {
      LDAPConnection conn;
      if ("ssl".equals(server.getSecurity())) {
         conn = new LDAPConnection(new LDAPJSSESecureSocketFactory());
      } else {
         conn = new LDAPConnection();
      }
      conn.connect(server.getHost(), server.getPort());
      // the connection's socket exists only once connected
      conn.setSocketTimeOut(SOCKET_TIMEOUT_MS);
      String password = server.getPassword() == null ? "" : server.getPassword();
      try {
         conn.bind(LDAPConnection.LDAP_V3, server.getUser(), password.getBytes("UTF-8"));
      } catch (UnsupportedEncodingException e) {
         throw new IllegalStateException(e);
      } catch (LDAPException e) {
         try {
            conn.disconnect();
         } catch (LDAPException de) {
            log.debug("disconnect", de);
         }
         throw e;
      }
      return conn;
   }

   private static LDAPControl pagedResultsControl(byte[] cookie) {
      ASN1Sequence seq = new ASN1Sequence();
      seq.add(new ASN1Integer(PAGE_SIZE));
      seq.add(new ASN1OctetString(cookie));
      return new LDAPControl(PAGED_RESULTS_OID, false, seq.getEncoding(new LBEREncoder()));
   }

   /**
    * @return the cookie for the next page, null or empty when there is none
    */
   private static byte[] pagedResultsCookie(LDAPControl[] controls) {
      if (controls == null) {
         return null;
      }
      for (LDAPControl control : controls) {
         if (PAGED_RESULTS_OID.equals(control.getID()) && control.getValue() != null) {
            ASN1Object o = new LBERDecoder().decode(control.getValue());
            if (o instanceof ASN1Sequence && ((ASN1Sequence) o).size() > 1
                  && ((ASN1Sequence) o).get(1) instanceof ASN1OctetString) {
               return ((ASN1OctetString) ((ASN1Sequence) o).get(1)).byteValue();
            }
         }
      }
      return null;
   }

   /**
    * @return the first value of a text attribute, null when the entry lacks it
    */
   protected static String getString(LDAPEntry entry, String name) {
      LDAPAttribute a = entry.getAttribute(name);
      return a == null ? null : a.getStringValue();
   }

   /**
    * @return the first value of a binary attribute, null when the entry lacks it
    */
   protected static byte[] getBytes(LDAPEntry entry, String name) {
      LDAPAttribute a = entry.getAttribute(name);
      return a == null ? null : a.getByteValue();
   }

   /**
    * The text form of a binary GUID as Windows writes it, e.g.
    * "3f2504e0-4f89-11d3-9a0c-0305e82c3301" (the first three groups are stored little-endian).
    */
   protected static String guidToString(byte[] b) {
      if (b == null || b.length != 16) {
         return null;
      }
      StringBuilder sb = new StringBuilder(36);
      int[] order = { 3, 2, 1, 0, -1, 5, 4, -1, 7, 6, -1, 8, 9, -1, 10, 11, 12, 13, 14, 15 };
      for (int i : order) {
         if (i < 0) {
            sb.append('-');
         } else {
            sb.append(String.format("%02x", b[i] & 0xff));
         }
      }
      return sb.toString();
   }

   /**
    * The reverse of {@link #guidToString(byte[])}.
    *
    * @return the 16 bytes, null when the text is not a GUID
    */
   protected static byte[] guidFromString(String guid) {
      if (guid == null) {
         return null;
      }
      String hex = guid.replaceAll("[{}\\-]", "");
      if (!hex.matches("[0-9a-fA-F]{32}")) {
         return null;
      }
      byte[] t = new byte[16];
      for (int i = 0; i < 16; i++) {
         t[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
      }
      int[] order = { 3, 2, 1, 0, 5, 4, 7, 6, 8, 9, 10, 11, 12, 13, 14, 15 };
      byte[] b = new byte[16];
      for (int i = 0; i < 16; i++) {
         b[order[i]] = t[i];
      }
      return b;
   }

   /**
    * Bytes written for a filter value, e.g. "\3f\25".
    */
   protected static String toFilterBytes(byte[] b) {
      StringBuilder sb = new StringBuilder(b.length * 3);
      for (byte x : b) {
         sb.append('\\').append(String.format("%02x", x & 0xff));
      }
      return sb.toString();
   }

   /**
    * The text form of a binary security identifier, e.g. "S-1-5-21-1004336348-1177238915-682003330-512".
    */
   protected static String sidToString(byte[] b) {
      if (b == null || b.length < 8) {
         return null;
      }
      int count = b[1] & 0xff;
      if (b.length < 8 + 4 * count) {
         return null;
      }
      long authority = 0;
      for (int i = 2; i < 8; i++) {
         authority = (authority << 8) | (b[i] & 0xff);
      }
      StringBuilder sb = new StringBuilder("S-").append(b[0] & 0xff).append('-').append(authority);
      for (int i = 0; i < count; i++) {
         int o = 8 + 4 * i;
         long sub = (b[o] & 0xffL) | ((b[o + 1] & 0xffL) << 8) | ((b[o + 2] & 0xffL) << 16) | ((b[o + 3] & 0xffL) << 24);
         sb.append('-').append(sub);
      }
      return sb.toString();
   }

   /**
    * The DNS domain of a DN: its DC parts joined by dots, e.g. "CN=a,OU=b,DC=corp,DC=example,DC=com"
    * gives "corp.example.com".
    *
    * @return the domain, the given default when the DN has no DC part
    */
   protected static String domainFromDN(String dn, String def) {
      StringBuilder sb = new StringBuilder();
      if (dn != null) {
         for (String part : dn.split(",")) {
            String p = part.trim();
            if (p.toLowerCase(Locale.US).startsWith("dc=")) {
               if (sb.length() > 0) {
                  sb.append('.');
               }
               sb.append(p.substring(3));
            }
         }
      }
      return sb.length() == 0 ? def : sb.toString().toLowerCase(Locale.US);
   }
}
