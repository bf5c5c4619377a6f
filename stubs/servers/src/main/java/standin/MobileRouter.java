/*
 * Stand-in for the mobile router, as com.dorroren.mobile.http.router.MobileRouterCommunicationImpl
 * calls it: PUT <endpoint>?tenantid= with the XML configuration of a tenant (the first one sent
 * registers the tenant and its router secret, later ones must carry the same secret), GET
 * <endpoint's folder>/status?tenantid= and GET <endpoint>?tenantid=&deviceid= to remove a device.
 * Tenants, their configurations and devices are kept in memory; no device registers here.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.w3c.dom.Element;

public class MobileRouter {

   private final HttpServer http;
   private final Map<String, Map<String, String>> tenants = new ConcurrentHashMap<>();
   private final Map<String, Set<String>> devices = new ConcurrentHashMap<>();

   MobileRouter(int port) throws IOException {
      this.http = Http.serve(port, this::handle);
   }

   public int getPort() {
      return http.getAddress().getPort();
   }

   /**
    * @return the last configuration the tenant sent (key to value), empty for an unknown tenant
    */
   public Map<String, String> configuration(String tenant) {
      return tenants.getOrDefault(tenant, Collections.emptyMap());
   }

   private void handle(HttpExchange exchange) throws IOException {
      Map<String, String> query = Http.query(exchange);
      String tenant = query.get("tenantid");
      if ("PUT".equals(exchange.getRequestMethod())) {
         Http.send(exchange, 200, "text/xml", configure(tenant, Http.body(exchange)));
      } else if (exchange.getRequestURI().getPath().endsWith("/status")) {
         Http.send(exchange, 200, "text/xml", "<MobileStatusResponse><code>" + (tenants.containsKey(tenant) ? "OK" : "TENANT_ID_INVALID")
               + "</code></MobileStatusResponse>");
      } else if (query.containsKey("deviceid")) {
         String code = !tenants.containsKey(tenant) ? "authenticationfailure"
               : devices.getOrDefault(tenant, Collections.emptySet()).remove(query.get("deviceid")) ? "ok" : "baddeviceid";
         Http.send(exchange, 200, "text/xml", "<MobileDeleteDeviceResponse><code>" + code + "</code><itemsRemoved>"
               + ("ok".equals(code) ? 1 : 0) + "</itemsRemoved></MobileDeleteDeviceResponse>");
      } else {
         Http.send(exchange, 404, "text/plain", "PUT a configuration, GET status or a device removal");
      }
   }

   private String configure(String tenant, String xml) {
      Map<String, String> entries = new LinkedHashMap<>();
      try {
         for (Element e : Http.children(Http.child(Http.parse(xml), "configEntries"), "Entry")) {
            entries.put(Http.text(e, "key"), Http.text(e, "value"));
         }
      } catch (IOException e) {
         return response("XML_PARSE_FAILED", "The Server Failed To Parse The XML");
      }
      Map<String, String> known = tenants.get(tenant);
      String secret = entries.get("routerSecret");
      if (tenant == null || secret == null || !tenant.equals(entries.get("tenantID"))
            || known != null && !secret.equals(known.get("routerSecret"))) {
         return response("NOTAUTHORIZED", "Not authorized");
      }
      tenants.put(tenant, entries);
      return response("OK", "The configuration has been stored correctly");
   }

   private static String response(String code, String message) {
      return "<MobileConfigurationResponse>" + Http.element("Message", message) + Http.element("StatusCode", code)
            + "</MobileConfigurationResponse>";
   }

   void stop() {
      http.stop(0);
   }
}
