package com.dorroren.gweasysoap;

import com.dorroren.cfg.dao.RetainConfigDataAccessException;
import com.dorroren.cfg.dao.interfaces.DbManagerSpringImpl;
import com.dorroren.cfg.model.enumerator.AddressBookSystemTypes;
import com.dorroren.utils.Parm;
import com.pelvidex.logging.MNLogger;
import com.pelvidex.logging.MNLoggerImpl;
import com.novell.groupwise.ws2.ProxyUser;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.StringRequestEntity;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

/**
 * A session with the SOAP service of the gw mail system: logs in when built, then sends requests
 * (SOAP 1.1 over HTTP, the session id in the header) and reads the answers with DOM. Every answer
 * carries a status; a code other than 0 becomes a {@link GWSoapAPIException} with that code.
 */
public abstract class AbstractEasySoap implements IEasySoap {

   private static final MNLogger log = MNLoggerImpl.getMNLogger(AbstractEasySoap.class);

   static final String NS_SOAP = "http://schemas.xmlsoap.org/soap/envelope/";
   static final String NS_XSI = "http://www.w3.org/2001/XMLSchema-instance";
   static final String NS_METHODS = "http://schemas.novell.com/2005/01/GroupWise/methods";
   static final String NS_TYPES = "http://schemas.novell.com/2005/01/GroupWise/types";

   private static final int CONNECT_TIMEOUT_MS = 30000;
   private static final int READ_TIMEOUT_MS = 300000;

   /** How many address book users {@link #getValidUser(GWSoapConnection)} tries at most. */
   private static final int MAX_LOGIN_CANDIDATES = 10;

   protected final GWSoapConnection connection;
   private final HttpClient http = new HttpClient();
   private String session;
   private String userId;
   private String userUuid;
   private String gwVersion;

   /**
    * Logs in.
    */
   protected AbstractEasySoap(GWSoapConnection connection) throws GWSoapAPIException {
      this.connection = connection;
      http.getHttpConnectionManager().getParams().setConnectionTimeout(CONNECT_TIMEOUT_MS);
      http.getHttpConnectionManager().getParams().setSoTimeout(READ_TIMEOUT_MS);
      login();
   }

   /**
    * Logs in to the service with the trusted application of the connection, trying the
    * connection's user first and then users of the address book, and returns the first session
    * that succeeds (with a password login only the connection's user is tried).
    *
    * @return the session, null when no user could log in
    * @throws GWSoapAPIException when the server can't be reached
    */
   public static GWSoapClient getValidUser(GWSoapConnection connection) throws GWSoapAPIException {
      List<String> candidates = new ArrayList<String>();
      candidates.add(connection.getUser());
      if (connection.isTrustedApplication()) {
         // a trusted application may open any mailbox; a password fits only its own user
         candidates.addAll(addressBookUsers());
      }
      for (String user : candidates) {
         try {
            return new GWSoapClient(connection.withUser(user));
         } catch (GWSoapAPIException e) {
            if (e.getCode() == GWSoapAPIException.TRANSPORT_ERROR) {
               throw e;
            }
            if (log.isDebugEnabled()) {
               log.debug("Login as " + user + " refused: " + e.getMessage() + " (" + e.getCode() + ")");
            }
         }
      }
      log.warn("No user could log in at " + connection);
      return null;
   }

   /**
    * @return mailboxes of users of the gw address book, at most MAX_LOGIN_CANDIDATES
    */
   private static List<String> addressBookUsers() {
      List<String> users = new ArrayList<String>();
      List<Object> params = new ArrayList<Object>();
      params.add(AddressBookSystemTypes.gw.ordinal());
      try {
         List<?> rows = DbManagerSpringImpl.getInstance().getAddressBookDao().getAddressBookSearchResults(
               "select ab.mailBox from AddressBook ab where ab.sysEmailFlag = ? and ab.type = 0", params, 0,
               MAX_LOGIN_CANDIDATES);
         for (Object row : rows) {
            if (row != null) {
               users.add(row.toString());
            }
         }
      } catch (RetainConfigDataAccessException e) {
         log.warn("Can't read users of the address book: " + e.getMessage());
      }
      return users;
   }

   private void login() throws GWSoapAPIException {
      StringBuilder body = new StringBuilder(256);
      if (connection.isTrustedApplication()) {
         body.append("<ns:auth xsi:type=\"types:TrustedApplication\">");
         body.append(element("types:username", connection.getUser()));
         body.append(element("types:name", connection.getTAName()));
         body.append(element("types:key", connection.getTAKey()));
      } else {
         body.append("<ns:auth xsi:type=\"types:PlainText\">");
         body.append(element("types:username", connection.getUser()));
         body.append(element("types:password", connection.getTAKey()));
      }
      body.append("</ns:auth>");
      body.append(element("ns:application", connection.getApplication()));
      Element response = call("loginRequest", body.toString());
      String s = text(response, "session");
      if (s == null) {
         throw new GWSoapAPIException("No session in the login answer of " + connection);
      }
      session = s;
      Element info = child(response, "userinfo");
      if (info != null) {
         userId = text(info, "userid");
         userUuid = text(info, "uuid");
      }
      if (userId == null) {
         userId = connection.getUser();
      }
      gwVersion = text(response, "gwVersion");
      if (log.isDebugEnabled()) {
         log.debug("Logged in as " + userId + " at " + connection.getURL() + ", server version " + gwVersion);
      }
   }

   /**
    * Ends the session; does nothing when it has ended already.
    */
   public void logout() throws GWSoapAPIException {
      if (session == null) {
         return;
      }
      try {
         call("logoutRequest", "");
      } finally {
         session = null;
      }
   }

   public List<ProxyUser> getProxyList() throws GWSoapAPIException {
      List<ProxyUser> list = new ArrayList<ProxyUser>();
      Element proxies = child(call("getProxyListRequest", ""), "proxies");
      for (Element p : children(proxies, "proxy")) {
         ProxyUser u = new ProxyUser();
         u.setUuid(text(p, "uuid"));
         u.setDisplayName(text(p, "displayName"));
         list.add(u);
      }
      return list;
   }

   /**
    * @return the version of the server, as its login answer gives it (e.g. "8.0.2")
    */
   public String getGWVersion() {
      return gwVersion;
   }

   protected String getUserId() {
      return userId;
   }

   protected String getUserUuid() {
      return userUuid;
   }

   /**
    * Sends one request of the session.
    *
    * @param method the request element, e.g. "getProxyListRequest"
    * @param body the request's content, its elements prefixed "ns:" (methods) or "types:" (types)
    * @return the answer element (e.g. getProxyListResponse)
    */
   protected Element call(String method, String body) throws GWSoapAPIException {
      StringBuilder xml = new StringBuilder(512 + body.length());
      xml.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
      xml.append("<SOAP-ENV:Envelope xmlns:SOAP-ENV=\"").append(NS_SOAP).append("\" xmlns:xsi=\"").append(NS_XSI);
      xml.append("\" xmlns:ns=\"").append(NS_METHODS).append("\" xmlns:types=\"").append(NS_TYPES).append("\">");
      if (session != null) {
         xml.append("<SOAP-ENV:Header>").append(element("types:session", session)).append("</SOAP-ENV:Header>");
      }
      xml.append("<SOAP-ENV:Body><ns:").append(method).append('>').append(body).append("</ns:").append(method).append('>');
      xml.append("</SOAP-ENV:Body></SOAP-ENV:Envelope>");

      PostMethod post = new PostMethod(connection.getURL());
      try {
         post.setRequestHeader("SOAPAction", "\"" + method + "\"");
         post.setRequestEntity(new StringRequestEntity(xml.toString(), "text/xml", "UTF-8"));
         int status = http.executeMethod(post);
         InputStream in = post.getResponseBodyAsStream();
         if (in == null) {
            throw new GWSoapAPIException(method + ": HTTP " + status + " without content from " + connection.getURL());
         }
         Element answer = parseBody(in, method);
         if (answer == null) {
            throw new GWSoapAPIException(method + ": HTTP " + status + " without an answer from " + connection.getURL());
         }
         if ("Fault".equals(answer.getLocalName())) {
            throw new GWSoapAPIException(method + ": " + text(answer, "faultstring"), GWSoapAPIException.SOAP_FAULT);
         }
         if (status != HttpStatus.SC_OK) {
            throw new GWSoapAPIException(method + ": HTTP " + status + " from " + connection.getURL());
         }
         Element st = child(answer, "status");
         int code = st == null ? 0 : parseInt(text(st, "code"));
         if (code != 0) {
            String description = text(st, "description");
            throw new GWSoapAPIException(method + ": " + (description == null ? "error" : description), code);
         }
         return answer;
      } catch (IOException e) {
         throw new GWSoapAPIException(method + ": " + connection.getURL() + ": " + e.getMessage(), e);
      } finally {
         post.releaseConnection();
      }
   }

   /**
    * @return the first element in the SOAP body, null when there is none
    */
   private static Element parseBody(InputStream in, String method) throws GWSoapAPIException, IOException {
      Document doc;
      try {
         DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
         f.setNamespaceAware(true);
         f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
         f.setXIncludeAware(false);
         f.setExpandEntityReferences(false);
         doc = f.newDocumentBuilder().parse(in);
      } catch (ParserConfigurationException e) {
         throw new GWSoapAPIException(method + ": " + e.getMessage(), e);
      } catch (SAXException e) {
         throw new GWSoapAPIException(method + ": the answer is not XML: " + e.getMessage(), e);
      }
      Element body = child(doc.getDocumentElement(), "Body");
      return body == null ? null : firstChild(body);
   }

   private static int parseInt(String s) {
      try {
         return s == null ? 0 : Integer.parseInt(s.trim());
      } catch (NumberFormatException e) {
         return GWSoapAPIException.TRANSPORT_ERROR;
      }
   }

   /**
    * @return the element with its escaped text, nothing for a null value
    */
   static String element(String name, String value) {
      if (value == null) {
         return "";
      }
      return "<" + name + ">" + Parm.quoteXML(value) + "</" + name + ">";
   }

   static Element firstChild(Element parent) {
      for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
         if (n instanceof Element) {
            return (Element) n;
         }
      }
      return null;
   }

   /**
    * @return the first child element with the local name, null when there is none
    */
   static Element child(Element parent, String localName) {
      if (parent == null) {
         return null;
      }
      for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
         if (n instanceof Element && localName.equals(n.getLocalName())) {
            return (Element) n;
         }
      }
      return null;
   }

   /**
    * @return the child elements with the local name
    */
   static List<Element> children(Element parent, String localName) {
      List<Element> list = new ArrayList<Element>();
      if (parent != null) {
         for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && localName.equals(n.getLocalName())) {
               list.add((Element) n);
            }
         }
      }
      return list;
   }

   /**
    * @return the trimmed text of the first child element with the local name, null when there is
    *         none
    */
   static String text(Element parent, String localName) {
      Element e = child(parent, localName);
      return e == null ? null : e.getTextContent().trim();
   }

   /**
    * @return true for "1" or "true"
    */
   static boolean isTrue(String s) {
      return "1".equals(s) || "true".equalsIgnoreCase(s);
   }
}
