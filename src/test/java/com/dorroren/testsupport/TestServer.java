package com.dorroren.testsupport;

import com.dorroren.Filters.ServletContextListenerImpl;
import com.dorroren.cfg.AppController;
import com.dorroren.management.SetupWizard;
import com.dorroren.management.SetupWizardError;
import com.dorroren.utils.AuditUtils;
import com.dorroren.utils.JSPLogger;

import java.io.File;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;

import org.apache.commons.io.FileUtils;
import org.apache.log4j.PropertyConfigurator;

/**
 * A fully set-up server for tests: a fresh home in target/test-home, both PostgreSQL databases
 * emptied and set up again through the setup wizard while the application runs, as after a new
 * installation; the application is stopped again afterwards.
 */
public class TestServer {

   public static final String DB_URL = "jdbc:postgresql://localhost:5432/";
   public static final String DB_USER = "retain";
   public static final String DB_PASS = "retain";
   public static final String ADMIN_USER = "admin";
   public static final String ADMIN_PASS = "admin";

   public static final File HOME = new File("target/test-home").getAbsoluteFile();
   public static final File TEMP = new File(HOME, "temp");
   public static final File BASE = new File(HOME, "store");

   private static final Map<String, Object> attributes = new ConcurrentHashMap<String, Object>();
   private static ServletContext context = null;
   private static boolean done = false;

   private TestServer() {
   }

   /**
    * Makes the home, empties both databases and runs every setup step, once per JVM.
    */
   public static synchronized void setUp() throws Exception {
      if (done) {
         return;
      }
      System.setProperty("catalina.base", HOME.getPath());
      FileUtils.deleteDirectory(HOME);
      FileUtils.copyDirectory(new File("src/main/webapp/WEB-INF/cfg"), new File(HOME, "WEB-INF/cfg"));
      new File(HOME, "logs").mkdirs();
      TEMP.mkdirs();
      BASE.mkdirs();
      JSPLogger.setFileLocations(TEMP.getPath(), HOME.getPath());
      resetSchema("retain");
      resetSchema("retainmsg");

      // as after the first deployment: the application runs and the setup pages fill in the home;
      // the paths come first, since every step backs the settings up to the backup path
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
         check("createConfigDB", w.createConfigDB(dbForm("retain"), out));
         check("createAdminAccount", w.createAdminAccount(getContext(), ADMIN_USER, ADMIN_PASS, false));
         check("createIndexEngine", w.createIndexEngine(Collections.singletonMap("indexEngine", "lucene"), out));
         check("createEnterpriseDB", w.createEnterpriseDB(dbForm("retainmsg"), out));
         w.concludeSetup();
      } finally {
         stop(app);
      }
      done = true;
   }

   /**
    * Starts the application the way the host does and waits for its startup thread to finish.
    */
   public static ServletContextListenerImpl start() throws InterruptedException {
      ServletContextListenerImpl app = new ServletContextListenerImpl();
      app.contextInitialized(new ServletContextEvent(getContext()));
      long end = System.currentTimeMillis() + 60000;
      while (AppController.getInstance().isStartupInProgress() && System.currentTimeMillis() < end) {
         Thread.sleep(50);
      }
      return app;
   }

   /**
    * Stops the application the way the host does, then gives back to the JVM what only a new web
    * application class loader would: the JDBC driver, the log configuration and the thread that
    * writes audit records.
    */
   public static void stop(ServletContextListenerImpl app) throws Exception {
      app.contextDestroyed(new ServletContextEvent(getContext()));
      DriverManager.registerDriver(new org.postgresql.Driver());
      PropertyConfigurator.configure(TestServer.class.getResource("/log4j.properties"));
      renewStatic(AuditUtils.class.getDeclaredField("exec"), Executors.newFixedThreadPool(1));
   }

   /**
    * Sets a static final field, as loading its class again would.
    */
   private static void renewStatic(Field f, Object value) throws Exception {
      Class<?> uc = Class.forName("sun.misc.Unsafe");
      Field uf = uc.getDeclaredField("theUnsafe");
      uf.setAccessible(true);
      Object u = uf.get(null);
      Object base = uc.getMethod("staticFieldBase", Field.class).invoke(u, f);
      Object offset = uc.getMethod("staticFieldOffset", Field.class).invoke(u, f);
      uc.getMethod("putObjectVolatile", Object.class, long.class, Object.class).invoke(u, base, offset, value);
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
         attributes.put("javax.servlet.context.tempdir", TEMP);
         context = (ServletContext) Proxy.newProxyInstance(TestServer.class.getClassLoader(),
               new Class<?>[] { ServletContext.class }, new InvocationHandler() {
                  public Object invoke(Object proxy, Method m, Object[] a) {
                     String n = m.getName();
                     if (n.equals("getRealPath")) {
                        return new File(HOME, (String) a[0]).getPath();
                     } else if (n.equals("getContextPath")) {
                        return "/RetainServer";
                     } else if (n.equals("getServerInfo")) {
                        return "Apache Tomcat/9.0.98";
                     } else if (n.equals("getAttribute")) {
                        return attributes.get(a[0]);
                     } else if (n.equals("setAttribute")) {
                        attributes.put((String) a[0], a[1]);
                     } else if (n.equals("removeAttribute")) {
                        attributes.remove(a[0]);
                     } else if (n.equals("getAttributeNames")) {
                        return Collections.enumeration(attributes.keySet());
                     } else if (n.equals("getInitParameterNames")) {
                        return Collections.emptyEnumeration();
                     } else if (n.equals("toString")) {
                        return "TestServer context";
                     } else if (n.equals("hashCode")) {
                        return System.identityHashCode(proxy);
                     } else if (n.equals("equals")) {
                        return proxy == a[0];
                     }
                     return null;
                  }
               });
      }
      return context;
   }
}
