/*
 * Part of the stand-in servers (see StandIns): the HTTP and XML plumbing the HTTP stand-ins share,
 * on the JDK's built-in HTTP server.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

final class Http {

   private Http() {
   }

   /**
    * Serves the handler on localhost at the port (0: any free port).
    */
   static HttpServer serve(int port, HttpHandler handler) throws IOException {
      HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
      server.createContext("/", exchange -> {
         try {
            handler.handle(exchange);
         } catch (RuntimeException | IOException e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e));
         } finally {
            exchange.close();
         }
      });
      server.start();
      return server;
   }

   static String body(HttpExchange exchange) throws IOException {
      try (InputStream in = exchange.getRequestBody()) {
         return new String(in.readAllBytes(), StandardCharsets.UTF_8);
      }
   }

   static void send(HttpExchange exchange, int status, String contentType, String body) throws IOException {
      byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
      exchange.getResponseHeaders().set("Content-Type", contentType);
      exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
      if (bytes.length > 0) {
         try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
         }
      }
   }

   /**
    * @return user and password of the request's Basic authorization, null without one
    */
   static String[] basicAuth(HttpExchange exchange) {
      String h = exchange.getRequestHeaders().getFirst("Authorization");
      if (h == null || !h.regionMatches(true, 0, "Basic ", 0, 6)) {
         return null;
      }
      String s = new String(Base64.getDecoder().decode(h.substring(6).trim()), StandardCharsets.UTF_8);
      int colon = s.indexOf(':');
      return colon < 0 ? null : new String[] { s.substring(0, colon), s.substring(colon + 1) };
   }

   /**
    * @return the parameters of the request's query, decoded
    */
   static Map<String, String> query(HttpExchange exchange) {
      Map<String, String> map = new LinkedHashMap<>();
      String q = exchange.getRequestURI().getRawQuery();
      if (q != null) {
         for (String pair : q.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(decode(k), decode(v));
         }
      }
      return map;
   }

   static String decode(String s) {
      return java.net.URLDecoder.decode(s, StandardCharsets.UTF_8);
   }

   static Element parse(String xml) throws IOException {
      try {
         DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
         f.setNamespaceAware(true);
         return f.newDocumentBuilder().parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)))
               .getDocumentElement();
      } catch (Exception e) {
         throw new IOException("not XML: " + e.getMessage(), e);
      }
   }

   /**
    * @return the first child element of the SOAP envelope's body
    */
   static Element soapBody(Element envelope) {
      return first(child(envelope, "Body"));
   }

   static Element first(Element parent) {
      for (Node n = parent == null ? null : parent.getFirstChild(); n != null; n = n.getNextSibling()) {
         if (n instanceof Element) {
            return (Element) n;
         }
      }
      return null;
   }

   static Element child(Element parent, String localName) {
      List<Element> list = children(parent, localName);
      return list.isEmpty() ? null : list.get(0);
   }

   static List<Element> children(Element parent, String localName) {
      List<Element> list = new ArrayList<>();
      for (Node n = parent == null ? null : parent.getFirstChild(); n != null; n = n.getNextSibling()) {
         if (n instanceof Element && (localName == null || localName.equals(n.getLocalName()))) {
            list.add((Element) n);
         }
      }
      return list;
   }

   /**
    * @return the trimmed text of the first child element with the local name, null without one
    */
   static String text(Element parent, String localName) {
      Element e = child(parent, localName);
      return e == null ? null : e.getTextContent().trim();
   }

   /**
    * @return the element with its escaped text, nothing for a null value
    */
   static String element(String name, Object value) {
      return value == null ? "" : "<" + name + ">" + escape(String.valueOf(value)) + "</" + name + ">";
   }

   static String escape(String s) {
      StringBuilder sb = new StringBuilder(s.length());
      for (char c : s.toCharArray()) {
         switch (c) {
         case '<': sb.append("&lt;"); break;
         case '>': sb.append("&gt;"); break;
         case '&': sb.append("&amp;"); break;
         case '"': sb.append("&quot;"); break;
         default: sb.append(c);
         }
      }
      return sb.toString();
   }
}
