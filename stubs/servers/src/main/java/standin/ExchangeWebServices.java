/*
 * Stand-in for Exchange Web Services (POST /EWS/Exchange.asmx) and Exchange Autodiscover (POST
 * /autodiscover/autodiscover.xml), as the application's clients com.dorroren.ews.ExchangeAuthenticator
 * and com.dorroren.ews.autodiscover.AutoDiscover call them: HTTP Basic authentication against the
 * directory's Exchange forest, impersonation of a mailbox by SID or primary SMTP address, and
 * ConvertId, CreateItem, CreateAttachment, GetItem, GetAttachment, UpdateItem (SetItemField) and
 * DeleteItem on items kept in memory per mailbox.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.unboundid.ldap.sdk.Filter;
import com.unboundid.ldap.sdk.LDAPException;
import com.unboundid.ldap.sdk.SearchResultEntry;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class ExchangeWebServices {

   static final String NS_TYPES = "http://schemas.microsoft.com/exchange/services/2006/types";
   static final String NS_MESSAGES = "http://schemas.microsoft.com/exchange/services/2006/messages";
   static final int MAJOR = 15;
   static final int MINOR = 1;

   /** An item of a mailbox: its id, change key, folder, and the item element as last written. */
   public static class Item {
      public final String id;
      public final String mailbox;
      public volatile String changeKey = UUID.randomUUID().toString();
      public volatile String folder;
      public volatile Element element;
      public final List<Element> attachments = new CopyOnWriteArrayList<>();

      Item(String mailbox, String folder, Element element) {
         this.id = "AAMk" + UUID.randomUUID().toString().replace("-", "");
         this.mailbox = mailbox;
         this.folder = folder;
         this.element = element;
      }

      /**
       * @return the text of the item's first child element with the local name
       */
      public String field(String localName) {
         return Http.text(element, localName);
      }
   }

   private final Directory directory;
   private final HttpServer http;
   private final Map<String, Item> items = new ConcurrentHashMap<>();

   ExchangeWebServices(int port, Directory directory) throws IOException {
      this.directory = directory;
      this.http = Http.serve(port, this::handle);
   }

   public int getPort() {
      return http.getAddress().getPort();
   }

   public String getUrl() {
      return "http://127.0.0.1:" + getPort() + "/EWS/Exchange.asmx";
   }

   /**
    * @return the items of the mailbox (its primary SMTP address)
    */
   public List<Item> items(String mailbox) {
      List<Item> list = new ArrayList<>();
      for (Item i : items.values()) {
         if (i.mailbox.equalsIgnoreCase(mailbox)) {
            list.add(i);
         }
      }
      return list;
   }

   private void handle(HttpExchange exchange) throws IOException {
      String[] auth = Http.basicAuth(exchange);
      SearchResultEntry account;
      try {
         account = auth == null ? null : account(auth[0]);
      } catch (LDAPException e) {
         throw new IOException(e);
      }
      if (account == null || !directory.checkPassword(account.getDN(), auth[1])) {
         exchange.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"exchange\"");
         Http.send(exchange, 401, "text/plain", "Unauthorized");
         return;
      }
      Element request = Http.parse(Http.body(exchange));
      String path = exchange.getRequestURI().getPath().toLowerCase();
      try {
         if (path.startsWith("/autodiscover")) {
            autodiscover(exchange, request);
         } else if (path.startsWith("/ews")) {
            Http.send(exchange, 200, "text/xml; charset=utf-8", ews(request, account));
         } else {
            Http.send(exchange, 404, "text/plain", "POST /EWS/Exchange.asmx or /autodiscover/autodiscover.xml");
         }
      } catch (LDAPException e) {
         throw new IOException(e);
      }
   }

   /**
    * @return the forest's entry of the account: a DN, user@domain, domain\account or an e-mail
    *         address
    */
   private SearchResultEntry account(String name) throws LDAPException {
      if (name.indexOf('=') > 0) {
         return directory.find(name, Filter.createPresenceFilter("objectClass"));
      }
      String plain = name.substring(name.indexOf('\\') + 1);
      return directory.find(Directory.AD_BASE, Filter.createORFilter(Filter.createEqualityFilter("userPrincipalName", plain),
            Filter.createEqualityFilter("mail", plain), Filter.createEqualityFilter("sAMAccountName", plain)));
   }

   private SearchResultEntry mailboxBySmtp(String mail) throws LDAPException {
      return mail == null ? null
            : directory.find(Directory.AD_BASE, Filter.createANDFilter(Filter.createEqualityFilter("mail", mail),
                  Filter.createPresenceFilter("homeMDB")));
   }

   private void autodiscover(HttpExchange exchange, Element request) throws IOException, LDAPException {
      SearchResultEntry mailbox = mailboxBySmtp(Http.text(Http.child(request, "Request"), "EMailAddress"));
      String account = mailbox == null
            ? "<Error><ErrorCode>500</ErrorCode><Message>The e-mail address cannot be found.</Message></Error>"
            : "<User>" + Http.element("DisplayName", mailbox.getAttributeValue("displayName"))
                  + Http.element("AutoDiscoverSMTPAddress", mailbox.getAttributeValue("mail")) + "</User><Account>"
                  + "<AccountType>email</AccountType><Action>settings</Action><Protocol><Type>EXCH</Type>"
                  + Http.element("ServerVersion", String.format("%08X", 0x70000000 | MAJOR << 22 | MINOR << 16))
                  + Http.element("EwsUrl", getUrl()) + "</Protocol></Account>";
      Http.send(exchange, 200, "text/xml; charset=utf-8",
            "<?xml version=\"1.0\" encoding=\"utf-8\"?><Autodiscover xmlns=\"http://schemas.microsoft.com/exchange/autodiscover/responseschema/2006\">"
                  + "<Response xmlns=\"http://schemas.microsoft.com/exchange/autodiscover/outlook/responseschema/2006a\">"
                  + account + "</Response></Autodiscover>");
   }

   private String ews(Element envelope, SearchResultEntry account) throws LDAPException {
      Element request = Http.soapBody(envelope);
      String op = request == null ? "" : request.getLocalName();
      // the mailbox acted on: the impersonated one, else the account's own
      Element sid = Http.child(Http.child(Http.child(Http.child(envelope, "Header"), "ExchangeImpersonation"), "ConnectingSID"), null);
      SearchResultEntry mailbox = account;
      if (sid != null) {
         mailbox = "SID".equals(sid.getLocalName()) ? mailboxBySid(sid.getTextContent().trim()) : mailboxBySmtp(sid.getTextContent().trim());
      }
      StringBuilder out = new StringBuilder();
      if (mailbox == null || mailbox.getAttributeValue("mail") == null) {
         out.append(message(op, "Error", "ErrorNonExistentMailbox", "The impersonated mailbox does not exist.", ""));
      } else {
         String owner = mailbox.getAttributeValue("mail");
         switch (op) {
         case "ConvertId":
            for (Element id : Http.children(Http.child(request, "SourceIds"), "AlternateId")) {
               out.append(mailboxBySmtp(id.getAttribute("Mailbox")) == null
                     ? message(op, "Error", "ErrorNonExistentMailbox", "No mailbox " + id.getAttribute("Mailbox"), "")
                     : message(op, "Success", "NoError", null, "<m:AlternateId Format=\"" + request.getAttribute("DestinationFormat")
                           + "\" Id=\"" + Http.escape(id.getAttribute("Id")) + "\" Mailbox=\"" + Http.escape(id.getAttribute("Mailbox")) + "\"/>"));
            }
            break;
         case "CreateItem": {
            Element folder = Http.first(Http.child(request, "SavedItemFolderId"));
            for (Element e : Http.children(Http.child(request, "Items"), null)) {
               Item item = new Item(owner, folder == null ? "drafts" : folder.getAttribute("Id"), e);
               items.put(item.id, item);
               out.append(message(op, "Success", "NoError", null, "<m:Items>" + itemXml(item, false) + "</m:Items>"));
            }
            break;
         }
         case "CreateAttachment": {
            Item parent = item(Http.child(request, "ParentItemId"), owner);
            if (parent == null) {
               out.append(message(op, "Error", "ErrorItemNotFound", "The parent item was not found.", ""));
               break;
            }
            for (Element a : Http.children(Http.child(request, "Attachments"), null)) {
               a.setAttribute("StandInId", parent.id + "-" + parent.attachments.size());
               parent.attachments.add(a);
               parent.changeKey = UUID.randomUUID().toString();
               out.append(message(op, "Success", "NoError", null, "<m:Attachments><t:" + a.getLocalName() + "><t:AttachmentId Id=\""
                     + a.getAttribute("StandInId") + "\" RootItemId=\"" + parent.id + "\" RootItemChangeKey=\"" + parent.changeKey
                     + "\"/></t:" + a.getLocalName() + "></m:Attachments>"));
            }
            break;
         }
         case "GetItem":
         case "DeleteItem":
            for (Element id : Http.children(Http.child(request, "ItemIds"), "ItemId")) {
               Item item = item(id, owner);
               if (item == null) {
                  out.append(message(op, "Error", "ErrorItemNotFound", "The item was not found.", ""));
               } else if ("GetItem".equals(op)) {
                  boolean mime = "true".equals(Http.text(Http.child(request, "ItemShape"), "IncludeMimeContent"));
                  out.append(message(op, "Success", "NoError", null, "<m:Items>" + itemXml(item, mime) + "</m:Items>"));
               } else {
                  items.remove(item.id);
                  out.append(message(op, "Success", "NoError", null, ""));
               }
            }
            break;
         case "GetAttachment":
            for (Element id : Http.children(Http.child(request, "AttachmentIds"), "AttachmentId")) {
               Element found = attachment(id.getAttribute("Id"), owner);
               out.append(found == null ? message(op, "Error", "ErrorItemNotFound", "The attachment was not found.", "")
                     : message(op, "Success", "NoError", null, "<m:Attachments>" + serialize(found) + "</m:Attachments>"));
            }
            break;
         case "UpdateItem":
            for (Element change : Http.children(Http.child(request, "ItemChanges"), "ItemChange")) {
               Item item = item(Http.child(change, "ItemId"), owner);
               if (item == null) {
                  out.append(message(op, "Error", "ErrorItemNotFound", "The item was not found.", ""));
                  continue;
               }
               for (Element set : Http.children(Http.child(change, "Updates"), "SetItemField")) {
                  for (Element field : Http.children(Http.child(set, Http.child(set, "Message") != null ? "Message" : "Item"), null)) {
                     Element old = Http.child(item.element, field.getLocalName());
                     Node copy = item.element.getOwnerDocument().importNode(field, true);
                     if (old == null) {
                        item.element.appendChild(copy);
                     } else {
                        item.element.replaceChild(copy, old);
                     }
                  }
               }
               item.changeKey = UUID.randomUUID().toString();
               out.append(message(op, "Success", "NoError", null, "<m:Items>" + itemXml(item, false) + "</m:Items>"));
            }
            break;
         default:
            return envelope("<soap:Fault><faultcode>soap:Client</faultcode>" + Http.element("faultstring", "Not served by this stand-in: " + op)
                  + "</soap:Fault>");
         }
      }
      return envelope("<m:" + op + "Response><m:ResponseMessages>" + out + "</m:ResponseMessages></m:" + op + "Response>");
   }

   private Item item(Element id, String owner) {
      Item item = id == null ? null : items.get(id.getAttribute("Id"));
      return item != null && item.mailbox.equalsIgnoreCase(owner) ? item : null;
   }

   private Element attachment(String id, String owner) {
      for (Item i : items(owner)) {
         for (Element a : i.attachments) {
            if (a.getAttribute("StandInId").equals(id)) {
               return a;
            }
         }
      }
      return null;
   }

   private SearchResultEntry mailboxBySid(String sid) throws LDAPException {
      for (SearchResultEntry e : directory.search(Directory.AD_BASE, Filter.createPresenceFilter("objectSid"))) {
         if (sid.equalsIgnoreCase(sidString(e.getAttributeValueBytes("objectSid")))) {
            return e;
         }
      }
      return null;
   }

   /**
    * @return the SID in its text form S-1-5-...
    */
   static String sidString(byte[] b) {
      StringBuilder sb = new StringBuilder("S-").append(b[0]).append('-');
      long authority = 0;
      for (int i = 2; i < 8; i++) {
         authority = authority << 8 | (b[i] & 0xff);
      }
      sb.append(authority);
      ByteBuffer buf = ByteBuffer.wrap(b, 8, b.length - 8).order(ByteOrder.LITTLE_ENDIAN);
      for (int i = 0; i < b[1]; i++) {
         sb.append('-').append(buf.getInt() & 0xffffffffL);
      }
      return sb.toString();
   }

   private static String message(String op, String responseClass, String code, String text, String content) {
      return "<m:" + op + "ResponseMessage ResponseClass=\"" + responseClass + "\">" + Http.element("m:MessageText", text)
            + Http.element("m:ResponseCode", code) + content + "</m:" + op + "ResponseMessage>";
   }

   private static String itemXml(Item item, boolean mime) {
      String tag = "t:" + item.element.getLocalName();
      StringBuilder sb = new StringBuilder("<" + tag + ">");
      if (mime && Http.child(item.element, "MimeContent") != null) {
         sb.append(serialize(Http.child(item.element, "MimeContent")));
      }
      sb.append("<t:ItemId Id=\"").append(item.id).append("\" ChangeKey=\"").append(item.changeKey).append("\"/>");
      sb.append("<t:ParentFolderId Id=\"").append(Http.escape(item.folder)).append("\"/>");
      sb.append(Http.element("t:ItemClass", Http.text(item.element, "ItemClass")));
      if (!item.attachments.isEmpty()) {
         sb.append("<t:Attachments>");
         for (Element a : item.attachments) {
            sb.append("<t:").append(a.getLocalName()).append("><t:AttachmentId Id=\"").append(a.getAttribute("StandInId")).append("\"/>")
                  .append(Http.element("t:Name", Http.text(a, "Name"))).append(Http.element("t:ContentType", Http.text(a, "ContentType")))
                  .append("</t:").append(a.getLocalName()).append('>');
         }
         sb.append("</t:Attachments>");
      }
      sb.append(Http.element("t:IsDraft", Http.text(item.element, "IsDraft")));
      sb.append("<t:HasAttachments>").append(!item.attachments.isEmpty()).append("</t:HasAttachments>");
      return sb.append("</").append(tag).append('>').toString();
   }

   /**
    * @return the element as XML, its namespace prefixes bound to the envelope's t:
    */
   static String serialize(Element e) {
      StringBuilder sb = new StringBuilder();
      sb.append("<t:").append(e.getLocalName());
      for (int i = 0; i < e.getAttributes().getLength(); i++) {
         Node a = e.getAttributes().item(i);
         if (a.getNodeName().startsWith("xmlns") || "StandInId".equals(a.getNodeName())) {
            continue;
         }
         sb.append(' ').append(a.getLocalName() == null ? a.getNodeName() : a.getLocalName()).append("=\"")
               .append(Http.escape(a.getNodeValue())).append('"');
      }
      sb.append('>');
      for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
         sb.append(n instanceof Element ? serialize((Element) n) : Http.escape(n.getTextContent()));
      }
      return sb.append("</t:").append(e.getLocalName()).append('>').toString();
   }

   static String envelope(String body) {
      return "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:t=\""
            + NS_TYPES + "\" xmlns:m=\"" + NS_MESSAGES + "\"><soap:Header><t:ServerVersionInfo MajorVersion=\"" + MAJOR
            + "\" MinorVersion=\"" + MINOR + "\" MajorBuildNumber=\"2507\" MinorBuildNumber=\"6\"/></soap:Header><soap:Body>" + body
            + "</soap:Body></soap:Envelope>";
   }

   void stop() {
      http.stop(0);
   }
}
