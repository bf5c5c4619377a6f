/*
 * Stand-in for the SOAP service of a GroupWise post office agent (POST /soap), as the application's
 * client com.dorroren.gweasysoap calls it: logins with a password or as a trusted application,
 * sessions, proxy lists and proxy access lists, the address books read through cursors or
 * getItems with filters, and createItem into the logged-in mailbox. Mailboxes, resources, groups
 * and trusted applications are the entries below o=beginfinite of the directory; a mailbox's
 * gwProxyAccess names the users who may read its mail, a resource's gwOwner its owner. Created
 * items are kept in memory.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.unboundid.ldap.sdk.Filter;
import com.unboundid.ldap.sdk.LDAPException;
import com.unboundid.ldap.sdk.SearchResultEntry;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.w3c.dom.Element;

public class GroupWiseSoap {

   static final String BASE = "o=beginfinite";
   static final String NS_METHODS = "http://schemas.novell.com/2005/01/GroupWise/methods";
   static final String NS_TYPES = "http://schemas.novell.com/2005/01/GroupWise/types";
   static final String NS_XSI = "http://www.w3.org/2001/XMLSchema-instance";
   static final String VERSION = "8.0.3";
   static final String SYSTEM_BOOK = "system-address-book";

   /** the status codes of refused requests */
   static final int BAD_LOGIN = 53505;
   static final int BAD_SESSION = 53273;
   static final int NOT_FOUND = 53249;

   private final Directory directory;
   private final HttpServer http;
   private final Map<String, String> sessions = new ConcurrentHashMap<>();
   private final Map<String, List<Map<String, String>>> cursors = new ConcurrentHashMap<>();
   private final Map<String, List<Element>> created = new ConcurrentHashMap<>();
   private final AtomicInteger ids = new AtomicInteger();

   GroupWiseSoap(int port, Directory directory) throws IOException {
      this.directory = directory;
      this.http = Http.serve(port, this::handle);
   }

   public int getPort() {
      return http.getAddress().getPort();
   }

   /**
    * @return the items created in the user's mailbox, as the createItem requests sent them
    */
   public List<Element> createdItems(String userid) {
      return created.getOrDefault(userid.toLowerCase(), Collections.emptyList());
   }

   /** A refused request: its status code and description. */
   static class Refused extends Exception {
      final int code;

      Refused(int code, String description) {
         super(description);
         this.code = code;
      }
   }

   private void handle(HttpExchange exchange) throws IOException {
      if (!"POST".equals(exchange.getRequestMethod()) || !exchange.getRequestURI().getPath().startsWith("/soap")) {
         Http.send(exchange, 404, "text/plain", "POST /soap");
         return;
      }
      Element envelope = Http.parse(Http.body(exchange));
      Element request = Http.soapBody(envelope);
      String method = request == null ? "" : request.getLocalName();
      String content;
      String status = "<gwt:status><gwt:code>0</gwt:code></gwt:status>";
      try {
         String user = null;
         if (!"loginRequest".equals(method)) {
            String session = Http.text(Http.child(envelope, "Header"), "session");
            user = session == null ? null : sessions.get(session);
            if (user == null) {
               throw new Refused(BAD_SESSION, "Invalid session string");
            }
         }
         content = answer(method, request, user, Http.text(Http.child(envelope, "Header"), "session"));
      } catch (Refused r) {
         content = "";
         status = "<gwt:status><gwt:code>" + r.code + "</gwt:code>" + Http.element("gwt:description", r.getMessage())
               + "</gwt:status>";
      } catch (UnsupportedOperationException | LDAPException e) {
         Http.send(exchange, 500, "text/xml; charset=utf-8", envelope("<SOAP-ENV:Fault><faultcode>SOAP-ENV:Server</faultcode>"
               + Http.element("faultstring", e.getMessage()) + "</SOAP-ENV:Fault>"));
         return;
      }
      String name = method.replaceFirst("Request$", "Response");
      Http.send(exchange, 200, "text/xml; charset=utf-8", envelope("<gwm:" + name + " xmlns:gwm=\"" + NS_METHODS
            + "\" xmlns:gwt=\"" + NS_TYPES + "\" xmlns:xsi=\"" + NS_XSI + "\">" + content + status + "</gwm:" + name + ">"));
   }

   static String envelope(String body) {
      return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><SOAP-ENV:Envelope xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\">"
            + "<SOAP-ENV:Body>" + body + "</SOAP-ENV:Body></SOAP-ENV:Envelope>";
   }

   private String answer(String method, Element request, String user, String session) throws Refused, LDAPException {
      switch (method) {
      case "loginRequest":
         return login(Http.child(request, "auth"));
      case "logoutRequest":
         sessions.remove(session);
         return "";
      case "getProxyListRequest":
         return proxyList(user);
      case "getProxyAccessListRequest":
         return proxyAccessList(user);
      case "getAddressBookListRequest":
         return "<gwt:books><gwt:book>" + Http.element("gwt:id", SYSTEM_BOOK) + "<gwt:name>GroupWise Address Book</gwt:name>"
               + "<gwt:isPersonal>0</gwt:isPersonal><gwt:isFrequentContacts>0</gwt:isFrequentContacts></gwt:book><gwt:book>"
               + Http.element("gwt:id", "frequent-" + user) + "<gwt:name>Frequent Contacts</gwt:name>"
               + "<gwt:isPersonal>1</gwt:isPersonal><gwt:isFrequentContacts>1</gwt:isFrequentContacts></gwt:book></gwt:books>";
      case "createCursorRequest": {
         String cursor = String.valueOf(ids.incrementAndGet());
         cursors.put(cursor, new ArrayList<>(items(Http.text(request, "container"), Http.child(request, "filter"))));
         return Http.element("gwt:cursor", cursor);
      }
      case "readCursorRequest": {
         List<Map<String, String>> rest = cursors.get(Http.text(request, "cursor"));
         if (rest == null) {
            throw new Refused(NOT_FOUND, "Invalid cursor");
         }
         int count = Integer.parseInt(Http.text(request, "count"));
         List<Map<String, String>> batch = new ArrayList<>(rest.subList(0, Math.min(count, rest.size())));
         rest.subList(0, batch.size()).clear();
         return itemsXml(batch);
      }
      case "destroyCursorRequest":
         cursors.remove(Http.text(request, "cursor"));
         return "";
      case "getItemsRequest": {
         List<Map<String, String>> all = items(Http.text(request, "container"), Http.child(request, "filter"));
         String count = Http.text(request, "count");
         return itemsXml(count == null ? all : all.subList(0, Math.min(Integer.parseInt(count), all.size())));
      }
      case "createItemRequest": {
         SearchResultEntry mailbox = mailbox(user);
         if (mailbox == null) {
            throw new Refused(NOT_FOUND, "No mailbox " + user);
         }
         Element item = Http.child(request, "item");
         String id = UUID.randomUUID() + "@" + user;
         created.computeIfAbsent(user.toLowerCase(), k -> new CopyOnWriteArrayList<>()).add(item);
         return Http.element("gwt:id", id);
      }
      default:
         throw new UnsupportedOperationException("Not served by this stand-in: " + method);
      }
   }

   private String login(Element auth) throws Refused, LDAPException {
      String type = auth == null ? "" : auth.getAttributeNS(NS_XSI, "type");
      String username = Http.text(auth, "username");
      if (username == null) {
         throw new Refused(BAD_LOGIN, "No user name");
      }
      SearchResultEntry mailbox = mailbox(username);
      if (type.endsWith("TrustedApplication")) {
         SearchResultEntry app = directory.find(BASE, Filter.createANDFilter(
               Filter.createEqualityFilter("objectClass", "gwTrustedApplication"),
               Filter.createEqualityFilter("cn", String.valueOf(Http.text(auth, "name")))));
         if (app == null || !directory.checkPassword(app.getDN(), Http.text(auth, "key"))) {
            throw new Refused(BAD_LOGIN, "Invalid trusted application name or key");
         }
      } else if (mailbox == null || !directory.checkPassword(mailbox.getDN(), Http.text(auth, "password"))) {
         throw new Refused(BAD_LOGIN, "Invalid user name or password");
      }
      // a trusted application may open a session without a mailbox, to read the address book
      String userid = mailbox == null ? username : mailbox.getAttributeValue("uid");
      String session = UUID.randomUUID().toString();
      sessions.put(session, userid);
      return Http.element("gwt:session", session) + "<gwt:userinfo>" + Http.element("gwt:userid", userid)
            + Http.element("gwt:uuid", mailbox == null ? null : uuid(mailbox))
            + Http.element("gwt:name", mailbox == null ? null : mailbox.getAttributeValue("cn")) + "</gwt:userinfo>"
            + Http.element("gwt:gwVersion", VERSION);
   }

   /**
    * @return the mailboxes whose mail the user may read
    */
   private String proxyList(String user) throws LDAPException {
      StringBuilder sb = new StringBuilder("<gwt:proxies>");
      for (SearchResultEntry e : directory.search(BASE, Filter.createEqualityFilter("gwProxyAccess", user))) {
         sb.append("<gwt:proxy>").append(Http.element("gwt:uuid", uuid(e)))
               .append(Http.element("gwt:displayName", displayName(e))).append(Http.element("gwt:email", e.getAttributeValue("mail")))
               .append("</gwt:proxy>");
      }
      return sb.append("</gwt:proxies>").toString();
   }

   /**
    * @return who may read the mail of the user's mailbox
    */
   private String proxyAccessList(String user) throws LDAPException {
      StringBuilder sb = new StringBuilder("<gwt:accessRights>");
      for (String grantee : Directory.values(mailbox(user), "gwProxyAccess")) {
         SearchResultEntry g = mailbox(grantee);
         if (g != null) {
            sb.append("<gwt:entry>").append(Http.element("gwt:uuid", uuid(g))).append(Http.element("gwt:displayName", displayName(g)))
                  .append("<gwt:mail><gwt:read>1</gwt:read></gwt:mail></gwt:entry>");
         }
      }
      return sb.append("</gwt:accessRights>").toString();
   }

   private SearchResultEntry mailbox(String userid) throws LDAPException {
      return userid == null ? null : directory.find(BASE, Filter.createANDFilter(Filter.createPresenceFilter("gwPostOffice"),
            Filter.createORFilter(Filter.createEqualityFilter("uid", userid), Filter.createEqualityFilter("mail", userid))));
   }

   static String uuid(SearchResultEntry e) {
      return UUID.nameUUIDFromBytes(e.getDN().toLowerCase().getBytes(StandardCharsets.UTF_8)).toString().toUpperCase();
   }

   private static String displayName(SearchResultEntry e) {
      String first = e.getAttributeValue("givenName");
      String last = e.getAttributeValue("sn");
      return first == null || last == null ? e.getAttributeValue("cn") : first + " " + last;
   }

   /**
    * @return the items of the system address book that pass the filter (each a map of its fields,
    *         "@type" its type)
    */
   private List<Map<String, String>> items(String container, Element filter) throws Refused, LDAPException {
      if (!SYSTEM_BOOK.equals(container)) {
         if (container != null && container.startsWith("frequent-")) {
            return new ArrayList<>();
         }
         throw new Refused(NOT_FOUND, "No container " + container);
      }
      List<Map<String, String>> list = new ArrayList<>();
      for (SearchResultEntry e : directory.search(BASE, Filter.createPresenceFilter("gwPostOffice"))) {
         Map<String, String> item = new LinkedHashMap<>();
         item.put("@type", e.hasObjectClass("groupOfNames") ? "Group" : e.hasObjectClass("gwResource") ? "Resource" : "Contact");
         item.put("id", uuid(e) + "@" + SYSTEM_BOOK);
         item.put("name", displayName(e));
         item.put("uuid", uuid(e));
         item.put("userid", e.getAttributeValue("uid"));
         item.put("domain", e.getAttributeValue("gwDomain"));
         item.put("postOffice", e.getAttributeValue("gwPostOffice"));
         item.put("distinguishedName", e.getDN());
         item.put("created", "2024-01-01T00:00:00Z");
         item.put("email", e.getAttributeValue("mail"));
         item.put("owner", e.getAttributeValue("gwOwner"));
         item.put("firstName", e.getAttributeValue("givenName"));
         item.put("lastName", e.getAttributeValue("sn"));
         item.put("department", e.getAttributeValue("ou"));
         item.put("title", e.getAttributeValue("title"));
         item.put("location", e.getAttributeValue("l"));
         if (filter == null || matches(Http.first(filter), item)) {
            list.add(item);
         }
      }
      return list;
   }

   /**
    * @return true when the item passes the filter element (a FilterGroup or a FilterEntry)
    */
   static boolean matches(Element f, Map<String, String> item) throws Refused {
      String op = Http.text(f, "op");
      if (f.getAttributeNS(NS_XSI, "type").endsWith("FilterGroup")) {
         boolean and = "and".equals(op);
         for (Element e : Http.children(f, "element")) {
            if (matches(e, item) != and) {
               return !and;
            }
         }
         return and;
      }
      String value = item.get(Http.text(f, "field"));
      String wanted = String.valueOf(Http.text(f, "value"));
      switch (String.valueOf(op)) {
      case "eq":
         return wanted.equalsIgnoreCase(value);
      case "ne":
         return !wanted.equalsIgnoreCase(value);
      case "contains":
         return value != null && value.toLowerCase().contains(wanted.toLowerCase());
      case "begins":
         return value != null && value.toLowerCase().startsWith(wanted.toLowerCase());
      default:
         throw new Refused(NOT_FOUND, "Filter operator not served: " + op);
      }
   }

   private static String itemsXml(List<Map<String, String>> items) {
      StringBuilder sb = new StringBuilder("<gwt:items>");
      for (Map<String, String> i : items) {
         String type = i.get("@type");
         sb.append("<gwt:item xsi:type=\"gwt:").append(type).append("\">");
         for (String f : new String[] { "id", "name", "uuid", "userid", "domain", "postOffice", "distinguishedName", "created" }) {
            sb.append(Http.element("gwt:" + f, i.get(f)));
         }
         if ("Contact".equals(type)) {
            sb.append("<gwt:fullName>").append(Http.element("gwt:displayName", i.get("name")))
                  .append(Http.element("gwt:firstName", i.get("firstName"))).append(Http.element("gwt:lastName", i.get("lastName")))
                  .append("</gwt:fullName>");
            if (i.get("email") != null) {
               sb.append("<gwt:emailList primary=\"").append(Http.escape(i.get("email"))).append("\">")
                     .append(Http.element("gwt:email", i.get("email"))).append("</gwt:emailList>");
            }
            sb.append("<gwt:officeInfo>").append(Http.element("gwt:department", i.get("department")))
                  .append(Http.element("gwt:title", i.get("title"))).append(Http.element("gwt:location", i.get("location")))
                  .append("</gwt:officeInfo>");
         } else if ("Resource".equals(type)) {
            sb.append(Http.element("gwt:email", i.get("email"))).append(Http.element("gwt:owner", i.get("owner")));
         }
         sb.append("</gwt:item>");
      }
      return sb.append("</gwt:items>").toString();
   }

   void stop() {
      http.stop(0);
   }
}
