package com.dorroren.testsupport;

import com.dorroren.cfg.AppController;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpSession;

import org.apache.catalina.Context;
import org.apache.catalina.LifecycleException;
import org.apache.catalina.Session;
import org.apache.catalina.startup.Tomcat;
import org.apache.commons.io.FileUtils;
import org.apache.tomcat.util.scan.StandardJarScanner;
import org.junit.rules.ExternalResource;
import org.junit.rules.TestRule;

/**
 * The web application as the host serves it: an embedded Tomcat 9 deploys src/main/webapp (web.xml
 * with its listeners, MainFilter, servlets and pages) at /RetainServer on the home that
 * {@link TestServer#setUp()} sets up, so the application starts through its own listener; the tests
 * begin when its startup is over.
 * {@link Browser} sends requests as a browser does.
 */
public class TestHost {

   private static Tomcat tomcat;

   private TestHost() {
   }

   /**
    * For a class rule: the set-up server served while the tests of the class run.
    */
   public static TestRule running() {
      return new ExternalResource() {
         @Override
         protected void before() throws Throwable {
            TestServer.setUp();
            // the pages beside the settings the setup wrote
            FileUtils.copyDirectory(new File("src/main/webapp"), TestServer.HOME,
                  f -> !f.getPath().replace(File.separatorChar, '/').contains("WEB-INF/cfg"));
            tomcat = new Tomcat();
            tomcat.setBaseDir(new File(TestServer.HOME.getParentFile(), "test-tomcat").getPath());
            tomcat.setPort(0);
            tomcat.getConnector();
            Context app = tomcat.addWebapp("/RetainServer", TestServer.HOME.getPath());
            // the class path's jars are scanned for tag libraries, not the jars their manifests name
            ((StandardJarScanner) app.getJarScanner()).setScanManifest(false);
            tomcat.start();
            long end = System.currentTimeMillis() + 60000;
            while (AppController.getInstance().isStartupInProgress() && System.currentTimeMillis() < end) {
               Thread.sleep(50);
            }
         }

         @Override
         protected void after() {
            try {
               tomcat.stop();
               tomcat.destroy();
            } catch (LifecycleException e) {
               throw new IllegalStateException(e);
            }
         }
      };
   }

   /**
    * A browser: it keeps the cookies the application sets and does not follow redirects.
    */
   public static class Browser {
      private final Map<String, String> cookies = new HashMap<String, String>();

      /** the status of the last answer */
      public int status;
      /** where the last answer redirects to: its Location header */
      public String location;
      /** the Content-Type header of the last answer */
      public String contentType;

      /**
       * @return the value of the cookie, null when the application set none of that name
       */
      public String cookie(String name) {
         return cookies.get(name);
      }

      /**
       * @param path the path below /RetainServer, with its query
       * @return the body of the answer
       */
      public String get(String path) throws IOException {
         return send(path, null);
      }

      /**
       * Posts a form.
       * 
       * @param nameValues pairs of field name and value
       * @return the body of the answer
       */
      public String post(String path, String... nameValues) throws IOException {
         StringBuilder form = new StringBuilder();
         for (int i = 0; i < nameValues.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(URLEncoder.encode(nameValues[i], "UTF-8")).append('=')
                  .append(URLEncoder.encode(nameValues[i + 1], "UTF-8"));
         }
         return send(path, form.toString());
      }

      private String send(String path, String form) throws IOException {
         URL url = new URL("http://localhost:" + tomcat.getConnector().getLocalPort() + "/RetainServer" + path);
         HttpURLConnection c = (HttpURLConnection) url.openConnection();
         c.setInstanceFollowRedirects(false);
         StringBuilder cookie = new StringBuilder();
         for (Map.Entry<String, String> e : cookies.entrySet()) {
            cookie.append(cookie.length() == 0 ? "" : "; ").append(e.getKey()).append('=').append(e.getValue());
         }
         c.setRequestProperty("Cookie", cookie.toString());
         if (form != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = c.getOutputStream();
            out.write(form.getBytes("UTF-8"));
            out.close();
         }
         status = c.getResponseCode();
         location = c.getHeaderField("Location");
         contentType = c.getContentType();
         List<String> set = c.getHeaderFields().get("Set-Cookie");
         for (int i = 0; set != null && i < set.size(); i++) {
            String pair = set.get(i).split(";")[0];
            cookies.put(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
         }
         InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream();
         ByteArrayOutputStream body = new ByteArrayOutputStream();
         if (in != null) {
            byte[] b = new byte[8192];
            for (int n; (n = in.read(b)) > 0;) {
               body.write(b, 0, n);
            }
            in.close();
         }
         return body.toString("UTF-8");
      }
   }

   /**
    * @return the port at which the host serves
    */
   public static int port() {
      return tomcat.getConnector().getLocalPort();
   }

   /**
    * @return the host's session of the id that a browser's JSESSIONID cookie holds, null when there
    *         is none
    */
   public static HttpSession session(String id) throws IOException {
      Session s = ((Context) tomcat.getHost().findChild("/RetainServer")).getManager().findSession(id);
      return s == null ? null : s.getSession();
   }
}
