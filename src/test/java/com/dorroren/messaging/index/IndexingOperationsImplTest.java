package com.dorroren.messaging.index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
import com.pelvidex.archive.ASDoc;
import com.pelvidex.cfg.ASConfig;

import java.io.ByteArrayInputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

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
      String uuid = "t5-" + System.currentTimeMillis();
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
      String uuid = "t5n-" + System.currentTimeMillis();
      RTNID id = store(uuid, "Parsnip notes", "Nothing else.");
      IndexingOperations ix = IndexingOperationsImpl.getInstance();
      ix.addEmailToIndexQueue(id);

      assertEquals(0, ix.performSearch(notContains(uuid, "parsnip"), 25, 0, null, null).getTotalHits());
      ResultList hits = ix.performSearch(notContains(uuid, "turnip"), 25, 0, null, null);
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
      String uuid = "t5d-" + System.currentTimeMillis();
      long in = 978350400L; // 2001-01-01
      long out = 1262347200L; // 2010-01-01
      RTNID hit = store(uuid + "a", "Leek", "a");
      describe(hit, 2, 0, out, in, "read");
      RTNID[] misses = { store(uuid + "b", "Leek", "b"), store(uuid + "c", "Leek", "c"), store(uuid + "d", "Leek", "d"),
            store(uuid + "e", "Leek", "e") };
      describe(misses[0], 2, 0, in, out, "read"); // stored outside the range, created inside
      describe(misses[1], 2, 0, out, in, "read,opened");
      describe(misses[2], 1, 0, out, in, "read"); // mail
      describe(misses[3], 2, 1, out, in, "read"); // sent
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

      ResultList hits = sa.performDeletionTaskSearch(0);
      assertEquals(1, hits.getTotalHits());
      assertEquals(hit, hits.getSearchResults().get(0).getEmailID());
   }

   private static QueryGeneratorParams notContains(String uuid, String phrase) {
      QueryGeneratorParams qgp = new QueryGeneratorParams();
      qgp.setSearchType(new String[] { "subject" });
      qgp.setSearchOperator(new String[] { "notcontains" });
      qgp.setSearchPhrase(new String[] { phrase });
      qgp.setSearchConnector(new String[] { "and" });
      qgp.setUidScope(new Vector<String>(Collections.singletonList(uuid)));
      return qgp;
   }
}
