/*
 * Deletes an explicit list of message IDs in one live pass, driven by a caller-supplied
 * DeletionJobInterface. The constructor copies the IDs, builds a SynchronousStoreDeletion and a
 * DeleteDocuments around the config, and captures the session's user and UID from the Localizer.
 * initializeSearch wraps every ID in a single ResultList and hands it to the job's deletePage
 * along with a report writer. When logging is on, it then mails the HTML report through
 * NotificationFactory and appends it to a per-day file before deleting the per-run copy.
 * validInternalUID gates each document by litigation hold and by session permissions.
 */
package com.dorroren.deletion;

import com.dorroren.caching.LitigationHoldCache;
import com.dorroren.cfg.dao.RetainMessageDataAccessException;
import com.dorroren.cfg.model.enumerator.IndexingEngineTypeEnum;
import com.dorroren.dao.RTNID;
import com.dorroren.deletion.ng.DeleteDocuments;
import com.dorroren.engine.EngineGlobals;
import com.dorroren.hibernate.HibernateUtil;
import com.dorroren.io.InputStreamDataSource;
import com.dorroren.io.SStreamer;
import com.dorroren.io.StreamUtils;
import com.dorroren.messaging.index.IndexingOperations;
import com.dorroren.messaging.index.IndexingOperationsImpl;
import com.dorroren.model.indexing.IndexSearchResult;
import com.dorroren.model.indexing.IndexingConfig;
import com.dorroren.model.indexing.ResultList;
import com.dorroren.notification.NotificationFactory;
import com.dorroren.search.table.Localizer;
import com.dorroren.utils.ErrorHandle;
import com.dorroren.utils.ProgramGlobals;
import com.dorroren.utils.SessionToken;
import com.ibm.icu.text.SimpleDateFormat;
import com.pelvidex.cfg.ASConfig;
import com.pelvidex.logging.MNLogger;
import com.pelvidex.logging.MNLoggerImpl;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.activation.DataSource;
import javax.servlet.http.HttpSession;

import org.apache.commons.io.output.FileWriterWithEncoding;
import org.apache.commons.io.output.NullWriter;
import org.hibernate.SessionFactory;

public class LiveUserDeletion implements DeletionOperation {
    /**
     * Read once at class load, and true unless the misc setting disable.live.deletion.log is set;
     * initializeSearch checks the constructor's own createLog flag, not this constant.
     */
    public static final boolean CREATE_LOG = !EngineGlobals.getMisc("disable.live.deletion.log");
    public static final boolean ENABLE = System.currentTimeMillis() > 0;

    protected final static MNLogger logger = MNLoggerImpl.getMNLogger(LiveUserDeletion.class);
    
    /**
     * A private copy of the caller's array, or null when the caller passed null; getResultList and
     * the notification total both read its length.
     */
    private final RTNID[] ids;
    private final ASConfig cfg;
    private final DeleteDocuments deleteDocuments;
    private final StoreDeletionTask task;
    private final String jobID;
    private final Localizer localizer;
    private final boolean createLog;
    
    private static final boolean DEBUG = ProgramGlobals.getMisc("debug.live.deletion");
    /**
     * Fixed at construction from the indexing config; true only for the exalead engine type.
     */
    protected final boolean isExalead;
    /**
     * Captured from the session at construction, so the actor getters need no live session; with
     * no session the user is "Unknown" and the UUID falls back to the job ID.
     */
    private final String targetUserID;
    private final String targetUUID;
    
    public LiveUserDeletion(RTNID[] messages, final ASConfig cfg, Localizer localizer, boolean createLog, final String jobID) {
        // Copying keeps later changes to the caller's array from altering which messages are
        // deleted.
        if (messages != null) {
            ids = Arrays.copyOf(messages, messages.length);
        } else {
            ids = null;
        }
        
        this.cfg = cfg;
        this.createLog = createLog;
        
        // Store deletions run on the calling thread, so there is no queue that would need flushing
        // afterwards.
        task = new SynchronousStoreDeletion(this.cfg.getStorageType());
        deleteDocuments = new DeleteDocuments(this.cfg, task);
        this.jobID = jobID;
        this.localizer = localizer;
        
        final IndexingOperations indexOps = IndexingOperationsImpl.getInstance();
        IndexingConfig indexConfig = indexOps.getIndexingConfig();
        this.isExalead = indexConfig.getType() == IndexingEngineTypeEnum.exalead;
        
        // The localizer itself must be non-null here; only its session may be null.
        HttpSession s = this.localizer.getSession();
        this.targetUserID = (s == null) ? "Unknown" : SessionToken.getUserID(s);
        this.targetUUID = (s == null) ? jobID : SessionToken.getBestUID(s);
    }
    
    @Override
    public boolean autoApprove() {
        return true;
    }
    
    @Override
    public String getArchivePath() {
        return this.cfg.getArchivePath();
    }
    
    @Override
    public DeleteDocuments getDeleteDocuments() {
        return this.deleteDocuments;
    }
    
    @Override
    public String getJobID() {
        return this.jobID;
    }
    
    @Override
    public String getServerID() {
        return this.cfg.getServerID();
    }
    
    @Override
    public SessionFactory getSessionFactory() {
        return getFactory(this.cfg);
    }
    
    /**
     * A data access failure is reported and turned into a null return, so callers of
     * getSessionFactory must handle null.
     */
    protected SessionFactory getFactory(final ASConfig acfg) {
        SessionFactory sf = null;
        try {
            sf = HibernateUtil.getSessionFactory(acfg);
        } catch (final RetainMessageDataAccessException e) {
            ErrorHandle.reportError("Cannot obtain SessionFactory", e);
        }
        return sf;
    }
    
    @Override
    public String getStorageType() {
        return this.cfg.getStorageType();
    }
    
    @Override
    public StoreDeletionTask getStoreDeletionTask() {
        return this.task;
    }
    
    @Override
    public boolean initializeSearch(int displayNumber, DeletionJobInterface deletionJob, boolean debug) throws IOException, InterruptedException {
        if (DEBUG)
            logger.info("Going to delete " + Arrays.toString(ids));
        
        Object o = null;
        File filePath = null;
        
        // The report file is created in the archive directory as Deletion, random digits, the
        // server ID, then .html; if it cannot be created the job aborts before anything is
        // deleted.
        if (this.createLog) {
            try {
                filePath = File.createTempFile("Deletion", this.getServerID() + ".html", new File(this.getArchivePath()));
                logger.debug("Deletion report stored at " + filePath);
            } catch (IOException e) {
                ErrorHandle.reportError("Deletion", e);
                throw new IOException("Aborting Deletion Job");
            }
        }
        
        long accepted = 0;
        try {
            // With logging off, a NullWriter discards the report, so deletePage and closeWriter
            // use the same code path either way.
            o = (filePath == null) ? new NullWriter() :
            new BufferedWriter(new FileWriterWithEncoding(filePath, "UTF-8"));
            deletionJob.writeReportHeader((Writer)o);
            ResultList rl = getResultList();
            // accepted equals ids.length once the list is built; it stays 0 if the pass fails
            // earlier, and the notification reports it.
            accepted = rl.getTotalHits();
            logger.info("Result page TotalHits: " + rl.getTotalHits() + " " +
                    ((rl.getSearchResults() == null) ? "null emailids" : (rl.getSearchResults().size() + " in result set")));
            deletionJob.deletePage(autoApprove(), rl, (Writer)o, getJobID(), true);
        } catch (Exception e) {
            ErrorHandle.reportError("DeletionTaskSearchEngine.execute()", e);
            // Non-IO exceptions are wrapped so that the declared throws clause holds.
            throw (e instanceof IOException) ? (IOException)e : new IOException(e);
        } finally {
            // The writer is closed before notification and appendToDaysLog read the file back.
            // This runs on failure as well, so an aborted pass is still mailed and logged.
            deletionJob.closeWriter((Writer)o);
            if (this.createLog) {
                // The remainder sent is ids.length minus accepted; if the pass fails before the
                // hit count is read, 5 IDs give 0 accepted and 5 as the remainder. appendToDaysLog
                // deletes the file, so it must run after this call.
                notification(filePath, accepted, ids.length);
                
                // append it to the day's log
                appendToDaysLog(filePath);
            }
        }
        return true;
    }
    
    /**
     * A static lock shared by all instances, so that concurrent jobs in this JVM do not interleave
     * their reports in the same day file.
     */
    private static final Object delete_sync = new Object();
    private void appendToDaysLog(final File instanceLogPath) {
        OutputStream os = null;
        InputStream is = null;
        try {
            synchronized(delete_sync) {
                is = new FileInputStream(instanceLogPath);
                is = new BufferedInputStream(is);
            
                // The name is EUD- followed by the year, month and day digits, and it resolves
                // against the working directory. The file is opened in append mode, so every run
                // that day adds to it.
                final File eud = new File("EUD-" + (new SimpleDateFormat("yyyyMMdd")).format(new Date()));
                os = new FileOutputStream(eud, true);
                os = new BufferedOutputStream(os);
            
                (new SStreamer()).copy(is, os);
            }
                
        } catch (IOException e) {
            ErrorHandle.reportError("appendToDaysLog", e);
        } finally {
            // The per-run report is deleted even when the copy failed.
            StreamUtils.close(os);
            StreamUtils.close(is);
            instanceLogPath.delete();
        }
    }
    
    /**
     * Streams the report as a text/html attachment with a localized subject, reading the size
     * before the file is opened. Errors are only logged, so a notification failure does not change
     * the deletion result.
     */
    private void notification(File filePath, long accepted, int total) {
        InputStream is = null;
        try {
            long size = filePath.length();
            is = new FileInputStream(filePath);
            is = new BufferedInputStream(is);
            final String subject = this.localizer.localize("live.deletion.submitted");
            final DataSource  message = new InputStreamDataSource(is, "text/html", subject, size);
            NotificationFactory.getInstance().deleteCompleted(getUserID(), getUID(), message, accepted, total - accepted);
        } catch (Exception e) {
            logger.error("", e);
        } finally {
            StreamUtils.close(is);
        }
    }
    
    /**
     * Re-reads the session on each call, and returns a placeholder string only when there is no
     * localizer.
     */
    private String getUID() {
        return (this.localizer == null) ? "UID" : SessionToken.getBestUID(this.localizer.getSession());
    }
    
    private String getUserID() {
        return (this.localizer == null) ? "UserID" : SessionToken.getUserID(this.localizer.getSession());
    }
    
    /**
     * Builds a synthetic search result with one entry per ID, each scored 0, and total hits set to
     * the array length; for example, 3 IDs give 3 entries and 3 total hits.
     */
    private ResultList getResultList() {
        long totalHits = ids.length;
        List<IndexSearchResult> searchResults = new ArrayList<IndexSearchResult>();
        for (final RTNID id : ids) {
            searchResults.add(new IndexSearchResult(id, 0));
        }
        return new ResultList(searchResults, totalHits);
    }
    
    @Override
    public boolean runJob(boolean force) {
        return true;
    }
    
    @Override
    public boolean validInternalUID(final String internalUID) {
        if (LitigationHoldCache.getInstance().contains(internalUID)) {
            logger.info("In litigation hold: "+ internalUID);
            return false;
        }
        
        HttpSession session = (this.localizer == null) ? null : this.localizer.getSession();
        if (session != null) {
            if (SessionToken.canDoIt(session, "admin.delete", false)) {
                return true;
            } else if (SessionToken.canDoIt(session, "user.deletepersonal")) {
                if (SessionToken.getAllInternalUIDs(session).contains(internalUID)) return true;
                
                // The empty default, together with the length check, means a missing PrimaryUID
                // token never matches.
                String PrimaryUID = SessionToken.getFirstValueOfToken(session, "PrimaryUID", "");
                if (PrimaryUID.length() > 0 && PrimaryUID.equals(internalUID)) return true;
            }
            
            // This is also reached when user.deletepersonal is held but the UID is not the user's
            // own, so a user with both permissions can still delete other UIDs that pass
            // isSafeUID.
            if (SessionToken.canDoIt(session, "user.deleteother")) {
                return SessionToken.isSafeUID(session, internalUID, true);
            }
        } else {
            return false;
        }
        return false;
    }
    
    /**
     * True if the session holds any one of the three permissions that validInternalUID honours.
     */
    public static boolean deletionActivated(final HttpSession s) {
        return (SessionToken.canDoIt(s, "user.deletepersonal", false) ||
                SessionToken.canDoIt(s, "admin.delete", false) ||
                SessionToken.canDoIt(s, "user.deleteother", false));
    }
    
    @Override
    public String getActorUserID() {
        // Returns the value captured at construction, not the current session's user.
        return this.targetUserID;
    }
    
    @Override
    public String getActorUUID() {
        return this.targetUUID;
    }
}
