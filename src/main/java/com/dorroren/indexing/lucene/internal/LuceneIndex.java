package com.dorroren.indexing.lucene.internal;

import com.pelvidex.logging.MNLogger;
import com.pelvidex.logging.MNLoggerImpl;

import java.io.IOException;
import java.nio.file.Paths;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.standard.StandardAnalyzer;
import org.apache.lucene.document.Document;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.IndexWriterConfig;
import org.apache.lucene.index.Term;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.SearcherManager;
import org.apache.lucene.store.Directory;
import org.apache.lucene.store.FSDirectory;

/**
 * The local Lucene index in one directory: writer, searcher manager and the field names of the
 * message documents.
 */
public class LuceneIndex {

   private static final MNLogger log = MNLoggerImpl.getMNLogger(LuceneIndex.class);

   /** message primary key */
   public static final String F_ID = "id";
   /** uuid of the mailbox the message belongs to */
   public static final String F_UUID = "uuid";
   /** id of the parent folder */
   public static final String F_FOLDER = "folder";
   /** post office of the mailbox, "domain.po" as the deletion jobs scope it */
   public static final String F_PO = "po";
   /** size in bytes of the largest attachment (0: none) */
   public static final String F_ATT_SIZE = "attSize";
   public static final String F_SUBJECT = "subject";
   public static final String F_FROM = "from";
   public static final String F_TO = "to";
   public static final String F_BODY = "body";
   public static final String F_ATTACHMENT = "attachment";
   /** full text: the body text and the attachments ("filedata:word" of the index search page) */
   public static final String F_FILEDATA = "filedata";
   /** everything searchable of the message */
   public static final String F_CONTENT = "content";
   public static final String F_ITEM_TYPE = "itemType";
   public static final String F_BOX_TYPE = "boxType";
   /** natural keys of the message's tags */
   public static final String F_TAG = "tag";
   public static final String F_CONFIDENTIAL = "tag_confidential";
   /** "1" or "0", the names the searches and deletion jobs filter on */
   public static final String F_LITIGATION_HOLD = "litigationHold";
   public static final String F_STATUS_OPENED = "status_opened";
   public static final String F_STATUS_READ = "status_read";
   public static final String F_STATUS_PRIVATE = "status_private";
   /** date fields (unix seconds); each also has a "sort_" doc value */
   public static final String F_CREATED = "created";
   public static final String F_DELIVERED = "delivered";
   public static final String F_STORED = "stored";
   public static final String F_RELDATE = "reldate";
   public static final String F_BEGIN = "begin";
   public static final String F_END = "end";
   public static final String F_EXPIRE = "expire";
   /** prefix of the sort doc values */
   public static final String SORT_PREFIX = "sort_";
   /** prefix of the fields holding reversed tokens (ends-with search) */
   public static final String REVERSED_PREFIX = "rev_";

   private final String path;

   private final Directory directory;

   private final IndexWriter writer;

   private final SearcherManager searcherManager;

   public LuceneIndex(String path) throws IOException {
      this.path = path;
      this.directory = FSDirectory.open(Paths.get(path));
      IndexWriterConfig iwc = new IndexWriterConfig(newAnalyzer());
      iwc.setOpenMode(IndexWriterConfig.OpenMode.CREATE_OR_APPEND);
      this.writer = new IndexWriter(directory, iwc);
      this.searcherManager = new SearcherManager(writer, null);
      log.info("Opened Lucene index at " + path + " with " + writer.getDocStats().numDocs + " documents");
   }

   public static Analyzer newAnalyzer() {
      return new StandardAnalyzer();
   }

   public String getPath() {
      return path;
   }

   /**
    * Adds the document or replaces the one of the same message id, and makes it searchable.
    */
   public void update(String id, Document doc) throws IOException {
      writer.updateDocument(new Term(F_ID, id), doc);
      commit();
   }

   /**
    * @return the number of documents removed
    */
   public int delete(Query query) throws IOException {
      int count = count(query);
      if (count > 0) {
         writer.deleteDocuments(query);
         commit();
      }
      return count;
   }

   public int count(Query query) throws IOException {
      IndexSearcher searcher = acquire();
      try {
         return searcher.count(query);
      } finally {
         release(searcher);
      }
   }

   public void commit() throws IOException {
      writer.commit();
      searcherManager.maybeRefreshBlocking();
   }

   /**
    * Merges away deleted documents (or everything into one segment when full is set).
    */
   public void optimize(boolean full) throws IOException {
      if (full) {
         writer.forceMerge(1);
      } else {
         writer.forceMergeDeletes();
      }
      commit();
   }

   public int numDocs() throws IOException {
      IndexSearcher searcher = acquire();
      try {
         return searcher.getIndexReader().numDocs();
      } finally {
         release(searcher);
      }
   }

   public IndexSearcher acquire() throws IOException {
      return searcherManager.acquire();
   }

   public void release(IndexSearcher searcher) throws IOException {
      searcherManager.release(searcher);
   }

   public void close() throws IOException {
      searcherManager.close();
      writer.close();
      directory.close();
      log.info("Closed Lucene index at " + path);
   }
}
