package com.dorroren.archive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dorroren.address.sync.GWSoapServer;
import com.dorroren.cfg.dao.interfaces.DbManagerSpringImpl;
import com.dorroren.cfg.model.ApplicationUID;
import com.dorroren.cfg.model.InternalUID;
import com.dorroren.cfg.model.JobMailbox;
import com.dorroren.cfg.model.enumerator.AddressBookSystemTypes;
import com.dorroren.cfg.model.enumerator.AddressBookTimeTypeEnum;
import com.dorroren.cfg.model.enumerator.MessagingSystemTypes;
import com.dorroren.dao.RTNAddress;
import com.dorroren.dao.RTNAttachment;
import com.dorroren.dao.RTNFolder;
import com.dorroren.dao.RTNID;
import com.dorroren.dao.RTNMessage;
import com.dorroren.engine.StorageEngine;
import com.dorroren.engine.StorageEngineFactory;
import com.dorroren.engine.standard.ArchiveFile;
import com.dorroren.hibernate.HibernateUtil;
import com.dorroren.management.DelJobMember;
import com.dorroren.management.Rules;
import com.dorroren.management.auto.JobDrone;
import com.dorroren.management.auto.ModuleDrone;
import com.dorroren.management.auto.ProfileDrone;
import com.dorroren.management.auto.ScheduleDrone;
import com.dorroren.management.auto.WorkerDrone;
import com.dorroren.message.dao.MessageStore;
import com.dorroren.messaging.index.IndexingOperationsImpl;
import com.dorroren.search.table.NullLocalizer;
import com.dorroren.tagging.SessionTagResolver;
import com.dorroren.tagging.TagDefinitionBean;
import com.dorroren.testsupport.TestServer;
import com.dorroren.utils.ServerController;
import com.dorroren.utils.SessionToken;
import com.pelvidex.archive.MetaNames;
import com.pelvidex.cfg.ASConfig;

import java.io.ByteArrayInputStream;
import java.io.StringWriter;
import java.net.URL;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.servlet.http.HttpSession;

import org.apache.commons.io.IOUtils;
import org.hibernate.Session;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TestRule;

/**
 * The worker side of archiving: a GroupWise job set up with the console's drones is handed to its
 * worker, the worker's status reports and deliveries show the run, and the delivered items land in
 * the message store, the storage engine and the index, tagged by the tagging rules.
 */
public class StoreEmailTest {

   @ClassRule
   public static final TestRule SERVER = TestServer.running();

   private static final String WORKER = "store-worker";
   private static final String JOB = "store-job";

   /** the serverPass of the worker's bootstrap file */
   private static String password;

   /** the mailbox of the job */
   private static String uuid;

   @BeforeClass
   public static void setUpJob() throws Exception {
      ModuleDrone modules = new ModuleDrone();
      Map<String, Object> module = modules.getCommonModuleMap();
      module.put("enableAddressBookCache", "false");
      modules.installGroupwise(module, new GWSoapServer("127.0.0.1", 9171, false, "store-key", "store"));

      // the mailbox, provisioned as a worker does
      Map<String, String> user = new HashMap<String, String>();
      user.put("mailbox", "tess");
      user.put("domain", "storedom");
      user.put("po", "storepo");
      user.put("email", "tess@example.org");
      StringWriter out = new StringWriter();
      ServerController.checkIfUserExists(user, out, new ApplicationUID("store-tess", AddressBookSystemTypes.gw), AddressBookSystemTypes.gw, true);
      uuid = out.toString().substring(out.toString().lastIndexOf(' ') + 1);

      WorkerDrone workers = new WorkerDrone(MessagingSystemTypes.gw);
      Map<String, Object> worker = workers.getCommonMapping();
      worker.put("workerSecret", "store-secret");
      workers.save(worker, WORKER, "Store worker", new URL("http://localhost:8117/RetainServer"));
      String bootstrap = workers.getBootStrap(WORKER, "http://localhost:8117/RetainServer");
      password = bootstrap.substring(bootstrap.indexOf("<serverPass>") + 12, bootstrap.indexOf("</serverPass>"));

      ProfileDrone profiles = new ProfileDrone(MessagingSystemTypes.gw);
      profiles.save(profiles.getCommonMapping(), "store-profile", "store-profile");
      ScheduleDrone schedules = new ScheduleDrone(MessagingSystemTypes.gw);
      schedules.save(schedules.getCommonSingleInstanceMapping(), "store-schedule", "store-schedule");
      JobDrone jobs = new JobDrone(AddressBookSystemTypes.gw);
      jobs.save(jobs.getCommonJobMapping(), JOB, "Store job", "store-profile", "store-schedule", WORKER,
            Collections.singletonList(new DelJobMember(uuid, DelJobMember.UT_USER, DelJobMember.US_INCLUDE)));
   }

   private static Map<String, String> worker(String pass) {
      Map<String, String> m = new HashMap<String, String>();
      m.put("archiverID", WORKER);
      m.put("workerType", "0");
      m.put("password", pass);
      m.put("emailSystem", "gw");
      return m;
   }

   private static RetainMailboxItem mail(String id, String subject, String body) {
      RetainMailboxItem item = new RetainMailboxItem();
      item.setSubtype(MetaNames.SUBTYPE_MAIL);
      item.setMessageId(id);
      item.setSubject(subject);
      item.setSenderDisplay("Otto Sender");
      item.setSenderEmail("otto@example.org");
      item.setCreated(1700000000L);
      item.setDelivered(1700000060L);
      item.setTextBody(body);
      item.getRecipients().add(new RetainMailboxItem.Address(0, "Tess", "tess@example.org"));
      return item;
   }

   /** Delivers as the worker of the job does, through the archive page's store. */
   private static StoreEmail deliver(String pass, RetainMailboxItem item) throws Exception {
      Map<String, String> params = worker(pass);
      params.put("jobID", JOB);
      params.put("uuid", uuid);
      params.put("folder", "Inbox/Projects");
      return StoreEmail.store(params, new ByteArrayInputStream(ArchiveFile.getXStream().toXML(item).getBytes("UTF-8")), "127.0.0.1");
   }

   private static void status(boolean running, long began, int messages) throws Exception {
      Map<String, String> report = worker(password);
      report.put("jobid", JOB);
      report.put("workerid", WORKER);
      report.put("jobrunning", running ? "1" : "0");
      report.put("began", String.valueOf(began));
      report.put("end", running ? "0" : String.valueOf(began + 5));
      report.put("totalmailboxes", "1");
      report.put("messages", String.valueOf(messages));
      report.put("mailboxes", "tess");
      ServerController.processSvStatus(report, null, AddressBookSystemTypes.gw, MessagingSystemTypes.gw);
   }

   private static String sendJobs() {
      StringWriter out = new StringWriter();
      ServerController.processSendJobs(worker(password), "http://localhost/RetainServer/Server/ServerController.jsp", "/RetainServer",
            ASConfig.getCfg(), out);
      return out.toString();
   }

   /**
    * The worker gets its one-time job with the job's mailbox, runs it and reports its status; the
    * status pages show the run, the archiving statistics its mailbox, and the job is not sent again.
    */
   @Test
   public void workerRunsItsJobOnceAndTheRunShows() throws Exception {
      String xml = sendJobs();
      assertTrue(xml, xml.contains("<jobID>" + JOB + "</jobID>"));
      assertTrue(xml, xml.contains("<type>gwincludeuser</type>") && xml.contains("<userID>tess</userID>"));

      // the run begins on a second of its own, after the deliveries of the other tests
      long began = System.currentTimeMillis() / 1000L + 1;
      Thread.sleep(began * 1000L - System.currentTimeMillis());
      status(true, began, 0);
      assertEquals("true", new JobDrone(AddressBookSystemTypes.gw).getJobStats(JOB).get("jobrunning"));
      assertEquals("OK", deliver(password, mail("store-run-1", "Run item", "first")).getStatus());
      assertEquals("DUPLICATE", deliver(password, mail("store-run-1", "Run item", "first")).getStatus());
      status(false, began, 1);
      // the mailbox's times: its newest item for the worker, its last store for the reports
      StringWriter itemTime = new StringWriter();
      ServerController.processGetItemTime(new InternalUID(uuid), itemTime, AddressBookSystemTypes.gw, AddressBookTimeTypeEnum.ITEM_TIME);
      assertEquals("1700000060", itemTime.toString());
      assertTrue(DbManagerSpringImpl.getInstance().getAddressBookDao().getById(uuid, AddressBookSystemTypes.gw).getStoreTime() >= began);

      Map<String, String> job = new JobDrone(AddressBookSystemTypes.gw).getJobStats(JOB);
      assertEquals("false", job.get("jobrunning"));
      assertEquals("1", job.get("totalmessage.job"));
      assertEquals("1", job.get("totalmailbox.job"));
      assertEquals(String.valueOf(began), job.get("jobbegan"));
      List<JobMailbox> rows = DbManagerSpringImpl.getInstance().getJobMailboxDao().getByEmailPrefixAndDaterangeForSummary("tess%",
            began * 1000L, System.currentTimeMillis());
      assertEquals(1, rows.size());
      assertEquals(2, rows.get(0).getProcessed());
      assertEquals(1, rows.get(0).getArchived());
      assertTrue(sendJobs().contains("<errorid>SJ01</errorid>"));
   }

   @Test
   public void deliveredMessageWithAttachmentIsStoredAndIndexed() throws Exception {
      RetainMailboxItem item = mail("store-att-1", "Quarterly numbers", "Please find the turnover attached.");
      byte[] sheet = "region;turnover\nnorth;42\n".getBytes("UTF-8");
      item.getAttachments().add(new RetainMailboxItem.Attachment("numbers.csv", "text/csv", null, sheet.length, sheet));
      // a stub's attachment is sent with its size and no content
      item.getAttachments().add(new RetainMailboxItem.Attachment("scan.pdf", "application/pdf", null, 48213, null));
      long id = Long.parseLong(deliver(password, item).getText());

      Session s = HibernateUtil.getSessionFactory(ASConfig.getCfg()).openSession();
      try {
         s.beginTransaction();
         MessageStore store = MessageStore.getInstance();
         List<RTNFolder> top = store.folders(s).getRootFolder(uuid);
         assertEquals("Inbox", top.get(0).getName());
         RTNMessage m = store.messages(s).getDistinctMessagesByPrimaryKey(new RTNID(Long.valueOf(id))).get(0);
         assertEquals("Quarterly numbers", m.getName());
         assertEquals("Projects", m.getParentContainer().getName());
         RTNAddress to = m.getRecipients().iterator().next();
         assertEquals("tess@example.org", to.getRecipientMail());
         String hash = null;
         for (RTNAttachment a : m.getAttachments()) {
            if (a.getName().equals("numbers.csv")) {
               assertEquals("text/csv", a.getContentType());
               hash = a.getDocument().getHash();
            } else if (a.getName().equals("scan.pdf")) {
               assertEquals(48213, a.getSize());
            }
         }
         assertEquals(3, m.getAttachments().size());
         assertEquals(hash, store.documents(s).getDocument(hash, "0").getHash());
         StorageEngine engine = StorageEngineFactory.getEngine(ASConfig.getCfg().getStorageType());
         assertTrue(Arrays.equals(sheet, IOUtils.toByteArray(engine.getDocument(engine.newStorageConfig(), hash))));
      } finally {
         s.close();
      }

      // the raw query of Util/indexerSearch.jsp finds it once the index queue is done
      String query = "filedata:turnover AND attachment:numbers.csv AND uuid:" + uuid;
      long end = System.currentTimeMillis() + 20000;
      while (IndexingOperationsImpl.getInstance().performRawSearch(query, 0, 10).getTotalHits() == 0 && System.currentTimeMillis() < end) {
         Thread.sleep(200);
      }
      assertEquals(new RTNID(Long.valueOf(id)), IndexingOperationsImpl.getInstance().performRawSearch(query, 0, 10).getSearchResults().get(0).getEmailID());
   }

   @Test
   public void taggingRuleTagsMatchingDeliveredMessages() throws Exception {
      HttpSession admin = TestServer.login(TestServer.ADMIN_USER, TestServer.ADMIN_PASS);
      Map<String, String[]> tag = new HashMap<String, String[]>();
      tag.put("tagName", new String[] { "store-invoice" });
      tag.put("tagScope", new String[] { "0" });
      tag.put("tagKey", new String[] { UUID.randomUUID().toString() });
      String key = new TagDefinitionBean().save(tag, SessionToken.getBestUID(admin), new SessionTagResolver(admin)).getNaturalKey();
      Map<String, Object> rule = new HashMap<String, Object>();
      rule.put("rule.guid", UUID.randomUUID().toString());
      rule.put("rule.name", "store invoices");
      rule.put("rule.enabled", "true");
      rule.put("rule.conditions", new String[] { "subject|contains|invoice" });
      rule.put("rule.actions", new String[] { "tag|" + key });
      Rules page = new Rules(NullLocalizer.instance);
      page.loadFromMap(rule);
      assertEquals("rule.saved", page.saveToDB());

      long invoice = Long.parseLong(deliver(password, mail("store-tag-1", "Invoice 4711", "due")).getText());
      long lunch = Long.parseLong(deliver(password, mail("store-tag-2", "Lunch", "soon")).getText());
      assertEquals(Collections.singletonList(key), tagsOf(invoice));
      assertEquals(Collections.emptyList(), tagsOf(lunch));
   }

   private static List<?> tagsOf(long id) throws Exception {
      Session s = HibernateUtil.getSessionFactory(ASConfig.getCfg()).openSession();
      try {
         return s.createQuery("select t.tagdef.naturalKey from MessageTag t where t.parent.id = :id").setLong("id", id).list();
      } finally {
         s.close();
      }
   }

   @Test
   public void wrongWorkerPasswordIsRefused() throws Exception {
      StoreEmail answer = deliver("not-" + password, mail("store-pw-1", "Refused", "x"));
      assertEquals("BADPASSWORD", answer.getStatus());
      assertTrue(ArchiveFile.getXStream().toXML(answer).contains("<status>BADPASSWORD</status>"));
      Session s = HibernateUtil.getSessionFactory(ASConfig.getCfg()).openSession();
      try {
         assertEquals(null, MessageStore.getInstance().store(s).getMessageByNaturalIDAndUUID("store-pw-1", uuid));
      } finally {
         s.close();
      }
   }
}
