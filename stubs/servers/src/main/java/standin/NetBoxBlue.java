/*
 * Stand-in for the NetBox Blue API gateway's version call, as
 * com.dorroren.management.module.NBBManagement.test makes it: GET
 * /api/messages/getversion?responsetype=xml with HTTP Basic authentication of an account of the
 * directory below o=services.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.unboundid.ldap.sdk.Filter;
import com.unboundid.ldap.sdk.LDAPException;
import com.unboundid.ldap.sdk.SearchResultEntry;

import java.io.IOException;

public class NetBoxBlue {

   static final String VERSION = "4.0.1";

   private final Directory directory;
   private final HttpServer http;

   NetBoxBlue(int port, Directory directory) throws IOException {
      this.directory = directory;
      this.http = Http.serve(port, this::handle);
   }

   public int getPort() {
      return http.getAddress().getPort();
   }

   private void handle(HttpExchange exchange) throws IOException {
      if (!exchange.getRequestURI().getPath().equals("/api/messages/getversion")) {
         Http.send(exchange, 404, "text/plain", "GET /api/messages/getversion");
         return;
      }
      String[] auth = Http.basicAuth(exchange);
      SearchResultEntry account;
      try {
         account = auth == null ? null : directory.find("o=services", Filter.createEqualityFilter("cn", auth[0]));
      } catch (LDAPException e) {
         throw new IOException(e);
      }
      if (account == null || !directory.checkPassword(account.getDN(), auth[1])) {
         Http.send(exchange, 401, "text/plain", "Unauthorized");
      } else if ("xml".equals(Http.query(exchange).get("responsetype"))) {
         Http.send(exchange, 200, "text/xml", "<response><status>ok</status>" + Http.element("version", VERSION) + "</response>");
      } else {
         Http.send(exchange, 200, "application/json", "{\"status\":\"ok\",\"version\":\"" + VERSION + "\"}");
      }
   }

   void stop() {
      http.stop(0);
   }
}
