/*
 * Stand-in for the Google Apps provisioning feeds (GData, version 2.0) as the application's client
 * com.dorroren.gdata.GoogleUsers reads them: GET <base>/<domain>/user/2.0 and
 * <base>/group/2.0/<domain>, Atom feeds in pages linked by rel="next", each request signed with
 * two-legged OAuth (HMAC-SHA1) by the domain's consumer key and secret. The domain is the entry
 * ou=<domain>,o=google of the directory (gwConsumerKey, and the secret as its userPassword); its
 * users and groups are the entries below it.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.unboundid.ldap.sdk.Filter;
import com.unboundid.ldap.sdk.LDAPException;
import com.unboundid.ldap.sdk.SearchResultEntry;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class GoogleApps {

   static final String BASE = "o=google";
   static final int PAGE = 100;
   private static final Pattern OAUTH_PARAM = Pattern.compile("(\\w+)=\"([^\"]*)\"");

   private final Directory directory;
   private final HttpServer http;

   GoogleApps(int port, Directory directory) throws IOException {
      this.directory = directory;
      this.http = Http.serve(port, this::handle);
   }

   public int getPort() {
      return http.getAddress().getPort();
   }

   /**
    * @return the base address of the feeds, the setting googleapps.feeds.url
    */
   public String getUrl() {
      return "http://127.0.0.1:" + getPort() + "/a/feeds";
   }

   private void handle(HttpExchange exchange) throws IOException {
      String path = exchange.getRequestURI().getPath();
      Matcher users = Pattern.compile("/a/feeds/([^/]+)/user/2\\.0/?").matcher(path);
      Matcher groups = Pattern.compile("/a/feeds/group/2\\.0/([^/]+)/?").matcher(path);
      boolean isUsers = users.matches();
      if (!"GET".equals(exchange.getRequestMethod()) || !isUsers && !groups.matches()) {
         Http.send(exchange, 404, "text/plain", "No such feed");
         return;
      }
      String domain = isUsers ? users.group(1) : groups.group(1);
      try {
         SearchResultEntry d = directory.find(BASE, Filter.createEqualityFilter("ou", domain));
         if (d == null) {
            Http.send(exchange, 400, "text/plain", "EntityDoesNotExist: " + domain);
         } else if (!signed(exchange, d)) {
            Http.send(exchange, 401, "text/plain", "Token invalid - Invalid AuthSub token.");
         } else {
            Http.send(exchange, 200, "application/atom+xml; charset=UTF-8", feed(exchange, d, domain, isUsers));
         }
      } catch (LDAPException e) {
         throw new IOException(e);
      }
   }

   /**
    * @return true when the request carries the domain's consumer key and a valid HMAC-SHA1
    *         signature made with its secret
    */
   private boolean signed(HttpExchange exchange, SearchResultEntry domain) {
      String header = exchange.getRequestHeaders().getFirst("Authorization");
      if (header == null || !header.startsWith("OAuth ")) {
         return false;
      }
      Map<String, String> params = new TreeMap<>(Http.query(exchange));
      Matcher m = OAUTH_PARAM.matcher(header);
      while (m.find()) {
         if (!"realm".equals(m.group(1))) {
            params.put(m.group(1), Http.decode(m.group(2)));
         }
      }
      String signature = params.remove("oauth_signature");
      if (signature == null || !String.valueOf(domain.getAttributeValue("gwConsumerKey")).equals(params.get("oauth_consumer_key"))) {
         return false;
      }
      StringBuilder normalized = new StringBuilder();
      for (Map.Entry<String, String> p : params.entrySet()) {
         normalized.append(normalized.length() == 0 ? "" : "&").append(encode(p.getKey())).append('=').append(encode(p.getValue()));
      }
      String host = exchange.getRequestHeaders().getFirst("Host");
      String base = exchange.getRequestMethod() + "&" + encode("http://" + host + exchange.getRequestURI().getRawPath()) + "&"
            + encode(normalized.toString());
      try {
         Mac mac = Mac.getInstance("HmacSHA1");
         mac.init(new SecretKeySpec((encode(domain.getAttributeValue("userPassword")) + "&").getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
         return Base64.getEncoder().encodeToString(mac.doFinal(base.getBytes(StandardCharsets.UTF_8))).equals(signature);
      } catch (Exception e) {
         return false;
      }
   }

   static String encode(String s) {
      return URLEncoder.encode(s, StandardCharsets.UTF_8).replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
   }

   private String feed(HttpExchange exchange, SearchResultEntry domain, String name, boolean isUsers) throws LDAPException {
      Filter kind = isUsers ? Filter.createANDFilter(Filter.createPresenceFilter("uid"), Filter.createEqualityFilter("objectClass", "person"))
            : Filter.createEqualityFilter("objectClass", "groupOfNames");
      List<SearchResultEntry> all = new ArrayList<>(directory.search(domain.getDN(), kind));
      all.sort((a, b) -> a.getDN().compareTo(b.getDN()));
      int start = Integer.parseInt(Http.query(exchange).getOrDefault("start", "0"));
      String self = "http://" + exchange.getRequestHeaders().getFirst("Host") + exchange.getRequestURI().getPath();
      StringBuilder sb = new StringBuilder("<?xml version='1.0' encoding='UTF-8'?><feed xmlns='http://www.w3.org/2005/Atom'"
            + " xmlns:apps='http://schemas.google.com/apps/2006' xmlns:openSearch='http://a9.com/-/spec/opensearch/1.1/'>");
      sb.append(Http.element("id", self)).append("<updated>2024-01-01T00:00:00.000Z</updated>");
      sb.append("<category scheme='http://schemas.google.com/g/2005#kind' term='http://schemas.google.com/apps/2006#")
            .append(isUsers ? "user" : "group").append("'/><title type='text'>").append(isUsers ? "Users" : "Groups").append("</title>");
      if (start + PAGE < all.size()) {
         sb.append("<link rel='next' type='application/atom+xml' href='").append(self).append("?start=").append(start + PAGE).append("'/>");
      }
      for (SearchResultEntry e : all.subList(Math.min(start, all.size()), Math.min(start + PAGE, all.size()))) {
         String id = isUsers ? e.getAttributeValue("uid") : e.getAttributeValue("mail");
         sb.append("<entry>").append(Http.element("id", self + "/" + id)).append("<updated>2024-01-01T00:00:00.000Z</updated>");
         if (isUsers) {
            sb.append("<category scheme='http://schemas.google.com/g/2005#kind' term='http://schemas.google.com/apps/2006#user'/>")
                  .append(Http.element("title", id)).append("<apps:login userName='").append(Http.escape(id))
                  .append("' suspended='false' admin='false' changePasswordAtNextLogin='false' agreedToTerms='true'/>")
                  .append("<apps:name familyName='").append(Http.escape(String.valueOf(e.getAttributeValue("sn"))))
                  .append("' givenName='").append(Http.escape(String.valueOf(e.getAttributeValue("givenName")))).append("'/>");
         } else {
            sb.append("<apps:property name='groupId' value='").append(Http.escape(id)).append("'/><apps:property name='groupName' value='")
                  .append(Http.escape(e.getAttributeValue("cn"))).append("'/>");
         }
         sb.append("</entry>");
      }
      return sb.append("</feed>").toString();
   }

   void stop() {
      http.stop(0);
   }
}
