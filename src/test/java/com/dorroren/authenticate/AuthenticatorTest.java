package com.dorroren.authenticate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dorroren.authenticate.Authenticator.Result;
import com.dorroren.management.User;
import com.dorroren.search.table.JSPLocalizer;
import com.dorroren.testsupport.TestServer;
import com.dorroren.utils.SessionToken;
import com.pelvidex.cfg.ASConfig;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TestRule;

/**
 * Logins through the offline method against the configuration database, as the login page of the
 * management console makes them while the application runs.
 */
public class AuthenticatorTest {

   @ClassRule
   public static final TestRule SERVER = TestServer.running();

   /**
    * A posted form (pairs of name and value) with a fresh session.
    */
   private static HttpServletRequest form(String... nameValues) {
      Map<String, String> params = new HashMap<String, String>();
      for (int i = 0; i < nameValues.length; i += 2) {
         params.put(nameValues[i], nameValues[i + 1]);
      }
      return TestServer.request(TestServer.session(), params);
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
      saveUser("auth-user", "Auth-secret-42", year + 1);
      saveUser("auth-expired", "Auth-secret-42", year - 1);
      assertEquals(Result.SUCCESS, login("auth-user", "Auth-secret-42"));
      assertEquals(Result.EXPIRED, login("auth-expired", "Auth-secret-42"));
   }
}
