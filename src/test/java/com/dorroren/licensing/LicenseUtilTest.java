package com.dorroren.licensing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dorroren.authenticate.Authenticator;
import com.dorroren.cfg.dao.hibernate.DbInfoDaoImpl;
import com.dorroren.cfg.dao.hibernate.ITransactionHolder;
import com.dorroren.cfg.dao.hibernate.TransactionHolder;
import com.dorroren.cfg.dao.interfaces.DbManagerSpringImpl;
import com.dorroren.cfg.model.DbInfo;
import com.dorroren.mobile.management.MobileUserUtilities;
import com.dorroren.testsupport.TestServer;
import com.dorroren.utils.ProgramGlobals;
import com.dorroren.utils.SessionPropertyManager;
import com.dorroren.utils.SessionToken;
import com.dorroren.utils.TimestampUtil;
import com.pelvidex.cfg.ASConfig;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The licence state of a new installation without a licence file, as the licence check job and
 * the login page see it.
 */
public class LicenseUtilTest {

   private static final long DAY = 86400L;
   private static final String USER = "t8-user";
   private static final String PASS = "t8-secret";

   @BeforeClass
   public static void setUp() throws Exception {
      TestServer.setUp();
      // a user without rights, as a device provisions its account
      MobileUserUtilities.getInstance().provisionUserAccount(UUID.randomUUID().toString(), false, USER, PASS);
   }

   /**
    * The decision of the login page: the credentials must pass, and the base licence must not be
    * expired unless the account may manage the server.
    */
   private static boolean admitted(String user, String pass) {
      HttpSession session = proxy(HttpSession.class, new HashMap<String, Object>(), "getServletContext",
            TestServer.getContext());
      HttpServletRequest request = proxy(HttpServletRequest.class, null, "getSession", session, "getParameterMap",
            new HashMap<String, String[]>(), "getRemoteAddr", "127.0.0.1");
      Authenticator.Result r = Authenticator.authenticateUser(request, "en", user, pass, null);
      assertEquals(user, Authenticator.Result.SUCCESS, r);
      boolean licenseProblem = LicenseUtil.baseExpired();
      if (SessionToken.doesTokenContainValue(session, "ACLRights", "admin.manageserver", false)) {
         licenseProblem = false;
      }
      return !licenseProblem;
   }

   /**
    * Stores the install date where the program keeps it.
    */
   private static void setInstallDate(long seconds) {
      ITransactionHolder txMgr = new TransactionHolder();
      try {
         txMgr.begin();
         DbInfoDaoImpl dao = DbManagerSpringImpl.getInstance().getDbInfoDao();
         DbInfo info = dao.getGlobalByPropertyName("installDate");
         info.setPropertyValue(String.valueOf(seconds));
         dao.save(info);
      } catch (RuntimeException e) {
         txMgr.setExceptionObject(e);
         throw e;
      } finally {
         txMgr.commitOrRollback();
      }
   }

   @Test
   public void evaluationExpiresAndThenOnlyAdministratorsLogIn() {
      long now = TimestampUtil.getCurrentUnixTimestamp();
      long installed = SessionPropertyManager.getInstallDate();
      ASConfig cfg = ASConfig.getCfg();

      // as the nightly licence check finds a fresh installation: evaluating, everyone gets in
      LicenseUtil.maintain(cfg, now, false);
      assertTrue(LicenseUtil.getBaseLicenses().isEmpty());
      assertFalse(LicenseUtil.baseExpired());
      long left = LicenseUtil.getRemainingBaseSeconds();
      assertTrue(left + " s left", left > (ProgramGlobals.EVALUATION_PERIOD - 1) * DAY
            && left <= ProgramGlobals.EVALUATION_PERIOD * DAY);
      assertTrue(admitted(USER, PASS));

      // installed longer ago than the evaluation lasts
      setInstallDate(installed - (ProgramGlobals.EVALUATION_PERIOD + 1) * DAY);
      try {
         LicenseUtil.maintain(cfg, now, false);
         assertTrue(LicenseUtil.baseExpired());
         assertEquals(0, LicenseUtil.getRemainingBaseSeconds());
         assertFalse(admitted(USER, PASS));
         assertTrue(admitted(TestServer.ADMIN_USER, TestServer.ADMIN_PASS));
      } finally {
         setInstallDate(installed);
         LicenseManagement.reload();
      }
      assertFalse(LicenseUtil.baseExpired());
   }

   /**
    * A stand-in of a servlet API object: the attribute methods work on the given map, the named
    * methods answer with the given values, anything else with nothing.
    */
   @SuppressWarnings("unchecked")
   private static <T> T proxy(Class<T> type, final Map<String, Object> attributes, final Object... answers) {
      return (T) Proxy.newProxyInstance(LicenseUtilTest.class.getClassLoader(), new Class<?>[] { type },
            new InvocationHandler() {
               public Object invoke(Object p, Method m, Object[] a) {
                  String n = m.getName();
                  for (int i = 0; i < answers.length; i += 2) {
                     if (n.equals(answers[i])) {
                        return answers[i + 1];
                     }
                  }
                  if (n.equals("getAttribute")) {
                     return attributes.get(a[0]);
                  } else if (n.equals("setAttribute")) {
                     attributes.put((String) a[0], a[1]);
                  } else if (n.equals("removeAttribute")) {
                     attributes.remove(a[0]);
                  } else if (n.equals("getAttributeNames")) {
                     return Collections.enumeration(new ArrayList<String>(attributes.keySet()));
                  } else if (n.equals("hashCode")) {
                     return System.identityHashCode(p);
                  } else if (n.equals("equals")) {
                     return p == a[0];
                  } else if (n.equals("getId") || n.equals("toString")) {
                     return "t8-" + System.identityHashCode(p);
                  }
                  Class<?> r = m.getReturnType();
                  if (r == boolean.class) {
                     return Boolean.FALSE;
                  }
                  return r == int.class ? (Object) Integer.valueOf(0) : r == long.class ? (Object) Long.valueOf(0) : null;
               }
            });
   }
}
