package com.dorroren.engine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.dorroren.archive.DownloadCommon;
import com.dorroren.dao.Audit;
import com.dorroren.dao.RTNID;
import com.dorroren.dao.social.Document;
import com.dorroren.dao.social.Message;
import com.dorroren.dao.social.MessageAttachment;
import com.dorroren.dao.social.UUIDMapping;
import com.dorroren.hibernate.HibernateUtil;
import com.dorroren.message.dao.MessageStore;
import com.dorroren.search.CommonProperties;
import com.dorroren.search.table.NullLocalizer;
import com.dorroren.testsupport.TestServer;
import com.dorroren.utils.Base64;
import com.dorroren.utils.SessionToken;
import com.pelvidex.archive.ASDoc;
import com.pelvidex.archive.MetaNames;
import com.pelvidex.archive.StorageInfo;
import com.pelvidex.cfg.ASConfig;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletOutputStream;
import javax.servlet.WriteListener;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.codec.digest.DigestUtils;
import org.hibernate.Session;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TestRule;

/**
 * A message with an attachment stored as an archiving worker leaves it (blob through the storage
 * engine of the configured storage type, rows in the message DB), then shown and downloaded by
 * its mailbox owner through the render and download classes the web pages use.
 */
public class DownloadHibernate3Test {

   @ClassRule
   public static final TestRule SERVER = TestServer.running();

   /**
    * Stores a message of the mailbox with a plain text body and a text attachment, as an archiving
    * worker leaves it: contents through the engine of the configured storage type, rows in the
    * message DB.
    * 
    * @return the message id
    */
   public static long store(String uuid, String body, byte[] attachment) throws Exception {
      Session s = HibernateUtil.getSessionFactory(ASConfig.getCfg()).openSession();
      try {
         s.beginTransaction();
         UUIDMapping owner = new UUIDMapping(0L, uuid, null);
         s.save(owner);
         Message m = new Message();
         m.setUUIDMapping(owner);
         m.setName("Quarterly report");
         m.setNaturalId("<" + uuid + "@test>");
         m.setSender("alice@example.com");
         m.setSenderDisplay("Alice");
         m.setSubtype(MetaNames.SUBTYPE_MAIL);
         s.save(m);
         storePart(s, m, "text.txt", "bodytext", "plain", body.getBytes("UTF-8"));
         storePart(s, m, "report.txt", "text", "plain", attachment);
         s.getTransaction().commit();
         return Long.parseLong(m.getObjectId().toString());
      } finally {
         s.close();
      }
   }

   private static void storePart(Session s, Message m, String name, String major, String minor, byte[] content) throws Exception {
      StorageEngine engine = StorageEngineFactory.getEngine(ASConfig.getCfg().getStorageType());
      ASDoc asDoc = new ASDoc();
      asDoc.setFileName(name);
      asDoc.setContentType(major + "/" + minor);
      asDoc.setCreatedDate(System.currentTimeMillis() / 1000L);
      engine.archiveEmail(engine.newStorageConfig(), asDoc, new ByteArrayInputStream(content), new StorageInfo("test", false, false));
      Document d = new Document(asDoc.getHash(), 0, RetainDBStorageEngine.getServerId(), (short) 0, (short) 0);
      d.setDate(asDoc.getCreatedDate());
      d.setTagID("1");
      s.save(d);
      MessageAttachment a = new MessageAttachment(m, d);
      a.setName(name);
      a.setMajorContentType(major);
      a.setMinorContentType(minor);
      a.setSize(content.length);
      s.save(a);
   }

   /** The session of a user logged in to the mailbox. */
   static HttpSession login(String uuid) {
      HttpSession session = TestServer.session();
      SessionToken.setLoggedIn(session, "dluser");
      SessionToken.putSessionAttribute(session, "UserID", "dluser");
      SessionToken.blindUpdateSessionToken(session, "PrimaryUID", uuid);
      return session;
   }

   private static HttpServletResponse response(final Map<String, String> headers, final ByteArrayOutputStream body) {
      final ServletOutputStream out = new ServletOutputStream() {
         public void write(int b) {
            body.write(b);
         }

         public boolean isReady() {
            return true;
         }

         public void setWriteListener(WriteListener l) {
         }
      };
      return (HttpServletResponse) Proxy.newProxyInstance(DownloadHibernate3Test.class.getClassLoader(),
            new Class<?>[] { HttpServletResponse.class }, new InvocationHandler() {
               public Object invoke(Object proxy, Method m, Object[] a) {
                  String n = m.getName();
                  if (n.equals("getOutputStream")) {
                     return out;
                  } else if (n.equals("setHeader") || n.equals("addHeader")) {
                     headers.put((String) a[0], (String) a[1]);
                  } else if (n.equals("setContentType")) {
                     headers.put("Content-Type", (String) a[0]);
                  } else if (n.equals("sendRedirect")) {
                     headers.put("Location", (String) a[0]);
                  }
                  return null;
               }
            });
   }

   static DownloadCommon.Result download(HttpSession session, String uuid, long id, String docId,
         Map<String, String> headers, ByteArrayOutputStream body) throws Exception {
      Map<String, String> params = new HashMap<String, String>();
      params.put("u", uuid);
      params.put("n", String.valueOf(id));
      params.put("docId", docId);
      params.put("fn", Base64.encodeBytes("report.txt".getBytes("UTF-8"), 16 | 8));
      params.put("ct", "text/plain");
      params.put("download", "1");
      return StorageEngineAbstractionFactory.getDownload().download(TestServer.request(session, params), response(headers, body),
            NullLocalizer.instance);
   }

   /** Waits for the audit records of the message, written in the background. */
   private static List<Audit> awaitAudit(long id) throws Exception {
      long end = System.currentTimeMillis() + 10000;
      while (true) {
         Session s = HibernateUtil.getSessionFactory(ASConfig.getCfg()).openSession();
         try {
            List<Audit> l = MessageStore.getInstance().audit(s).getAllAuditRecordsForMessage(new RTNID(Long.valueOf(id)), 10);
            if (!l.isEmpty() || System.currentTimeMillis() > end) {
               return l;
            }
         } finally {
            s.close();
         }
         Thread.sleep(100);
      }
   }

   @Test
   public void ownerSeesAndDownloadsStoredAttachment() throws Exception {
      String uuid = "dl-owner-" + System.nanoTime();
      byte[] content = "Revenue rose by 4 %.\r\n".getBytes("UTF-8");
      long id = store(uuid, "Please find the report attached.", content);
      HttpSession session = login(uuid);

      // the message page: header, body and attachment list
      IRender render = new CommonProperties(session).initializeRender(Long.valueOf(id), uuid);
      assertNotNull(render);
      assertEquals("Quarterly report", render.getSubject());
      assertEquals("Alice <alice@example.com>", render.getSender());
      assertEquals(Arrays.asList("text.txt", "report.txt"), render.getAttName());
      assertEquals(Arrays.asList("bodytext/plain", "text/plain"), render.getAttContentType());
      assertEquals(render.getAttID().get(0), render.getTextHash());

      // the attachment link of that page
      Map<String, String> headers = new HashMap<String, String>();
      ByteArrayOutputStream body = new ByteArrayOutputStream();
      String docId = render.getAttID().get(1);
      assertEquals(DownloadCommon.Result.OK, download(session, uuid, id, docId, headers, body));
      assertArrayEquals(content, body.toByteArray());
      assertEquals("attachment; filename=\"report.txt\"", headers.get("Content-Disposition"));

      // recorded as read by the user
      List<Audit> audit = awaitAudit(id);
      assertEquals(1, audit.size());
      assertEquals("r", audit.get(0).getAction());
      assertEquals(docId, audit.get(0).getDochash());
      assertEquals(uuid, audit.get(0).getTargetUuid());
   }

   @Test
   public void othersGetNoAccess() throws Exception {
      String owner = "dl-owner-" + System.nanoTime();
      String other = "dl-other-" + System.nanoTime();
      byte[] content = "Salaries 2024\r\n".getBytes("UTF-8");
      long id = store(owner, "Confidential.", content);
      String docId = DigestUtils.sha256Hex(content);
      HttpSession session = login(other);
      Map<String, String> headers = new HashMap<String, String>();
      ByteArrayOutputStream body = new ByteArrayOutputStream();

      // the owner's mailbox named in the link: not among the session's mailboxes
      assertNull(new CommonProperties(session).initializeRender(Long.valueOf(id), owner));
      assertEquals(DownloadCommon.Result.NOACCESS, download(session, owner, id, docId, headers, body));
      // the user's own mailbox named in the link: the message is not in it
      assertEquals(DownloadCommon.Result.NOACCESS, download(session, other, id, docId, headers, body));
      // the owner asking for a document that is not stored
      assertEquals(DownloadCommon.Result.NOACCESS, download(login(owner), owner, id, DigestUtils.sha256Hex("none"), headers, body));
      assertEquals(0, body.size());
   }
}
