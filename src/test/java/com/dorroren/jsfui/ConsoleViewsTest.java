package com.dorroren.jsfui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dorroren.cfg.AppController;
import com.dorroren.jsfui.events.CheckLoginListener;
import com.dorroren.jsfui.handlers.StatsServerHandler;
import com.dorroren.jsfui.handlers.StatusHandler;
import com.dorroren.jsfui.handlers.StorageHandler;
import com.dorroren.jsfui.handlers.SystemLogHandler;
import com.dorroren.jsfui.handlers.UserHandler;
import com.dorroren.jsfui.handlers.WorkerHandler;
import com.dorroren.jsfui.members.ScheduleMember;
import com.dorroren.jsfui.members.WorkerMember;
import com.dorroren.search.table.JSFLocalizer;
import com.dorroren.testsupport.FacesRequest;
import com.dorroren.testsupport.TestServer;
import com.dorroren.utils.AuditUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.faces.application.FacesMessage;
import javax.servlet.http.HttpSession;

import org.apache.commons.io.IOUtils;
import org.apache.log4j.Logger;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.primefaces.model.StreamedContent;

/**
 * The console's JSF views, each through its beans as the view calls them, one request at a time,
 * by the administrator logged in as through the login page.
 */
public class ConsoleViewsTest {

   @ClassRule
   public static final TestRule SERVER = TestServer.running();

   private static HttpSession admin;

   private FacesRequest faces;

   @BeforeClass
   public static void logIn() {
      admin = TestServer.login(TestServer.ADMIN_USER, TestServer.ADMIN_PASS);
   }

   /**
    * Ends the last request and opens the next one in the session.
    */
   private FacesRequest request(HttpSession session) {
      release();
      faces = new FacesRequest(session);
      return faces;
   }

   @After
   public void release() {
      if (faces != null) {
         faces.release();
      }
   }

   @Test
   public void dashboardShowsTheServerStatus() {
      request(admin);
      StatusHandler status = new StatusHandler();
      status.setLoc(new JSFLocalizer());
      Map<String, String> shown = new HashMap<String, String>();
      for (NameValuePair p : status.getServerStatus()) {
         shown.put(p.getName(), p.getValue());
      }
      assertEquals("OK", shown.get("SQL Server"));
      assertEquals("datastore_process", shown.get("Storage Engine"));
      assertEquals("0 / 0 / 0", shown.get("Archived since server started (total/dupes/new ):"));
   }

   @Test
   public void statsServerSettingsAreKeptAndItsBootstrapFileDownloaded() throws Exception {
      request(admin);
      StatsServerHandler form = new StatsServerHandler();
      form.setStatCollectionEnabled(true);
      form.setAcceptIPList("10.0.0.1, 10.0.0.2");
      form.setPollingInterval(20);
      form.setConnectionStringFrom("http://stats.example:48080/stats/");
      form.setComponentPassword(form.getComponentPassword());
      form.saveToDB();
      assertEquals(Arrays.asList("saved"), faces.summaries());

      // a new view shows what was saved, on the bootstrap tab until the file is downloaded
      request(admin);
      form = new StatsServerHandler();
      assertTrue(form.getStatCollectionEnabled());
      assertEquals("10.0.0.1,10.0.0.2", form.getAcceptIPList());
      assertEquals(20, form.getPollingInterval());
      assertEquals("http://stats.example:48080/stats/", form.getConnectionStringFrom());
      assertEquals(4, form.getActiveTab());
      StreamedContent file = form.getDownloadBootstrapFile();
      assertEquals("StatsConfiguration.cfg", file.getName());
      String cfg = IOUtils.toString(file.getStream(), "UTF-8");
      assertTrue(cfg, cfg.contains("<statServerURL>http://stats.example:48080/stats/</statServerURL>"));
      assertTrue(cfg, cfg.contains("<string>10.0.0.2</string>"));

      request(admin);
      assertEquals(0, new StatsServerHandler().getActiveTab());
   }

   @Test
   public void workerIsAddedChangedAndDeleted() {
      request(admin);
      WorkerHandler view = new WorkerHandler();
      view.getMember().setName("worker one");
      view.addNewMember();
      assertEquals("worker one", view.getSelected().getName());
      assertEquals("1", view.getActiveTab());

      request(admin);
      view.getSelected().setServerHost("archive.example");
      view.getSelected().setServerPort(9000);
      view.saveMember();
      assertEquals(Arrays.asList("Worker worker one saved."), faces.summaries());

      request(admin);
      view = new WorkerHandler();
      WorkerMember saved = find(view, "worker one");
      assertEquals("archive.example", saved.getServerHost());
      assertEquals(9000, saved.getServerPort());
      view.deleteMember(saved);
      assertEquals(Arrays.asList("Worker worker one deleted."), faces.summaries());
      assertNull(find(view, "worker one"));
      assertNull(find(new WorkerHandler(), "worker one"));
   }

   private static WorkerMember find(WorkerHandler view, String name) {
      for (WorkerMember m : view.getMembers()) {
         if (m.getName().equals(name)) {
            return m;
         }
      }
      return null;
   }

   /**
    * With the auditing of console changes on, as the view bean is made for each view.
    */
   @Test
   public void scheduleIsSavedLoadedAndDeleted() {
      long auditMode = AppController.getInstance().getAuditMode();
      AppController.getInstance().setAuditMode(AuditUtils.EXT_AUDIT_SPWJ);
      try {
         request(admin);
         ScheduleMember form = new ScheduleMember();
         form.setScheduleName("nightly");
         form.setScheduleType("time");
         form.setRecurringSelectedDays(Arrays.asList("1", "3"));
         form.setRecurringScheduleBegin("22:00");
         form.setRecurringScheduleDuration("4:00");
         form.save();
         assertEquals(1, faces.getMessageList().size());
         assertEquals(FacesMessage.SEVERITY_INFO, faces.getMessageList().get(0).getSeverity());

         request(admin);
         form = new ScheduleMember();
         form.setScheduleID("nightly");
         form.load();
         assertEquals("time", form.getScheduleType());
         assertEquals(Arrays.asList("1", "3"), form.getRecurringSelectedDays());
         assertEquals("4:00", form.getRecurringScheduleDuration());
         form.delete();

         request(admin);
         form = new ScheduleMember();
         form.setScheduleID("nightly");
         form.load();
         assertEquals("date", form.getScheduleType());
         assertNull(form.getRecurringSelectedDays());
      } finally {
         AppController.getInstance().setAuditMode(auditMode);
      }
   }

   /** A schedule beginning within an hour finds its days again, so the next save keeps them. */
   @Test
   public void scheduleBeginningOnTheHalfHourKeepsItsDays() {
      request(admin);
      ScheduleMember form = new ScheduleMember();
      form.setScheduleName("late");
      form.setScheduleType("time");
      form.setRecurringSelectedDays(Arrays.asList("2", "4"));
      form.setRecurringScheduleBegin("22:30");
      form.setRecurringScheduleDuration("1:00");
      form.save();

      request(admin);
      form = new ScheduleMember();
      form.setScheduleID("late");
      form.load();
      assertEquals(Arrays.asList("2", "4"), form.getRecurringSelectedDays());
      form.delete();
   }

   @Test
   public void userAndStorageViewsOpen() {
      request(admin);
      assertEquals("admin", new UserHandler().getSelected().getUserDisplayName());
      assertTrue(new StorageHandler().getEngines().containsValue("standard"));
   }

   @Test
   public void systemLogIsShownAndCleared() {
      request(admin);
      SystemLogHandler view = new SystemLogHandler();
      Logger.getRootLogger().error("system log marker <1>");
      view.writeOutCurrentLog();
      assertTrue(faces.getPage().contains("system log marker &lt;1&gt;"));

      view.clearLog();
      request(admin);
      view.writeOutCurrentLog();
      assertFalse(faces.getPage().contains("system log marker"));
   }

   @Test
   public void loggedOutVisitorIsSentToLogin() {
      request(TestServer.session());
      new CheckLoginListener().beforePhase(null);
      assertEquals("login.jsp", faces.getRedirect());
      assertTrue(faces.getResponseComplete());
   }
}
