package com.dorroren.management;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dorroren.archive.RetainMailboxItem;
import com.dorroren.cfg.AppController;
import com.dorroren.cfg.dao.interfaces.DbManagerSpringImpl;
import com.dorroren.cfg.model.AddressBook;
import com.dorroren.cfg.model.JobMailbox;
import com.dorroren.cfg.model.enumerator.MessagingSystemTypes;
import com.dorroren.dao.Audit;
import com.dorroren.deletion.DeletionJobFactory;
import com.dorroren.hibernate.HibernateUtil;
import com.dorroren.jobs.HHCJobReport;
import com.dorroren.licensing.LicenseInfo;
import com.dorroren.licensing.LicenseManagement;
import com.dorroren.licensing.LicenseObject;
import com.dorroren.licensing.LicenseUtil;
import com.dorroren.management.auto.ProfileDrone;
import com.dorroren.management.auto.ScheduleDrone;
import com.dorroren.management.auto.WorkerDrone;
import com.dorroren.management.status.ArchivingStats;
import com.dorroren.management.status.JobStatusReport;
import com.dorroren.management.status.JobStatusReportParams;
import com.dorroren.management.status.OrderedTable;
import com.dorroren.message.dao.MessageStore;
import com.dorroren.messaging.index.IndexingOperationsImpl;
import com.dorroren.search.table.JSPLocalizer;
import com.dorroren.search.table.Localizer;
import com.dorroren.testsupport.TestHost;
import com.dorroren.testsupport.TestHost.Browser;
import com.dorroren.testsupport.TestServer;
import com.dorroren.utils.AuditUtils;
import com.dorroren.utils.SessionPropertyManager;
import com.pelvidex.archive.MetaNames;
import com.pelvidex.cfg.ASConfig;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.StringWriter;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpSession;
import javax.xml.parsers.DocumentBuilderFactory;

import org.hibernate.Session;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TestRule;

/**
 * The console jobs of the job, status, deletion, user, audit, licence and redline pages, through
 * the classes those pages call, on the served application.
 */
public class ConsolePagesTest {

   @ClassRule
   public static final TestRule SERVER = TestHost.running();

   private static HttpSession admin;
   private static Localizer localizer;

   @BeforeClass
   public static void setUp() throws Exception {
      admin = TestServer.login(TestServer.ADMIN_USER, TestServer.ADMIN_PASS);
      localizer = new JSPLocalizer(null, admin);
      // the schedule, profile and worker a GroupWise job needs, as the drones make them
      ScheduleDrone sd = new ScheduleDrone(MessagingSystemTypes.gw);
      assertEquals("sched.added", sd.save(sd.getCommonSingleInstanceMapping(), "pages-nightly", "pages-nightly"));
      assertEquals("profile.added", new ProfileDrone(MessagingSystemTypes.gw).save(new HashMap<String, Object>(), "pages-all", "pages-all"));
      WorkerDrone wd = new WorkerDrone(MessagingSystemTypes.gw);
      assertEquals("worker.added", wd.save(wd.getCommonMapping(), "pages-worker", "Pages Worker", new URL("http://localhost/RetainServer")));
   }

   /**
    * Saves a new GroupWise job as jobmanagement.jsp does with N_Action=save.
    * 
    * @return the job with the text the page shows
    */
   private static Object[] saveJob(String name, String schedule, String... members) {
      Map<String, String[]> form = new HashMap<String, String[]>();
      form.put("friendlyName", new String[] { name });
      form.put("jobEnabled", new String[] { "true" });
      form.put("scheduleID", new String[] { schedule });
      form.put("profileID", new String[] { "pages-all" });
      form.put("workerID", new String[] { "pages-worker" });
      form.put("incJobMember", members);
      Job job = new Job(0, ASConfig.getCfg());
      job.loadFromMap(form);
      job.setJobID(job.getNewID());
      return new Object[] { job, job.saveToDB(localizer) };
   }

   private static Job load(String jobID) {
      Job job = new Job(0, ASConfig.getCfg());
      job.setJobID(jobID);
      job.loadFromDB(localizer);
      return job;
   }

   @Test
   public void archiveJobIsSavedOnlyWithScheduleAndThenAborted() {
      assertEquals("job.notsaved", saveJob("pages-unscheduled", "", "uidA:0")[1]);

      Object[] saved = saveJob("pages-job", "pages-nightly", "uidA:0", "uidB:0");
      assertEquals("job.added", saved[1]);
      String jobID = ((Job) saved[0]).getJobID();
      Job job = load(jobID);
      assertEquals("pages-job", job.getFriendlyName());
      assertEquals(2, job.getJobMembers().size());
      assertFalse(job.isAbortJob());
      // the name filter of the job list
      assertTrue(job.grabAllJobs("PAGES-J").contains(">pages-job</option>"));
      assertFalse(job.grabAllJobs("pages-x").contains(">pages-job</option>"));

      // the abort form of the job page
      assertTrue(SessionPropertyManager.abortJob(jobID, 0));
      assertTrue(load(jobID).isAbortJob());
   }

   /** The job page is shared by several messaging systems: a link picks the system whose jobs it lists. */
   @Test
   public void jobPageOffersTheSystemsWhoseJobsItLists() throws Exception {
      Browser browser = new Browser();
      browser.post("/Manager/login.jsp", "login", TestServer.ADMIN_USER, "pass", TestServer.ADMIN_PASS);
      browser.post("/Manager/modules.jsp", "module", "googleapps", "N_Action", "save", "enableJobs", "true", "domain", "gapps.example");
      assertEquals("profile.added", new ProfileDrone(MessagingSystemTypes.googleapps).save(new HashMap<String, Object>(), "ga-all", "ga-all"));
      String page = browser.get("/Manager/jobmanagement.jsp?N_Action=new");
      assertTrue(page.contains("<a href=\"/RetainServer/Manager/jobmanagement.jsp?msys=googleapps\">Google Apps</a>"));
      assertFalse(page.contains(">ga-all"));
      page = browser.get("/Manager/jobmanagement.jsp?N_Action=new&msys=googleapps");
      assertTrue(page.contains("<option  value=\"ga-all\">ga-all"));
   }

   @Test
   public void groupIsSavedWithItsComments() throws Exception {
      Browser browser = new Browser();
      browser.post("/Manager/login.jsp", "login", TestServer.ADMIN_USER, "pass", TestServer.ADMIN_PASS);
      browser.post("/Manager/usermanagement.jsp?view=group", "N_Action", "save", "GroupID", "pages-group", "Comment", "Sales staff", "Comment", "");
      String page = browser.post("/Manager/usermanagement.jsp?view=group", "N_Action", "load", "ul", "pages-group");
      assertTrue(page, page.contains("name=\"Comment\" size=\"40\" onchange=\"SetDirty()\" value=\"Sales staff\""));
   }

   @Test
   public void jobShowsOnStatusDashboardAndReport() throws Exception {
      String jobID = ((Job) saveJob("pages-reported", "pages-nightly", "uidR:0")[0]).getJobID();

      String status = new JobStatusReport(new JobStatusReportParams("End", "down", true, ManagementUtil.getAllJobsRegardlessOfType(),
            "statusfirst", true), localizer).render("status.jsp?s=1");
      assertTrue(status, status.contains("job_status_iframe.jsp?jobID=" + jobID + "&back=1&jobType=0\">pages-reported</a>"));

      StringWriter dashboard = new StringWriter();
      new HHCJobReport().render(dashboard);
      assertTrue(dashboard.toString(), dashboard.toString().contains("<td class=\"col0\">pages-reported</td>"));

      // the statistics a worker writes for one mailbox of the job
      AddressBook ab = new AddressBook();
      ab.setUid("uidR");
      ab.setDisplayName("Rita R");
      ab.setEmail("rita@example.org");
      DbManagerSpringImpl.getInstance().getAddressBookDao().save(ab);
      JobMailbox jm = new JobMailbox();
      jm.setJob(DbManagerSpringImpl.getInstance().getJobDao().getByJobIdAndType(jobID, 0));
      jm.setJobfname("pages-reported");
      jm.setAbentry(ab);
      jm.setProcessed(7);
      jm.setArchived(6);
      jm.setErrors(1);
      DbManagerSpringImpl.getInstance().getJobMailboxDao().save(jm);

      List<JobMailbox> rows = DbManagerSpringImpl.getInstance().getJobMailboxDao().getByJobIdAndType(jobID, 0);
      assertEquals(1, rows.size());
      String report = new ArchivingStats(rows, "summary", new OrderedTable("", "", "statussecond", true), localizer, false)
            .render("job_report.jsp?jobID=" + jobID + "&jobType=0&back=1", 1000, false);
      assertTrue(report, report.contains("Rita R(rita@example.org)"));
      assertTrue(report, report.contains("report_mailboxerrors.jsp?fromstats=0&jmbID=" + jm.getId() + "&errorType=1"));
   }

   /**
    * The redline pages show the configuration dump as XML.
    */
   @Test
   public void configurationDumpIsXml() throws Exception {
      saveJob("pages-dumped", "pages-nightly", "uidD:0");
      ConfigurationOutput co = new ConfigurationOutput();
      StringWriter xml = new StringWriter();
      xml.write("<redline>");
      co.outputJobs(xml, null, 0);
      co.outputCore(xml, ASConfig.getCfg(), "Apache Tomcat/9.0.98");
      xml.write("</redline>");
      DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(xml.toString().getBytes("UTF-8")));
      assertTrue(xml.toString().contains("type=\"0\""));
   }

   @Test
   public void deletionJobSavedAndRunNow() throws Exception {
      DeletionJob page = new DeletionJob(admin);
      assertTrue(page.getOnlyJob());
      Map<String, String> form = new HashMap<String, String>();
      form.put("jobID", page.getJobID());
      form.put("profileID", page.getProfileID());
      form.put("enabled", "true");
      form.put("jo.autoapprove", "dryrun");
      form.put("incJobMember", "uidDel:0");
      // a hold is kept (and its audit written) whatever the audit mode
      form.put("incLHMember", "uidHold:0");
      DeletionJob dj = new DeletionJob(admin);
      dj.prepareAudit(TestServer.request(admin, form));
      dj.loadFromRequest(TestServer.request(admin, form));
      assertEquals("job.added", dj.saveToDB(localizer));

      DeletionJob stored = new DeletionJob(admin);
      assertFalse(stored.getOnlyJob());
      stored.loadFromDB(localizer);
      assertEquals("true", stored.retrieveJobOption("enabled", ""));
      Set<String> members = new HashSet<String>();
      for (DelJobMember m : stored.getJobMembers()) {
         members.add(m.getUID() + ":" + m.getUserScope());
      }
      assertEquals(new HashSet<String>(Arrays.asList("uidDel:0", "uidHold:2")), members);

      // run now: the run writes its report to the archive path
      File archive = new File(ASConfig.getCfg().getArchivePath());
      int before = reports(archive);
      DeletionJobFactory.getInstance(true).triggerManually(true);
      assertEquals(before + 1, reports(archive));

      // run now, deleting whole mailboxes (none has an address book entry): a mailbox listed twice
      // but on hold stays, the others go
      for (String uid : new String[] { "uidKeep", "uidGone1", "uidGone2" }) {
         RetainMailboxItem item = new RetainMailboxItem();
         item.setSubtype(MetaNames.SUBTYPE_MAIL);
         item.setMessageId("<" + uid + "@example.org>");
         item.setSubject("Shredding");
         TestServer.deliver(uid, "Inbox", item);
      }
      // indexed first, as mail is long before it is deleted
      long end = System.currentTimeMillis() + 20000;
      while (IndexingOperationsImpl.getInstance().performRawSearch("subject:shredding", 0, 10).getTotalHits() < 3 && System.currentTimeMillis() < end) {
         Thread.sleep(200);
      }
      form.remove("incJobMember");
      form.put("jo.autoapprove", "auto");
      form.put("incmd", "uidKeep:0,uidKeep:0,uidGone1:0,uidGone2:0");
      form.put("incLHMember", "uidKeep:0");
      dj = new DeletionJob(admin);
      dj.prepareAudit(TestServer.request(admin, form));
      dj.loadFromRequest(TestServer.request(admin, form));
      assertEquals("job.saved", dj.saveToDB(localizer));
      DeletionJobFactory.getInstance(true).triggerManually(true);
      assertEquals(1, stored("uidKeep"));
      assertEquals(0, stored("uidGone1") + stored("uidGone2"));
   }

   /** @return the number of messages of the mailbox in the store */
   private static int stored(String uid) throws Exception {
      Session s = HibernateUtil.getSessionFactory(ASConfig.getCfg()).openSession();
      try {
         return MessageStore.getInstance().messages(s).getAllMessagesByUUID(uid, 0, 10).size();
      } finally {
         s.close();
      }
   }

   private static int reports(File dir) {
      File[] files = dir.listFiles((d, n) -> n.startsWith("Deletion") && n.endsWith(".html"));
      return files == null ? 0 : files.length;
   }

   @Test
   public void userWithRightsAndMailboxLogsInAndLoginIsAudited() throws Exception {
      AppController.getInstance().setAuditMode(AuditUtils.EXT_AUDIT_LOGIN);
      Map<String, String> form = new HashMap<String, String>();
      form.put("UserID", "pages-user");
      form.put("newpassword", "Pages-secret-9");
      form.put("newpassword2", "Pages-secret-9");
      form.put("AuthMethod", "offline");
      form.put("Rights", "user.audit");
      form.put("UID", "uidU");
      User u = new User(ASConfig.getCfg());
      u.populateFromRequest(TestServer.request(admin, form));
      assertEquals("User.added ", u.saveToDB("", localizer));
      User stored = new User(ASConfig.getCfg());
      stored.setUserID("pages-user");
      stored.loadFromDB(localizer);
      assertTrue(stored.aclRightsContains("user.audit"));
      assertEquals("[uidU]", stored.getUid().toString());

      TestServer.login("pages-user", "Pages-secret-9");
      Map<String, String> search = new HashMap<String, String>();
      search.put("searchType", SearchAudit.SEARCH_MAILBOX);
      search.put("searchPhrase", "pages-user");
      List<Audit> rows;
      long end = System.currentTimeMillis() + 10000;
      do {
         // the audit record is written in the background
         Thread.sleep(200);
         SearchAudit sa = new SearchAudit(TestServer.request(admin, search), ASConfig.getCfg());
         try {
            rows = sa.doQuery();
         } finally {
            sa.close();
         }
      } while (rows.isEmpty() && System.currentTimeMillis() < end);
      assertEquals(1, rows.size());
      assertEquals(AuditUtils.AUDIT_ACTION_LOGIN, rows.get(0).getAction());
      assertEquals("success", rows.get(0).getName());
   }

   /**
    * A licence file that does not verify is shown invalid and leaves the evaluation in force.
    */
   @Test
   public void invalidLicenceFileIsNotValid() throws Exception {
      File file = File.createTempFile("rtn", ".pem", new File(ASConfig.getCfg().getLicensePath()));
      try (FileWriter w = new FileWriter(file)) {
         w.write("-----BEGIN CERTIFICATE-----\nMIIBnotacertificate\n-----END CERTIFICATE-----\n");
      }
      try {
         LicenseManagement.reload();
         LicenseObject.State state = null;
         for (LicenseInfo li : LicenseManagement.getInstance().getList()) {
            if (li.getPath().equals(file.getName())) {
               state = li.getLicense().getInfo().getLicenseFileState();
            }
         }
         assertTrue(String.valueOf(state), state != null && state != LicenseObject.State.OK);
         assertTrue(LicenseUtil.getBaseLicenses().isEmpty());
         assertFalse(LicenseUtil.baseExpired());
      } finally {
         file.delete();
         LicenseManagement.reload();
      }
   }
}
