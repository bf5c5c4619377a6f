package com.dorroren.management;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dorroren.address.sync.GWSoapServer;
import com.dorroren.caching.ModuleConfig;
import com.dorroren.cfg.AppController;
import com.dorroren.cfg.dao.interfaces.DbManagerSpringImpl;
import com.dorroren.cfg.model.JobMember;
import com.dorroren.cfg.model.enumerator.AddressBookSystemTypes;
import com.dorroren.cfg.model.enumerator.MessagingSystemTypes;
import com.dorroren.ldap.model.ExchangeCacheObject;
import com.dorroren.ldap.model.LDAPServer;
import com.dorroren.management.auto.JobDrone;
import com.dorroren.management.auto.ModuleDrone;
import com.dorroren.management.auto.ProfileDrone;
import com.dorroren.management.auto.ScheduleDrone;
import com.dorroren.management.auto.SetupDrone;
import com.dorroren.management.auto.WorkerDrone;
import com.dorroren.servlets.WorkerServlet;
import com.dorroren.testsupport.TestServer;
import com.dorroren.utils.SMTPParams;
import com.pelvidex.cfg.ASConfig;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.IOUtils;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TestRule;

/**
 * The console's settings jobs on the running server: the server configuration, messaging modules,
 * schedules, profiles, workers and jobs, and the bootstrap files, each through the first-commit
 * classes with the form its page posts, as the scripted drones drive them.
 */
public class ConsoleSettingsTest {

   @ClassRule
   public static final TestRule SERVER = TestServer.running();

   /**
    * The server configuration page's save: the posted fields change, the settings it does not post
    * stay.
    */
   @Test
   public void serverSettingsAreKeptWithTheRestOfTheConfiguration() {
      ASConfig before = ASConfig.reloadCfg();
      Map<String, Object> form = new HashMap<String, Object>();
      form.put("mailServer", new String[] { "smtp.t14.example" });
      form.put("mailPassword", new String[] { "_@!12erRETAIN" });
      form.put("bch", new String[] { "3" });
      form.put("bcm", new String[] { "15" });
      form.put("restrictGlobal", new String[] { "true", "false" });
      ServerConfig sc = new ServerConfig(before);
      sc.loadFromRequest(form);
      sc.saveServerConfig(form);

      ASConfig after = ASConfig.reloadCfg();
      assertEquals("smtp.t14.example", after.getMailServer());
      assertEquals(before.getMailPassword(), after.getMailPassword());
      assertTrue(after.isCompletelyDone());
      assertEquals(before.getDBURL(), after.getDBURL());
      ServerConfig stored = new ServerConfig(after);
      stored.loadFromDB();
      assertEquals(3, stored.getBackupCompressAtH());
      assertEquals(15, stored.getBackupCompressAtM());
      // as after a restart: the stored settings read again
      AppController.getInstance().setGlobalTagApply(true);
      AppController.getInstance().initNewAccountsAllowed();
      assertFalse(AppController.getInstance().getGlobalTagApply());
   }

   @Test
   public void setupDroneRunsTheSetupStepsAgainWithoutHarm() {
      SetupDrone setup = new SetupDrone();
      setup.smtp(new SMTPParams("mail.t14.example", "admin@t14.example", "archive@t14.example", "", ""));
      assertEquals("mail.t14.example", setup.getConfiguration().get("mailServer"));
      setup.setLoggingLevel("info");
      ServerConfig sc = new ServerConfig(ASConfig.getCfg());
      sc.loadFromDB();
      assertNull(setup.getServerErrors(sc.getServerError()));
      assertTrue(setup.getServerErrors(sc.getServerError() + 1).startsWith("Expected Errors:"));

      // the steps done already leave their settings as they are
      Map<String, Object> paths = setup.getPathCommonMap();
      paths.put("basePath", TestServer.BASE.getPath());
      assertFalse(setup.paths(paths).isError());
      assertFalse(setup.configStore("org.postgresql.Driver", TestServer.CFG_DB, "localhost:5432", "retain", "retain", "").isError());
      assertFalse(setup.messageStore("org.postgresql.Driver", TestServer.MSG_DB, "localhost:5432", "retain", "retain", "").isError());
      assertFalse(setup.index("lucene", "localhost", 0).isError());
      assertFalse(setup.admin("Drone14", "drone14pass", true).isError());
      TestServer.login("drone14", "drone14pass");
      assertFalse(setup.done().isError());
      assertTrue(ASConfig.reloadCfg().isCompletelyDone());
   }

   /**
    * Installing a module fills the installed types, so the menu offers its pages, even when its
    * server does not answer the connection test.
    */
   @Test
   public void installedModulesBringTheirPagesIntoTheMenu() {
      ModuleDrone modules = new ModuleDrone();
      assertTrue(modules.installGroupwise(modules.getCommonModuleMap(), new GWSoapServer("localhost", 1, false, "key14", "Archive14"))
            .isError());
      assertEquals("localhost", modules.getGroupWiseSoapServer().getHost());
      assertEquals(1, modules.getGroupWiseSoapServer().getPort());
      ExchangeCacheObject forest = new ExchangeCacheObject(null, new LDAPServer("localhost", "none", 1, "admin@t14.example", "pw"),
            Arrays.asList("dc=t14,dc=example"), null);
      assertTrue(modules.installExchange(modules.getCommonModuleMap(), forest, null).isError());
      assertEquals("localhost", modules.getExchangeLDAP().getLdapServer().getHost());

      assertTrue(ModuleConfig.getInstance().getInstalledTypes().containsAll(Arrays.asList(MessagingSystemTypes.gw, MessagingSystemTypes.exchange)));
      String menu = ManagementUtil.buildMenuDiv("en");
      assertTrue(menu.contains("/ex_profilemanagement.jsp"));
      assertTrue(menu.contains("/profilemanagement.jsp"));
      assertTrue(menu.contains("/workermanagement.jsp"));
      modules.cacheAddressBooks();
      modules.addressBookSyncRunning();
   }

   @Test
   public void schedulesAreSavedRenamedAndDeleted() {
      ScheduleDrone schedules = new ScheduleDrone(MessagingSystemTypes.gw);
      // as the schedule page posts a weekly run on Mondays from 6:00 for two hours
      Map<String, Object> form = new HashMap<String, Object>();
      form.put("ScheduleType", "time");
      form.put("scheduleBeginHour", "06");
      form.put("scheduleBeginMinute", "00");
      form.put("scheduleDuration", "2");
      form.put("schedule.days", new String[] { "1" });
      form.put("dontStopJob", "true");
      assertEquals("sched.added", schedules.save(form, "weekly14", "weekly14"));
      Map<String, Object> loaded = schedules.load("weekly14");
      assertEquals("time", loaded.get("scheduleType"));
      assertEquals(Arrays.asList("1.6:00", "1.7:00"), loaded.get("scheduleMatrix"));

      assertEquals("sched.added", schedules.save(form, "weekly14", "Mondays14"));
      assertEquals(Collections.singletonList("Mondays14"), schedules.getList("mondays14"));
      assertTrue(schedules.getList("weekly14").isEmpty());

      assertEquals("sched.added", schedules.save(schedules.getCommonSingleInstanceMapping(), "once14", "once14"));
      assertEquals("date", schedules.load("once14").get("scheduleType"));
      assertEquals("sched.delete.yes", schedules.delete("once14"));
      assertEquals("sched.delete.yes", schedules.delete("Mondays14"));
      assertTrue(schedules.getList("").isEmpty());
   }

   @Test
   public void profilesAreSavedLoadedAndDeleted() {
      ProfileDrone profiles = new ProfileDrone(MessagingSystemTypes.exchange);
      Map<String, Object> form = profiles.getCommonMapping();
      form.put("msgtype_operator", new String[] { "mail", "appt" });
      form.put("dateType", "ndays");
      form.put("dateN", "30");
      form.put("includefolderRoot", new String[] { "Mailbox" });
      form.put("includefolderPhrase", new String[] { "Inbox\\Sub" });
      form.put("includefolderRecurse", new String[] { "0" });
      assertEquals("profile.added", profiles.save(form, "", "mail14"));
      assertEquals(Collections.singletonList("mail14"), profiles.getList("mail"));
      Map<String, Object> loaded = profiles.load("mail14");
      assertEquals("ndays", loaded.get("dateType"));
      assertEquals(30, loaded.get("dateN"));
      assertEquals("mail", ((String[]) loaded.get("msgtype_operator"))[0]);
      assertEquals("", ((String[]) loaded.get("msgtype_operator"))[2]);
      assertEquals(Arrays.asList("Inbox\\Sub"), loaded.get("includefolderPhrase"));
      assertEquals(Arrays.asList("0"), loaded.get("includefolderRecurse"));
      assertEquals("profile.saved", profiles.save(form, "mail14", "mail14"));
      // profiles of one system are not those of another
      assertTrue(new ProfileDrone(MessagingSystemTypes.gw).getList("mail").isEmpty());
      assertEquals("profile.deleted", profiles.delete("mail14"));
      assertTrue(profiles.getList("").isEmpty());
   }

   /**
    * A worker is saved, its bootstrap file written and pushed to the worker, and deleted.
    */
   @Test
   public void workersGetTheirBootstrapFile() throws Exception {
      WorkerDrone workers = new WorkerDrone(MessagingSystemTypes.gw);
      assertEquals("worker.added", workers.save(workers.getCommonMapping(), "w14", "Worker 14", new URL("http://localhost:8080/RetainServer")));
      assertEquals(Collections.singletonList("w14"), workers.getList("worker"));
      assertEquals("Worker 14", workers.load("w14").get("friendlyName"));
      String bootstrap = workers.getBootStrap("w14", "http://localhost:8080/RetainServer");
      assertTrue(bootstrap.contains("<id>w14</id>"));
      assertTrue(bootstrap.contains("<serverURL>http://localhost:8080/RetainServer</serverURL>"));
      assertTrue(bootstrap.contains("<pollingInterval>10</pollingInterval>"));

      final StringBuilder received = new StringBuilder();
      HttpServer worker = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
      worker.createContext("/RetainWorker/upload.jsp", new HttpHandler() {
         public void handle(HttpExchange x) throws IOException {
            received.append(IOUtils.toString(x.getRequestBody(), "UTF-8"));
            x.sendResponseHeaders(200, -1);
            x.close();
         }
      });
      worker.start();
      try {
         assertEquals(200, workers.pushBootstrap("w14", new URL("http://localhost:" + worker.getAddress().getPort() + "/")));
      } finally {
         worker.stop(0);
      }
      assertTrue(received.toString().contains("name=\"file1\""));
      assertTrue(received.toString().contains("<id>w14</id>"));
      assertTrue(workers.load("w14").get("bootstrap") instanceof Long);
      assertTrue((Long) workers.load("w14").get("bootstrap") > 0);

      assertEquals("worker.delete.yes", workers.delete("w14"));
      assertTrue(workers.getList("").isEmpty());
   }

   /**
    * A job on a schedule, profile and worker; those stay while the job uses them.
    */
   @Test
   public void jobsHoldTheirScheduleProfileAndWorker() throws Exception {
      ScheduleDrone schedules = new ScheduleDrone(MessagingSystemTypes.gw);
      schedules.save(schedules.getCommonSingleInstanceMapping(), "s14", "s14");
      ProfileDrone profiles = new ProfileDrone(MessagingSystemTypes.gw);
      profiles.save(profiles.getCommonMapping(), "", "p14");
      WorkerDrone workers = new WorkerDrone(MessagingSystemTypes.gw);
      workers.save(workers.getCommonMapping(), "wj14", "Job worker 14", new URL("http://localhost:8080/RetainServer"));

      JobDrone jobs = new JobDrone(AddressBookSystemTypes.gw);
      List<DelJobMember> members = Arrays.asList(new DelJobMember("uid14", 0, 0), new DelJobMember("uidout14", 0, DelJobMember.US_EXCLUDE));
      assertEquals("job.added", jobs.save(jobs.getCommonJobMapping(), "j14", "Job 14", "p14", "s14", "wj14", members));
      assertEquals(Collections.singletonList("j14"), jobs.getList(null));
      Map<String, Object> loaded = jobs.load("j14");
      assertEquals("Job 14", loaded.get("friendlyName"));
      assertEquals("s14", loaded.get("scheduleID"));
      List<JobMember> excluded = DbManagerSpringImpl.getInstance().getJobMemberDao().getByJobIdAndType("j14", jobs.getType(), DelJobMember.US_EXCLUDE);
      assertEquals(1, excluded.size());
      assertEquals("uidout14", excluded.get(0).getJobMemberId());
      assertFalse(jobs.isJobRunning("j14"));
      Map<String, String> stats = jobs.getJobStats("j14");
      assertEquals("false", stats.get("jobrunning"));
      assertEquals("done", stats.get("completionstatus"));
      assertNull(jobs.getPostOfficeIDForPO("nodomain14", "nopo14"));
      assertNull(jobs.getUIDForUser("nobody14"));
      assertNull(jobs.getDLIDForList("nolist14", "nopo14", "nodomain14"));

      assertEquals("sched.delete.no", schedules.delete("s14"));
      assertEquals("profile.notdeleted", profiles.delete("p14"));
      assertEquals("worker.delete.no", workers.delete("wj14"));
      assertEquals("job.deleted", jobs.delete("j14"));
      assertTrue(jobs.getList(null).isEmpty());
      assertEquals("sched.delete.yes", schedules.delete("s14"));
      assertEquals("profile.deleted", profiles.delete("p14"));
      assertEquals("worker.delete.yes", workers.delete("wj14"));
   }

   /**
    * The bootstrap files of the stub and the stats server, as the bootstrap page writes them.
    */
   @Test
   public void componentBootstrapFiles() {
      StringWriter stub = new StringWriter();
      WorkerServlet.writeComponentConfig(new PrintWriter(stub, true), Collections.singletonMap("componentID", "StubServer"));
      assertTrue(stub.toString().startsWith("<com.pelvidex.cfg.StubConfig>"));
      assertTrue(stub.toString().contains("<componentID>StubServer</componentID>"));
      StringWriter stats = new StringWriter();
      WorkerServlet.writeComponentConfig(new PrintWriter(stats, true), Collections.singletonMap("componentID", "StatsServer"));
      assertTrue(stats.toString().startsWith("<com.dorroren.stats.configuration.StatsConfiguration>"));
   }
}
