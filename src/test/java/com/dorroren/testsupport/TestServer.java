package com.dorroren.testsupport;

import static org.junit.Assert.assertEquals;

import com.dorroren.Filters.ServletContextListenerImpl;
import com.dorroren.archive.RetainMailboxItem;
import com.dorroren.archive.StoreEmail;
import com.dorroren.authenticate.Authenticator;
import com.dorroren.cfg.AppController;
import com.dorroren.engine.standard.ArchiveFile;
import com.dorroren.management.SetupWizard;
import com.dorroren.management.SetupWizardError;
import com.dorroren.utils.JSPLogger;
import com.pelvidex.cfg.ASConfig;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.StringWriter;
import java.lang.management.ManagementFactory;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.commons.io.FileUtils;
import org.junit.rules.ExternalResource;
import org.junit.rules.TestRule;

/**
 * A fully set-up server for tests: a fresh home in target/test-home, both PostgreSQL databases
 * emptied and set up again through the setup wizard while the application runs, as after a new
 * installation; the application is stopped again afterwards.
 * <p>
 * The application starts at most once per JVM, as in the host, where only a new web application
 * class loader would let it start again after a stop. Hence the setup runs in a JVM of its own,
 * and each test class that starts the application needs a JVM of its own too (surefire
 * reuseForks=false).
 */
public class TestServer {

   public static final String DB_URL = "jdbc:postgresql://localhost:5432/";
   public static final String DB_USER = "retain";
   public static final String DB_PASS = "retain";
   /** the databases: retain and retainmsg, with the suffix in RETAIN_TEST_DB_SUFFIX when set */
   public static final String CFG_DB = "retain" + System.getenv().getOrDefault("RETAIN_TEST_DB_SUFFIX", "");
   public static final String MSG_DB = "retainmsg" + System.getenv().getOrDefault("RETAIN_TEST_DB_SUFFIX", "");
   public static final String ADMIN_USER = "admin";
   public static final String ADMIN_PASS = "admin";

   public static final File HOME = new File("target/test-home").getAbsoluteFile();
   public static final File TEMP = new File(HOME, "temp");
   public static final File BASE = new File(HOME, "store");

   private static ServletContext context = null;
   private static boolean done = false;
   private static boolean started = false;
   private static boolean stopped = false;

   private TestServer() {
   }

   /**
    * Makes the home, empties both databases and runs every setup step, once per JVM.
    */
   public static synchronized void setUp() throws Exception {
      checkNotStopped();
      if (done) {
         return;
      }
      File log = new File(HOME.getParentFile(), "test-setup.log");
      List<String> cmd = new ArrayList<String>();
      cmd.add(new File(System.getProperty("java.home"), "bin/java").getPath());
      for (String arg : ManagementFactory.getRuntimeMXBean().getInputArguments()) {
         if (!arg.contains("jdwp")) {
            cmd.add(arg);
         }
      }
      cmd.add("-cp");
      cmd.add(System.getProperty("java.class.path"));
      cmd.add(TestServer.class.getName());
      Process p = new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(log).start();
      if (p.waitFor() != 0) {
         throw new IllegalStateException("setup failed, see " + log);
      }
      useHome();
      done = true;
   }

   /**
    * The setup of {@link #setUp()} in a JVM of its own.
    */
   public static void main(String[] args) {
      try {
         useHome();
         FileUtils.deleteDirectory(HOME);
         FileUtils.copyDirectory(new File("src/main/webapp/WEB-INF/cfg"), new File(HOME, "WEB-INF/cfg"));
         new File(HOME, "logs").mkdirs();
         TEMP.mkdirs();
         BASE.mkdirs();
         resetSchema(CFG_DB);
         resetSchema(MSG_DB);

         // as after the first deployment: the application runs and the setup pages fill in the
         // home; the paths come first, since every step backs the settings up to the backup path
         ServletContextListenerImpl app = start();
         try {
            SetupWizard w = new SetupWizard("", "");
            StringWriter out = new StringWriter();
            Map<String, String> paths = new HashMap<String, String>();
            paths.put("storageType", "datastore_process");
            paths.put("basePathType", "Custom");
            paths.put("basePath", BASE.getPath());
            paths.put("childLock", "true");
            check("createPaths", w.createPaths(paths));
            check("createConfigDB", w.createConfigDB(dbForm(CFG_DB), out));
            check("createAdminAccount", w.createAdminAccount(getContext(), ADMIN_USER, ADMIN_PASS, false));
            check("createIndexEngine", w.createIndexEngine(Collections.singletonMap("indexEngine", "lucene"), out));
            check("createEnterpriseDB", w.createEnterpriseDB(dbForm(MSG_DB), out));
            w.concludeSetup();
         } finally {
            stop(app);
         }
      } catch (Throwable t) {
         t.printStackTrace();
         System.exit(1);
      }
      System.exit(0);
   }

   /**
    * The home as the host hands it to the application.
    */
   private static void useHome() {
      System.setProperty("catalina.base", HOME.getPath());
      JSPLogger.setFileLocations(TEMP.getPath(), HOME.getPath());
   }

   /**
    * Starts the application the way the host does and waits for its startup thread to finish.
    */
   public static synchronized ServletContextListenerImpl start() throws InterruptedException {
      checkNotStopped();
      if (started) {
         throw new IllegalStateException("the application already runs");
      }
      started = true;
      ServletContextListenerImpl app = new ServletContextListenerImpl();
      app.contextInitialized(new ServletContextEvent(getContext()));
      long end = System.currentTimeMillis() + 60000;
      while (AppController.getInstance().isStartupInProgress() && System.currentTimeMillis() < end) {
         Thread.sleep(50);
      }
      return app;
   }

   /**
    * Stops the application the way the host does; nothing when it did not start.
    */
   public static synchronized void stop(ServletContextListenerImpl app) {
      if (app == null) {
         return;
      }
      stopped = true;
      app.contextDestroyed(new ServletContextEvent(getContext()));
   }

   private static void checkNotStopped() {
      if (stopped) {
         throw new IllegalStateException("the application has been stopped in this JVM and cannot serve again: "
               + "run each test class in a JVM of its own (surefire reuseForks=false)");
      }
   }

   /**
    * For a class rule: the set-up server with the application running during the tests of the
    * class.
    */
   public static TestRule running() {
      return new ExternalResource() {
         private ServletContextListenerImpl app;

         @Override
         protected void before() throws Throwable {
            setUp();
            app = start();
         }

         @Override
         protected void after() {
            stop(app);
         }
      };
   }

   private static Map<String, String> dbForm(String db) {
      Map<String, String> m = new HashMap<String, String>();
      m.put("driver", "org.postgresql.Driver");
      m.put("dbserver", "localhost:5432");
      m.put("dbname", db);
      m.put("name", DB_USER);
      m.put("pass", DB_PASS);
      return m;
   }

   private static void check(String step, SetupWizardError e) {
      if (e.isError()) {
         throw new IllegalStateException(step + " failed: " + e.getErrorMsg());
      }
   }

   /**
    * Drops every table of the public schema of a database.
    */
   public static void resetSchema(String db) throws Exception {
      Connection con = DriverManager.getConnection(DB_URL + db, DB_USER, DB_PASS);
      try {
         Statement st = con.createStatement();
         st.execute("DROP SCHEMA public CASCADE");
         st.execute("CREATE SCHEMA public");
         st.close();
      } finally {
         con.close();
      }
   }

   /**
    * @return a servlet context of the web application at /RetainServer whose real paths lie in the
    *         test home
    */
   public static synchronized ServletContext getContext() {
      if (context == null) {
         StandIn h = new StandIn() {
            Object answer(Object proxy, String n, Object[] a) {
               if (n.equals("getRealPath")) {
                  return new File(HOME, (String) a[0]).getPath();
               } else if (n.equals("getContextPath")) {
                  return "/RetainServer";
               } else if (n.equals("getServerInfo")) {
                  return "Apache Tomcat/9.0.98";
               } else if (n.equals("getInitParameterNames")) {
                  return Collections.emptyEnumeration();
               }
               return NONE;
            }
         };
         h.attributes.put("javax.servlet.context.tempdir", TEMP);
         context = standIn(ServletContext.class, h);
      }
      return context;
   }

   /**
    * @return a new session of the web application, as the host opens one for a browser
    */
   public static HttpSession session() {
      return standIn(HttpSession.class, new StandIn() {
         Object answer(Object proxy, String n, Object[] a) {
            if (n.equals("getId")) {
               return "s" + System.identityHashCode(proxy);
            } else if (n.equals("getServletContext")) {
               return getContext();
            } else if (n.equals("getCreationTime") || n.equals("getLastAccessedTime")) {
               return System.currentTimeMillis();
            } else if (n.equals("getMaxInactiveInterval")) {
               return 1800;
            }
            return NONE;
         }
      });
   }

   /**
    * @return a request from 127.0.0.1 in the session with the given parameters
    */
   public static HttpServletRequest request(final HttpSession session, Map<String, String> params) {
      final Map<String, String[]> map = new HashMap<String, String[]>();
      for (Map.Entry<String, String> e : params.entrySet()) {
         map.put(e.getKey(), new String[] { e.getValue() });
      }
      return standIn(HttpServletRequest.class, new StandIn() {
         Object answer(Object proxy, String n, Object[] a) {
            if (n.equals("getParameterMap")) {
               return map;
            } else if (n.equals("getParameter")) {
               String[] v = map.get(a[0]);
               return v == null ? null : v[0];
            } else if (n.equals("getParameterValues")) {
               return map.get(a[0]);
            } else if (n.equals("getSession")) {
               return session;
            } else if (n.equals("getRemoteAddr")) {
               return "127.0.0.1";
            } else if (n.equals("getContextPath")) {
               return "/RetainServer";
            }
            return NONE;
         }
      });
   }

   /**
    * Logs the user in as the login page does.
    * 
    * @return the session of the user
    */
   public static HttpSession login(String user, String pass) {
      HttpServletRequest request = request(session(), Collections.<String, String> emptyMap());
      assertEquals(user, Authenticator.Result.SUCCESS, Authenticator.authenticateUser(request, "en", user, pass, null));
      return request.getSession();
   }

   @SuppressWarnings("unchecked")
   private static <T> T standIn(Class<T> type, StandIn h) {
      return (T) Proxy.newProxyInstance(TestServer.class.getClassLoader(), new Class<?>[] { type }, h);
   }

   /**
    * A stand-in of a servlet API object: the methods of answer() answer, the attribute methods
    * work on a map of its own, anything else answers nothing (false or 0 where that must be a
    * value).
    */
   private abstract static class StandIn implements InvocationHandler {
      static final Object NONE = new Object();

      final Map<String, Object> attributes = new ConcurrentHashMap<String, Object>();

      abstract Object answer(Object proxy, String n, Object[] a);

      public Object invoke(Object proxy, Method m, Object[] a) {
         String n = m.getName();
         Object r = answer(proxy, n, a);
         if (r != NONE) {
            return r;
         } else if (n.equals("getAttribute")) {
            return attributes.get(a[0]);
         } else if (n.equals("setAttribute") && a[1] != null) {
            attributes.put((String) a[0], a[1]);
         } else if (n.equals("setAttribute") || n.equals("removeAttribute")) {
            attributes.remove(a[0]);
         } else if (n.equals("getAttributeNames")) {
            return Collections.enumeration(new ArrayList<String>(attributes.keySet()));
         } else if (n.equals("hashCode")) {
            return System.identityHashCode(proxy);
         } else if (n.equals("equals")) {
            return proxy == a[0];
         } else if (n.equals("toString")) {
            return proxy.getClass().getInterfaces()[0].getSimpleName() + "@" + System.identityHashCode(proxy);
         }
         Class<?> t = m.getReturnType();
         if (t == boolean.class) {
            return Boolean.FALSE;
         }
         return t == int.class ? (Object) Integer.valueOf(0) : t == long.class ? (Object) Long.valueOf(0) : null;
      }
   }

   /**
    * Gives settings of config/misc other values in this JVM, as an administrator edits the
    * application's config/misc.properties: a copy of the shipped file with the values added goes
    * ahead of it on the class path. Call it before the classes that read the settings load (a test
    * class's static initializer), and {@link #resetMisc()} after the class's tests.
    */
   public static void setMisc(Map<String, String> values) throws java.io.IOException {
      StringBuilder sb = new StringBuilder(FileUtils.readFileToString(new File(SHIPPED_MISC), "ISO-8859-1"));
      for (Map.Entry<String, String> e : values.entrySet()) {
         sb.append('\n').append(e.getKey()).append('=').append(e.getValue());
      }
      FileUtils.writeStringToFile(new File(TEST_MISC), sb.toString(), "ISO-8859-1");
      java.util.ResourceBundle.clearCache();
   }

   /**
    * Drops the settings of {@link #setMisc(Map)}.
    */
   public static void resetMisc() {
      new File(TEST_MISC).delete();
      java.util.ResourceBundle.clearCache();
   }

   private static final String SHIPPED_MISC = "target/classes/config/misc.properties";
   private static final String TEST_MISC = "target/test-classes/config/misc.properties";

   /**
    * Delivers an item to the archive as a worker does through Server/index.jsp (StoreEmail.store),
    * as a worker without settings of its own, whose password is the default of the settings. The
    * message is queued for the index, which indexes it shortly after.
    * 
    * @param uuid the internal uid of the mailbox
    * @param folder the path of its folder in the mailbox, e.g. "Inbox/Projects"
    * @return the id of the stored message
    */
   public static long deliver(String uuid, String folder, RetainMailboxItem item) throws Exception {
      Map<String, String> params = new HashMap<String, String>();
      params.put("archiverID", "test-worker");
      params.put("password", ASConfig.getCfg().getWorkerPass());
      params.put("uuid", uuid);
      params.put("folder", folder);
      StoreEmail answer = StoreEmail.store(params, new ByteArrayInputStream(ArchiveFile.getXStream().toXML(item).getBytes("UTF-8")), "127.0.0.1");
      assertEquals(answer.getText(), "OK", answer.getStatus());
      return Long.parseLong(answer.getText());
   }
}
