package com.dorroren.servlets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.dorroren.cfg.dao.hibernate.ScheduleDaoImpl;
import com.dorroren.cfg.dao.hibernate.TransactionHolder;
import com.dorroren.cfg.dao.interfaces.DbManagerSpringImpl;
import com.dorroren.cfg.model.Domain;
import com.dorroren.cfg.model.PostOffice;
import com.dorroren.dao.RTNID;
import com.dorroren.dao.RTNMessage;
import com.dorroren.engine.DownloadHibernate3Test;
import com.dorroren.engine.StorageEngineAbstractionFactory;
import com.dorroren.hibernate.HibernateUtil;
import com.dorroren.messaging.index.IndexingOperationsImpl;
import com.dorroren.retain.api.RetainAdministration;
import com.dorroren.retain.api.Schedule;
import com.dorroren.search.ISearchAjax;
import com.dorroren.search.SearchClusterAjaxHibernate3;
import com.dorroren.search.SearchResult;
import com.dorroren.testsupport.TestHost;
import com.dorroren.testsupport.TestHost.Browser;
import com.dorroren.testsupport.TestServer;
import com.dorroren.utils.Base64;
import com.dorroren.utils.MD5Utils;
import com.dorroren.utils.ServerController;
import com.pelvidex.cfg.ASConfig;

import java.io.File;
import java.io.StringWriter;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpSession;
import javax.xml.namespace.QName;
import javax.xml.ws.Service;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.io.FileUtils;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.hibernate.Session;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TestRule;

/**
 * What outside callers reach over HTTP: the links the publish API hands out, the Exchange stub
 * port, the node search of a cluster, and the SOAP administration service.
 */
public class RemoteEndpointsTest {

   @ClassRule
   public static final TestRule HOST = TestHost.running();

   private static final Browser CLIENT = new Browser();

   /** @return the body of the answer to a GET of the path below /RetainServer, which must be OK */
   private static String get(String path) throws Exception {
      String body = CLIENT.get(path);
      assertEquals(path, 200, CLIENT.status);
      return body;
   }

   private static Element api(String query) throws Exception {
      return DocumentHelper.parseText(get("/servlet/api?" + query)).getRootElement();
   }

   /** Puts the stored message into a mailbox folder that has a subfolder, as archiving leaves it. */
   private static long[] file(String uuid, long messageId) throws Exception {
      Session s = HibernateUtil.getSessionFactory(ASConfig.getCfg()).openSession();
      try {
         s.beginTransaction();
         long owner = ((Number) s.createSQLQuery("select uuid_mapping_id from Message where message_id = :m").setLong("m", messageId)
               .uniqueResult()).longValue();
         long[] folders = new long[2];
         for (int i = 0; i < 2; i++) {
            folders[i] = ((Number) s.createSQLQuery("select nextval('hibernate_sequence')").uniqueResult()).longValue();
            s.createSQLQuery("insert into Folder (folder_id, name, subtype, uuid_mapping_id, parent_id) values (:f, :n, 0, :o, :p)")
                  .setLong("f", folders[i]).setString("n", i == 0 ? "Inbox" : "Projects").setLong("o", owner)
                  .setParameter("p", i == 0 ? null : Long.valueOf(folders[0]), org.hibernate.Hibernate.LONG).executeUpdate();
         }
         s.createSQLQuery("update Message set folder_id = :f where message_id = :m").setLong("f", folders[0]).setLong("m", messageId)
               .executeUpdate();
         s.getTransaction().commit();
         return folders;
      } finally {
         s.close();
      }
   }

   @Test
   public void publishClientFollowsTheLinksItWasGiven() throws Exception {
      String uuid = "remote-pub-" + System.nanoTime();
      String content = "Minutes of the board meeting\r\n";
      long id = DownloadHibernate3Test.store(uuid, "See the minutes.", content.getBytes("UTF-8"));
      long[] folders = file(uuid, id);

      // sign in as the API's clients do: the salted password hash answers the challenge
      Element init = api("method=initialize&adminUser=" + TestServer.ADMIN_USER + "&cver=1");
      String sessionId = find(init, "sessionId", null, null).getText();
      String salted = MD5Utils.getMD5Hash(find(init, "salt", null, null).getText() + TestServer.ADMIN_PASS);
      String answer = MD5Utils.getMD5Hash(salted + find(init, "challenge", null, null).getText());
      api("method=login&sessionId=" + sessionId + "&aver=320&adminPassword=" + answer);

      Element top = api("method=getFolders&sessionId=" + sessionId + "&uuid=" + uuid + "&parentFolderId=-1");
      Element inbox = find(top, "folder", "name", "Inbox");
      assertNotNull(top.asXML(), inbox);

      Element sub = api(link(find(inbox.element("childFolders"), "folders-url", null, null).getText(), sessionId));
      assertNotNull(sub.asXML(), find(sub, "folder", "@id", String.valueOf(folders[1])));

      Element items = api(link(find(inbox.element("childMessages"), "items-url", null, null).getText(), sessionId));
      Element message = find(items, "message", "@id", String.valueOf(id));
      assertNotNull(items.asXML(), message);
      String attachment = null;
      for (Object o : message.element("messageAttachments").elements()) {
         Element url = ((Element) o).element("attachment-url");
         if (url != null && url.getText().contains(DigestUtils.sha256Hex(content.getBytes("UTF-8")))) {
            attachment = url.getText();
         }
      }
      assertNotNull(message.asXML(), attachment);
      assertEquals(content, get("/servlet/api?" + link(attachment, sessionId)));
   }

   /**
    * @return the first element of the name at or below e whose child element (or "@attribute")
    *         has the value; any, when no child is named
    */
   private static Element find(Element e, String name, String child, String value) {
      if (e.getName().equals(name) && (child == null
            || value.equals(child.startsWith("@") ? e.attributeValue(child.substring(1)) : e.elementTextTrim(child)))) {
         return e;
      }
      for (Object o : e.elements()) {
         Element found = find((Element) o, name, child, value);
         if (found != null) {
            return found;
         }
      }
      return null;
   }

   private static String link(String url, String sessionId) {
      assertTrue(url, url.startsWith("/RetainServer/servlet/api?"));
      return url.replace("/RetainServer/servlet/api?", "") + "&sessionId=" + sessionId;
   }

   @Test
   public void stubQueryWithWrongComponentPasswordIsRefused() throws Exception {
      String body = get("/servlet/api?method=postStubQuery&componentID=StubServer&componentPassword=wrong"
            + "&sessionID=x&chunkOffset=0&chunkSize=10");
      assertTrue(body, body.contains("53364") && body.contains("Bad Authentication"));
   }

   @Test
   public void stubLinkStreamsTheArchivedDocument() throws Exception {
      byte[] content = "Stubbed attachment body\r\n".getBytes("UTF-8");
      long id = DownloadHibernate3Test.store("remote-stub-" + System.nanoTime(), "Stubbed.", content);
      String stubId = Base64.encodeObject(Long.valueOf(id), 8) + "-" + DigestUtils.sha256Hex(content);
      assertEquals(new String(content, "UTF-8"), get("/Server/stubPort.jsp?stub-id=" + URLEncoder.encode(stubId, "UTF-8")));
   }

   /**
    * With this server listed as a node in config/cluster, the user's search joins the node's hits
    * (asked at node/search.jsp in the user's session) to its own.
    */
   @Test
   public void clusterSearchReturnsTheNodesHits() throws Exception {
      String uuid = "remote-node-" + System.nanoTime();
      long id = DownloadHibernate3Test.store(uuid, "Walnut orchard survey", "x".getBytes("UTF-8")); // subject: Quarterly report
      IndexingOperationsImpl.getInstance().addEmailToIndexQueue(new RTNID(Long.valueOf(id)));

      File bundle = new File(new File(RemoteEndpointsTest.class.getProtectionDomain().getCodeSource().getLocation().toURI()),
            "config/cluster.properties");
      FileUtils.write(bundle, "node_0=http://localhost:" + TestHost.port() + "/RetainServer\n", "ISO-8859-1");
      bundle.deleteOnExit();
      try {
         // the user's session, in which the node is asked too
         Browser user = new Browser();
         user.post("/Manager/login.jsp", "login", TestServer.ADMIN_USER, "pass", TestServer.ADMIN_PASS);
         HttpSession session = TestHost.session(user.cookie("JSESSIONID"));
         ISearchAjax search = StorageEngineAbstractionFactory.getSearchAjax(TestServer.request(session, Collections.<String, String> emptyMap()));
         assertTrue(search instanceof SearchClusterAjaxHibernate3);
         Map<String, String> form = new HashMap<String, String>();
         form.put("SearchPhrase", "quarterly");
         search.loadFromMap(form);
         search.setUidScope(new Vector<String>(Collections.singletonList(uuid)));
         search.setDateBegin(0);
         search.setDateEnd(System.currentTimeMillis() / 1000 + 86400);

         SearchResult result = search.performSearch("test");
         // the local hit (server 0) and the node's (server 1)
         assertEquals(2, result.getTotalHits());
         List<RTNMessage> hits = result.getMatchingItems();
         assertEquals(2, hits.size());
         assertEquals(Long.valueOf(id), hits.get(0).getObjectId().getId());
         assertEquals(1, hits.get(0).getObjectId().getServerId() + hits.get(1).getObjectId().getServerId());

         // a phrase with a percent sign reaches the node as typed
         search.setSearchPhrase(new String[] { "quarterly%" });
         assertEquals(2, search.performSearch("test").getTotalHits());
      } finally {
         FileUtils.deleteQuietly(bundle);
      }
   }

   @Test
   public void soapClientCreatesSavesAndDeletesSchedule() throws Exception {
      URL wsdl = new URL("http://localhost:" + TestHost.port() + "/RetainServer/services/RetainAdministration?wsdl");
      RetainAdministration port = Service.create(wsdl, new QName("http://apiservice.retain.dorroren.com/", "RetainAdministrationImplService"))
            .getPort(RetainAdministration.class);
      String name = "remote nightly " + System.nanoTime();
      Schedule schedule = port.createSchedule(name);
      assertEquals(name, schedule.getName());
      assertTrue(schedules(name).isEmpty());

      // as the schedule page shows it: once
      port.saveSchedule(schedule);
      assertEquals(1, schedules(name).size());
      Browser admin = new Browser();
      admin.post("/Manager/login.jsp", "login", TestServer.ADMIN_USER, "pass", TestServer.ADMIN_PASS);
      String page = admin.post("/Manager/schedulemanagement.jsp", "N_Action", "load", "ul", name);
      assertTrue(page.contains("name=\"ScheduleType\" value=\"date\" onclick=\"SetDirty()\" checked"));

      // every week on Monday and Wednesday from 08:00 for 3 hours
      schedule.setRecurring(true);
      schedule.setRecurringJobHour(8);
      schedule.setRecurringJobMaximumDuration(3);
      schedule.setRecurringJobMonday(true);
      schedule.setRecurringJobWednesday(true);
      port.saveSchedule(schedule);
      page = admin.post("/Manager/schedulemanagement.jsp", "N_Action", "load", "ul", name);
      assertTrue(page.contains("name=\"ScheduleType\" value=\"time\" onclick=\"SetDirty()\" checked"));
      assertTrue(page.contains("<option value=\"08\" selected>"));
      assertTrue(page.contains("name=\"scheduleDuration\" value=\"3\""));
      assertEquals(2, page.split("type=\"checkbox\" checked").length - 1);
      assertTrue(page.contains("name=\"schedule.days\" value=\"1\" onclick=\"SetDirty()\" type=\"checkbox\" checked"));
      assertTrue(page.contains("name=\"schedule.days\" value=\"3\" onclick=\"SetDirty()\" type=\"checkbox\" checked"));

      // hour -1: every hour of Tuesday
      schedule.setRecurringJobHour(-1);
      schedule.setRecurringJobMonday(false);
      schedule.setRecurringJobWednesday(false);
      schedule.setRecurringJobTuesday(true);
      port.saveSchedule(schedule);
      page = admin.post("/Manager/schedulemanagement.jsp", "N_Action", "load", "ul", name);
      assertEquals(24, page.split("value=\"2\\.[0-9]+:00\" checked").length - 1);

      port.deleteSchedule(schedules(name).get(0).getId());
      assertTrue(schedules(name).isEmpty());
   }

   /**
    * The GroupWise module page loads the post office rows into its form; what it posts from them is
    * what the worker's redirection answers.
    */
   @Test
   public void workerRedirectionIsSetOnTheGroupWiseModulePage() throws Exception {
      Domain dom = new Domain();
      dom.setName("redirdom");
      DbManagerSpringImpl.getInstance().getDomainDao().save(dom);
      PostOffice po = new PostOffice();
      po.setPostOfficeId("redirpo");
      po.setDomain(dom);
      DbManagerSpringImpl.getInstance().getPostOfficeDao().save(po);

      Browser admin = new Browser();
      admin.post("/Manager/login.jsp", "login", TestServer.ADMIN_USER, "pass", TestServer.ADMIN_PASS);
      Matcher tree = Pattern.compile("sendRequest\\('/RetainServer(/Manager/[^']*level=redirect)'").matcher(admin.get("/Manager/modules.jsp?module=gw"));
      assertTrue(tree.find());
      assertTrue(admin.post(tree.group(1)).contains("name=\"POID\" value=\"redirpo\""));
      admin.post("/Manager/modules.jsp", "module", "gw", "N_Action", "save", "ldapAdminPass", "pw", "POID", "redirpo", "authPOA", "", "authSPort", "",
            "forceAuth", "0", "workerPOA", "poa.redir", "workerSPort", "1677", "forceWorker", "1");
      assertEquals(302, admin.status);
      StringWriter answer = new StringWriter();
      ServerController.processGetRedirectionFromPOID("redirpo", "force", "", ASConfig.getCfg(), answer);
      assertEquals("poa.redir:1677", answer.toString());
   }

   private static List<com.dorroren.cfg.model.Schedule> schedules(String name) {
      TransactionHolder tx = new TransactionHolder();
      tx.begin();
      try {
         ScheduleDaoImpl dao = DbManagerSpringImpl.getInstance().getScheduleDao();
         return dao.getByScheduleIdAndType(name, "date");
      } finally {
         tx.commitOrRollback();
      }
   }
}
