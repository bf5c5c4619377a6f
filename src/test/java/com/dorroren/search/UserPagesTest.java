package com.dorroren.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dorroren.archive.RetainMailboxItem;
import com.dorroren.cfg.AppController;
import com.dorroren.cfg.model.ApplicationUID;
import com.dorroren.cfg.model.enumerator.AddressBookSystemTypes;
import com.dorroren.dao.social.Message;
import com.dorroren.hibernate.HibernateUtil;
import com.dorroren.management.User;
import com.dorroren.notification.NotificationFactory;
import com.dorroren.search.table.JSPLocalizer;
import com.dorroren.testsupport.TestHost;
import com.dorroren.testsupport.TestHost.Browser;
import com.dorroren.testsupport.TestServer;
import com.dorroren.utils.AuditUtils;
import com.dorroren.utils.ServerController;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;
import com.pelvidex.archive.MetaNames;
import com.pelvidex.cfg.ASConfig;

import java.io.File;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.io.FileUtils;
import org.hibernate.Session;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TestRule;

/**
 * The archive user's pages (User/*.jsp) as the host serves them, on messages that a worker
 * delivered to a mailbox of the address book: each job the user does there.
 */
public class UserPagesTest {

   @ClassRule
   public static final TestRule HOST = TestHost.running();

   private static final String PASSWORD = "User-secret-42";

   private static final long DAY = 86400;

   /** the name of the user the last call of user() made */
   private static String userID;

   /**
    * @return the internal uid of a new mailbox, provisioned in the address book as a worker does
    */
   static String mailbox(String name) throws Exception {
      Map<String, String> user = new HashMap<String, String>();
      user.put("mailbox", name);
      user.put("display", name);
      user.put("domain", "userdom");
      user.put("po", "userpo");
      user.put("email", name + "@example.com");
      StringWriter out = new StringWriter();
      ServerController.checkIfUserExists(user, out, new ApplicationUID("user-" + name + "-" + System.nanoTime(), AddressBookSystemTypes.gw),
            AddressBookSystemTypes.gw, true);
      return out.toString().substring(out.toString().lastIndexOf(' ') + 1);
   }

   /**
    * Delivers a mail to the folder of the mailbox as a worker does, days old, with a text body and
    * an attachment report.txt.
    * 
    * @return its id
    */
   static long store(String uid, String folder, String subject, String sender, long days) throws Exception {
      RetainMailboxItem item = new RetainMailboxItem();
      item.setSubtype(MetaNames.SUBTYPE_MAIL);
      item.setMessageId("<" + System.nanoTime() + "@user>");
      item.setSubject(subject);
      item.setSenderDisplay(sender.substring(0, sender.indexOf('@')));
      item.setSenderEmail(sender);
      item.setCreated(System.currentTimeMillis() / 1000L - days * DAY);
      item.setDelivered(item.getCreated());
      item.setTextBody("Body of " + subject);
      item.getRecipients().add(new RetainMailboxItem.Address(0, "Carol", "carol@example.com"));
      byte[] report = ("Attachment of " + subject).getBytes("UTF-8");
      item.getAttachments().add(new RetainMailboxItem.Attachment("report.txt", "text/plain", null, report.length, report));
      return TestServer.deliver(uid, folder, item);
   }

   /**
    * @return the id of the folder that a folder tree of the browse page lists under that name
    */
   static String node(String tree, String name) {
      Matcher m = Pattern.compile("id=\"node\\.(\\d+)\"><table>(?:(?!</table>).)*>" + name + "<input").matcher(tree);
      assertTrue(tree, m.find());
      return m.group(1);
   }

   /**
    * @return the address of the item list of the user's folder Inbox
    */
   static String inbox(Browser b) throws Exception {
      return "/User/qmsBrowse.jsp?list=1&node=" + node(b.get("/User/qmsBrowse.jsp"), "Inbox");
   }

   /**
    * @return a browser in which an archive user of the mailbox with the rights logged in
    */
   static Browser user(String uid, String... rights) throws Exception {
      String id = "user-" + System.nanoTime();
      userID = id;
      Map<String, String> form = new HashMap<String, String>();
      form.put("UserID", id);
      form.put("newpassword", PASSWORD);
      form.put("newpassword2", PASSWORD);
      form.put("PrimaryUID", uid);
      HttpServletRequest page = TestServer.request(TestServer.session(), form);
      Map<String, String[]> parameters = page.getParameterMap();
      parameters.put("Rights", rights);
      User u = new User(ASConfig.getCfg());
      u.prepareAudit(page);
      u.populateFromRequest(page);
      assertTrue(u.saveToDB("", new JSPLocalizer(null, page.getSession())).startsWith("User.added"));
      Browser b = new Browser();
      b.post("/Manager/login.jsp", "login", id, "pass", PASSWORD);
      assertEquals(302, b.status);
      return b;
   }

   private static void await(Callable<Boolean> done) throws Exception {
      long end = System.currentTimeMillis() + 20000;
      while (!done.call()) {
         assertTrue("timed out", System.currentTimeMillis() < end);
         Thread.sleep(200);
      }
   }

   /** the ids of the items a page lists, in ascending order */
   private static Set<Long> items(String page) {
      Set<Long> ids = new TreeSet<Long>();
      Matcher m = Pattern.compile("name=\"ItemList\" value=\"(\\d+)\"").matcher(page);
      while (m.find()) {
         ids.add(Long.valueOf(m.group(1)));
      }
      return ids;
   }

   private static Set<Long> ids(Long... ids) {
      return new TreeSet<Long>(Arrays.asList(ids));
   }

   private static String search(Browser b, String... nameValues) throws Exception {
      List<String> form = new ArrayList<String>(Arrays.asList("NAction", "search", "LoadSQL", "1", "QueryName", "current"));
      form.addAll(Arrays.asList(nameValues));
      if (!form.contains("dt")) {
         form.addAll(Arrays.asList("dt", "month"));
      }
      return b.post("/User/qmsSearch.jsp", form.toArray(new String[0]));
   }

   private static String action(Browser b, String act, long id, String... nameValues) throws Exception {
      List<String> form = new ArrayList<String>(Arrays.asList("act", act, "ItemList", String.valueOf(id), "NAction", "save"));
      form.addAll(Arrays.asList(nameValues));
      return b.post("/User/qmsAction.jsp", form.toArray(new String[0]));
   }

   @Test
   public void browsesTheFoldersOfHisMailbox() throws Exception {
      String uid = mailbox("browse");
      long report = store(uid, "Inbox", "Quarterly report", "alice@example.com", 1);
      long budget = store(uid, "Inbox/Projects", "Budget plan", "bob@example.com", 3);
      long old = store(uid, "Inbox/Projects", "Old plan", "bob@example.com", 100);
      Browser b = user(uid);

      String inbox = node(b.get("/User/qmsBrowse.jsp"), "Inbox");
      assertEquals(200, b.status);
      // the sub folders, when the user expands Inbox
      String projects = node(b.get("/User/qmsBrowse.jsp?children=" + inbox + "&level=1"), "Projects");
      String folder = "/User/qmsBrowse.jsp?list=1&node=" + projects + "&subtype=3&dt=";
      assertEquals(ids(budget), items(b.get(folder + "month")));
      assertEquals(ids(budget, old), items(b.get(folder + "year")));
      assertEquals(ids(report), items(b.get(inbox(b) + "&dt=month")));
      // the quick search of a folder
      assertEquals(ids(old), items(b.get(folder + "year&qs=old")));
   }

   @Test
   public void searchesBySubjectSenderAndDate() throws Exception {
      String uid = mailbox("search");
      long report = store(uid, "Inbox", "Quarterly report", "alice@example.com", 1);
      long budget = store(uid, "Inbox/Projects", "Budget plan", "bob@example.com", 3);
      long old = store(uid, "Inbox/Projects", "Old budget", "bob@example.com", 100);
      Browser b = user(uid);

      assertEquals(ids(report), items(search(b, "SearchType", "subject", "SearchPhrase", "report")));
      assertEquals(ids(budget), items(search(b, "SearchType", "from", "SearchPhrase", "bob@example.com")));
      assertEquals(ids(budget, old), items(search(b, "SearchType", "from", "SearchPhrase", "bob", "dt", "year")));
      long now = System.currentTimeMillis() / 1000L;
      assertEquals(ids(old), items(search(b, "SearchType", "subject", "SearchPhrase", "budget", "dt", "custom", "sbd",
            String.valueOf(now - 101 * DAY), "sed", String.valueOf(now - 99 * DAY))));
      // kept as the current search
      assertTrue(b.get("/User/qmsSearch.jsp?LoadSQL=1").contains("value=\"budget\""));

      String none = search(b, "SearchType", "subject", "SearchPhrase", "");
      assertTrue(none.contains("Enter a search phrase or choose a tag."));
      assertTrue(items(none).isEmpty());
      assertTrue(search(b, "SearchType", "subject", "SearchPhrase", "nowhere").contains("No items found."));

      // an audited search records its phrase
      long mode = AppController.getInstance().getAuditMode();
      AppController.getInstance().setAuditMode(AuditUtils.EXT_AUDIT_SEARCH);
      try {
         search(b, "SearchType", "subject", "SearchPhrase", "quarterly");
      } finally {
         AppController.getInstance().setAuditMode(mode);
      }
      List<?> names;
      long end = System.currentTimeMillis() + 10000;
      do {
         // the audit record is written in the background
         Thread.sleep(200);
         Session s = HibernateUtil.getSessionFactory(ASConfig.getCfg()).openSession();
         try {
            names = s.createQuery("select a.name from Audit a where a.action = ?").setString(0, AuditUtils.AUDIT_ACTION_SEARCH).list();
         } finally {
            s.close();
         }
      } while (!names.contains("quarterly") && System.currentTimeMillis() < end);
      assertTrue(names.toString(), names.contains("quarterly"));
   }

   @Test
   public void savesLoadsAndSharesSearches() throws Exception {
      Browser b = user(mailbox("saved"));
      Browser other = user(mailbox("sharee"));
      String sharee = userID;
      b.post("/User/qmsSearch.jsp", "SaveSQL", "1", "QueryName", "reports", "QueryComment", "my reports", "LoadSQL", "1", "SearchType",
            "subject", "SearchOperator", "contains", "SearchPhrase", "report", "dt", "month");
      assertTrue(b.get("/User/qmsSearch.jsp?LoadSQL=1").contains("<option value=\"reports\">reports (my reports)</option>"));
      assertTrue(b.post("/User/qmsSearch.jsp", "LoadSQL", "1", "QueryName", "reports").contains("value=\"report\""));

      b.post("/User/qmsSearch.jsp", "ShareSQL", "1", "QueryName", "reports", "LoadSQL", "1", "ShareWith", sharee);
      Matcher shared = Pattern.compile("<option value=\"reports\" data-owner=\"(\\d+)\">").matcher(other.get("/User/qmsSearch.jsp?LoadSQL=1"));
      assertTrue(shared.find());
      assertTrue(other.post("/User/qmsSearch.jsp", "LoadSQL", "1", "QueryName", "reports", "ShareQuery", "1", "ShareOwner", shared.group(1))
            .contains("value=\"report\""));

      b.post("/User/qmsSearch.jsp", "KillSQL", "1", "QueryName", "reports", "LoadSQL", "0");
      assertFalse(b.get("/User/qmsSearch.jsp?LoadSQL=1").contains("<option value=\"reports\""));
      assertFalse(other.get("/User/qmsSearch.jsp?LoadSQL=1").contains("<option value=\"reports\""));
   }

   @Test
   public void picksHisMailboxesFromTheAddressBook() throws Exception {
      String uid = mailbox("picker");
      String othersMailbox = mailbox("picker");
      Browser b = user(uid);
      String found = b.get("/User/addressbook_ajax.jsp?NameType=lMailbox&NameOperator=begins&NamePhrase=picker&ShowUsers=false&ShowCached=false"
            + "&SIS=-1&NM=2&Page=1");
      assertTrue(found, found.contains("<input type=\"checkbox\" name=\"abentry\" value=\"" + uid + "\" title=\"picker\">"));
      assertFalse(found.contains(othersMailbox));
      assertTrue(b.get("/User/search_selectmailbox.jsp?action=save&UID=" + uid + "&FN=picker").contains("AddMB(\"" + uid + "\""));
   }

   @Test
   public void opensAnItemAndDownloadsItsAttachment() throws Exception {
      String uid = mailbox("view");
      long report = store(uid, "Inbox", "Quarterly report", "alice@example.com", 1);
      Browser b = user(uid, "user.attachment");

      String view = b.get("/User/qmsRender1.jsp?id=" + report + "&uid=" + uid);
      assertTrue(view, view.contains("Quarterly report") && view.contains("alice &lt;alice@example.com&gt;"));
      Matcher link = Pattern.compile("target=\"fn&&&([^|]*)\\|\\|\\|docId&&&([0-9a-f]+)\\|\\|\\|ct&&&text/plain").matcher(view);
      assertTrue(link.find());
      String attachment = b.get("/User/download.jsp?n=" + report + "&u=" + uid + "&docId=" + link.group(2) + "&fn=" + link.group(1)
            + "&ct=text/plain&download=1");
      assertEquals("Attachment of Quarterly report", attachment);
      Matcher body = Pattern.compile("<iframe name=\"itembody\" src=\"([^\"]+)\"").matcher(view);
      assertTrue(body.find());
      assertEquals("Body of Quarterly report", b.get(body.group(1).replace("&amp;", "&").substring("/RetainServer".length())));

      // an item of another mailbox
      Browser other = user(mailbox("other"), "user.attachment");
      assertTrue(other.get("/User/qmsRender1.jsp?id=" + report + "&uid=" + uid).contains("is not in one of your mailboxes"));
      other.get("/User/download.jsp?n=" + report + "&u=" + uid + "&docId=" + link.group(2) + "&download=1");
      assertEquals(302, other.status);
   }

   @Test
   public void showsAnHtmlBodyAsHtml() throws Exception {
      String uid = mailbox("html");
      RetainMailboxItem item = new RetainMailboxItem();
      item.setSubtype(MetaNames.SUBTYPE_MAIL);
      item.setMessageId("<" + System.nanoTime() + "@user>");
      item.setSubject("Newsletter");
      item.setCreated(System.currentTimeMillis() / 1000L);
      item.setHtmlBody("<p>Hello <b>all</b></p>");
      long id = TestServer.deliver(uid, "Inbox", item);
      Browser b = user(uid);
      Matcher body = Pattern.compile("<iframe name=\"itembody\" src=\"([^\"]+)\"").matcher(b.get("/User/qmsRender1.jsp?id=" + id + "&uid=" + uid));
      assertTrue(body.find());
      assertTrue(b.get(body.group(1).replace("&amp;", "&").substring("/RetainServer".length())).contains("<b>all</b>"));
      assertTrue(b.contentType, b.contentType.startsWith("text/html"));
   }

   /**
    * With this server listed as its own cluster node, a search hit of the node opens the node's
    * message view, in the user's session as the node search asks the node.
    */
   @Test
   public void opensAClusterNodesHitFromThatNode() throws Exception {
      String uid = mailbox("node");
      long report = store(uid, "Inbox", "Quarterly report", "alice@example.com", 1);
      Browser b = user(uid);
      String node = "http://localhost:" + TestHost.port() + "/RetainServer";
      File bundle = new File(new File(UserPagesTest.class.getProtectionDomain().getCodeSource().getLocation().toURI()), "config/cluster.properties");
      FileUtils.write(bundle, "node_0=" + node + "\n", "ISO-8859-1");
      ResourceBundle.clearCache();
      try {
         String found = search(b, "SearchType", "subject", "SearchPhrase", "quarterly");
         assertTrue(found, found.contains("DoItem('" + report + "','" + uid + "','1')"));
         assertTrue(found.contains("'" + node + "/User/qmsRender1.jsp;jsessionid=" + b.cookie("JSESSIONID") + "'"));
      } finally {
         FileUtils.deleteQuietly(bundle);
         ResourceBundle.clearCache();
      }
   }

   @Test
   public void tagsAndUntagsItems() throws Exception {
      String uid = mailbox("tags");
      long report = store(uid, "Inbox", "Quarterly report", "alice@example.com", 1);
      long budget = store(uid, "Inbox/Projects", "Budget plan", "bob@example.com", 3);
      Browser b = user(uid, "user.usertagdef");
      b.post("/User/search_tagdefinitions.jsp", "tagAction", "save", "tagKey", "new", "tagName", "Important", "tagScope", "1");
      String form = b.post("/User/browse_tag.jsp", "ItemList", String.valueOf(report));
      Matcher tag = Pattern.compile("<option value=\"([0-9a-f-]{36})\" >Important").matcher(form);
      assertTrue(tag.find());
      String key = tag.group(1);
      Matcher token = Pattern.compile("name=\"tagFormToken\" value=\"([^\"]+)\"").matcher(form);
      assertTrue(token.find());

      // a save that does not come from the form tags nothing
      b.post("/User/browse_tag.jsp", "ItemList", String.valueOf(report), "NAction", "save", "applyOrRemove", "apply", "tag", key);
      assertTrue(b.location, b.location.endsWith("/logout.jsp"));
      assertTrue(items(search(b, "tagSelected", key)).isEmpty());

      b.post("/User/browse_tag.jsp", "ItemList", String.valueOf(report), "ItemList", String.valueOf(budget), "NAction", "save", "applyOrRemove", "apply", "tag", key,
            "tagFormToken", token.group(1));
      assertEquals(ids(budget, report), items(search(b, "tagSelected", key)));
      assertTrue(b.get("/User/tagForMessage.jsp?iid=" + report).contains("Important"));
      // the browse page's tag link: all dates, whatever the user's range, which stays his
      search(b, "SearchType", "subject", "SearchPhrase", "x", "dt", "custom", "sbd", "1000", "sed", "2000");
      Matcher link = Pattern.compile("href=\"(qmsSearch.jsp\\?[^\"]*tagSelected=" + key + ")\"").matcher(b.get("/User/qmsBrowse.jsp"));
      assertTrue(link.find());
      assertEquals(ids(budget, report), items(b.get("/User/" + link.group(1))));
      assertTrue(b.get("/User/qmsSearch.jsp?LoadSQL=1").contains("name=\"sbd\" value=\"1000\""));

      b.post("/User/browse_tag.jsp", "ItemList", String.valueOf(report), "NAction", "save", "applyOrRemove", "remove", "tag", key, "tagFormToken", token.group(1));
      assertEquals(ids(budget), items(search(b, "tagSelected", key)));

      // the definition deleted: no item is tagged any more
      b.post("/User/search_tagdefinitions.jsp", "tagAction", "delete", "tagKey", key);
      Session s = HibernateUtil.getSessionFactory(ASConfig.getCfg()).openSession();
      try {
         assertFalse(((Message) s.get(Message.class, Long.valueOf(budget))).hasTag());
      } finally {
         s.close();
      }
      assertFalse(search(b, "SearchType", "subject", "SearchPhrase", "budget").contains("tagForMessage"));
   }

   @Test
   public void forwardsItemsByMail() throws Exception {
      GreenMail smtp = new GreenMail(new ServerSetup(0, "localhost", ServerSetup.PROTOCOL_SMTP).dynamicPort());
      smtp.start();
      ASConfig cfg = ASConfig.getCfg();
      String server = cfg.getMailServer();
      try {
         cfg.setMailServer("localhost:" + smtp.getSmtp().getPort());
         cfg.setMailFrom("archive@example.com");
         cfg.save();
         String uid = mailbox("forward");
         long report = store(uid, "Inbox", "Quarterly report", "alice@example.com", 1);
         Browser b = user(uid);

         action(b, "forward", report, "to", "dan@example.org", "subject", "FYI", "comment", "See the report.");
         assertTrue(smtp.waitForIncomingEmail(20000, 1));
         assertEquals("dan@example.org", smtp.getReceivedMessages()[0].getAllRecipients()[0].toString());
         String mail = GreenMailUtil.getWholeMessage(smtp.getReceivedMessages()[0]);
         assertTrue(mail, mail.contains("Subject: FYI") && mail.contains("See the report.") && mail.contains("Attachment of Quarterly report"));
         await(() -> b.get("/User/qmsNotifications.jsp").contains("<td>forward</td><td>success</td>"));
      } finally {
         cfg.setMailServer(server);
         cfg.save();
         smtp.stop();
      }
   }

   @Test
   public void exportsItemsToPdf() throws Exception {
      String uid = mailbox("pdf");
      long report = store(uid, "Inbox", "Quarterly report", "alice@example.com", 1);
      Browser b = user(uid);

      assertTrue(action(b, "pdf", report, "title", "Audit", "filename", "audit.pdf", "pageSize", "a4Portrait").contains("The export runs"));
      await(() -> b.get("/User/qmsExports.jsp").contains("do=download"));
      Matcher download = Pattern.compile("href=\"(exportProcess.jsp\\?do=download[^\"]+)\"").matcher(b.get("/User/qmsExports.jsp"));
      assertTrue(download.find());
      String pdf = b.get("/User/" + download.group(1));
      assertTrue(b.status + " " + pdf, pdf.startsWith("%PDF"));
      await(() -> b.get("/User/qmsNotifications.jsp").contains("Export completed"));

      b.get("/User/" + download.group(1).replace("do=download", "do=delete"));
      assertFalse(b.get("/User/qmsExports.jsp").contains("audit.pdf"));
   }

   @Test
   public void setsAndLiftsLitigationHoldAndDeletesItems() throws Exception {
      String uid = mailbox("hold");
      long report = store(uid, "Inbox", "Quarterly report", "alice@example.com", 1);
      long budget = store(uid, "Inbox", "Budget plan", "bob@example.com", 3);
      Browser b = user(uid, "admin.litigate", "user.deletepersonal");
      String folder = inbox(b) + "&dt=month";
      assertTrue(b.get(folder).contains("'hold')") && b.get(folder).contains("'delete')"));

      action(b, "hold", report, "apply", "true");
      await(() -> b.get(folder).contains("small-lock.gif"));
      // an item on hold is kept
      action(b, "delete", report);
      action(b, "delete", budget);
      await(() -> items(b.get(folder)).equals(ids(report)));
      await(() -> b.get("/User/qmsNotifications.jsp").contains("<td>delete</td>"));

      action(b, "hold", report, "apply", "false");
      await(() -> !b.get(folder).contains("small-lock.gif"));
      action(b, "delete", report);
      await(() -> items(b.get(folder)).isEmpty());
   }

   @Test
   public void aUserWithoutTheRightsCannotHoldOrDelete() throws Exception {
      String uid = mailbox("plain");
      long report = store(uid, "Inbox", "Quarterly report", "alice@example.com", 1);
      Browser b = user(uid);
      String folder = b.get(inbox(b) + "&dt=month");
      assertEquals(ids(report), items(folder));
      assertFalse(folder.contains("'hold')") || folder.contains("'delete')") || folder.contains("'restore')"));
      assertTrue(action(b, "delete", report).contains("You may not do this."));
      assertTrue(action(b, "hold", report, "apply", "true").contains("You may not do this."));
   }

   @Test
   public void changesHisOptions() throws Exception {
      String uid = mailbox("options");
      Browser b = user(uid);
      assertTrue(b.get("/User/qmsOptions.jsp").contains("name=\"DisplayNumber\" size=\"4\" value=\"25\""));
      String saved = b.post("/User/qmsOptions.jsp", "NAction", "save", "AuthMethod", "soap", "DisplayNumber", "10", "ViewDays", "year",
            "DateLocale", "Year-Month-Day", "TimeLocale", "24 Hour", "SessionInterval", "30");
      assertTrue(saved, saved.contains("Options saved."));
      assertTrue(saved.contains("name=\"DisplayNumber\" size=\"4\" value=\"10\""));
      assertTrue(saved.contains("<option value=\"year\" selected>"));
      // the item lists of the session show the new date range
      assertTrue(b.get("/User/qmsBrowse.jsp?list=1&node=0").contains("<option value=\"year\" selected>"));
   }

   @Test
   public void readsAndClearsHisNotifications() throws Exception {
      String uid = mailbox("notify");
      Browser b = user(uid);
      String user = userID;
      NotificationFactory.getInstance().forwardCompleted(new NotificationFactory.NotificationConfig("Forward: User", "2 items forwarded", user, uid),
            Arrays.asList("bad address x@"), 1);
      assertTrue(b.get("/User/index.jsp").contains("mailbox_full.png"));
      Matcher view = Pattern.compile("view=([^\"]+)\">Forward: User<").matcher(b.get("/User/qmsNotifications.jsp"));
      assertTrue(view.find());
      String shown = b.get("/User/qmsNotifications.jsp?view=" + view.group(1));
      assertTrue(shown.contains("2 items forwarded") && shown.contains("bad address x@"));
      assertTrue(b.get("/User/index.jsp").contains("mailbox_empty.png"));

      NotificationFactory.getInstance().forwardCompleted(new NotificationFactory.NotificationConfig("Forward: Userb", "1 item", user, uid),
            new ArrayList<String>(), 1);
      assertTrue(b.post("/User/qmsNotifications.jsp", "NAction", "read").contains("mailbox_empty.png"));
      assertFalse(b.get("/User/qmsNotifications.jsp?remove=" + view.group(1)).contains("Forward: User<"));
   }
}
