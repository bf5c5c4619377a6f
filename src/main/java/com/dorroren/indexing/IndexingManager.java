package com.dorroren.indexing;

import com.dorroren.caching.ABCache;
import com.dorroren.caching.IndexHandlerCache;
import com.dorroren.caching.IndexHandlerObject;
import com.dorroren.cfg.model.AddressBook;
import com.dorroren.cfg.model.enumerator.HandlerType;
import com.dorroren.cfg.model.enumerator.IndexingEngineTypeEnum;
import com.dorroren.dao.RTNAddress;
import com.dorroren.dao.RTNAttachment;
import com.dorroren.dao.RTNContainer;
import com.dorroren.dao.RTNID;
import com.dorroren.dao.RTNMessage;
import com.dorroren.dao.RTNProperty;
import com.dorroren.dao.social.MessageTag;
import com.dorroren.engine.StorageEngine;
import com.dorroren.engine.StorageEngineFactory;
import com.dorroren.extractor.TextExtractionHelper;
import com.dorroren.extractor.service.TextExtractionService;
import com.dorroren.hibernate.HappyHibernate;
import com.dorroren.hibernate.HibernateUtil;
import com.dorroren.indexing.lucene.impl.LuceneIndexingDeletion;
import com.dorroren.indexing.lucene.internal.LuceneIndex;
import com.dorroren.indexing.lucene.internal.LuceneSearchController;
import com.dorroren.message.dao.MessageStore;
import com.dorroren.messaging.model.IndexStatsOperation;
import com.dorroren.messaging.model.enumerator.MessagingOperationNameEnum;
import com.dorroren.messaging.model.indexing.IndexAdminConfigMessageResponse;
import com.dorroren.messaging.model.indexing.IndexAdminConfigMessagingRequest;
import com.dorroren.messaging.model.indexing.IndexAdminMessageResponse;
import com.dorroren.messaging.model.indexing.IndexAdminMessagingRequest;
import com.dorroren.messaging.model.indexing.IndexAdminMigrationMessageResponse;
import com.dorroren.messaging.model.indexing.IndexAdminMigrationMessagingRequest;
import com.dorroren.messaging.model.indexing.IndexAdminPingMessagingRequest;
import com.dorroren.messaging.model.indexing.IndexAdminResponseStatusEnum;
import com.dorroren.messaging.model.indexing.IndexDeletionMessagingRequest;
import com.dorroren.messaging.model.indexing.IndexMessagingRequest;
import com.dorroren.messaging.model.indexing.IndexSearchMessageResponse;
import com.dorroren.messaging.model.indexing.IndexSearchMessagingRequest;
import com.dorroren.messaging.model.indexing.IndexStatsAggregatedMessagingRequest;
import com.dorroren.messaging.model.indexing.IndexStatsMessageResponse;
import com.dorroren.messaging.model.indexing.IndexStatsMessagingRequest;
import com.dorroren.messaging.model.indexing.IndexUpdateMessagingRequest;
import com.dorroren.model.indexing.IndexSearchResult;
import com.dorroren.model.indexing.IndexingConfig;
import com.dorroren.model.indexing.IndexingConfigImpl;
import com.dorroren.model.indexing.MigrationControlData;
import com.dorroren.model.indexing.NumericStats;
import com.dorroren.model.indexing.ResultList;
import com.dorroren.shared.indexing.BasicConfig;
import com.dorroren.utils.ErrorHandle;
import com.pelvidex.archive.MetaNames;
import com.pelvidex.cfg.ASConfig;
import com.pelvidex.jobs.GWUser;
import com.pelvidex.logging.MNLogger;
import com.pelvidex.logging.MNLoggerImpl;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLongArray;

import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.document.LongPoint;
import org.apache.lucene.document.NumericDocValuesField;
import org.apache.lucene.document.SortedDocValuesField;
import org.apache.lucene.document.StringField;
import org.apache.lucene.document.TextField;
import org.apache.lucene.search.Query;
import org.apache.lucene.util.BytesRef;
import org.apache.lucene.util.Version;
import org.hibernate.Session;

/**
 * The indexer of this node: serves the requests arriving on the indexer destination. The lucene
 * engine is run in process; the other engine types can be configured but are served by their own
 * servers, which this node does not run, so launching them fails with a message.
 *
 * Messages to index wait in the pending queue while the index is not launched, frozen, or its
 * background indexing suspended; otherwise they are indexed when they arrive.
 */
public class IndexingManager {

   private static final MNLogger log = MNLoggerImpl.getMNLogger(IndexingManager.class);

   /** at most this many characters of a message body are indexed */
   private static final long MAX_BODY_CHARS = 1024L * 1024L;

   /** longest value kept for sorting on text */
   private static final int MAX_SORT_CHARS = 256;

   private static final int PING_TIMEOUT_MS = 5000;

   /** unindexed messages read from the message store at a time by the catch-up */
   private static final int CATCH_UP_CHUNK = 500;

   /** box type names the searches and deletion jobs filter on, by Message.boxType */
   private static final List<String> BOX_TYPES = Arrays.asList("received", "sent", "draft", "posted");

   private IndexingConfig config;

   private IndexingEngineTypeEnum type;

   private LuceneIndex index;

   private LuceneSearchController search;

   private LuceneIndexingDeletion deletion;

   private boolean launched;

   private boolean frozen;

   private boolean backgroundSuspended;

   private final LinkedList<Object> pending = new LinkedList<Object>();

   private final AtomicLongArray stats = new AtomicLongArray(NumericStats.values().length);

   IndexingManager() {
      // created by IndexingFactory
   }

   /**
    * @return the engine type the indexer was launched with (null before the launch)
    */
   public synchronized IndexingEngineTypeEnum getIndexingType() {
      return type;
   }

   public synchronized boolean hasRunningBackgroundIndexer() {
      return launched && index != null && !frozen && !backgroundSuspended;
   }

   /**
    * @return the deletion API of the local index, or null when it is not open
    */
   public synchronized LuceneIndexingDeletion getIndexingDeletion() {
      return deletion;
   }

   public synchronized boolean isLitigationHeld(RTNID id) {
      if (search == null) {
         return false;
      }
      try {
         return heldInIndex(String.valueOf(id.getId()));
      } catch (IOException e) {
         ErrorHandle.reportError("Indexer.isLitigationHeld", e);
         // unknown is taken as held, so a deletion keeps the item
         return true;
      }
   }

   /**
    * @return whether the indexed document of the message carries a litigation hold
    */
   private boolean heldInIndex(String docId) throws IOException {
      Document doc = search.getDocument(docId);
      return doc != null && "1".equals(doc.get(LuceneIndex.F_LITIGATION_HOLD));
   }

   /**
    * Serves one request.
    * @return the response payload (null for requests without one)
    */
   public synchronized Serializable process(MessagingOperationNameEnum operation, Serializable request) throws Exception {
      switch (operation) {
      case INDEX:
         queue(Collections.singletonList(((IndexMessagingRequest) request).getEmailID()));
         return null;
      case INDEX_BY_EMAIL_ID_LIST:
         queue(((IndexMessagingRequest) request).getEmailIdList());
         return null;
      case INDEX_UPDATE:
         return updateLitigationHold((IndexUpdateMessagingRequest) request);
      case INDEX_TRIGGER_JOB:
      case INDEX_CATCH_UP:
         drain();
         catchUp();
         return success(null);
      case INDEX_SEARCH:
      case INDEX_QUICK_SEARCH:
      case INDEX_PUB_SEARCH:
      case INDEX_RAW_SEARCH:
      case INDEX_DELETION_TASK_SEARCH:
      case INDEX_SEARCH_BY_DOC_ID_LIST:
         return search(operation, (IndexSearchMessagingRequest) request);
      case INDEX_GET_STATS:
         return new IndexStatsMessageResponse(currentStats());
      case INDEX_INCREMENT_STATS:
         stats.incrementAndGet(((IndexStatsMessagingRequest) request).getStatName().ordinal());
         return null;
      case INDEX_REFRESH_STATS:
         refreshStat(((IndexStatsMessagingRequest) request).getStatName());
         return null;
      case INDEX_AGGREGATED_SET_STATS:
         List<IndexStatsOperation> ops = ((IndexStatsAggregatedMessagingRequest) request).getStatsOperationList();
         if (ops != null) {
            for (IndexStatsOperation op : ops) {
               stats.addAndGet(op.getStatName().ordinal(), op.getDelta());
            }
         }
         return new IndexStatsMessageResponse(currentStats());
      case INDEX_ADMIN_GET_CONFIG:
         return new IndexAdminConfigMessageResponse(currentConfig());
      case INDEX_ADMIN_SET_CONFIG:
         IndexingConfig newConfig = ((IndexAdminConfigMessagingRequest) request).getIndexingConfig();
         if (launched) {
            return launch(newConfig);
         }
         config = newConfig;
         return success(null);
      case INDEX_ADMIN_PING:
         return ping((IndexAdminPingMessagingRequest) request);
      case INDEX_ADMIN_MIG_CONF_GET:
         MigrationControlData migration = ASConfig.getCfg().getIndexMigration();
         return new IndexAdminMigrationMessageResponse(migration != null ? migration : new MigrationControlData());
      case INDEX_ADMIN_MIG_CONF_SET:
         // kept with the other index settings in the server configuration
         ASConfig cfg = ASConfig.getCfg();
         cfg.setIndexMigration(((IndexAdminMigrationMessagingRequest) request).getMigrationControlData());
         cfg.save();
         return success(null);
      case INDEX_FREEZE:
         frozen = true;
         if (index != null) {
            index.commit();
         }
         return success(null);
      case INDEX_UNFREEZE:
         frozen = false;
         drain();
         return success(null);
      case INDEX_LAUNCH:
      case INDEX_LAUNCH_STARTUP:
         return launch(((IndexAdminMessagingRequest) request).getIndexingConfig());
      case INDEX_SHUTDOWN:
         shutdown();
         return success(null);
      case INDEX_RUN_MAINTENANCE:
         return runMaintenance(((IndexAdminMessagingRequest) request).isIndexerWasAlive());
      case INDEX_SUSPEND_BACKGROUND:
         backgroundSuspended = true;
         return success(null);
      case INDEX_RESUME_BACKGROUND:
         backgroundSuspended = false;
         drain();
         return success(null);
      case INDEX_DELETE:
         return deleteItems(((IndexDeletionMessagingRequest) request).getResultList());
      case INDEX_DELETE_INIT:
         // a deletion task pages through search results: everything indexed so far must be visible
         if (index != null) {
            index.commit();
         }
         return success(null);
      case INDEX_DELETE_CLEANUP:
         if (index != null) {
            index.optimize(false);
         }
         return success(null);
      default:
         throw new IllegalArgumentException("Unknown indexer operation " + operation);
      }
   }

   private static IndexAdminMessageResponse success(String description) {
      return new IndexAdminMessageResponse(IndexAdminResponseStatusEnum.SUCCESS, description);
   }

   private static IndexAdminMessageResponse failure(String description) {
      log.warn(description);
      return new IndexAdminMessageResponse(IndexAdminResponseStatusEnum.FAILURE, description);
   }

   private IndexAdminMessageResponse launch(IndexingConfig newConfig) throws IOException {
      if (newConfig == null || newConfig.getType() == null) {
         return failure("No indexing configuration given for the launch");
      }
      config = newConfig;
      type = newConfig.getType();
      if (type == IndexingEngineTypeEnum.nullengine) {
         // no index: nothing is indexed and the searches find nothing
         closeIndex();
         pending.clear();
         launched = true;
         return success(null);
      }
      if (type != IndexingEngineTypeEnum.lucene) {
         closeIndex();
         launched = false;
         return failure("The " + type + " index engine is served by its own server, which this node does not run");
      }
      BasicConfig basic = newConfig.getBasicConfig(IndexingEngineTypeEnum.lucene, true);
      String path = basic == null ? null : basic.getIndexPath();
      if (path == null) {
         launched = false;
         return failure("No index path configured for the lucene engine");
      }
      if (index == null || !index.getPath().equals(path)) {
         closeIndex();
         File dir = new File(path);
         if (!dir.isDirectory() && !dir.mkdirs()) {
            launched = false;
            return failure("Cannot create the index directory " + path);
         }
         index = new LuceneIndex(path);
         search = new LuceneSearchController(index);
         deletion = new LuceneIndexingDeletion(index);
      }
      launched = true;
      log.info("Indexer launched with engine " + type + " at " + path);
      drain();
      return success(null);
   }

   private void shutdown() throws IOException {
      log.info("Indexer shutting down");
      closeIndex();
      launched = false;
   }

   private void closeIndex() throws IOException {
      if (index != null) {
         LuceneIndex old = index;
         index = null;
         search = null;
         deletion = null;
         old.close();
      }
   }

   private IndexAdminMessageResponse runMaintenance(boolean indexerWasAlive) throws IOException {
      if (index == null) {
         return failure("The index is not open, no maintenance done");
      }
      index.optimize(false);
      // the background indexer runs on after maintenance only when it was running before
      backgroundSuspended = !indexerWasAlive;
      drain();
      return success(null);
   }

   private IndexAdminMessageResponse deleteItems(ResultList resultList) throws IOException {
      if (deletion == null) {
         return failure("The index is not open, nothing deleted");
      }
      List<RTNID> ids = new ArrayList<RTNID>();
      if (resultList != null && resultList.getSearchResults() != null) {
         for (IndexSearchResult r : resultList.getSearchResults()) {
            ids.add(r.getEmailID());
         }
      }
      int deleted = deletion.deleteByIds(ids);
      log.info("Removed " + deleted + " of " + ids.size() + " items from the index");
      return success(null);
   }

   private IndexAdminMessageResponse ping(IndexAdminPingMessagingRequest req) {
      int attempts = Math.max(1, req.getNumberOfRetries());
      String error = null;
      for (int i = 0; i < attempts; i++) {
         Socket socket = new Socket();
         try {
            socket.connect(new InetSocketAddress(req.getHost(), req.getPort()), PING_TIMEOUT_MS);
            return success("");
         } catch (IOException e) {
            error = "Cannot connect to " + req.getHost() + ":" + req.getPort() + ": " + e.getMessage();
         } finally {
            try {
               socket.close();
            } catch (IOException e) {
               log.debug("closing ping socket", e);
            }
         }
      }
      return failure(error);
   }

   private IndexingConfig currentConfig() {
      IndexingConfigImpl result = new IndexingConfigImpl();
      Map<IndexingEngineTypeEnum, BasicConfig> map = new HashMap<IndexingEngineTypeEnum, BasicConfig>();
      for (IndexingEngineTypeEnum t : IndexingEngineTypeEnum.values()) {
         BasicConfig basic = (config != null) ? config.getBasicConfig(t, true) : new IndexingConfigDaoImpl().getBasicConfig(t, false);
         map.put(t, basic);
      }
      result.setIndexingBasicConfigMap(map);
      if (config != null) {
         result.setType(config.getType());
      } else {
         result.setType(IndexingEngineTypeEnum.valueOf(ASConfig.getCfg().getIndexEngine()));
      }
      if (result.getType() == IndexingEngineTypeEnum.lucene) {
         result.setVersion(Version.LATEST.toString());
      }
      result.setBackgroundIndexerRunning(hasRunningBackgroundIndexer());
      return result;
   }

   private AtomicLongArray currentStats() throws IOException {
      refreshStat(NumericStats.CURRENT_QUEUE_SIZE);
      refreshStat(NumericStats.TOTAL_INDEXED_DOCS);
      AtomicLongArray copy = new AtomicLongArray(stats.length());
      for (int i = 0; i < stats.length(); i++) {
         copy.set(i, stats.get(i));
      }
      return copy;
   }

   /**
    * Recomputes the counters the indexer knows itself; the others are only counted.
    */
   private void refreshStat(NumericStats stat) throws IOException {
      if (stat == NumericStats.CURRENT_QUEUE_SIZE) {
         stats.set(stat.ordinal(), pending.size());
      } else if (stat == NumericStats.TOTAL_INDEXED_DOCS && index != null) {
         stats.set(stat.ordinal(), index.numDocs());
      }
   }

   private IndexSearchMessageResponse search(MessagingOperationNameEnum operation, IndexSearchMessagingRequest req) throws IOException {
      if (search == null && type == IndexingEngineTypeEnum.nullengine) {
         return new IndexSearchMessageResponse(new ResultList(new ArrayList<IndexSearchResult>(), 0));
      }
      if (search == null) {
         throw new IllegalStateException("The index is not open (engine " + type + ", launched " + launched + ")");
      }
      Query query;
      int start = req.getOffset();
      int count;
      switch (operation) {
      case INDEX_SEARCH:
         query = search.buildQuery(req.getQueryGenParams());
         start = req.getOffset() > 0 ? req.getOffset() : req.getPage() * req.getDisplayNumber();
         count = req.getDisplayNumber();
         break;
      case INDEX_QUICK_SEARCH:
         query = search.quickQuery(req.getUID(), req.getNodeID(), req.getSearchPhrase(), req.getDateBegin(), req.getDateEnd());
         count = req.getDisplayNumber();
         break;
      case INDEX_PUB_SEARCH:
         query = search.buildQuery(req.getQueryGenParams());
         count = req.getPage();
         break;
      case INDEX_RAW_SEARCH:
         query = search.rawQuery(req.getRawQueryStr());
         count = req.getPage();
         break;
      case INDEX_DELETION_TASK_SEARCH:
         query = search.buildQuery(req.getQueryGenParams());
         count = req.getDisplayNumber();
         break;
      default:
         query = search.idQuery(req.getIds());
         start = 0;
         count = 0;
         break;
      }
      return new IndexSearchMessageResponse(search.search(query, start, count, req.getSortFields(), req.getSortOrder()));
   }

   private void queue(List<Object> ids) {
      if (ids != null && type != IndexingEngineTypeEnum.nullengine) {
         pending.addAll(ids);
      }
      if (hasRunningBackgroundIndexer()) {
         drain();
      }
   }

   /**
    * Indexes the pending messages when the index is open, not frozen and background indexing not suspended.
    */
   private void drain() {
      if (!hasRunningBackgroundIndexer()) {
         return;
      }
      while (!pending.isEmpty()) {
         Object id = pending.removeFirst();
         if (id != null) {
            indexMessage(id, null, null);
         }
      }
   }

   /**
    * Indexes the messages of the message store that are not indexed yet (indexed = 0).
    */
   private void catchUp() {
      List<Long> ids = Collections.emptyList();
      long after = -1;
      do {
         Session hsession = null;
         boolean fromException = false;
         try {
            hsession = HibernateUtil.getSessionFactory(ASConfig.getCfg()).getCurrentSession();
            hsession.getTransaction().begin();
            ids = MessageStore.getInstance().index(hsession).getUnindexedItems((int) after, CATCH_UP_CHUNK);
         } catch (Exception e) {
            fromException = true;
            ids = Collections.emptyList();
            ErrorHandle.reportError("Indexer.catchUp", e);
         } finally {
            new HappyHibernate(hsession).closeHibernate(fromException);
         }
         // messages that fail stay unindexed and are passed over until the next catch-up
         for (int i = 0; i < ids.size() && index != null; i++) {
            after = ids.get(i).longValue();
            indexMessage(ids.get(i), null, null);
         }
      } while (ids.size() == CATCH_UP_CHUNK && index != null);
   }

   private IndexAdminMessageResponse updateLitigationHold(IndexUpdateMessagingRequest req) {
      if (index == null) {
         return failure("The index is not open, litigation hold not changed");
      }
      int updated = 0;
      if (req.getEmailIdList() != null) {
         for (Object id : req.getEmailIdList()) {
            if (id != null && indexMessage(id, Boolean.valueOf(req.isApply()), req.getAcceptableUIDs())) {
               updated++;
            }
         }
      }
      log.info("Litigation hold " + (req.isApply() ? "applied to " : "removed from ") + updated + " items by " + req.getSourceUser() + " ("
            + req.getSourceUserUID() + ")");
      return success(null);
   }

   private static long primaryKey(Object id) {
      if (id instanceof RTNID) {
         return Long.parseLong(String.valueOf(((RTNID) id).getId()));
      }
      return Long.parseLong(id.toString());
   }

   /**
    * (Re)indexes one message from the message store.
    * @param hold the litigation hold to set, or null to keep the current one
    * @param acceptableUIDs when not null, only messages of these mailboxes are indexed
    * @return whether the message was indexed
    */
   private boolean indexMessage(Object id, Boolean hold, List<String> acceptableUIDs) {
      Session hsession = null;
      boolean fromException = false;
      boolean done = false;
      try {
         long pk = primaryKey(id);
         hsession = HibernateUtil.getSessionFactory(ASConfig.getCfg()).getCurrentSession();
         hsession.getTransaction().begin();
         RTNMessage message = MessageStore.getInstance().messages(hsession).getByPrimaryKey(new RTNID(Long.valueOf(pk)));
         if (message == null) {
            log.warn("Message " + pk + " not found in the message store, not indexed");
         } else if (acceptableUIDs == null || acceptableUIDs.contains(message.getUuid())) {
            boolean held = (hold != null) ? hold.booleanValue() : heldInIndex(String.valueOf(pk));
            index.update(String.valueOf(pk), buildDocument(pk, message, held));
            hsession.createQuery("update Message m set m.indexed = 1 where m.id = :id").setLong("id", pk).executeUpdate();
            done = true;
         }
      } catch (Exception e) {
         fromException = true;
         ErrorHandle.reportError("Indexer.index", e);
      } finally {
         new HappyHibernate(hsession).closeHibernate(fromException);
      }
      return done;
   }

   private Document buildDocument(long pk, RTNMessage m, boolean litigationHeld) {
      Document doc = new Document();
      doc.add(new StringField(LuceneIndex.F_ID, String.valueOf(pk), Field.Store.YES));
      if (m.getUuid() != null) {
         doc.add(new StringField(LuceneIndex.F_UUID, m.getUuid(), Field.Store.YES));
      }
      RTNContainer parent = m.getParentContainer();
      if (parent != null && parent.getObjectId() != null) {
         doc.add(new StringField(LuceneIndex.F_FOLDER, String.valueOf(parent.getObjectId().getId()), Field.Store.NO));
      }

      String subject = nonNull(m.getName());
      String from = nonNull(m.getSender()) + " " + nonNull(m.getSenderDisplay());
      StringBuilder to = new StringBuilder();
      if (m.getRecipients() != null) {
         for (RTNAddress r : m.getRecipients()) {
            to.append(nonNull(r.getRecipientMail())).append(' ').append(nonNull(r.getRecipientDisplay())).append(' ');
         }
      }
      StringBuilder attachments = new StringBuilder();
      long largest = 0;
      if (m.getAttachments() != null) {
         for (RTNAttachment a : m.getAttachments()) {
            if (a.getContentType() == null || !a.getContentType().startsWith("bodytext/")) {
               attachments.append(nonNull(a.getName())).append(' ');
               largest = Math.max(largest, Math.abs(a.getSize()));
            }
         }
      }
      doc.add(new LongPoint(LuceneIndex.F_ATT_SIZE, largest));
      GWUser owner = ABCache.getGWUserFromUID(m.getUuid(), AddressBook.NULL_WARRANTSLOOKING);
      if (owner != null) {
         doc.add(new StringField(LuceneIndex.F_PO, owner.getDomain() + "." + owner.getPostOffice(), Field.Store.NO));
      }
      RTNAttachment bodyItem = TextExtractionHelper.getAppropriateTextItem(m);
      String body = extractText(bodyItem, MAX_BODY_CHARS);
      String attachmentText = extractAttachments(m);

      addText(doc, LuceneIndex.F_SUBJECT, subject);
      addText(doc, LuceneIndex.F_FROM, from);
      addText(doc, LuceneIndex.F_TO, to.toString());
      addText(doc, LuceneIndex.F_ATTACHMENT, attachments.toString());
      addText(doc, LuceneIndex.F_BODY, body);
      addText(doc, LuceneIndex.F_FILEDATA, body + "\n" + attachments + "\n" + attachmentText);
      doc.add(new TextField(LuceneIndex.F_CONTENT, subject + "\n" + from + "\n" + to + "\n" + attachments + "\n" + body + "\n" + attachmentText,
            Field.Store.NO));

      // the names the searches and deletion jobs use (MetaNames lists; the profile calls PhoneMessage "phone")
      String itemType = m.getSubtype() >= 0 && m.getSubtype() < MetaNames.itemTypeConstants.size()
            ? MetaNames.itemTypeConstants.get(m.getSubtype()).toLowerCase().replace("phonemessage", "phone") : String.valueOf(m.getSubtype());
      doc.add(new StringField(LuceneIndex.F_ITEM_TYPE, itemType, Field.Store.NO));
      doc.add(new StringField(LuceneIndex.F_BOX_TYPE, m.getBoxType() >= 0 && m.getBoxType() < BOX_TYPES.size() ? BOX_TYPES.get(m.getBoxType())
            : String.valueOf(m.getBoxType()), Field.Store.NO));
      // status flags: the comma list of the "status" property (e.g. "read,opened"), read also from the read flag
      List<String> status = new ArrayList<String>();
      if (m.getProperties() != null) {
         for (RTNProperty p : m.getProperties()) {
            if ("status".equals(p.getName()) && p.getValue() != null) {
               status.addAll(Arrays.asList(p.getValue().replace(" ", "").split(",")));
            }
         }
      }
      doc.add(new StringField(LuceneIndex.F_STATUS_OPENED, status.contains("opened") ? "1" : "0", Field.Store.NO));
      doc.add(new StringField(LuceneIndex.F_STATUS_READ, m.isRead() || status.contains("read") ? "1" : "0", Field.Store.NO));
      doc.add(new StringField(LuceneIndex.F_STATUS_PRIVATE, status.contains("private") ? "1" : "0", Field.Store.NO));
      if (m.getMessageTags() != null) {
         for (MessageTag tag : m.getMessageTags()) {
            if (tag.getTagdef() != null && tag.getTagdef().getNaturalKey() != null) {
               doc.add(new StringField(LuceneIndex.F_TAG, tag.getTagdef().getNaturalKey(), Field.Store.NO));
            }
         }
      }
      doc.add(new StringField(LuceneIndex.F_CONFIDENTIAL, String.valueOf(m.isConfidential()), Field.Store.NO));
      doc.add(new StringField(LuceneIndex.F_LITIGATION_HOLD, litigationHeld ? "1" : "0", Field.Store.YES));

      addDate(doc, LuceneIndex.F_CREATED, m.getCreated());
      addDate(doc, LuceneIndex.F_DELIVERED, m.getDelivered());
      addDate(doc, LuceneIndex.F_STORED, m.getStored());
      addDate(doc, LuceneIndex.F_RELDATE, m.getRelevantDate());
      addDate(doc, LuceneIndex.F_BEGIN, m.getBegin());
      addDate(doc, LuceneIndex.F_END, m.getEnd());
      addDate(doc, LuceneIndex.F_EXPIRE, m.getExpire());
      addSortText(doc, LuceneIndex.F_SUBJECT, subject);
      addSortText(doc, LuceneIndex.F_FROM, nonNull(m.getSenderDisplay()).length() > 0 ? m.getSenderDisplay() : nonNull(m.getSender()));
      return doc;
   }

   private static String nonNull(String s) {
      return s == null ? "" : s;
   }

   private static void addText(Document doc, String field, String text) {
      doc.add(new TextField(field, text, Field.Store.NO));
      if (LuceneSearchController.getReversedFields().contains(field)) {
         doc.add(new TextField(LuceneIndex.REVERSED_PREFIX + field, new StringBuilder(text).reverse().toString(), Field.Store.NO));
      }
   }

   private static void addDate(Document doc, String field, long value) {
      doc.add(new LongPoint(field, value));
      doc.add(new NumericDocValuesField(LuceneIndex.SORT_PREFIX + field, value));
   }

   private static void addSortText(Document doc, String field, String value) {
      String v = value.toLowerCase();
      if (v.length() > MAX_SORT_CHARS) {
         v = v.substring(0, MAX_SORT_CHARS);
      }
      doc.add(new SortedDocValuesField(LuceneIndex.SORT_PREFIX + field, new BytesRef(v)));
   }

   /**
    * @return the text of the attachments that an enabled indexing handler rule of the configuration
    *         selects by MIME type or file extension (for lucene, a handler other than exalead): not
    *         when larger than the rule's file size, at most the rule's stream size of it
    */
   private String extractAttachments(RTNMessage m) {
      if (m.getAttachments() == null) {
         return "";
      }
      StringBuilder text = new StringBuilder();
      Map<String, IndexHandlerObject> mime = IndexHandlerCache.getCurrentType(HandlerType.MIME_TYPE, false);
      Map<String, IndexHandlerObject> ext = IndexHandlerCache.getCurrentType(HandlerType.FILE_EXTENSION, false);
      for (RTNAttachment a : m.getAttachments()) {
         String name = nonNull(a.getName()).toLowerCase();
         IndexHandlerObject rule = mime.get(nonNull(a.getContentType()).toLowerCase());
         if (rule == null && name.lastIndexOf('.') >= 0) {
            rule = ext.get(name.substring(name.lastIndexOf('.') + 1));
         }
         if (rule != null && !"exalead".equalsIgnoreCase(rule.getHandler()) && (rule.getFileSize() <= 0 || a.getSize() <= rule.getFileSize())) {
            text.append(extractText(a, rule.getStreamSize() > 0 ? rule.getStreamSize() : MAX_BODY_CHARS)).append('\n');
         }
      }
      return text.toString();
   }

   /**
    * @return the text of the item (at most limit characters), or "" when there is none or it cannot be read
    */
   private String extractText(RTNAttachment item, long limit) {
      if (item == null || item.getDocument() == null) {
         return "";
      }
      try {
         StorageEngine engine = StorageEngineFactory.getEngine(ASConfig.getCfg().getStorageType());
         TextExtractionService tes = new TextExtractionService(item.getDocument(), item, engine,
               TextExtractionHelper.getForcedCharacterSet(item.getContentType()));
         TextExtractionService.TextExtractionResult result = tes.extractText(limit, TextExtractionHelper.getAppropriateClassForAttachment(item));
         return (result.isSuccess() && result.getText() != null) ? result.getText() : "";
      } catch (InterruptedException e) {
         Thread.currentThread().interrupt();
         return "";
      } catch (Exception e) {
         log.warn("Could not extract the text of " + item.getName() + " (" + item.getDocument().getHash() + "): " + e.getMessage());
         return "";
      }
   }
}
