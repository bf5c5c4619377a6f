package com.dorroren.management;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dorroren.Filters.SessionListenerImpl;
import com.dorroren.search.table.JSPLocalizer;
import com.dorroren.testsupport.TestHost;
import com.dorroren.testsupport.TestHost.Browser;
import com.dorroren.testsupport.TestServer;
import com.pelvidex.cfg.ASConfig;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TestRule;

/**
 * The console shell Manager/index.jsp and Manager/logout.jsp as the host serves them.
 */
public class ConsoleShellTest {

   @ClassRule
   public static final TestRule HOST = TestHost.running();

   /**
    * @return a browser in which the user logged in on the login page, which then leads to the shell
    */
   private static Browser loggedIn(String user, String pass) throws Exception {
      Browser b = new Browser();
      b.post("/Manager/login.jsp", "login", user, "pass", pass);
      assertEquals(302, b.status);
      assertTrue(b.location, b.location.endsWith("/RetainServer/Manager/index.jsp"));
      return b;
   }

   @Test
   public void shellLeadsEachVisitorToHisPages() throws Exception {
      Browser visitor = new Browser();
      visitor.get("/Manager/index.jsp?login=someone");
      assertEquals(302, visitor.status);
      assertTrue(visitor.location, visitor.location.endsWith("/RetainServer/Manager/login.jsp?login=someone"));

      Browser admin = loggedIn(TestServer.ADMIN_USER, TestServer.ADMIN_PASS);
      for (String shell : new String[] { "/Manager/index.jsp", "/Manager/" }) {
         String page = admin.get(shell);
         assertEquals(shell, 200, admin.status);
         assertTrue(page.contains("id=\"menu.generated.size\" value=\"0\""));
         assertTrue(page.contains("<iframe name=\"content\" id=\"content\" src=\"menu.jsp\""));
      }
      assertTrue(admin.get("/Manager/menu.jsp").contains("Documents indexed"));

      // an account with no admin right, as the user page saves it
      Map<String, String> form = new HashMap<String, String>();
      form.put("UserID", "shell-user");
      form.put("newpassword", "Shell-secret-42");
      form.put("newpassword2", "Shell-secret-42");
      HttpServletRequest userPage = TestServer.request(TestServer.session(), form);
      User u = new User(ASConfig.getCfg());
      u.prepareAudit(userPage);
      u.populateFromRequest(userPage);
      assertTrue(u.saveToDB("", new JSPLocalizer(null, userPage.getSession())).startsWith("User.added"));
      Browser user = loggedIn("shell-user", "Shell-secret-42");
      user.get("/Manager/index.jsp");
      assertEquals(302, user.status);
      assertTrue(user.location, user.location.endsWith("/RetainServer/User/index.jsp"));
   }

   @Test
   public void searchStatisticsPageHasTheCriteriaOfTheStatistics() throws Exception {
      Browser admin = loggedIn(TestServer.ADMIN_USER, TestServer.ADMIN_PASS);
      String menu = admin.get("/Manager/index.jsp");
      assertTrue(menu.contains("<a href=\"searchstatistics.jsp\" target=\"content\">Search statistics</a>"));
      assertFalse(menu.contains("searchUsers.jsp"));
      String page = admin.get("/Manager/searchstatistics.jsp");
      assertEquals(200, admin.status);
      assertTrue(page.contains("action=\"searchStats.jsp\" target=\"stats\""));
      assertTrue(page.contains("<option value=\"custom\">Custom range</option>"));
      assertTrue(page.contains("'searchUsers.jsp?textUserId='"));
   }

   @Test
   public void logoutEndsTheSession() throws Exception {
      Browser admin = loggedIn(TestServer.ADMIN_USER, TestServer.ADMIN_PASS);
      admin.get("/Manager/about.jsp");
      assertEquals(200, admin.status);
      String id = admin.cookie("JSESSIONID");

      admin.get("/Manager/logout.jsp");
      assertEquals(302, admin.status);
      assertTrue(admin.location, admin.location.endsWith("/RetainServer/Manager/login.jsp"));
      for (Iterator<?> i = SessionListenerImpl.getCurrentSessions(); i.hasNext();) {
         assertFalse(id.equals(((javax.servlet.http.HttpSession) i.next()).getId()));
      }
      admin.get("/Manager/about.jsp");
      assertEquals(302, admin.status);
      assertTrue(admin.location, admin.location.contains("/RetainServer/Manager/login.jsp"));
   }
}
