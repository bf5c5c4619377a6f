package com.dorroren.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.dorroren.authenticate.OutsideServersTest;
import com.dorroren.cfg.dao.interfaces.DbManagerSpringImpl;
import com.dorroren.cfg.model.AddressBook;
import com.dorroren.cfg.model.InternalUID;
import com.dorroren.cfg.model.ModuleBase;
import com.dorroren.cfg.model.enumerator.AddressBookSystemTypes;
import com.dorroren.cfg.model.enumerator.MessagingSystemTypes;
import com.dorroren.engine.DownloadHibernate3Test;
import com.dorroren.itemrestore.ItemStubber;
import com.dorroren.licensing.LicenseUtil;
import com.dorroren.licensing.report.LicenseReporter;
import com.dorroren.migration.entry.MigrationTask;
import com.dorroren.migration.listener.StandardMigrationListener;
import com.dorroren.mobile.management.MobileManagement;
import com.dorroren.notification.NotificationFactory;
import com.dorroren.search.table.NullLocalizer;
import com.dorroren.testsupport.TestServer;
import com.dorroren.utils.TimestampUtil;
import com.pelvidex.cfg.ASConfig;

import jakarta.mail.internet.MimeMessage;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.w3c.dom.Element;

import standin.ExchangeWebServices;
import standin.StandIns;

/**
 * The mails, the mobile router push, the licence portal and the re-stubs of archived items,
 * against the stand-in servers of stubs/servers.
 */
public class OutsideServicesTest {

   private static final StandIns STAND_INS = OutsideServersTest.startStandIns();

   @ClassRule
   public static final TestRule SERVER = TestServer.running();

   @BeforeClass
   public static void setUpModules() throws InterruptedException {
      OutsideServersTest.setUpModules(STAND_INS);
   }

   @AfterClass
   public static void stopStandIns() {
      STAND_INS.stop();
      TestServer.resetMisc();
   }

   private static AddressBook entry(String email, AddressBookSystemTypes type) throws Exception {
      return DbManagerSpringImpl.getInstance().getAddressBookDao().getByEmail(email, type).get(0);
   }

   @Test
   public void indexerResetNoticeAndNightlyMailsReachTheMailServer() throws Exception {
      ASConfig cfg = ASConfig.getCfg();
      cfg.setMailServer("127.0.0.1:" + STAND_INS.mail.getSmtp().getPort());
      cfg.setMailFrom("archive@gw.example");
      cfg.setMailTo("admin@gw.example");
      // as the indexer reset page sends it when the reset is done
      NotificationFactory.getInstance().indexerResetCompleted(
            new NotificationFactory.NotificationConfig("Indexer Reset Complete", "The indexer reset has completed", "admin", ""));
      // the nightly licence check: a new installation has 30 days of evaluation left
      MaintenanceJob.checkLicense(cfg, TimestampUtil.getCurrentUnixTimestamp());
      assertTrue(STAND_INS.mail.waitForIncomingEmail(20000, 2));
      List<String> subjects = new ArrayList<String>();
      for (MimeMessage m : STAND_INS.mail.getReceivedMessages()) {
         assertEquals("admin@gw.example", m.getAllRecipients()[0].toString());
         subjects.add(m.getSubject());
      }
      assertTrue(subjects.toString(), subjects.contains("Indexer Reset Complete"));
      assertTrue(subjects.toString(), subjects.toString().contains("Expiration Warning"));
   }

   @Test
   public void nightlyJobSendsTheMobileConfigurationToTheRouter() throws Exception {
      // the module row, as the first save on its page makes it, then its settings
      DbManagerSpringImpl.getInstance().getModuleBaseDao().save(new ModuleBase(MessagingSystemTypes.mobile, "Mobile"));
      MobileManagement mobile = new MobileManagement("Mobile");
      mobile.loadFromPersistance();
      Map<String, String> form = new HashMap<String, String>();
      form.put("routerHost", "127.0.0.1");
      form.put("routerPort", "" + STAND_INS.router.getPort());
      form.put("routerSecurity", "none");
      form.put("routerBase", "router");
      form.put("routerDataPath", new File(TestServer.HOME, "mobile").getPath());
      assertEquals("[]", mobile.saveToPersistance(form, NullLocalizer.instance).toString());

      MaintenanceJob.checkLicense(ASConfig.getCfg(), TimestampUtil.getCurrentUnixTimestamp());
      Map<String, String> received = STAND_INS.router.configuration(mobile.getTenantID());
      assertEquals(mobile.getTenantID(), received.get("tenantID"));
      assertNotNull(received.get("routerSecret"));
   }

   @Test
   public void licencePortalRefusalLeavesTheLicenceStateAsItWas() throws Exception {
      boolean expired = LicenseUtil.baseExpired();
      boolean migration = LicenseUtil.hasMigrationSupport();
      int licences = LicenseUtil.getAllLicenses().size();
      // where the server keeps its portal registration, as in the deployed application
      new File(TestServer.HOME, "WEB-INF/classes/config").mkdirs();
      int refused = STAND_INS.licencePortal.refused().size();
      try {
         LicenseReporter.initializeServer();
         fail("the portal refuses");
      } catch (Exception e) {
         // refused
      }
      assertEquals(refused + 1, STAND_INS.licencePortal.refused().size());
      assertTrue(STAND_INS.licencePortal.refused().get(refused).contains("InitializeServer"));
      assertEquals(expired, LicenseUtil.baseExpired());
      assertEquals(migration, LicenseUtil.hasMigrationSupport());
      assertEquals(licences, LicenseUtil.getAllLicenses().size());
   }

   @Test
   public void exchangeRestubWritesStubItems() throws Exception {
      // behind the migration page's licence gate, which no licence of this installation passes
      assertFalse(LicenseUtil.hasMigrationSupport());
      long id = DownloadHibernate3Test.store("restub-ex", "Please find the report attached.", "report".getBytes("UTF-8"));
      List<String[]> scope = new ArrayList<String[]>();
      scope.add(new String[] { "carl@corp.example", "" + id });
      Map<String, String> options = new HashMap<String, String>();
      options.put("default.sender", "archive@corp.example");
      new MigrationTask(scope, options, "admin", MigrationTask.MigrationTaskType.store, new StandardMigrationListener(), null).run();

      List<ExchangeWebServices.Item> items = STAND_INS.exchange.items("carl@corp.example");
      assertEquals(1, items.size());
      String mime = new String(javax.xml.bind.DatatypeConverter.parseBase64Binary(items.get(0).field("MimeContent")), "UTF-8");
      assertTrue(mime, mime.contains("Quarterly report"));
   }

   @Test
   public void groupWiseRestubWritesTheArchivedMessage() throws Exception {
      long id = DownloadHibernate3Test.store("restub-gw", "Please find the report attached.", "report".getBytes("UTF-8"));
      AddressBook alice = entry("alice@gw.example", AddressBookSystemTypes.gw);
      ItemStubber.StubFailures failures = ItemStubber.getInstance().createStubItems(null, Arrays.asList(id),
            new InternalUID(alice.getUid()), AddressBookSystemTypes.gw, null, "admin", "");
      assertEquals("[]", failures.getFailedEMailID().toString());

      List<Element> items = STAND_INS.groupWise.createdItems("alice");
      assertEquals(1, items.size());
      Element item = items.get(0);
      assertEquals("Quarterly report", text(item, "subject"));
      assertEquals("alice@example.com", text(item, "from", "email"));
      assertEquals("report.txt", text(item, "attachments", "attachment", "name"));
      assertEquals("true", text(item, "stub"));
   }

   /**
    * @return the text of the element at the path of local names below the item
    */
   private static String text(Element e, String... path) {
      for (String name : path) {
         org.w3c.dom.NodeList l = e.getElementsByTagNameNS("*", name);
         assertTrue(name, l.getLength() > 0);
         e = (Element) l.item(0);
      }
      return e.getTextContent().trim();
   }
}
