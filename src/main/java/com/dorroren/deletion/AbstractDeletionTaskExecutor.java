/*
 * Abstract base for deletion job executors. A run starts in triggerManually, which asks the
 * DeletionOperation whether to run, stops the dumpster through a class-wide counter of active
 * jobs, and starts it again when the run ends. In between, executeDeleteTask initialises the
 * search and, for a DJDeletionOperation, deletes whole mailboxes in pages: childless messages
 * first, then childless folders. Litigation-held items and their folders are skipped, and each
 * mailbox gets a row in an HTML report that is mailed afterwards. Parent walking, descendant
 * collection, index removal, report and audit helpers, and the abstract deletePage, are left for
 * subclasses to combine.
 */
package com.dorroren.deletion;

import com.dorroren.caching.ABCache;
import com.dorroren.caching.TreeNodesCache;
import com.dorroren.cfg.model.enumerator.IndexingEngineTypeEnum;
import com.dorroren.dao.Audit;
import com.dorroren.dao.RTNContainer;
import com.dorroren.dao.RTNFolder;
import com.dorroren.dao.RTNID;
import com.dorroren.dao.RTNMessage;
import com.dorroren.dao.social.UUIDMapping;
import com.dorroren.deletion.ng.EnhancedDeletionTaskExecutor;
import com.dorroren.hibernate.HappyHibernate;
import com.dorroren.hibernate.HibernateUtil;
import com.dorroren.io.StreamUtils;
import com.dorroren.management.ManagementUtil;
import com.dorroren.message.dao.MessageStore;
import com.dorroren.messaging.index.IndexingAdminOperations;
import com.dorroren.messaging.index.IndexingAdminOperationsImpl;
import com.dorroren.messaging.index.IndexingOperations;
import com.dorroren.messaging.index.IndexingOperationsImpl;
import com.dorroren.model.indexing.DeletePageResult;
import com.dorroren.model.indexing.IndexSearchResult;
import com.dorroren.model.indexing.IndexUtils;
import com.dorroren.model.indexing.IndexingConfig;
import com.dorroren.model.indexing.ResultList;
import com.dorroren.search.table.TableUtils;
import com.dorroren.utils.AuditUtils;
import com.dorroren.utils.ErrorHandle;
import com.dorroren.utils.Parm;
import com.dorroren.utils.ProgramGlobals;
import com.dorroren.utils.StringUtils;
import com.dorroren.utils.TimestampUtil;
import com.pelvidex.archive.MetaNames;
import com.pelvidex.cfg.ASConfig;
import com.pelvidex.jobs.GWUser;
import com.pelvidex.logging.MNLogger;
import com.pelvidex.logging.MNLoggerImpl;

import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.commons.io.output.FileWriterWithEncoding;
import org.apache.commons.io.output.NullWriter;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.SessionFactory;

/**
 * Holds the shared run flow and helpers; subclasses supply deletePage. The interrupted flag and
 * the session factory are per-instance state, while activeTaskCount is shared by every executor in
 * the JVM.
 */
public abstract class AbstractDeletionTaskExecutor implements com.dorroren.deletion.DeletionJobInterface {

    /**
     * Bit in a message's state column; a state value with this bit set (state & 0x02 != 0) marks
     * the message as under litigation hold.
     */
    private static final short STATE_LITIGATIONHOLD       = 0x02;

    /**
     * Ids of a mailbox's folders that have no child folders, in id order. Deleting them makes
     * their parents childless for the next query.
     */
    private static String SEARCH_FOLDERS_WITHOUT_CHILD = "select f.id from Folder f where f.UUIDMapping =:intuuid and (select count(f2.id) from Folder f2 where f2.parentFolder = f.id) = 0 order by f.id";
    /**
     * Rows of [id, state, parent folder id] for a mailbox's messages that no other message names
     * as parent. State is read to test the hold bit, and the folder id is used to keep folders of
     * held messages.
     */
    private static String SEARCH_MESSAGE_WITHOUT_CHILD = "select m.id, m.state, m.parentFolder.id from Message m where m.UUIDMapping =:intuuid and (select count(m2.id) from Message m2 where m2.parentMessage = m.id) = 0 order by m.id";
    /**
     * Report-only counterpart of the leaf-message query. It counts the same rows, held ones
     * included, without paging.
     */
    private static String COUNT_MESSAGE_WITHOUT_CHILD = "select count(m.id) from Message m where m.UUIDMapping =:intuuid and (select count(m2.id) from Message m2 where m2.parentMessage = m.id) = 0";

    /**
     * Immutable result of getParent: the nearest folder's name and container, the group item met
     * on the walk, whether any relevant item is held, and the descendants to delete with the
     * message.
     */
    public static class ParentWalkResults
    {
        private final String parentFolderName;
        private final boolean litigationHold;
        /**
         * Stored as given; getParent passes an empty set when the walk finds a hold.
         */
        private final Set<RTNMessage> additionalItemsToDelete;
        private final RTNContainer topFolder;
        private final RTNContainer groupItem;

        public ParentWalkResults(String parentFolderName, boolean litigationHold, Set<RTNMessage> additionalItemsToDelete, RTNContainer topFolder, RTNContainer groupItem) {
            this.topFolder = topFolder;
            this.groupItem = groupItem;
            this.parentFolderName = parentFolderName;
            this.litigationHold = litigationHold;
            this.additionalItemsToDelete = additionalItemsToDelete;
        }

        public String getParentFolderName() {
            return parentFolderName;
        }

        public boolean isLitigationHold() {
            return litigationHold;
        }

        public Set<RTNMessage> getAdditionalItemsToDelete() {
            return additionalItemsToDelete;
        }

        public RTNContainer getTopFolder() {
            return topFolder;
        }

        public RTNContainer getGroupItem()
        {
            return groupItem;
        }
    }

    /**
     * Shared by all subclasses, so log lines carry this class's name.
     */
    protected static final MNLogger logger = MNLoggerImpl.getMNLogger(AbstractDeletionTaskExecutor.class);

    /**
     * Page size handed to DeletionOperation.initializeSearch.
     */
    protected static final int DISPLAY_NR = ProgramGlobals.DELETE_PAGING;

    public final static boolean DEBUG = ProgramGlobals.DEBUG_DELETION;
    /**
     * Set at the start of each executeDeleteTask run from the DeletionOperation. A null factory
     * aborts the run.
     */
    protected SessionFactory factory;

    protected String previousInset = null;

    /**
     * if deletion task was interupted, true. Execution should stop
     * gracefully with minimal loss of information
     */
    protected volatile boolean interrupted;

    /**
     * Computed once, in the constructor, from the indexing engine type in the indexing config.
     */
    protected final boolean isExalead;
    protected final DeletionOperation deletionOperations;


    public AbstractDeletionTaskExecutor(DeletionOperation deletionOperations) {
        this.deletionOperations = deletionOperations;
        // Reads the indexing config through the singleton at construction, so the engine type is
        // fixed for the executor's lifetime.
        IndexingOperations indexOps = IndexingOperationsImpl.getInstance();
        IndexingConfig indexConfig = indexOps.getIndexingConfig();
        isExalead = indexConfig.getType() == IndexingEngineTypeEnum.exalead;

    }


    /**
     * Entry point for a run. A run declined by DeletionOperation.runJob returns before the
     * dumpster is touched. Otherwise each path out of the try reaches conditionalStart, which
     * balances the increment in unconditionalKill.
     */
    public void triggerManually(boolean forceRunEvenAtWrongTime) {

        // decide whether we need to run-job
        boolean runJob = deletionOperations.runJob(forceRunEvenAtWrongTime);
        if (!runJob) {
            return;
        }

        logger.info("DeletionTaskExecutor begins");
        boolean gotLock = true;
        String jid = deletionOperations.getJobID();
        try {

            // Increments activeTaskCount and kills the dumpster before any deletion. It sits
            // inside the try so that the finally decrements even if the kill call throws.
            unconditionalKill();

            if (!gotLock) {
                logger.info("Couldn't get lock, aborting DeletionJob " + jid);
                return;
            }

            logger.info("Running deletion job.");

            // Only InterruptedException escapes executeDeleteTask; other failures are reported
            // inside it.
            executeDeleteTask();

        } catch (InterruptedException e) {
            // The interruption is logged and swallowed; the finally still restarts the dumpster if
            // no other job is active.
            logger.info("DeletionJob interrupted and going away");
            return;
        } finally {
            conditionalStart();
            logger.info("DeletionTaskExecutor ends");
        }
    }


    /**
     * Runs one deletion pass and turns a thread interrupt into InterruptedException for
     * triggerManually. Any other Throwable is reported through ErrorHandle and swallowed, so the
     * dumpster restart in the caller still happens.
     */
    private void executeDeleteTask() throws InterruptedException {

        try {

            factory = deletionOperations.getSessionFactory();

            // A missing factory raises IllegalStateException, which the Throwable handler below
            // reports rather than propagating.
            if (factory == null) {
                throw new IllegalStateException("Cannot obtain Session Factory!");
            }

            // autoApprove false means report-only: mailboxes are counted and listed but nothing is
            // deleted or audited.
            final boolean autoApprove = deletionOperations.autoApprove();

            if (AbstractDeletionTaskExecutor.DEBUG || logger.isTraceEnabled()) {
                logger.info(autoApprove ? "Normal deletion mode" : "Will only report, not delete");
                logger.info("autoApprove:" + autoApprove);
            }

            deleteMatchingEmails();

        } catch (InterruptedException e) {
            // Rethrown unchanged so the Throwable handler below does not swallow it.
            throw e;
        } catch (Throwable e) {
            ErrorHandle.reportError("Unexpected ERROR has killed the DeletionJob thread.", e);
        }

        // Checked after the try as well, so an interrupt flag set during a pass that ended
        // normally or with a reported error still reaches the caller as InterruptedException.
        if (Thread.currentThread().isInterrupted())
        {
            throw new InterruptedException("Interrupted");
        }
    }

    /**
     * Search initialisation must come before the mailbox deletion, which reads the operation's
     * helper state.
     */
    private void deleteMatchingEmails() throws IOException, InterruptedException {
        deletionOperations.initializeSearch(DISPLAY_NR, this, DEBUG);
        
        deleteFullMailboxes();

    }

    @SuppressWarnings("unused")
    private boolean deleteFullMailboxes() throws IOException, InterruptedException {
        if (deletionOperations instanceof DJDeletionOperation) {
            String jobId = ((DJDeletionOperation) deletionOperations).getJobID();
            List<String> mbDelete = ((DJDeletionOperation) deletionOperations).getHelp().getMbDelete();
            if (mbDelete.size() == 0) {
                return false;
            }

            boolean autoApprove = deletionOperations.autoApprove();

            File filePath = null;
            // create the report file
            try {
                if(filePath == null) {
                    // Report file name is "Deletion", a generated part, then the server ID and
                    // ".html", created in the archive path.
                    filePath = File.createTempFile("Deletion", deletionOperations.getServerID() + ".html", new File(deletionOperations.getArchivePath()));
                    logger.debug("Deletion report stored at " + filePath);
                }
            } catch (IOException e) {
                // A report that cannot be created aborts the job before any row is touched.
                ErrorHandle.reportError("Deletion", e);
                throw new IOException("Aborting Deletion Job");
            }

            // The report is written as UTF-8 through a buffer. closeWriter in the finally below
            // adds the closing tags.
            final Writer _reportWriter = filePath == null ? new NullWriter() : new BufferedWriter(new FileWriterWithEncoding(filePath, "UTF-8"));
            Writer reportWriter = _reportWriter;
            writeReportHeaderMailboxDeletion(reportWriter, autoApprove);

            Session session = null;
            boolean e = false;
            try {


                // The session comes from HibernateUtil with the ASConfig config, not from the
                // factory field. One session serves every mailbox and is closed once at the end.
                session = HibernateUtil.getSessionFactory(ASConfig.getCfg()).openSession();
                for(String intuuid: mbDelete) {
                    // Parent folder ids of held leaf messages. The folder phase later leaves these
                    // folders in place.
                    List<Long> litigationHoldFolders = new ArrayList<Long>();
                    // Under autoApprove this sums the messages deleted across pages. In
                    // report-only mode it is the single count query result.
                    long messagesScopedForMB = 0;
                    try
                    {
                        UUIDMapping uuidMapping = MessageStore.getInstance().pooledItems(session).getFirstUUIDMapping(intuuid);

                        logger.info("start full mailbox deletion of: " + intuuid);


                        // go through all the messages and folders and delete the ones
                        // that don't have children
                        int litigationHoldCount = 0;
                        List<Object []> lowestLevelSubmails = null;
                        int firstResult = 0;
                        // Each pass is its own transaction. The loop repeats while the page had
                        // rows and either something was deleted (size > held count) or the page
                        // was full. For example, a page of 300 with 10 held deletes 290 and
                        // repeats; a page of 1000 all held repeats at the next offset; a page of
                        // 300 all held ends the loop.
                        do
                        {
                            // delete messages without children
                            session.beginTransaction();

                            Query query = null;
                            if(autoApprove) {
                                query = session.createQuery(SEARCH_MESSAGE_WITHOUT_CHILD);
                                query.setFirstResult(firstResult);
                                query.setMaxResults(1000);
                                // Pages of 1000 rows from firstResult. Deleting a page can turn
                                // its parent messages into new leaves, which is why the offset
                                // restarts at 0 after a deletion.
                                lowestLevelSubmails = query.setLong("intuuid", uuidMapping.getUuidMappingID()).list();
                            } else {
                                // Report-only path: one count, no page list, so
                                // lowestLevelSubmails stays null and the loop ends after this
                                // pass.
                                query = session.createQuery(COUNT_MESSAGE_WITHOUT_CHILD);
                                List<Object> counts = query.setLong("intuuid", uuidMapping.getUuidMappingID()).list();
                                messagesScopedForMB = (Long) counts.get(0);
                                // -1 marks the skipped count as unknown;
                                // writeToFileMailboxDeletion prints it as "unknown".
                                litigationHoldCount = -1;
                            }


                            if(lowestLevelSubmails != null && lowestLevelSubmails.size() > 0) {
                                // This is reset on every page read, so after the loop it holds only
                                // the held count of the last page read, not the total for the
                                // mailbox. That value is what gets reported as skipped.
                                litigationHoldCount = 0;
                                List<Long> checked = new ArrayList<Long>();
                                List<IndexSearchResult> isr = new ArrayList<IndexSearchResult>();
                                int subtotal = 0;
                                for (Object[] row : lowestLevelSubmails)
                                {
                                    // The state column comes back as Short; only bit 0x02 is
                                    // tested.
                                    int g = ((Short)row[1]).intValue();
                                    if((g & STATE_LITIGATIONHOLD) == 0) {
                                        messagesScopedForMB++;
                                        subtotal++;
                                        checked.add((Long)row[0]);

                                        IndexSearchResult sr = null;
                                        // The index entry carries only the message id and a null
                                        // URI.
                                        sr = new IndexSearchResult(new RTNID((Long)row[0]), null);
                                        // add to result list and prepare delete command
                                        isr.add(sr);
                                    } else {
                                        ++litigationHoldCount;
                                        // A held message without a parent folder adds nothing to
                                        // the kept-folder list.
                                        if(row[2] != null) {
                                            litigationHoldFolders.add((Long)row[2]);
                                        }

                                    }
                                }

                                // A page of held messages only is stepped over; after any deletion
                                // the search starts again from the first row.
                                firstResult = checked.isEmpty() ? firstResult + lowestLevelSubmails.size() : 0;

                                // Built from the deletable entries of this page only, with their
                                // count as total hits.
                                ResultList rl = new ResultList(isr, subtotal);

                                if(checked.size() > 0 && autoApprove) {
                                    // Rows that point at the messages (properties, recipients,
                                    // attachments, legacy ids, tags) are deleted before the
                                    // Message rows. Bulk HQL deletes do not cascade, so each table
                                    // is cleared by its own statement.
                                    session.createQuery("delete MessageProperty m where m.message.id in (:idList)").setParameterList("idList", checked).executeUpdate();
                                    session.createQuery("delete MessageRecipient r where r.message.id in (:idList)").setParameterList("idList", checked).executeUpdate();
                                    session.createQuery("delete MessageAttachment a where a.message.id in (:idList)").setParameterList("idList", checked).executeUpdate();
                                    session.createQuery("delete LegacyID i where i.message.id in (:idList)").setParameterList("idList", checked).executeUpdate();
                                    session.createQuery("delete MessageTag i where i.parent.id in (:idList)").setParameterList("idList", checked).executeUpdate();
                                    session.createQuery("delete Message i where i.id in (:idList)").setParameterList("idList", checked).executeUpdate();

                                    // Empty error, skip and add lists make deleteIndexDocs pass rl
                                    // unchanged to the index removal.
                                    deleteIndexDocs(rl, new ArrayList<RTNID>(), new ArrayList<RTNID>(), new ArrayList<EnhancedDeletionTaskExecutor.ResultToAdd>());
                                }

                            }

                            // Commits the page's deletes before the next page is queried, so the
                            // next query sees the new leaves.
                            session.getTransaction().commit();

                        } while ((lowestLevelSubmails != null && lowestLevelSubmails.size() > 0)
                                        && (lowestLevelSubmails.size() > litigationHoldCount || lowestLevelSubmails.size() >= 1000));

                        logger.info("deletion messages done: " + intuuid);

                        // Folders are deleted only under autoApprove; report-only runs leave the
                        // mailbox tree untouched.
                        if(autoApprove) {
                            List<Long> lowestLevelFolders = null;

                            // Repeats with no offset: each pass removes the current childless
                            // folders, exposing their parents. It stops when a pass, after
                            // dropping kept folders, has nothing to delete.
                            do {
                                // delete folders without children
                                session.beginTransaction();

                                Query query = session.createQuery(SEARCH_FOLDERS_WITHOUT_CHILD);
                                query.setMaxResults(1000);
                                lowestLevelFolders = query.setLong("intuuid", uuidMapping.getUuidMappingID()).list();

                                // remove folders that are litigation held
                                for (int j = 0; j < lowestLevelFolders.size(); j++) {
                                    // For example, with [5, 7, 9] and 7 kept, 7 is removed at
                                    // index 1 and j steps back to 0, so the next check lands on 9.
                                    Long folderId = lowestLevelFolders.get(j);

                                    if(litigationHoldFolders.contains(folderId)) {
                                        lowestLevelFolders.remove(j);
                                        --j;
                                    }

                                }

                                if(lowestLevelFolders != null && lowestLevelFolders.size() > 0) {
                                    session.createQuery("delete Folder i where i.id in (:idList)").setParameterList("idList", lowestLevelFolders).executeUpdate();
                                }

                                session.getTransaction().commit();
                            } while (lowestLevelFolders != null && lowestLevelFolders.size() > 0);

                        }

                        // Cleared after the mailbox is changed, so cached tree nodes of removed
                        // folders and messages are not served afterwards.
                        TreeNodesCache.clearCaches();
                        // The skipped figure is the held count of the last page read, or -1 in
                        // report-only mode. A positive value adds the litigation-hold note to the
                        // row.
                        writeToFileMailboxDeletion(reportWriter, intuuid, messagesScopedForMB, litigationHoldCount, litigationHoldCount > 0);

                        logger.info("deletion complete: " + intuuid);
                    } finally {
                        // Runs even when the mailbox deletion throws, so a partly deleted mailbox
                        // is still audited, using the shared session.
                        if(autoApprove) {
                            auditMailboxDeletion(intuuid, jobId, session);
                        }
                    }


                }

            } catch (Exception ex) {
                // Any failure stops the remaining mailboxes and flags the session close as an
                // error close.
                ErrorHandle.reportError("refreshUser", ex);
                e = true;

            } finally {
                new HappyHibernate(session).closeHibernate(e);

                // The report is closed and mailed even after a failure, so recipients get the rows
                // written so far.
                closeWriter(reportWriter);
                if(filePath != null) {
                    ((DJDeletionOperation) deletionOperations).getHelp().sendMail(((DJDeletionOperation) deletionOperations).getDj(), filePath, 0);
                }
            }
        } else {
            return false;
        }

        return true;
    }

    /**
     * Adds each container from n up through its ancestors to nodeList and returns the nearest one
     * of type 1, cast to RTNFolder, or null if none is met. The counter starts at 100 and is
     * decremented before the check, so at most 100 nodes are added; the 101st step sees -1 and
     * stops.
     */
    public static RTNFolder getParents(RTNContainer n, List<RTNContainer> nodeList) {
        RTNContainer node = n;
        RTNFolder parentFolder = null;

        int excessiveCount = 100;

        do {
            --excessiveCount;
            if (node == null || excessiveCount < 0) {
                break;
            }
            if (parentFolder == null && node.getType() == 1) {
                parentFolder = (RTNFolder) node;
            }
            nodeList.add(node);
            node = node.getParentContainer();
        } while (true);

        return parentFolder;
    }


    /**
     * Nine columns, in the order writeToFile fills each row.
     */
    public void writeReportHeader(Writer report) throws IOException {
        report.write("<html><head></head><body><table border=1>");
        report.write("<tr><td>Mailbox</td><td>Delivered Date</td>");
        report.write("<td>Expire Date</td><td>Stored Date</td><td>Created Date</td><td>From</td>");
        report.write("<td>Subject</td><td>Folder</td><td>Message ID</td></tr>");
    }

    /**
     * The second column is labelled by mode, deleted under autoApprove and scoped otherwise.
     */
    public void writeReportHeaderMailboxDeletion(Writer report, boolean autoApprove) throws IOException {
        report.write("<html><head></head><body><table border=1>");
        report.write("<tr><td>Mailbox</td><td>" + (autoApprove ? "Messages deleted" : "Messages scoped") + "</td>");
        report.write("<td>Messages Skipped</td></tr>");
    }

    @SuppressWarnings("unused")
    protected void writeToFileMailboxDeletion(Writer report, String uuid, long deleted, long skipped, boolean itemsWithLitigationHold) throws IOException {

        // Only the list's initial capacity.
        int recSize = 8;
        List<String> rowItems = new ArrayList<String>(recSize);

        // A UUID with no cached user gets a placeholder whose user id is the UUID itself and whose
        // other fields are blank.
        final GWUser fromUID = ABCache.getGWUserFromUID(uuid, null);
        final GWUser user = fromUID == null ? new GWUser(uuid, " ", " ") : fromUID;
        rowItems.add(user.getUserID()+ " (" + uuid + ")");
        rowItems.add(deleted + "");
        if(skipped != -1) {
            rowItems.add(skipped + "");
        } else {
            rowItems.add("unknown");
        }

        if(itemsWithLitigationHold) {
            rowItems.add("One or more items in this mailbox where skipped because of Litigation Hold");
        }

        writeRow(report, rowItems);

    }

    /**
     * Writes one audit record for a whole mailbox, only under autoApprove. Node id -1 stands for
     * no single item, and the dochash is "-".
     */
    protected void auditMailboxDeletion(String uuid, String jobID, Session session) {
        if(deletionOperations.autoApprove()) {
            final GWUser fromUID = ABCache.getGWUserFromUID(uuid, null);
            final GWUser user = fromUID == null ? new GWUser(uuid, " ", " ") : fromUID;
            Audit audit = new Audit();
            audit.setActorUserid(deletionOperations.getActorUserID());
            audit.setActorUuid(deletionOperations.getActorUUID());
            String ip = deletionOperations.getServerID();
            // The server ID is stored as the IP only when it contains a dot; otherwise an empty IP
            // is recorded.
            if(ip.contains(".")) {
                audit.setIp(ip);
            } else {
                audit.setIp("");
            }
            audit.setJobName(jobID);
            audit.setDochash("-");

            audit.setName("Mailbox Deletion");
            audit.setNodeid(-1L);

            audit.setTargetUserid(user.getUserID());
            audit.setTargetUuid(uuid);

            audit.setAction("d");
            audit.setDochash("-");
            audit.setDt(TimestampUtil.getCurrentUnixTimestamp());
            // Logged through the caller's session, inside the mailbox loop's open session.
            AuditUtils.logAudit(session, audit, null);
        }
    }

    /**
     * Each cell passes through Parm.quote before it is written; rows and cells end with CRLF.
     */
    private void writeRow(Writer report, List<String> rowItems) throws IOException {
        report.write("<tr>\r\n");
        for (int i = 0; i < rowItems.size(); i++) {
            report.write("<td>");
            report.write(Parm.quote(rowItems.get(i)));
            report.write("</td>\r\n");
        }
        report.write("</tr>\r\n");
    }

    /**
     * Writes the closing table and page tags, then closes the writer. A failed footer write is
     * ignored, and the close in the finally is attempted either way.
     */
    public void closeWriter(Writer report) {
        try{
            if(report != null) {
                report.write("</table></body></html>");
            }
        }
        catch(IOException ioe) {
        } finally {
            StreamUtils.close(report);
        }
    }


    /**
     * Implemented by subclasses to process one page of search results. It writes report rows to
     * the given writer and reports the outcome as a DeletePageResult.
     */
    public abstract DeletePageResult deletePage(boolean autoApprove,
                                                ResultList resultList,
                                                Writer report,
                                                String uuid,
                                                boolean ignoreWarnings)
                    throws InterruptedException, IOException;

    /**
     * Writes one message row matching writeReportHeader's nine columns. Under autoApprove it also
     * audits the item, unless it is already marked deleted, so it is not audited twice.
     */
    protected void writeToFile(Writer report, RTNMessage message, String parentInfo, GWUser user, String uid, String jobID) throws IOException {

        int recSize = 8;
        List<String> rowItems = new ArrayList<String>(recSize);

        rowItems.add(user.toString());
        rowItems.add(date(message.getDelivered()));
        rowItems.add(date(message.getExpire()));
        rowItems.add(date(message.getStored()));
        rowItems.add(date(message.getCreated()));
        rowItems.add(message.getSender());
        rowItems.add(message.getName());
        // Concatenation turns a null parent into the text "null" instead of failing.
        rowItems.add(parentInfo+ "");
        rowItems.add(message.getNaturalId()+ "");

        writeRow(report, rowItems);

        if(deletionOperations.autoApprove() && !isDeleted(message)) {
            auditItem(message, user, uid, jobID, deletionOperations.getServerID(), deletionOperations.getActorUserID(), deletionOperations.getActorUUID());
        }
    }

    protected String date(long timestampSeconds)
    {
        // Zero or negative timestamps, meaning unset, print as "--".
        return (timestampSeconds > 0) ? TimestampUtil.getDateFromUnixTimestamp(timestampSeconds).toString() : "--" ;
    }


    public static boolean isDeleted(RTNMessage message) {

        return TableUtils.isDeleted(message);
    }

    /**
     * Writes a delete audit for one item. The node id is parsed from the object id's string form,
     * with -1L given as the fallback; a missing object id or id also leaves -1. It is passed to
     * AuditUtils.auditDelete with a null first argument.
     */
    public static void auditItem(RTNMessage message, GWUser user, String targetUID, String jobID, String serverID, String actorUserID, String actorUUID) {
        Audit audit = new Audit();
        audit.setActorUserid(actorUserID);
        audit.setActorUuid(actorUUID);
        audit.setIp(serverID);
        audit.setJobName(jobID);
        audit.setDochash("-");

        audit.setName(message.getName());
        Object idValue = null;
        long node = -1;
        RTNID objectId = message.getObjectId();
        if(objectId != null) {
            idValue = objectId.getId();
            if(idValue != null) {
                node = StringUtils.stringToLong(idValue.toString(), -1L);
            }
        }
        audit.setNodeid(node);
        audit.setTargetUserid(user.getUserID());
        audit.setTargetUuid(targetUID);

        AuditUtils.auditDelete(null, audit);
    }

    /**
     * Walks up from the message to its nearest folder, whose name and container are returned.
     * Message ancestors are checked for litigation hold on the way. Empty dummy or group parents
     * that would hold only this message are moved to the dumpster under autoApprove. If nothing
     * held is met, all descendants of the message are collected as extra items to delete.
     */
    protected ParentWalkResults getParent(RTNMessage currentMessage,
                                          Session session,
                                          RTNContainer dumpster,
                                          String internalUID) {
        String parent = "";

        // we need to check how many children the current message has ...
        boolean litigationHold = false;
        RTNContainer n = currentMessage;
        // Stays true only while every ancestor met so far is a dummy or group item left with no
        // other children. Once a real message or a shared parent is found, higher parents are
        // kept.
        boolean lookForDummies = true;
        RTNContainer topFolder = null;
        RTNContainer groupItem = null;
        while (n != null) {
            n = n.getParentContainer();
            if (n == null) {
                continue;
            }
            int type = n.getType();
            // Type 1 is a folder and ends the walk. A group-item message makes itself the group
            // item, replacing any group ancestor recorded lower down.
            if (type == 1) {
                parent = n.getName();
                topFolder = n;
                if (currentMessage.getSubtype() == MetaNames.GROUP_ITEM)
                {
                    groupItem = currentMessage;
                }

                break;
            }

            // Type 2 is a message. Once one held ancestor is found, the rest of the walk only
            // looks for the folder.
            if (type == 2) {
                RTNMessage message = (RTNMessage) n;
                litigationHold = litigationHold || IndexUtils.isLitigationHeld(message);
                if (!litigationHold) {
                    boolean isDummyOrGroup = n.getSubtype() == MetaNames.DUMMY_ITEM || n.getSubtype() == MetaNames.GROUP_ITEM;

                    if (n.getSubtype() == MetaNames.GROUP_ITEM)
                    {
                        groupItem = n;
                    }

                    // see if this message also has other children
                    if (isDummyOrGroup && lookForDummies) {
                        // Children are loaded from the store for this parent. More than one child
                        // means another item still needs the parent, so neither it nor anything
                        // above is moved.
                        List<RTNMessage> immediateChildren = MessageStore.getInstance().delete(session).getChildListFromParentPKID(n.getObjectId());

                        boolean anyChildrenOtherThanVictim = false;
                        if (immediateChildren.size() > 1) {
                            anyChildrenOtherThanVictim = true;
                            lookForDummies = false;
                        }

                        // didn't find any children, move to dumpster
                        if (!anyChildrenOtherThanVictim && deletionOperations.autoApprove()) {
                            // For example, message M inside dummy D inside folder F: D's only
                            // child is M, so D is moved to the dumpster, and F then ends the walk
                            // with F's name.
                            logger.debug("Move empty parent " + message.getObjectId() + " to dumpster ");
                            // Read before the move, so an item that was already deleted is not
                            // audited again.
                            boolean wasDeleted = isDeleted(message);
                            MessageStore.getInstance().delete(session).reassignNodeToDumpster(dumpster, message);
                            if(!wasDeleted) {
                                auditItem(message, getGWUser(internalUID, message), internalUID, deletionOperations.getJobID(), deletionOperations.getServerID(), deletionOperations.getActorUserID(), deletionOperations.getActorUUID());
                            }
                        }

                        // continue in loop
                    } else {
                        // we found a real message, no need to search further
                        lookForDummies = false;
                    }
                }
            }
        }

        // get all the children
        Set<RTNMessage> allDescendents = new HashSet<RTNMessage>();
        if(!litigationHold) {
            // Runs only when no held ancestor was found. A held descendant also marks the result
            // held and returns an empty set.
            litigationHold = retrieveChildrenOfGroup(currentMessage, allDescendents);
        }

        return new ParentWalkResults(parent + "", litigationHold, allDescendents, topFolder, groupItem);
    }

    /**
     * Collects every descendant of topMessage level by level through getChildMessages into
     * allChildren. It returns true and clears the set as soon as any descendant is litigation
     * held, false once a level has no further children.
     */
    private boolean retrieveChildrenOfGroup(RTNMessage topMessage, Set<RTNMessage> allChildren) {
        allChildren.clear();

        List<RTNMessage> childrenToAnalyze = new ArrayList<RTNMessage>();
        childrenToAnalyze.add(topMessage);
        List<RTNMessage> moreChildren = new ArrayList<RTNMessage>();

        // childrenToAnalyze is the current level and moreChildren the next; the swap at the end
        // moves one level down.
        do
        {
            for (RTNMessage aMessage : childrenToAnalyze)
            {
                Set<RTNMessage> children = aMessage.getChildMessages();
                if (children != null && !children.isEmpty())
                {
                    for (RTNMessage child : children)
                    {
                        if (IndexUtils.isLitigationHeld(child))
                        {
                            allChildren.clear();
                            logger.debug("Child " + child.getObjectId() + " of " + topMessage.getObjectId() + " is litigation held. Thus this item will not be deleted");
                            return true;
                        }
                        allChildren.add(child);
                        moreChildren.add(child);
                    }
                }
            }

            if (moreChildren.isEmpty())
            {
                break;
            }

            childrenToAnalyze.clear();
            childrenToAnalyze.addAll(moreChildren);
            moreChildren.clear();

        } while (true);

        return false;
    }

    /**
     * Removes a page's entries from the index. Entries from addToIndex are appended to rl's own
     * list, then entries whose email id is in errorIDs or skipList are dropped from it. With all
     * three lists empty, rl is passed through as is. Null rl or results do nothing.
     */
    protected void deleteIndexDocs(ResultList rl,
                                   List<RTNID> errorIDs,
                                   List<RTNID> skipList,
                                   List<EnhancedDeletionTaskExecutor.ResultToAdd> addToIndex) {
        /////////////////////////////////////
        // clear it from the index
        logger.debug("deleteIndexDocs");
        if (rl == null || rl.getSearchResults() == null) {
            return;
        }
        ResultList rlist = null;
        if (addToIndex.isEmpty() && errorIDs.isEmpty() && skipList.isEmpty()) {
            rlist = rl;
        } else {
            if (!addToIndex.isEmpty()) {
                for (EnhancedDeletionTaskExecutor.ResultToAdd toAdd : addToIndex) {
                    // Appends to the caller's result list in place, so rl itself changes.
                    rl.getSearchResults().add(new IndexSearchResult(toAdd.getEmailID(), toAdd.getUri()));
                }
            }
            List<IndexSearchResult> sr = rl.getSearchResults();
            if (!errorIDs.isEmpty() || !skipList.isEmpty()) {
                if (!errorIDs.isEmpty()) {
                    logger.debug("These items will not be removed from the index because of errors: " + errorIDs);
                }
                if (!skipList.isEmpty()) {
                    logger.debug("These items will not be removed from the index because of litigation hold: " + skipList);
                }
                // Filtering goes through the iterator because removal happens during the walk; a
                // plain for-each would throw ConcurrentModificationException.
                Iterator<IndexSearchResult> it = sr.iterator();
                while (it.hasNext()) {
                    IndexSearchResult result = it.next();
                    if (skipList.contains(result.getEmailID()) || errorIDs.contains(result.getEmailID())) {
                        it.remove();
                    }
                }
            }
            // Keeps rl's original total hits even though entries may have been added or removed.
            rlist = new ResultList(sr, rl.getTotalHits());

        }
        // sr is rl's own list, so this size is the one after filtering.
        logger.debug("deleteIndexDocs, tl.size: " + rl.getSearchResults().size());

        final IndexingAdminOperations indexAdminOps = IndexingAdminOperationsImpl.getInstance();
        indexAdminOps.deleteItems(rlist);
    }



    /**
     * Sets the flag and passes the interrupt on to the delete-documents component, so a running
     * removal can stop too.
     */
    public void interrupt() {
        interrupted = true;
        deletionOperations.getDeleteDocuments().interrupt();
    }



    public boolean getInterrupted() {
        // Either this executor's flag or the thread's interrupt status counts. A true result calls
        // interrupt() again, so the delete-documents component is told on every positive check.
        boolean result = interrupted || Thread.currentThread().isInterrupted();
        if (result) {
            interrupt();
        }
        return result;
    }

    /**
     * Looks the user up with a type hint derived from the message's true subtype. An unknown user
     * gets a placeholder carrying the internal UID and blank fields.
     */
    public static GWUser getGWUser(String internalUID, RTNMessage message) {
        final GWUser fromUID = ABCache.getGWUserFromUID(internalUID, ManagementUtil.guessFromNodeSubType(TableUtils.getTrueSubType(message)));
        return fromUID == null ? new GWUser(internalUID, " ", " ") : fromUID;
    }

    /**
     * how many management jobs are running or wanting to run? If this count is > 0, the dumpster must be stopped.
     */
    protected static final AtomicInteger activeTaskCount = new AtomicInteger();

    /**
     * Kill the dumpster immediately if needed.
     */
    private static synchronized void unconditionalKill() {
        // Counted before the kill so a job ending at the same time cannot restart the dumpster.
        // Both methods are synchronized on the class, so increment-and-kill and
        // decrement-and-start never interleave.
        activeTaskCount.incrementAndGet();
        DeletionJobFactory.killDumpster(true, 3);
    }

    /**
     * Start the dumpster if possible.
     */
    private static synchronized void conditionalStart() {
        // For example, two overlapping jobs raise the count to 2; the first to end leaves 1 and
        // starts nothing, the second brings it to 0 and starts the dumpster.
        if (activeTaskCount.decrementAndGet() <= 0) {
            // Clamps the count at zero so a decrement without a matching increment cannot drive it
            // negative.
            activeTaskCount.set(0);
            // The "disable.dumpster" misc setting keeps the dumpster stopped even when no job is
            // active.
            if(!ProgramGlobals.getMisc("disable.dumpster")) {
                DeletionJobFactory.startDumpster();
            }
        }
    }

}
