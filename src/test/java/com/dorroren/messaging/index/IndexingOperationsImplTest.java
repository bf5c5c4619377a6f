package com.dorroren.messaging.index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dorroren.address.sync.SyncConfiguration;
import com.dorroren.address.sync.csv.CSVSync;
import com.dorroren.cfg.dao.hibernate.AddressBookDaoImpl;
import com.dorroren.cfg.dao.interfaces.DbManagerSpringImpl;
import com.dorroren.cfg.model.enumerator.AddressBookSystemTypes;
import com.dorroren.dao.RTNID;
import com.dorroren.dao.social.Document;
import com.dorroren.dao.social.Message;
import com.dorroren.dao.social.MessageAttachment;
import com.dorroren.dao.social.UUIDMapping;
import com.dorroren.deletion.DeletionOptions;
import com.dorroren.deletion.DeletionTaskHelper;
import com.dorroren.engine.StorageEngineAbstractionFactory;
import com.dorroren.engine.RetainDBStorageEngine;
import com.dorroren.engine.StorageEngine;
import com.dorroren.engine.StorageEngineFactory;
import com.dorroren.hibernate.HibernateUtil;
import com.dorroren.management.DeletionJob;
import com.dorroren.model.indexing.ResultList;
import com.dorroren.search.ISearchAjax;
import com.dorroren.shared.indexing.QueryGeneratorParams;
import com.dorroren.testsupport.TestServer;
import com.dorroren.utils.AddressBookUtils;
import com.pelvidex.archive.ASDoc;
import com.pelvidex.archive.MetaNames;
import com.pelvidex.cfg.ASConfig;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

import org.apache.commons.io.FileUtils;
import org.hibernate.Session;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TestRule;

/**
 * A message stored in the message database, indexed and found through the indexer that the
 * application's startup launches behind its embedded broker, with the queries of
 * Util/indexerSearch.jsp.
 */
public class IndexingOperationsImplTest {

   @ClassRule
   public static final TestRule SERVER = TestServer.running();

   /**
    * Stores a message with a plain text body: the body in the storage engine, the rows in the
    * message database.
    */
   private static RTNID store(String uuid, String subject, String body) throws Exception {
      StorageEngine engine = StorageEngineFactory.getEngine(ASConfig.getCfg().getStorageType());
      ASDoc doc = new ASDoc();
      doc.setMeta(new Properties());
      doc.setContentType("text/plain");
      doc.setFileName("body.txt");
      engine.archiveEmail(engine.newStorageConfig(), doc, new ByteArrayInputStream(body.getBytes("UTF-8")), null);

      Session s = HibernateUtil.getSessionFactory(ASConfig.getCfg()).openSession();
      try {
         s.beginTransaction();
         UUIDMapping owner = new UUIDMapping();
         owner.setUuid(uuid);
         owner.setType((short) 1);
         s.save(owner);
         Message m = new Message();
         m.setName(subject);
         m.setSender("grower@example.com");
         m.setUUIDMapping(owner);
         s.save(m);
         Document d = new Document(doc.getHash(), 0, RetainDBStorageEngine.getServerId(), (short) 0, (short) 0);
         s.save(d);
         MessageAttachment a = new MessageAttachment(m, d);
         a.setMajorContentType("bodytext");
         a.setMinorContentType("plain");
         s.save(a);
         s.getTransaction().commit();
         return m.getObjectId();
      } finally {
         s.close();
      }
   }

   @Test
   public void indexesStoredMessageAndFindsIt() throws Exception {
      String uuid = "ix-" + System.currentTimeMillis();
      RTNID id = store(uuid, "Turnip harvest report", "Cabbage prices rose again.");
      IndexingOperations ix = IndexingOperationsImpl.getInstance();
      ix.addEmailToIndexQueue(id);

      // the example query of Util/indexerSearch.jsp: subject and full text
      ResultList hits = ix.performRawSearch("filedata:cabbage AND subject:turnip AND uuid:" + uuid, 0, 5000);
      assertEquals(1, hits.getTotalHits());
      assertEquals(id, hits.getSearchResults().get(0).getEmailID());
   }

   /**
    * A search whose only criterion is "does not contain" excludes what contains the phrase and
    * finds the rest.
    */
   @Test
   public void searchWithOnlyNotContainsCriterion() throws Exception {
      String uuid = "ixn-" + System.currentTimeMillis();
      RTNID id = store(uuid, "Parsnip notes", "Nothing else.");
      IndexingOperations ix = IndexingOperationsImpl.getInstance();
      ix.addEmailToIndexQueue(id);

      assertEquals(0, ix.performSearch(criterion(uuid, uuid, "notcontains", "parsnip"), 25, 0, null, null).getTotalHits());
      ResultList hits = ix.performSearch(criterion(uuid, uuid, "notcontains", "turnip"), 25, 0, null, null);
      assertEquals(1, hits.getTotalHits());
      assertEquals(id, hits.getSearchResults().get(0).getEmailID());
   }

   /**
    * Fills in what archiving sets on a message: item subtype, box type, dates and the "status"
    * property (e.g. "read,opened").
    */
   private static void describe(RTNID id, int subtype, int boxType, long created, long stored, String status) throws Exception {
      Session s = HibernateUtil.getSessionFactory(ASConfig.getCfg()).openSession();
      try {
         s.beginTransaction();
         long pk = Long.parseLong(String.valueOf(id.getId()));
         s.createQuery("update Message m set m.subtype = :st, m.boxType = :bt, m.created = :c, m.stored = :s where m.id = :id")
               .setInteger("st", subtype).setShort("bt", (short) boxType).setLong("c", created).setLong("s", stored).setLong("id", pk)
               .executeUpdate();
         s.createSQLQuery("insert into MessageProperty (message_property_id, message_id, name, value, type, prop_order)"
               + " values (nextval('hibernate_sequence'), :id, 'status', :v, 0, 0)").setLong("id", pk).setString("v", status).executeUpdate();
         s.getTransaction().commit();
      } finally {
         s.close();
      }
   }

   /**
    * The search of a deletion job as DJDeletionOperation.initializeSearch builds it from the job
    * of the deletion page: received appointments of the member mailboxes stored from 2000 to
    * 2002, read and not opened. Only the message that meets every criterion is found.
    */
   @Test
   public void deletionJobSearchFiltersTypesStatusAndStoreDate() throws Exception {
      String uuid = "ixd-" + System.currentTimeMillis();
      long in = 978350400L; // 2001-01-01
      long out = 1262347200L; // 2010-01-01
      RTNID hit = store(uuid + "a", "Leek", "a");
      describe(hit, MetaNames.SUBTYPE_APPT, 0, out, in, "read");
      RTNID[] misses = { store(uuid + "b", "Leek", "b"), store(uuid + "c", "Leek", "c"), store(uuid + "d", "Leek", "d"),
            store(uuid + "e", "Leek", "e") };
      describe(misses[0], MetaNames.SUBTYPE_APPT, 0, in, out, "read"); // stored outside the range, created inside
      describe(misses[1], MetaNames.SUBTYPE_APPT, 0, out, in, "read,opened");
      describe(misses[2], MetaNames.SUBTYPE_MAIL, 0, out, in, "read"); // mail
      describe(misses[3], MetaNames.SUBTYPE_APPT, 1, out, in, "read"); // sent
      IndexingOperations ix = IndexingOperationsImpl.getInstance();
      ix.addEmailToIndexQueue(hit);
      for (RTNID id : misses) {
         ix.addEmailToIndexQueue(id);
      }

      Map<String, String[]> form = new HashMap<String, String[]>();
      form.put("datetype", new String[] { "stored" });
      form.put("msgtype.appt", new String[] { "on" });
      form.put("boxtype.incoming", new String[] { "on" });
      form.put("st_opened", new String[] { "!equals" });
      form.put("st_read", new String[] { "equals" });
      form.put("incJobMember", new String[] { uuid + "a:0," + uuid + "b:0," + uuid + "c:0," + uuid + "d:0," + uuid + "e:0" });
      for (int i = 0; i < 2; i++) {
         form.put("deletion.type." + i, new String[] { "0" });
         form.put("mydate_year" + i, new String[] { String.valueOf(2000 + 2 * i) });
         form.put("mydate_month" + i, new String[] { "1" });
         form.put("mydate_day" + i, new String[] { "1" });
      }
      ResultList hits = deletionSearch(form);
      assertEquals(1, hits.getTotalHits());
      assertEquals(hit, hits.getSearchResults().get(0).getEmailID());
   }

   /**
    * The search of a deletion job from the form of the deletion page, as
    * DJDeletionOperation.initializeSearch builds it (one post office of the job's scope).
    */
   private static ResultList deletionSearch(Map<String, String[]> form) throws Exception {
      DeletionJob dj = new DeletionJob(ASConfig.getCfg());
      dj.loadFromMap(form);

      DeletionTaskHelper help = new DeletionTaskHelper();
      DeletionOptions luceOpts = new DeletionOptions();
      ISearchAjax sa = StorageEngineAbstractionFactory.getSearchAjaxNullSession();
      sa.loadFromMap(new HashMap<String, String>());
      sa.setBoxTypes(help.convertBoxType_ProfileToIndexValues(dj.getBoxTypes().keySet()));
      sa.setMsgTypes(help.convertItemType_ProfileToIndexValues(dj.getMsgTypes().keySet()));
      help.setDateRange(dj, sa);
      help.setStatusCheck(luceOpts, sa, dj.getSt_opened(), dj.getSt_private(), dj.getSt_read());
      assertTrue(help.setMemberCheck(sa, dj, dj.getJobMembers(), luceOpts));
      luceOpts.setSearchAjax(sa);
      sa.setDisplayNumber(25);
      return sa.performDeletionTaskSearch(0);
   }

   /**
    * Two mailboxes in two post offices, entered by the address book sync of static exchange
    * files, each with a matching item: a deletion job scoped to one post office finds only the
    * item there.
    */
   @Test
   public void deletionJobSearchKeepsToPostOfficeScope() throws Exception {
      String t = "ixp" + System.currentTimeMillis();
      File users = new File(TestServer.TEMP, t + ".csv");
      String row = "%1$s@%2$s,%1$s-guid,%1$s,%1$s@%2$s,UserMailbox,%1$s-mb,%1$s,DB1,EX1,F,L,S-1-5-21-1,Clerk,Sales,Oslo,/o=T/cn=%1$s\n";
      FileUtils.writeStringToFile(users, "UserPrincipalName,Guid,DisplayName,PrimarySmtpAddress,RecipientTypeDetails,ExchangeGuid,"
            + "Alias,Database,ServerName,FirstName,LastName,SID,Title,Department,Office,LegacyExchangeDN\n"
            + String.format(row, t + "a", "a." + t + ".example") + String.format(row, t + "b", "b." + t + ".example"), "UTF-8");
      new CSVSync(users.getPath(), null, true, AddressBookSystemTypes.exchange, new SyncConfiguration(false, false)).sync();
      AddressBookDaoImpl ab = DbManagerSpringImpl.getInstance().getAddressBookDao();
      RTNID inA = store(ab.getByEmail(t + "a@a." + t + ".example", AddressBookSystemTypes.exchange).get(0).getUid(), "Leek", "a");
      RTNID inB = store(ab.getByEmail(t + "b@b." + t + ".example", AddressBookSystemTypes.exchange).get(0).getUid(), "Leek", "b");
      // stored in 2001, within the job's default range
      describe(inA, MetaNames.SUBTYPE_MAIL, 0, 978350400L, 978350400L, "read");
      describe(inB, MetaNames.SUBTYPE_MAIL, 0, 978350400L, 978350400L, "read");
      IndexingOperations ix = IndexingOperationsImpl.getInstance();
      ix.addEmailToIndexQueue(inA);
      ix.addEmailToIndexQueue(inB);

      Map<String, String[]> form = new HashMap<String, String[]>();
      form.put("incJobMember", new String[] { AddressBookUtils.generatePOID("a." + t + ".example", "Exchange") + ":2" });
      ResultList hits = deletionSearch(form);
      assertEquals(1, hits.getTotalHits());
      assertEquals(inA, hits.getSearchResults().get(0).getEmailID());
   }

   /**
    * The search form's operators and attachment size: "equals" matches the phrase as a whole,
    * "!equals" excludes it, and the attachment size keeps items with an attachment at least that
    * large.
    */
   @Test
   public void searchHonoursOperatorsAndAttachmentSize() throws Exception {
      String a = "ixo-" + System.currentTimeMillis();
      String b = a + "b";
      RTNID exact = store(a, "Leek report", "a");
      RTNID words = store(b, "Report on a leek", "b");
      attach(exact, 2000000L);
      attach(words, 1000L);
      IndexingOperations ix = IndexingOperationsImpl.getInstance();
      ix.addEmailToIndexQueue(exact);
      ix.addEmailToIndexQueue(words);

      assertEquals(2, ix.performSearch(criterion(a, b, "contains", "leek report"), 25, 0, null, null).getTotalHits());
      ResultList hits = ix.performSearch(criterion(a, b, "equals", "leek report"), 25, 0, null, null);
      assertEquals(1, hits.getTotalHits());
      assertEquals(exact, hits.getSearchResults().get(0).getEmailID());
      hits = ix.performSearch(criterion(a, b, "!equals", "leek report"), 25, 0, null, null);
      assertEquals(1, hits.getTotalHits());
      assertEquals(words, hits.getSearchResults().get(0).getEmailID());
      QueryGeneratorParams big = criterion(a, b, "contains", "leek");
      big.setAttSize("1000000");
      hits = ix.performSearch(big, 25, 0, null, null);
      assertEquals(1, hits.getTotalHits());
      assertEquals(exact, hits.getSearchResults().get(0).getEmailID());
   }

   /**
    * Adds an attachment of the size to a stored message.
    */
   private static void attach(RTNID id, long size) throws Exception {
      Session s = HibernateUtil.getSessionFactory(ASConfig.getCfg()).openSession();
      try {
         s.beginTransaction();
         s.createSQLQuery("insert into MessageAttachment (message_attachment_id, message_id, name, major_content_type, minor_content_type, size, archived)"
               + " values (nextval('hibernate_sequence'), :id, 'a.bin', 'application', 'octet-stream', :size, 1)")
               .setLong("id", Long.parseLong(String.valueOf(id.getId()))).setLong("size", size).executeUpdate();
         s.getTransaction().commit();
      } finally {
         s.close();
      }
   }

   /**
    * @return a search of the two mailboxes for items whose subject meets the criterion
    */
   private static QueryGeneratorParams criterion(String uuid, String uuid2, String operator, String phrase) {
      QueryGeneratorParams qgp = new QueryGeneratorParams();
      qgp.setSearchType(new String[] { "subject" });
      qgp.setSearchOperator(new String[] { operator });
      qgp.setSearchPhrase(new String[] { phrase });
      qgp.setSearchConnector(new String[] { "and" });
      qgp.setUidScope(new Vector<String>(Arrays.asList(uuid, uuid2)));
      return qgp;
   }
}
