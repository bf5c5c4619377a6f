/*
 * Stand-in for the licence portal that com.dorroren.licensing.LicenseReporter posts to (the
 * setting license.portal.url): it reads the JSON request and always refuses it, so no server id is
 * handed out and no licence state changes through it.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LicencePortal {

   private final HttpServer http;
   private final List<String> refused = new CopyOnWriteArrayList<>();

   LicencePortal(int port) throws IOException {
      this.http = Http.serve(port, this::handle);
   }

   public int getPort() {
      return http.getAddress().getPort();
   }

   public String getUrl() {
      return "http://127.0.0.1:" + getPort() + "/licenseserver";
   }

   /**
    * @return the bodies of the requests refused so far
    */
   public List<String> refused() {
      return refused;
   }

   private void handle(HttpExchange exchange) throws IOException {
      refused.add(Http.body(exchange));
      Http.send(exchange, 403, "application/json", "{\"error\":\"refused: this portal grants nothing\"}");
   }

   void stop() {
      http.stop(0);
   }
}
