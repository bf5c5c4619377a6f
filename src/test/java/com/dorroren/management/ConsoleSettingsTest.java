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
 * schedules, profiles, workers and jobs, and the bootstrap files, each through the management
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
      form.put("mailServer", new String[] { "smtp.settings.example" });
      form.put("mailPassword", new String[] { "_@!12erRETAIN" });
      form.put("bch", new String[] { "3" });
      form.put("bcm", new String[] { "15" });
      form.put("restrictGlobal", new String[] { "true", "false" });
      ServerConfig sc = new ServerConfig(before);
      sc.loadFromRequest(form);
      sc.saveServerConfig(form);

      ASConfig after = ASConfig.reloadCfg();
      assertEquals("smtp.settings.example", after.getMailServer());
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
      setup.smtp(new SMTPParams("mail.settings.example", "admin@settings.example", "archive@settings.example", "", ""));
      assertEquals("mail.settings.example", setup.getConfiguration().get("mailServer"));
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
      assertFalse(setup.admin("Drone", "dronepass", true).isError());
      TestServer.login("drone", "dronepass");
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
      assertTrue(modules.installGroupwise(modules.getCommonModuleMap(), new GWSoapServer("localhost", 1, false, "key", "Archive"))
            .isError());
      assertEquals("localhost", modules.getGroupWiseSoapServer().getHost());
      assertEquals(1, modules.getGroupWiseSoapServer().getPort());
      ExchangeCacheObject forest = new ExchangeCacheObject(null, new LDAPServer("localhost", "none", 1, "admin@settings.example", "pw"),
            Arrays.asList("dc=settings,dc=example"), null);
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
      assertEquals("sched.added", schedules.save(form, "weekly-run", "weekly-run"));
      Map<String, Object> loaded = schedules.load("weekly-run");
      assertEquals("time", loaded.get("scheduleType"));
      assertEquals(Arrays.asList("1.6:00", "1.7:00"), loaded.get("scheduleMatrix"));

      assertEquals("sched.added", schedules.save(form, "weekly-run", "Mondays"));
      assertEquals(Collections.singletonList("Mondays"), schedules.getList("mondays"));
      assertTrue(schedules.getList("weekly-run").isEmpty());

      assertEquals("sched.added", schedules.save(schedules.getCommonSingleInstanceMapping(), "once", "once"));
      assertEquals("date", schedules.load("once").get("scheduleType"));
      assertEquals("sched.delete.yes", schedules.delete("once"));
      assertEquals("sched.delete.yes", schedules.delete("Mondays"));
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
      assertEquals("profile.added", profiles.save(form, "", "mail"));
      assertEquals(Collections.singletonList("mail"), profiles.getList("mail"));
      Map<String, Object> loaded = profiles.load("mail");
      assertEquals("ndays", loaded.get("dateType"));
      assertEquals(30, loaded.get("dateN"));
      assertEquals("mail", ((String[]) loaded.get("msgtype_operator"))[0]);
      assertEquals("", ((String[]) loaded.get("msgtype_operator"))[2]);
      assertEquals(Arrays.asList("Inbox\\Sub"), loaded.get("includefolderPhrase"));
      assertEquals(Arrays.asList("0"), loaded.get("includefolderRecurse"));
      assertEquals("profile.saved", profiles.save(form, "mail", "mail"));
      // profiles of one system are not those of another
      assertTrue(new ProfileDrone(MessagingSystemTypes.gw).getList("mail").isEmpty());
      assertEquals("profile.deleted", profiles.delete("mail"));
      assertTrue(profiles.getList("").isEmpty());
   }

   /**
    * A worker is saved, its bootstrap file written and pushed to the worker, and deleted.
    */
   @Test
   public void workersGetTheirBootstrapFile() throws Exception {
      WorkerDrone workers = new WorkerDrone(MessagingSystemTypes.gw);
      assertEquals("worker.added", workers.save(workers.getCommonMapping(), "worker", "Worker", new URL("http://localhost:8080/RetainServer")));
      assertEquals(Collections.singletonList("worker"), workers.getList("worker"));
      assertEquals("Worker", workers.load("worker").get("friendlyName"));
      String bootstrap = workers.getBootStrap("worker", "http://localhost:8080/RetainServer");
      assertTrue(bootstrap.contains("<id>worker</id>"));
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
         assertEquals(200, workers.pushBootstrap("worker", new URL("http://localhost:" + worker.getAddress().getPort() + "/")));
      } finally {
         worker.stop(0);
      }
      assertTrue(received.toString().contains("name=\"file1\""));
      assertTrue(received.toString().contains("<id>worker</id>"));
      assertTrue(workers.load("worker").get("bootstrap") instanceof Long);
      assertTrue((Long) workers.load("worker").get("bootstrap") > 0);

      assertEquals("worker.delete.yes", workers.delete("worker"));
      assertTrue(workers.getList("").isEmpty());
   }

   /**
    * A job on a schedule, profile and worker; those stay while the job uses them.
    */
   @Test
   public void jobsHoldTheirScheduleProfileAndWorker() throws Exception {
      ScheduleDrone schedules = new ScheduleDrone(MessagingSystemTypes.gw);
      schedules.save(schedules.getCommonSingleInstanceMapping(), "schedule", "schedule");
      ProfileDrone profiles = new ProfileDrone(MessagingSystemTypes.gw);
      profiles.save(profiles.getCommonMapping(), "", "profile");
      WorkerDrone workers = new WorkerDrone(MessagingSystemTypes.gw);
      workers.save(workers.getCommonMapping(), "jobworker", "Job worker", new URL("http://localhost:8080/RetainServer"));

      JobDrone jobs = new JobDrone(AddressBookSystemTypes.gw);
      List<DelJobMember> members = Arrays.asList(new DelJobMember("uid", DelJobMember.UT_USER, DelJobMember.US_INCLUDE),
            new DelJobMember("uidout", DelJobMember.UT_USER, DelJobMember.US_EXCLUDE));
      assertEquals("job.added", jobs.save(jobs.getCommonJobMapping(), "job", "Job", "profile", "schedule", "jobworker", members));
      assertEquals(Collections.singletonList("job"), jobs.getList(null));
      Map<String, Object> loaded = jobs.load("job");
      assertEquals("Job", loaded.get("friendlyName"));
      assertEquals("schedule", loaded.get("scheduleID"));
      List<JobMember> excluded = DbManagerSpringImpl.getInstance().getJobMemberDao().getByJobIdAndType("job", jobs.getType(), DelJobMember.US_EXCLUDE);
      assertEquals(1, excluded.size());
      assertEquals("uidout", excluded.get(0).getJobMemberId());
      assertFalse(jobs.isJobRunning("job"));
      Map<String, String> stats = jobs.getJobStats("job");
      assertEquals("false", stats.get("jobrunning"));
      assertEquals("done", stats.get("completionstatus"));
      assertNull(jobs.getPostOfficeIDForPO("nodomain", "nopo"));
      assertNull(jobs.getUIDForUser("nobody"));
      assertNull(jobs.getDLIDForList("nolist", "nopo", "nodomain"));

      assertEquals("sched.delete.no", schedules.delete("schedule"));
      assertEquals("profile.notdeleted", profiles.delete("profile"));
      assertEquals("worker.delete.no", workers.delete("jobworker"));
      assertEquals("job.deleted", jobs.delete("job"));
      assertTrue(jobs.getList(null).isEmpty());
      assertEquals("sched.delete.yes", schedules.delete("schedule"));
      assertEquals("profile.deleted", profiles.delete("profile"));
      assertEquals("worker.delete.yes", workers.delete("jobworker"));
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
