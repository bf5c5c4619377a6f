/*
 * Stand-in for the Livelink content server, as the EasyLAPI stand-in of the war
 * (stubs/src/main/java/com/opentext/ll/EasyLAPI.java, base address in the system property
 * livelink.url) asks it: GET /categoryrules/<rule>?comment=<true|false> answers 200 when the rule
 * exists for comments (true) or categories (false), else 404. The rules are the llCategoryRule
 * entries of the directory below o=services (llRuleType comment and/or category).
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.unboundid.ldap.sdk.Filter;
import com.unboundid.ldap.sdk.LDAPException;

import java.io.IOException;

public class Livelink {

   private final Directory directory;
   private final HttpServer http;

   Livelink(int port, Directory directory) throws IOException {
      this.directory = directory;
      this.http = Http.serve(port, this::handle);
   }

   public int getPort() {
      return http.getAddress().getPort();
   }

   private void handle(HttpExchange exchange) throws IOException {
      String path = exchange.getRequestURI().getPath();
      if (!path.startsWith("/categoryrules/")) {
         Http.send(exchange, 400, "text/plain", "GET /categoryrules/<rule>?comment=<true|false>");
         return;
      }
      String rule = path.substring("/categoryrules/".length());
      String type = "true".equals(Http.query(exchange).get("comment")) ? "comment" : "category";
      try {
         boolean exists = directory.find("o=services", Filter.createANDFilter(Filter.createEqualityFilter("objectClass", "llCategoryRule"),
               Filter.createEqualityFilter("cn", rule), Filter.createEqualityFilter("llRuleType", type))) != null;
         Http.send(exchange, exists ? 200 : 404, "text/plain", exists ? rule : "No such rule");
      } catch (LDAPException e) {
         throw new IOException(e);
      }
   }

   void stop() {
      http.stop(0);
   }
}
