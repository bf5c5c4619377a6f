package com.dorroren.licensing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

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

import java.util.UUID;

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
      HttpSession session = TestServer.login(user, pass);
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
}
