package com.dorroren.messaging.index;

import static org.junit.Assert.assertEquals;

import com.dorroren.Filters.ServletContextListenerImpl;
import com.dorroren.dao.RTNID;
import com.dorroren.dao.social.Document;
import com.dorroren.dao.social.Message;
import com.dorroren.dao.social.MessageAttachment;
import com.dorroren.dao.social.UUIDMapping;
import com.dorroren.engine.RetainDBStorageEngine;
import com.dorroren.engine.StorageEngine;
import com.dorroren.engine.StorageEngineFactory;
import com.dorroren.hibernate.HibernateUtil;
import com.dorroren.model.indexing.ResultList;
import com.dorroren.shared.indexing.QueryGeneratorParams;
import com.dorroren.testsupport.TestServer;
import com.pelvidex.archive.ASDoc;
import com.pelvidex.cfg.ASConfig;

import java.io.ByteArrayInputStream;
import java.util.Collections;
import java.util.Properties;
import java.util.Vector;

import org.hibernate.Session;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A message stored in the message database, indexed and found through the indexer that the
 * application's startup launches behind its embedded broker, with the queries of
 * Util/indexerSearch.jsp.
 */
public class IndexingOperationsImplTest {

   private static ServletContextListenerImpl app;

   @BeforeClass
   public static void setUp() throws Exception {
      TestServer.setUp();
      app = TestServer.start();
   }

   @AfterClass
   public static void tearDown() throws Exception {
      if (app != null) {
         TestServer.stop(app);
      }
   }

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
