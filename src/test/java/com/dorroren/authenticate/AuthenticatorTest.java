package com.dorroren.authenticate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dorroren.Filters.ServletContextListenerImpl;
import com.dorroren.authenticate.Authenticator.Result;
import com.dorroren.management.User;
import com.dorroren.search.table.JSPLocalizer;
import com.dorroren.testsupport.TestServer;
import com.dorroren.utils.SessionToken;
import com.pelvidex.cfg.ASConfig;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Logins through the offline method against the configuration database, as the login page of the
 * management console makes them while the application runs.
 */
public class AuthenticatorTest {

   private static ServletContextListenerImpl app;

   @BeforeClass
   public static void setUp() throws Exception {
      TestServer.setUp();
      app = TestServer.start();
   }

   @AfterClass
   public static void tearDown() throws Exception {
      TestServer.stop(app);
   }

   /**
    * A posted form (pairs of name and value) with a fresh session.
    */
   private static HttpServletRequest form(String... nameValues) {
      final Map<String, String[]> params = new HashMap<String, String[]>();
      for (int i = 0; i < nameValues.length; i += 2) {
         params.put(nameValues[i], new String[] { nameValues[i + 1] });
      }
      final Map<String, Object> attributes = new ConcurrentHashMap<String, Object>();
      final HttpSession session = (HttpSession) Proxy.newProxyInstance(AuthenticatorTest.class.getClassLoader(),
            new Class<?>[] { HttpSession.class }, new InvocationHandler() {
               public Object invoke(Object proxy, Method m, Object[] a) {
                  String n = m.getName();
                  if (n.equals("getAttribute")) {
                     return attributes.get(a[0]);
                  } else if (n.equals("setAttribute")) {
                     if (a[1] == null) {
                        attributes.remove(a[0]);
                     } else {
                        attributes.put((String) a[0], a[1]);
                     }
                  } else if (n.equals("removeAttribute")) {
                     attributes.remove(a[0]);
                  } else if (n.equals("getAttributeNames")) {
                     return Collections.enumeration(attributes.keySet());
                  } else if (n.equals("getId")) {
                     return "s" + System.identityHashCode(proxy);
                  } else if (n.equals("getServletContext")) {
                     return TestServer.getContext();
                  } else if (n.equals("getCreationTime") || n.equals("getLastAccessedTime")) {
                     return System.currentTimeMillis();
                  } else if (n.equals("getMaxInactiveInterval")) {
                     return 1800;
                  } else if (n.equals("isNew")) {
                     return false;
                  } else if (n.equals("hashCode")) {
                     return System.identityHashCode(proxy);
                  } else if (n.equals("equals")) {
                     return proxy == a[0];
                  } else if (n.equals("toString")) {
                     return "test session";
                  }
                  return null;
               }
            });
      return (HttpServletRequest) Proxy.newProxyInstance(AuthenticatorTest.class.getClassLoader(),
            new Class<?>[] { HttpServletRequest.class }, new InvocationHandler() {
               public Object invoke(Object proxy, Method m, Object[] a) {
                  String n = m.getName();
                  if (n.equals("getParameterMap")) {
                     return params;
                  } else if (n.equals("getParameter")) {
                     String[] v = params.get(a[0]);
                     return v == null ? null : v[0];
                  } else if (n.equals("getParameterValues")) {
                     return params.get(a[0]);
                  } else if (n.equals("getSession")) {
                     return session;
                  } else if (n.equals("getRemoteAddr")) {
                     return "127.0.0.1";
                  } else if (n.equals("hashCode")) {
                     return System.identityHashCode(proxy);
                  } else if (n.equals("equals")) {
                     return proxy == a[0];
                  } else if (n.equals("toString")) {
                     return "test request";
                  }
                  return null;
               }
            });
   }

   /**
    * Posts the login form as the login page does.
    */
   private static Result login(String user, String pass) {
      return login(form("login", user, "pass", pass));
   }

   private static Result login(HttpServletRequest request) {
      return Authenticator.authenticateUser(request, "en", request.getParameter("login"),
            request.getParameter("pass"), null);
   }

   @Test
   public void adminLogsInOfflineOnlyWithRightPassword() {
      HttpServletRequest bad = form("login", TestServer.ADMIN_USER, "pass", "wrong");
      assertEquals(Result.FAILURE, login(bad));
      assertFalse(SessionToken.isLoggedIn(bad.getSession()));

      HttpServletRequest good = form("login", TestServer.ADMIN_USER, "pass", TestServer.ADMIN_PASS);
      assertEquals(Result.SUCCESS, login(good));
      HttpSession session = good.getSession();
      assertTrue(SessionToken.isLoggedIn(session));
      assertEquals(TestServer.ADMIN_USER, SessionToken.getUserID(session));
      // what the login page then checks to let the admin in
      assertTrue(SessionToken.doesTokenContainValue(session, "ACLRights", "admin.manageserver", false));
   }

   /**
    * Saves a new user on the user page of the console: a password and an expiry date on the first
    * of January of the year.
    */
   private static void saveUser(String id, String pass, int expiryYear) {
      HttpServletRequest page = form("UserID", id, "newpassword", pass, "newpassword2", pass,
            "personalExpire", "true", "range_y3", "" + expiryYear, "range_m3", "1", "range_d3", "1");
      User u = new User(ASConfig.getCfg());
      u.prepareAudit(page);
      u.populateFromRequest(page);
      assertTrue(u.saveToDB("", new JSPLocalizer(null, page.getSession())).startsWith("User.added"));
   }

   @Test
   public void userFromUserPageLogsInUntilExpired() {
      int year = Calendar.getInstance().get(Calendar.YEAR);
      saveUser("t7-user", "T7-secret-42", year + 1);
      saveUser("t7-expired", "T7-secret-42", year - 1);
      assertEquals(Result.SUCCESS, login("t7-user", "T7-secret-42"));
      assertEquals(Result.EXPIRED, login("t7-expired", "T7-secret-42"));
   }
}
