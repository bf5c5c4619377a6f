package com.dorroren.message.dao;

import com.dorroren.dao.Audit;
import com.dorroren.dao.DBInfo;
import com.dorroren.dao.RTNContainer;
import com.dorroren.dao.RTNFolder;
import com.dorroren.dao.RTNID;
import com.dorroren.dao.RTNMessage;
import com.dorroren.dao.social.Document;
import com.dorroren.dao.social.Folder;
import com.dorroren.dao.social.Message;
import com.dorroren.dao.social.Recipient;
import com.dorroren.dao.social.UUIDMapping;
import com.dorroren.model.indexing.IndexSearchResult;
import com.pelvidex.archive.MetaNames;
import com.pelvidex.logging.MNLogger;
import com.pelvidex.logging.MNLoggerImpl;

import java.util.ArrayList;
import java.util.List;

import org.dom4j.Element;
import org.hibernate.EntityMode;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.Transaction;
import org.hibernate.transform.DistinctRootEntityResultTransformer;

/**
 * Entry point of the queries on the message database. Each accessor wraps a Hibernate session
 * the caller opened (and closes); the session's transaction is the caller's. Message dates are
 * Unix seconds.
 */
public class MessageStore {

   private static final MNLogger log = MNLoggerImpl.getMNLogger(MessageStore.class);

   private static final MessageStore instance = new MessageStore();

   /** natural id of the message that collects deleted items until they are purged */
   private static final String DUMPSTER_NATURAL_ID = "dumpster";

   private MessageStore() {
   }

   public static MessageStore getInstance() {
      return instance;
   }

   public AuditQueries audit(Session session) {
      return new AuditQueries(session);
   }

   public BrowseQuickSearchQueries browseQuickSearch(Session session) {
      return new BrowseQuickSearchQueries(session);
   }

   public DBInfoQueries dbInfo(Session session) {
      return new DBInfoQueries(session);
   }

   public DeleteQueries delete(Session session) {
      return new DeleteQueries(session);
   }

   public DocumentQueries documents(Session session) {
      return new DocumentQueries(session);
   }

   public DownloadQueries download(Session session) {
      return new DownloadQueries(session);
   }

   public FolderQueries folders(Session session) {
      return new FolderQueries(session);
   }

   public IndexQueries index(Session session) {
      return new IndexQueries(session);
   }

   public MessageQueries messages(Session session) {
      return new MessageQueries(session);
   }

   public PdfPublishQueries pdfPublish(Session session) {
      return new PdfPublishQueries(session);
   }

   public PooledItemQueries pooledItems(Session session) {
      return new PooledItemQueries(session);
   }

   public RenderQueries render(Session session) {
      return new RenderQueries(session);
   }

   public SearchQueries search(Session session) {
      return new SearchQueries(session);
   }

   public StoreQueries store(Session session) {
      return new StoreQueries(session);
   }

   /**
    * Ids of a comma separated list as produced for "in (...)" clauses; quotes and blanks around
    * an id are ignored, anything that is not a number is skipped.
    */
   static List<Long> parseIdList(String csv) {
      List<Long> ids = new ArrayList<Long>();
      if (csv == null) {
         return ids;
      }
      for (String part : csv.split(",")) {
         String s = part.replace("'", "").trim();
         if (s.length() == 0) {
            continue;
         }
         try {
            ids.add(Long.valueOf(s));
         } catch (NumberFormatException e) {
            log.warn("Skipping id that is not a number: " + s);
         }
      }
      return ids;
   }

   static long toLong(RTNID id) {
      return Long.parseLong(String.valueOf(id.getId()));
   }

   @SuppressWarnings("unchecked")
   static <T> List<T> list(Query q) {
      return q.list();
   }

   @SuppressWarnings("unchecked")
   static <T> List<T> distinct(Query q) {
      return DistinctRootEntityResultTransformer.INSTANCE.transformList(q.list());
   }

   /**
    * Runs bulk statements in the caller's transaction, or in one of their own when the caller has
    * none.
    */
   abstract static class Work {
      abstract int run(Session session);

      int execute(Session session) {
         Transaction tx = session.getTransaction();
         if (tx != null && tx.isActive()) {
            return run(session);
         }
         tx = session.beginTransaction();
         boolean done = false;
         try {
            int n = run(session);
            tx.commit();
            done = true;
            return n;
         } finally {
            if (!done) {
               tx.rollback();
            }
         }
      }
   }

   public static class AuditQueries {
      private final Session session;

      AuditQueries(Session session) {
         this.session = session;
      }

      /** Newest first. */
      public List<Audit> getAllAuditRecordsForMessage(RTNID messageId, int maxResults) {
         Query q = session.createQuery("from Audit a where a.nodeid = :nid order by a.dt desc, a.id desc")
               .setLong("nid", toLong(messageId));
         if (maxResults > 0) {
            q.setMaxResults(maxResults);
         }
         return list(q);
      }

      /**
       * Deletes the audit records (and their properties) older than the given Unix time.
       * 
       * @return number of audit records deleted
       */
      public int cleanOldAuditLogs(final long olderThan) {
         return new Work() {
            int run(Session s) {
               s.createQuery("delete AuditProperty p where p.auditId in (select a.id from Audit a where a.dt < :dt)")
                     .setLong("dt", olderThan).executeUpdate();
               return s.createQuery("delete Audit a where a.dt < :dt").setLong("dt", olderThan).executeUpdate();
            }
         }.execute(session);
      }

      public List<Audit> doQuery(AuditQueryParams params, int firstResult, int maxResults) {
         Query q = session.createQuery(params.getQuery());
         List<Object> values = params.getParameterValues();
         for (int i = 0; i < values.size(); i++) {
            q.setParameter(i, values.get(i));
         }
         q.setFirstResult(firstResult).setMaxResults(maxResults);
         return list(q);
      }
   }

   public static class BrowseQuickSearchQueries {
      private final Session session;

      BrowseQuickSearchQueries(Session session) {
         this.session = session;
      }

      /** Messages of a mailbox folder created within [begin, end], newest first. */
      public List<RTNMessage> browseByUUIDDateAndParentFolder(String uuid, RTNID parentFolder, long begin, long end, int firstResult, int maxResults) {
         Query q = session.createQuery("from Message m where m.UUIDMapping.uuid = :uid and m.parentFolder.id = :parent"
               + " and m.created >= :lowbound and m.created <= :upbound order by m.created desc, m.id")
               .setString("uid", uuid).setLong("parent", toLong(parentFolder))
               .setLong("lowbound", begin).setLong("upbound", end)
               .setFirstResult(firstResult).setMaxResults(maxResults);
         return list(q);
      }

      /** The messages of a comma separated id list, newest first. */
      public List<RTNMessage> quickSearchUsingSearchResults(String idList, int maxResults) {
         List<Long> ids = parseIdList(idList);
         if (ids.isEmpty()) {
            return new ArrayList<RTNMessage>();
         }
         Query q = session.createQuery("from Message m where m.id in (:ids) order by m.created desc, m.id")
               .setParameterList("ids", ids).setMaxResults(maxResults);
         return list(q);
      }
   }

   public static class DBInfoQueries {
      private final Session session;

      DBInfoQueries(Session session) {
         this.session = session;
      }

      /** The marker row of that name, or null. */
      public DBInfo getPropertyValue(String name) {
         return (DBInfo) session.createQuery("from DBInfo i where i.name = :name order by i.id")
               .setString("name", name).setMaxResults(1).uniqueResult();
      }

      public DBInfo getSchemaVersion() {
         return getPropertyValue("DBSchemaVer");
      }
   }

   public static class DeleteQueries {
      private final Session session;

      DeleteQueries(Session session) {
         this.session = session;
      }

      /** The direct child messages of a message. */
      public List<RTNMessage> getChildListFromParentPKID(RTNID parent) {
         return list(session.createQuery("from Message m where m.parentMessage.id = :pid order by m.id")
               .setLong("pid", toLong(parent)));
      }

      /** Deleted items waiting to be purged. */
      public List<RTNMessage> getDumpsterChildren(RTNID dumpster, int firstResult, int maxResults) {
         return list(session.createQuery("from Message m where m.parentMessage.id = :pid order by m.id")
               .setLong("pid", toLong(dumpster)).setFirstResult(firstResult).setMaxResults(maxResults));
      }

      /** The message collecting deleted items; created on first use. */
      public RTNContainer getOrCreateDumpsterNode() {
         Message dumpster = (Message) session.createQuery("from Message m where m.naturalId = :nid and m.UUIDMapping is null"
               + " and m.parentMessage is null and m.parentFolder is null order by m.id")
               .setString("nid", DUMPSTER_NATURAL_ID).setMaxResults(1).uniqueResult();
         if (dumpster == null) {
            dumpster = new Message();
            dumpster.setName("Dumpster");
            dumpster.setNaturalId(DUMPSTER_NATURAL_ID);
            dumpster.setSubtype(MetaNames.DUMMY_ITEM);
            session.save(dumpster);
            session.flush();
            log.info("Created the dumpster node " + dumpster.getObjectId());
         }
         return dumpster;
      }

      /** Moves a message below the dumpster (out of its folder) and marks it deleted. */
      public void reassignNodeToDumpster(RTNContainer dumpster, RTNMessage message) {
         long id = toLong(message.getObjectId());
         session.createQuery("update Message m set m.parentMessage = :dumpster, m.parentFolder = null where m.id = :id")
               .setLong("dumpster", toLong(dumpster.getObjectId())).setLong("id", id).executeUpdate();
         // state bit 0x01 marks a deleted item
         session.createQuery("update Message m set m.state = m.state + 1 where m.id = :id and mod(m.state, 2) = 0")
               .setLong("id", id).executeUpdate();
      }

      /**
       * Removes up to maxResults Document rows no attachment refers to any more.
       * 
       * @return the removed documents (their blobs are still to be deleted), or null when there
       *         are none left
       */
      public List<Document> deleteOrphanedDocuments(int maxResults) {
         List<Document> docs = list(session.createQuery("from Document d where not exists"
               + " (select a.id from MessageAttachment a where a.document = d) order by d.id")
               .setMaxResults(maxResults));
         if (docs.isEmpty()) {
            return null;
         }
         List<Long> ids = new ArrayList<Long>(docs.size());
         for (Document d : docs) {
            ids.add(Long.valueOf(d.getId()));
         }
         session.createQuery("delete Document d where d.id in (:ids)").setParameterList("ids", ids).executeUpdate();
         for (Document d : docs) {
            session.evict(d);
         }
         return docs;
      }

      /** Removes the pooled recipient addresses no message refers to any more. */
      public void deletePooledItems() {
         int n = new Work() {
            int run(Session s) {
               // in SQL: an HQL bulk delete drops the alias that its subqueries would need
               return s.createSQLQuery("delete from Recipient where recipient_id not in (select recipient_id from MessageRecipient)"
                     + " and recipient_id not in (select recipient_id from EmailRecipient)").executeUpdate();
            }
         }.execute(session);
         log.info("Removed " + n + " unused pooled recipients");
      }
   }

   public static class DocumentQueries {
      private final Session session;

      DocumentQueries(Session session) {
         this.session = session;
      }

      public Document getDocument(String hash, String serverId) {
         return (Document) session.createQuery("from Document d where d.hash = :hash and d.serverID = :sid order by d.id")
               .setString("hash", hash).setString("sid", serverId).setMaxResults(1).uniqueResult();
      }
   }

   public static class DownloadQueries {
      private final Session session;

      DownloadQueries(Session session) {
         this.session = session;
      }

      /** The message when it belongs to that mailbox, else an empty list. */
      public List<? extends RTNMessage> getMessageByIDAndUUID(long id, String uuid) {
         return list(session.createQuery("from Message m where m.id = :id and m.UUIDMapping.uuid = :uid")
               .setLong("id", id).setString("uid", uuid));
      }

      /** The message with its attachments, or null. */
      public RTNMessage getMessageByID(long id) {
         List<RTNMessage> l = distinct(session.createQuery("select m from Message m left join fetch m.attachments where m.id = :id")
               .setLong("id", id));
         return l.isEmpty() ? null : l.get(0);
      }
   }

   public static class FolderQueries {
      private final Session session;

      FolderQueries(Session session) {
         this.session = session;
      }

      /** The top folders of a mailbox. */
      public List<RTNFolder> getRootFolder(String uuid) {
         return list(session.createQuery("from Folder f where f.UUIDMapping.uuid = :uid and f.parentFolder is null order by f.id")
               .setString("uid", uuid).setReadOnly(true));
      }

      /** The sub folders of a folder of a mailbox, by name or in creation order. */
      public List<RTNFolder> getFolderList(String uuid, boolean sortByName, RTNID parent) {
         String order = sortByName ? " order by f.name, f.id" : " order by f.id";
         return list(session.createQuery("from Folder f where f.UUIDMapping.uuid = :uid and f.parentFolder.id = :parent" + order)
               .setString("uid", uuid).setLong("parent", toLong(parent)).setReadOnly(true));
      }
   }

   public static class IndexQueries {
      private final Session session;

      IndexQueries(Session session) {
         this.session = session;
      }

      /**
       * Sets the indexing status of the messages of a mailbox (all mailboxes for a null uuid)
       * stored after newerThan (any time for a negative value), e.g. 0 to have them indexed again.
       * 
       * @return number of messages changed
       */
      public int forceIndexing(final String uuid, final short newValue, final long newerThan) {
         return new Work() {
            int run(Session s) {
               StringBuilder hql = new StringBuilder("update Message m set m.indexed = :val where 1 = 1");
               if (uuid != null) {
                  hql.append(" and m.UUIDMapping in (select u from UUIDMapping u where u.uuid = :uid)");
               }
               if (newerThan >= 0) {
                  hql.append(" and m.stored > :newer");
               }
               Query q = s.createQuery(hql.toString()).setShort("val", newValue);
               if (uuid != null) {
                  q.setString("uid", uuid);
               }
               if (newerThan >= 0) {
                  q.setLong("newer", newerThan);
               }
               return q.executeUpdate();
            }
         }.execute(session);
      }

      /** Ids of messages not indexed yet, above the given id, ascending. */
      public List<Long> getUnindexedItems(int afterId, int maxResults) {
         return list(session.createQuery("select m.id from Message m where m.indexed = 0 and m.id > :after order by m.id")
               .setLong("after", afterId).setMaxResults(maxResults));
      }

      /** The messages of index search results. */
      public List<RTNMessage> getMessageFromListRTNID(List<IndexSearchResult> results) {
         List<Long> ids = new ArrayList<Long>(results.size());
         for (IndexSearchResult r : results) {
            ids.add(Long.valueOf(toLong(r.getEmailID())));
         }
         if (ids.isEmpty()) {
            return new ArrayList<RTNMessage>();
         }
         return list(session.createQuery("from Message m where m.id in (:ids) order by m.id").setParameterList("ids", ids));
      }
   }

   public static class MessageQueries {
      private final Session session;

      MessageQueries(Session session) {
         this.session = session;
      }

      public RTNMessage getByPrimaryKey(RTNID id) {
         return (RTNMessage) session.get(Message.class, Long.valueOf(toLong(id)));
      }

      /** The message with attachments, recipients and properties loaded (one entry, or none). */
      public List<RTNMessage> getDistinctMessagesByPrimaryKey(RTNID id) {
         return distinct(session.createQuery("select m from Message m left join fetch m.attachments"
               + " left join fetch m.recipients left join fetch m.properties where m.id = :id")
               .setLong("id", toLong(id)));
      }

      public List<RTNMessage> getAllMessagesByUUID(String uuid, int firstResult, int maxResults) {
         return list(session.createQuery("from Message m where m.UUIDMapping.uuid = :uid order by m.id")
               .setString("uid", uuid).setFirstResult(firstResult).setMaxResults(maxResults));
      }
   }

   /**
    * Queries of the publishing API. Apart from pdfQueryForMessageTree they run in DOM4J entity
    * mode and give the XML elements of the entities (read only).
    */
   public static class PdfPublishQueries {
      private final Session session;

      PdfPublishQueries(Session session) {
         this.session = session;
      }

      private Session xml() {
         return session.getSession(EntityMode.DOM4J);
      }

      private static void page(Query q, int chunkOffset, int chunkSize) {
         if (chunkOffset >= 0 && chunkSize > 0) {
            q.setFirstResult(chunkOffset).setMaxResults(chunkSize);
         }
      }

      /** Folders of a mailbox below a folder (top folders for a parent id of 0 or less). */
      public List<Element> getPublishFolders(MNLogger logger, String uuid, long parentFolderId, int chunkOffset, int chunkSize) {
         String hql = "from Folder f where f.UUIDMapping.uuid = :uid and "
               + (parentFolderId > 0 ? "f.parentFolder.id = :parent" : "f.parentFolder is null") + " order by f.id";
         if (logger.isTraceEnabled()) {
            logger.trace(hql + "; uid=" + uuid + ", parent=" + parentFolderId);
         }
         Query q = xml().createQuery(hql).setString("uid", uuid).setReadOnly(true);
         if (parentFolderId > 0) {
            q.setLong("parent", parentFolderId);
         }
         page(q, chunkOffset, chunkSize);
         return list(q);
      }

      /**
       * Messages of a mailbox below a message (parentMessageId &gt; 0) or in a folder
       * (parentFolderId &gt; 0), created within the dates given (0 = open).
       */
      public List<Element> getPublishItems(MNLogger logger, String uuid, long parentFolderId, long parentMessageId, long beginDate, long endDate, int chunkOffset, int chunkSize) {
         StringBuilder hql = new StringBuilder("from Message m where m.UUIDMapping.uuid = :uid");
         if (parentMessageId > 0) {
            hql.append(" and m.parentMessage.id = :pmid");
         } else if (parentFolderId > 0) {
            hql.append(" and m.parentFolder.id = :pfid");
         }
         if (beginDate > 0) {
            hql.append(" and m.created >= :begin");
         }
         if (endDate > 0) {
            hql.append(" and m.created <= :end");
         }
         hql.append(" order by m.id");
         if (logger.isTraceEnabled()) {
            logger.trace(hql + "; uid=" + uuid + ", folder=" + parentFolderId + ", message=" + parentMessageId + ", begin=" + beginDate + ", end=" + endDate);
         }
         Query q = xml().createQuery(hql.toString()).setString("uid", uuid).setReadOnly(true);
         if (parentMessageId > 0) {
            q.setLong("pmid", parentMessageId);
         } else if (parentFolderId > 0) {
            q.setLong("pfid", parentFolderId);
         }
         if (beginDate > 0) {
            q.setLong("begin", beginDate);
         }
         if (endDate > 0) {
            q.setLong("end", endDate);
         }
         page(q, chunkOffset, chunkSize);
         return list(q);
      }

      /** The message of a mailbox as a "parentMessage" element (carrying parentMessageId), or an empty list. */
      public List<Element> getPublishParents(MNLogger logger, String uuid, long messageId) {
         if (logger.isTraceEnabled()) {
            logger.trace("parent query; uid=" + uuid + ", message=" + messageId);
         }
         List<Element> found = list(xml().createQuery("from Message m where m.id = :id and m.UUIDMapping.uuid = :uid")
               .setLong("id", messageId).setString("uid", uuid).setReadOnly(true));
         List<Element> result = new ArrayList<Element>(found.size());
         for (Element e : found) {
            Element copy = e.createCopy();
            copy.setName("parentMessage");
            result.add(copy);
         }
         return result;
      }

      /** The message with attachments, properties and recipients loaded, or null. */
      public RTNMessage pdfQueryForMessageTree(RTNID id) {
         List<RTNMessage> l = distinct(session.createQuery("select m from Message m left join fetch m.attachments"
               + " left join fetch m.properties left join fetch m.recipients where m.id = :id")
               .setLong("id", toLong(id)));
         return l.isEmpty() ? null : l.get(0);
      }

      public List<Element> performPublishQuery(List<Long> emailIds) {
         return list(xml().createQuery("FROM Message m WHERE m.id in (:emailIds) ORDER BY m.id")
               .setParameterList("emailIds", emailIds).setReadOnly(true));
      }
   }

   public static class PooledItemQueries {
      private final Session session;

      PooledItemQueries(Session session) {
         this.session = session;
      }

      /** The (first) owner row of an internal uuid, or null. */
      public UUIDMapping getFirstUUIDMapping(String uuid) {
         return (UUIDMapping) session.createQuery("from UUIDMapping u where u.uuid = :uid order by u.id")
               .setString("uid", uuid).setMaxResults(1).uniqueResult();
      }
   }

   public static class RenderQueries {
      private final Session session;

      RenderQueries(Session session) {
         this.session = session;
      }

      public List<? extends RTNMessage> getMessagesByNaturalID(String naturalId) {
         return distinct(session.createQuery("select m from Message m left join fetch m.properties"
               + " left join fetch m.attachments where m.naturalId = :nid order by m.id")
               .setString("nid", naturalId));
      }

      /** The message with properties and attachments loaded. */
      public List<? extends RTNMessage> getMessageTreeByPrimaryKeyPA(RTNID id) {
         return distinct(session.createQuery("select m from Message m left join fetch m.properties"
               + " left join fetch m.attachments where m.id = :id")
               .setLong("id", toLong(id)));
      }

      /** The message with properties loaded. */
      public List<? extends RTNMessage> getMessageTreeByPrimaryKeyP(RTNID id) {
         return distinct(session.createQuery("select m from Message m left join fetch m.properties where m.id = :id")
               .setLong("id", toLong(id)));
      }

      /** The message with attachments loaded. */
      public List<? extends RTNMessage> getMessageTreeByPrimaryKeyA(RTNID id) {
         return distinct(session.createQuery("select m from Message m left join fetch m.attachments where m.id = :id")
               .setLong("id", toLong(id)));
      }

      /** The messages of a mailbox below a message (forwarded or attached items). */
      public List<? extends RTNContainer> getForwardedMessages(String uuid, RTNID parent) {
         return list(session.createQuery("from Message m where m.UUIDMapping.uuid = :uid and m.parentMessage.id = :pid order by m.id")
               .setString("uid", uuid).setLong("pid", toLong(parent)));
      }
   }

   public static class SearchQueries {
      private final Session session;

      SearchQueries(Session session) {
         this.session = session;
      }

      /** The messages of a comma separated id list, with attachments loaded. */
      public List<RTNMessage> getMessageFromCSVString(String idList, int maxResults, boolean distinctRoot) {
         List<Long> ids = parseIdList(idList);
         if (ids.isEmpty()) {
            return new ArrayList<RTNMessage>();
         }
         Query q = session.createQuery("select m from Message m left join fetch m.attachments where m.id in (:ids) order by m.id")
               .setParameterList("ids", ids);
         if (!distinctRoot) {
            q.setMaxResults(maxResults);
            return list(q);
         }
         List<RTNMessage> l = distinct(q);
         return l.size() > maxResults ? new ArrayList<RTNMessage>(l.subList(0, maxResults)) : l;
      }
   }

   /**
    * Lookups and rows of the archiving of delivered items.
    */
   public static class StoreQueries {
      private final Session session;

      StoreQueries(Session session) {
         this.session = session;
      }

      /** The message of a mailbox with that natural id (the item id of the mail system), or null. */
      public Message getMessageByNaturalIDAndUUID(String naturalId, String uuid) {
         return (Message) session.createQuery("from Message m where m.naturalId = :nid and m.UUIDMapping.uuid = :uid order by m.id")
               .setString("nid", naturalId).setString("uid", uuid).setMaxResults(1).uniqueResult();
      }

      /** The folder of a mailbox with that name below parent (a top folder for null); made when missing. */
      public Folder getOrCreateFolder(UUIDMapping owner, Folder parent, String name, int subtype) {
         Query q = session.createQuery("from Folder f where f.UUIDMapping = :owner and f.name = :name and "
               + (parent == null ? "f.parentFolder is null" : "f.parentFolder = :parent") + " order by f.id")
               .setEntity("owner", owner).setString("name", name).setMaxResults(1);
         if (parent != null) {
            q.setEntity("parent", parent);
         }
         Folder f = (Folder) q.uniqueResult();
         if (f == null) {
            f = new Folder();
            f.setName(name);
            f.setSubtype(subtype);
            f.setUUIDMapping(owner);
            f.setParentFolder(parent);
            session.save(f);
         }
         return f;
      }

      /** The pooled address with that display name and mail address; made when missing. */
      public Recipient getOrCreateRecipient(String display, String mail) {
         Recipient r = (Recipient) session.createQuery("from Recipient r where r.display = :d and r.mail = :m order by r.id")
               .setString("d", display).setString("m", mail).setMaxResults(1).uniqueResult();
         if (r == null) {
            r = new Recipient();
            r.setDisplay(display);
            r.setMail(mail);
            session.save(r);
         }
         return r;
      }
   }
}
