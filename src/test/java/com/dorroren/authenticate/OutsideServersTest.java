package com.dorroren.authenticate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dorroren.address.sync.GWSoapServer;
import com.dorroren.address.sync.SyncABJobUtils;
import com.dorroren.authenticate.Authenticator.Result;
import com.dorroren.cfg.dao.interfaces.DbManagerSpringImpl;
import com.dorroren.cfg.model.AddressBook;
import com.dorroren.cfg.model.enumerator.AddressBookSystemTypes;
import com.dorroren.cfg.model.enumerator.MessagingSystemTypes;
import com.dorroren.jobs.SyncABookJob;
import com.dorroren.ldap.model.ExchangeCacheObject;
import com.dorroren.ldap.model.LDAPServer;
import com.dorroren.management.SetupWizardError;
import com.dorroren.management.auto.ModuleDrone;
import com.dorroren.management.module.GoogleAppsManagement;
import com.dorroren.testsupport.TestServer;
import com.dorroren.utils.SessionToken;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TestRule;

import standin.StandIns;

/**
 * Logins through each outside server, the address-book syncs and the proxy check, against the
 * stand-in servers of stubs/servers, with the modules set up as their setup page saves them.
 */
public class OutsideServersTest {

   static final String AD_SEARCH = "cn=Users,dc=corp,dc=example";

   private static final StandIns STAND_INS = startStandIns();

   @ClassRule
   public static final TestRule SERVER = TestServer.running();

   /**
    * Starts the stand-ins and points the settings of config/misc at them.
    */
   public static StandIns startStandIns() {
      try {
         StandIns s = new StandIns(0);
         Map<String, String> misc = new HashMap<String, String>();
         misc.put("googleapps.feeds.url", s.google.getUrl());
         misc.put("googleapps.imap.host", "127.0.0.1");
         misc.put("googleapps.imap.port", "" + s.mail.getImap().getPort());
         misc.put("googleapps.imap.ssl", "false");
         misc.put("exchange.ewsurl", s.exchange.getUrl());
         misc.put("license.portal.url", s.licencePortal.getUrl());
         TestServer.setMisc(misc);
         return s;
      } catch (Exception e) {
         throw new IllegalStateException(e);
      }
   }

   @BeforeClass
   public static void setUpModules() throws InterruptedException {
      setUpModules(STAND_INS);
   }

   /**
    * Sets up the GroupWise, Exchange and Google Apps modules on the stand-ins and syncs their
    * address books, as the nightly job does.
    */
   public static void setUpModules(StandIns s) throws InterruptedException {
      ModuleDrone drone = new ModuleDrone();
      Map<String, Object> gw = drone.getCommonModuleMap();
      gw.put("enableProxy", "true");
      gw.put("ldapEnabled", "true");
      gw.put("ldapHost", "127.0.0.1");
      gw.put("ldapPort", "" + s.directory.getPort());
      gw.put("ldapAdminDN", "cn=admin,o=beginfinite");
      gw.put("ldapAdminPass", "admin-pw");
      gw.put("ldapAdminSearchTop", "o=beginfinite");
      SetupWizardError gwTest = drone.installGroupwise(gw,
            new GWSoapServer("127.0.0.1", s.groupWise.getPort(), false, "trusted-key", "ArchiveServer"));
      assertFalse(gwTest.getErrorMsg(), gwTest.isError());
      installExchange(s, false);

      Map<String, String> google = new HashMap<String, String>();
      google.put("enableAddressBookCache", "true");
      google.put("enableAuthentication", "true");
      google.put("enableJobs", "true");
      google.put("domain", "gapps.example");
      google.put("oAuthKey", "gapps.example");
      google.put("oAuthSecret", "oauth-secret");
      new GoogleAppsManagement(SyncABJobUtils.getInstanceFromType(MessagingSystemTypes.googleapps)).saveToPersistance(google);

      // after a sync the startup may have begun
      awaitSync(drone);
      drone.cacheAddressBooks();
      awaitSync(drone);
   }

   private static void awaitSync(ModuleDrone drone) throws InterruptedException {
      long end = System.currentTimeMillis() + 60000;
      while (drone.addressBookSyncRunning() && System.currentTimeMillis() < end) {
         Thread.sleep(100);
      }
   }

   /**
    * Sets the Exchange module up on the stand-ins' forest.
    *
    * @param useStatic users log in through the web services rather than the directory
    */
   static void installExchange(StandIns s, boolean useStatic) {
      ModuleDrone drone = new ModuleDrone();
      Map<String, Object> map = drone.getCommonModuleMap();
      map.put("enableProxy", "true");
      map.put("usestatic", "" + useStatic);
      LDAPServer ldap = new LDAPServer("127.0.0.1", "none", s.directory.getPort(), "svc-archive@corp.example", "svc-pw");
      SetupWizardError test = drone.installExchange(map, new ExchangeCacheObject(null, ldap, Arrays.asList(AD_SEARCH), null), null);
      assertFalse(test.getErrorMsg(), test.isError());
   }

   @AfterClass
   public static void stopStandIns() {
      STAND_INS.stop();
      TestServer.resetMisc();
   }

   private static HttpServletRequest loginForm() {
      return TestServer.request(TestServer.session(), Collections.<String, String> emptyMap());
   }

   static Result login(String user, String pass) {
      return Authenticator.authenticateUser(loginForm(), "en", user, pass, null);
   }

   @Test
   public void groupWiseUserLogsInBySoapAndByLdap() {
      assertEquals(Result.FAILURE, login("alice", "wrong"));
      assertEquals(Result.SUCCESS, login("alice", "alice-pw"));
      assertEquals(Result.FAILURE, login("alice@gw.example", "wrong"));
      assertEquals(Result.SUCCESS, login("alice@gw.example", "alice-pw"));
   }

   @Test
   public void exchangeUserLogsInByDirectoryAndByWebServices() {
      assertEquals(Result.FAILURE, login("carl@corp.example", "wrong"));
      assertEquals(Result.SUCCESS, login("carl@corp.example", "carl-pw"));
      installExchange(STAND_INS, true);
      try {
         assertEquals(Result.FAILURE, login("dana@corp.example", "wrong"));
         assertEquals(Result.SUCCESS, login("dana@corp.example", "dana-pw"));
      } finally {
         installExchange(STAND_INS, false);
      }
   }

   @Test
   public void googleUserLogsInByImap() {
      assertEquals(Result.FAILURE, login("erin@gapps.example", "wrong"));
      assertEquals(Result.SUCCESS, login("erin@gapps.example", "erin-pw"));
   }

   @Test
   public void addressBookSyncsFillTheAddressBook() {
      assertFound("alice@gw.example", AddressBookSystemTypes.gw);
      assertFound("room1@gw.example", AddressBookSystemTypes.gw);
      assertFound("carl@corp.example", AddressBookSystemTypes.exchange);
      assertFound("erin@gapps.example", AddressBookSystemTypes.googleapps);
   }

   private static AddressBook assertFound(String email, AddressBookSystemTypes type) {
      // as the user search page looks them up
      List<AddressBook> found = DbManagerSpringImpl.getInstance().getAddressBookDao().getByEmailPrefix(email, 10);
      assertEquals(email, 1, found.size());
      assertEquals(type.ordinal(), found.get(0).getSysEmailFlag());
      return found.get(0);
   }

   @Test
   public void proxyCheckLetsAGrantedUserPickAnotherMailbox() {
      String alice = assertFound("alice@gw.example", AddressBookSystemTypes.gw).getUid();
      HttpSession bert = TestServer.login("bert", "bert-pw");
      assertEquals("", AbstractProxyProcessor.checkUIDs(bert, new String[] { alice }, AddressBookSystemTypes.gw));
      assertTrue(SessionToken.isSafeUID(bert, alice));
      // alice has no right to bert's mailbox
      String bertUid = assertFound("bert@gw.example", AddressBookSystemTypes.gw).getUid();
      HttpSession aliceSession = TestServer.login("alice", "alice-pw");
      assertFalse(AbstractProxyProcessor.checkUIDs(aliceSession, new String[] { bertUid }, AddressBookSystemTypes.gw).isEmpty());
      assertFalse(SessionToken.isSafeUID(aliceSession, bertUid));

      String carl = assertFound("carl@corp.example", AddressBookSystemTypes.exchange).getUid();
      HttpSession dana = TestServer.login("dana@corp.example", "dana-pw");
      assertEquals("", AbstractProxyProcessor.checkUIDs(dana, new String[] { carl }, AddressBookSystemTypes.exchange));
      assertTrue(SessionToken.isSafeUID(dana, carl));
   }
}
