/*
 * Holds the progress of one job in memory: its worker and thread ids, start and end times, message
 * and error counts, and the mailboxes, positions and errors in progress. Static helpers save and
 * look up JobStatistic records through the DAO from the DbManagerSpringImpl singleton. Writes
 * begin a TransactionHolder, store any RuntimeException in it and call commitOrRollback in a
 * finally block. Reads use no holder; they report a data-access failure and return null. The
 * JobStats instance is never saved by these helpers, since writeToDB takes a JobStatistic.
 */
package com.dorroren.management;

import com.dorroren.cfg.dao.RetainConfigDataAccessException;
import com.dorroren.cfg.dao.hibernate.ITransactionHolder;
import com.dorroren.cfg.dao.hibernate.JobStatisticDaoImpl;
import com.dorroren.cfg.dao.hibernate.TransactionHolder;
import com.dorroren.cfg.dao.interfaces.DbManagerSpringImpl;
import com.dorroren.cfg.model.JobStatistic;
import com.dorroren.utils.ErrorHandle;

import java.util.List;

/**
 * State of a running job, with helpers to store and load it as JobStatistic records.
 */

public class JobStats {

    /**
     * Each string constant is the lowercase name of a matching field, for example JOBBEGAN is
     * "began" for the field began.
     */
    public static final String JOBID = "jobid";
    public static final String WORKERID = "workerid";
    public static final String THREADIDS = "threadids";

    public static final String JOBRUNNING = "jobrunning";
    public static final String JOBBEGAN = "began";
    public static final String JOBEND = "end";
    public static final String TOTALMAILBOXES = "totalmailboxes";

    public static final String MESSAGECNT = "messages";
    public static final String ERRORCNT = "errors";

    public static final String MAILBOXES_INPROG = "mailboxes";
    public static final String POS_INPROG = "pos";

    public static final String ERROR_LASTMSG = "error";
    public static final String PO_WITH_ERROR = "errorpo";
    public static final String MAILBOX_WITH_ERROR = "errormailbox";

    private String jobid;
    private String workerid;
    private String threadids;
    /**
     * Kept as an int, like the stored records, where endOldRunning and loadFromDB treat 1 as
     * running and 0 as cleared.
     */
    private int jobrunning;
    private long began;
    private long end;
    private int totalmailboxes;
    private int messages;
    private int errors;
    private String mailboxes;
    private String lastmailboxes;
    private String pos;
    private String lastpos;
    private String error;
    private String lasterror;
    private String errorpo;
    private String errormailbox;

    public JobStats(){
    }

    /**
     * Only these five fields are set; jobrunning, end and the counters stay 0, and the other
     * strings stay null.
     */
    public JobStats(String jobid, String workerID, String threadIDs, long jobBegan, int totalmailbox){
        this.jobid = jobid;
        this.workerid = workerID;
        this.threadids = threadIDs;
        this.began = jobBegan;
        this.totalmailboxes = totalmailbox;
    }

    /**
     * Leaves out workerid, threadids, lastpos and lasterror but includes lastmailboxes; null
     * strings print as "null".
     */
    public String toString(){
        return jobid + ", " +
                jobrunning + ", " +
                began + ", " +
                end + ", " +
                totalmailboxes + ", " +
                messages + ", " +
                errors + ", " +
                mailboxes + ", " +
                lastmailboxes + ", " +
                pos + ", " +
                error + ", " +
                errorpo + ", " +
                errormailbox;
    }

    /**
     * Clears the running flag on all stored records of this job that are still marked as running.
     */
    public void endOldRunning(){
        // Each call makes its own holder, so the updates below share only this transaction.
        ITransactionHolder txMgr = new TransactionHolder();
        JobStatisticDaoImpl dao = DbManagerSpringImpl.getInstance().getJobStatisticDao();
        try {
            txMgr.begin();
            // Matches only records of this job whose running flag is exactly 1; an empty list
            // means the loop does nothing.
            List<JobStatistic> infoList = dao.getByJobIdAndRunningFlag(getJobid(), 1);
            for(JobStatistic info : infoList){
                // Each match is cleared to 0 and saved inside the transaction begun above, so the
                // records are updated one by one.
                info.setJobRunning(0);
                dao.save(info);
            }
        }
        catch(RuntimeException ex){
            // The exception is stored and not rethrown, so the finally block can still finish the
            // transaction and the method returns without it.
            txMgr.setExceptionObject(ex);
        }
        finally {
            // commit or rollback
            txMgr.commitOrRollback();
        }

    }

    /**
     * Saves one record with the same begin, store-exception and commitOrRollback steps as
     * endOldRunning.
     */
    public static void writeToDB(JobStatistic jobStats){
        ITransactionHolder txMgr = new TransactionHolder();
        JobStatisticDaoImpl dao = DbManagerSpringImpl.getInstance().getJobStatisticDao();
        try {
            txMgr.begin();
            dao.save(jobStats);
         }
        catch(RuntimeException ex){
            txMgr.setExceptionObject(ex);
        }
        finally {
            // commit or rollback
            txMgr.commitOrRollback();
        }
    }

    public static JobStatistic loadRunningJobFromDB(String jobId) {
        List<JobStatistic> running = loadFromDB(jobId, true);
        // Null covers both a failed lookup, where loadFromDB returns null, and no running record.
        if(running == null || running.size() == 0 ){
            return null;
        }
        // If several records are still marked running, the first in the DAO's order is returned
        // and the rest are ignored.
        return running.get(0);
    }

    /**
     * Returns every record for the job id, running ones included, or null if the lookup failed.
     */
    public static List<JobStatistic> loadAllFromDB(String jobId) {
        return  loadFromDB(jobId, false);
    }

    /**
     * Picks the DAO query from onlyRunning: true asks for running flag 1, false for every record
     * of the job id.
     */
    private static List<JobStatistic> loadFromDB(String jobId, boolean onlyRunning) {
        JobStatisticDaoImpl dao = DbManagerSpringImpl.getInstance().getJobStatisticDao();
        List<JobStatistic> infoList = null;
        try {
            if (onlyRunning) {
                infoList = dao.getByJobIdAndRunningFlag(jobId, 1);
            } else {
                infoList = dao.getByJobId(jobId);
            }
        }
        catch(RetainConfigDataAccessException ex){
            // Once the failure is reported, infoList is still null, and that null is what callers
            // get back.
            ErrorHandle.reportError("JobStats.loadFromDB", ex);
        }
        return infoList;
    }

    public String getJobid() {
        return jobid;
    }

    public void setJobid(String jobid) {
        this.jobid = jobid;
    }

    public int getJobrunning() {
        return jobrunning;
    }

    /**
     * Unboxing a null Integer here throws NullPointerException, and so does a null Long or Integer
     * in the setters below.
     */
    public void setJobrunning(Integer jobrunning) {
        this.jobrunning = jobrunning;
    }

    public long getBegan() {
        return began;
    }

    public void setBegan(Long began) {
        this.began = began;
    }

    public long getEnd() {
        return end;
    }

    public void setEnd(Long end) {
        this.end = end;
    }

    public int getTotalmailboxes() {
        return totalmailboxes;
    }

    public void setTotalmailboxes(Integer totalmailboxes) {
        this.totalmailboxes = totalmailboxes;
    }

    public int getMessages() {
        return messages;
    }

    public void setMessages(Integer messages) {
        this.messages = messages;
    }

    public int getErrors() {
        return errors;
    }

    public void setErrors(Integer errors) {
        this.errors = errors;
    }

    public String getMailboxes() {
        return mailboxes;
    }

    public void setMailboxes(String mailboxes) {
        this.mailboxes = mailboxes;
    }

    public String getPos() {
        return pos;
    }

    public void setPos(String pos) {
        this.pos = pos;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public String getErrorpo() {
        return errorpo;
    }

    public void setErrorpo(String errorpo) {
        this.errorpo = errorpo;
    }

    public String getErrormailbox() {
        return errormailbox;
    }

    public void setErrormailbox(String errormailbox) {
        this.errormailbox = errormailbox;
    }

    public String getWorkerid() {
        return workerid;
    }

    public void setWorkerid(String workerid) {
        this.workerid = workerid;
    }

    public String getThreadids() {
        return threadids;
    }

    public void setThreadids(String threadids) {
        this.threadids = threadids;
    }

    public String getLastmailboxes() {
        return lastmailboxes;
    }

    public void setLastmailboxes(String lastMailboxes) {
        this.lastmailboxes = lastMailboxes;
    }

    public String getLastpos() {
        return lastpos;
    }

    public void setLastpos(String lastpos) {
        this.lastpos = lastpos;
    }

    public String getLasterror() {
        return lasterror;
    }

    public void setLasterror(String lasterror) {
        this.lasterror = lasterror;
    }
}
