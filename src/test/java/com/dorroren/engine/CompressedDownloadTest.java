package com.dorroren.engine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.dorroren.Filters.ServletContextListenerImpl;
import com.dorroren.archive.DownloadCommon;
import com.dorroren.management.ExtendedDataStoreConfiguration;
import com.dorroren.testsupport.TestServer;
import com.pelvidex.cfg.ASConfig;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.codec.digest.DigestUtils;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A document stored while compression is switched on in the storage settings, downloaded by its
 * mailbox owner as in {@link DownloadHibernate3Test}.
 */
public class CompressedDownloadTest {

   private static ServletContextListenerImpl app;

   @BeforeClass
   public static void setUp() throws Exception {
      TestServer.setUp();
      // compression switched on in the storage settings; it takes effect when the server starts
      Map<String, String> form = new HashMap<String, String>();
      form.put("datastore_process.compress", "on");
      form.put("datastore_process.delete", "on");
      ExtendedDataStoreConfiguration.saveMap(form);
      app = TestServer.start();
   }

   @AfterClass
   public static void tearDown() {
      TestServer.stop(app);
   }

   @Test
   public void compressedDocumentIsServedWhole() throws Exception {
      String uuid = "dl-gzip-" + System.nanoTime();
      StringBuilder sb = new StringBuilder();
      for (int i = 0; i < 500; i++) {
         sb.append("row ").append(i).append(";0;0;0\r\n");
      }
      byte[] content = sb.toString().getBytes("UTF-8");
      long id = DownloadHibernate3Test.store(uuid, "Figures attached.", content);
      String docId = DigestUtils.sha256Hex(content);
      StorageEngine engine = StorageEngineFactory.getEngine(ASConfig.getCfg().getStorageType());
      assertEquals("gzip", engine.getDocumentInfo(engine.newStorageConfig(), docId).getCompressionMethod());

      ByteArrayOutputStream body = new ByteArrayOutputStream();
      assertEquals(DownloadCommon.Result.OK, DownloadHibernate3Test.download(DownloadHibernate3Test.login(uuid), uuid,
            id, docId, new HashMap<String, String>(), body));
      assertArrayEquals(content, body.toByteArray());
   }
}
