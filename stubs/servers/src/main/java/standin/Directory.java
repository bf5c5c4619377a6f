/*
 * Stand-in for the LDAP directories the application reads: the GroupWise system's eDirectory
 * tree and the Exchange forest's Active Directory (global catalog). It hands on to the UnboundID
 * LDAP SDK's in-memory directory server (no schema checking, simple paged results), loads the
 * entries of standins.ldif, and does what Active Directory adds to its entries itself: objectGUID,
 * objectSid, distinguishedName, whenCreated, the publicDelegatesBL back links, and binds with a user
 * principal name (user@domain) in place of a DN. The other stand-ins keep their accounts here.
 */
package standin;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;
import com.unboundid.ldap.listener.interceptor.InMemoryInterceptedSimpleBindRequest;
import com.unboundid.ldap.listener.interceptor.InMemoryOperationInterceptor;
import com.unboundid.ldap.sdk.Attribute;
import com.unboundid.ldap.sdk.Entry;
import com.unboundid.ldap.sdk.Filter;
import com.unboundid.ldap.sdk.LDAPConnection;
import com.unboundid.ldap.sdk.LDAPException;
import com.unboundid.ldap.sdk.Modification;
import com.unboundid.ldap.sdk.ModificationType;
import com.unboundid.ldap.sdk.SearchResultEntry;
import com.unboundid.ldap.sdk.SearchScope;
import com.unboundid.ldap.sdk.SimpleBindRequest;
import com.unboundid.ldif.LDIFReader;

import java.io.InputStream;
import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.UUID;

public class Directory {

   /** the base of the Exchange forest's entries */
   static final String AD_BASE = "dc=corp,dc=example";

   private final InMemoryDirectoryServer server;

   Directory(int port, InputStream ldif) throws Exception {
      InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig("o=beginfinite", AD_BASE, "o=google",
            "o=services");
      config.setSchema(null);
      config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", InetAddress.getLoopbackAddress(), port,
            null));
      config.addInMemoryOperationInterceptor(new InMemoryOperationInterceptor() {
         @Override
         public void processSimpleBindRequest(InMemoryInterceptedSimpleBindRequest request) throws LDAPException {
            SimpleBindRequest bind = request.getRequest();
            String dn = principal(bind.getBindDN());
            if (dn != null) {
               request.setRequest(new SimpleBindRequest(dn, bind.getPassword().getValue()));
            }
         }
      });
      server = new InMemoryDirectoryServer(config);
      server.importFromLDIF(true, new LDIFReader(ldif));
      completeForest();
      server.startListening();
   }

   /**
    * Gives each entry of the forest what Active Directory keeps for it.
    */
   private void completeForest() throws LDAPException {
      String now = generalizedTime(new Date());
      int rid = 1100;
      for (SearchResultEntry e : search(AD_BASE, Filter.createPresenceFilter("objectClass"))) {
         List<Modification> mods = new ArrayList<>();
         mods.add(new Modification(ModificationType.REPLACE, "distinguishedName", e.getDN()));
         if (!e.hasAttribute("objectGUID")) {
            UUID id = UUID.nameUUIDFromBytes(e.getDN().toLowerCase().getBytes(StandardCharsets.UTF_8));
            ByteBuffer b = ByteBuffer.allocate(16);
            b.putLong(id.getMostSignificantBits()).putLong(id.getLeastSignificantBits());
            mods.add(new Modification(ModificationType.REPLACE, "objectGUID", b.array()));
         }
         if (!e.hasAttribute("objectSid") && (e.hasObjectClass("user") || e.hasObjectClass("group"))) {
            mods.add(new Modification(ModificationType.REPLACE, "objectSid", sid(21, 1004, 2005, 3006, rid++)));
         }
         if (!e.hasAttribute("whenCreated")) {
            mods.add(new Modification(ModificationType.REPLACE, "whenCreated", now));
         }
         server.modify(e.getDN(), mods);
         for (String delegate : values(e, "publicDelegates")) {
            server.modify(delegate, new Modification(ModificationType.ADD, "publicDelegatesBL", e.getDN()));
         }
      }
   }

   /**
    * @return the binary form of the SID S-1-5-sub...
    */
   static byte[] sid(int... sub) {
      ByteBuffer b = ByteBuffer.allocate(8 + 4 * sub.length);
      b.put((byte) 1).put((byte) sub.length).put(new byte[] { 0, 0, 0, 0, 0, 5 });
      b.order(java.nio.ByteOrder.LITTLE_ENDIAN);
      for (int s : sub) {
         b.putInt(s);
      }
      return b.array();
   }

   static String generalizedTime(Date d) {
      SimpleDateFormat f = new SimpleDateFormat("yyyyMMddHHmmss'.0Z'");
      f.setTimeZone(TimeZone.getTimeZone("UTC"));
      return f.format(d);
   }

   public int getPort() {
      return server.getListenPort();
   }

   /**
    * @return the entries below the base that match
    */
   List<SearchResultEntry> search(String base, Filter filter) throws LDAPException {
      return server.search(base, SearchScope.SUB, filter).getSearchEntries();
   }

   /**
    * @return the first entry below the base that matches, null without one
    */
   SearchResultEntry find(String base, Filter filter) throws LDAPException {
      List<SearchResultEntry> list = search(base, filter);
      return list.isEmpty() ? null : list.get(0);
   }

   Entry get(String dn) throws LDAPException {
      return server.getEntry(dn);
   }

   /**
    * @return true when the password binds to the entry (a DN, or a user principal name)
    */
   boolean checkPassword(String name, String password) {
      if (name == null || password == null || password.isEmpty()) {
         return false;
      }
      try (LDAPConnection c = server.getConnection()) {
         String dn = principal(name);
         c.bind(dn == null ? name : dn, password);
         return true;
      } catch (LDAPException e) {
         return false;
      }
   }

   /**
    * @return the DN of the forest's entry with this user principal name, null when the name is
    *         none or no entry has it
    */
   private String principal(String name) throws LDAPException {
      if (name.indexOf('@') < 1 || name.indexOf('=') >= 0) {
         return null;
      }
      SearchResultEntry e = find(AD_BASE, Filter.createEqualityFilter("userPrincipalName", name));
      return e == null ? null : e.getDN();
   }

   static List<String> values(Entry e, String attribute) {
      List<String> list = new ArrayList<>();
      Attribute a = e == null ? null : e.getAttribute(attribute);
      if (a != null) {
         for (String v : a.getValues()) {
            list.add(v);
         }
      }
      return list;
   }

   void stop() {
      server.shutDown(true);
   }
}
