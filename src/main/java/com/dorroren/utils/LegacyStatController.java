package com.dorroren.utils;

import com.dorroren.cfg.dao.hibernate.ITransactionHolder;
import com.dorroren.cfg.dao.hibernate.JobDaoImpl;
import com.dorroren.cfg.dao.hibernate.TransactionHolder;
import com.dorroren.cfg.dao.interfaces.DbManagerSpringImpl;
import com.dorroren.cfg.model.InternalUID;
import com.dorroren.cfg.model.Job;
import com.dorroren.cfg.model.JobOption;
import com.dorroren.cfg.model.JobStatistic;
import com.dorroren.cfg.model.enumerator.AddressBookSystemTypes;
import com.dorroren.cfg.model.enumerator.MessagingSystemTypes;
import com.dorroren.management.JobStats;
import com.dorroren.management.ManagementUtil;
import com.pelvidex.logging.MNLogger;
import com.pelvidex.logging.MNLoggerImpl;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Takes the status reports that workers post while a job runs (the JobStats fields: job and
 * worker id, running flag, begin and end time, mailbox, message and error counts, the mailboxes
 * and post offices in progress and the last error). It keeps the latest report of each job so
 * the next one carries the previous mailboxes, post offices and error, and clears the running
 * flags of a job's stored statistics once the worker reports it is no longer running.
 * <p>
 * The first report of a run stores a running JobStatistic. Every report is kept in the job's
 * options that the status pages read (management.Job): the figures of the current run at order 1,
 * and once the run has ended those of the last run at order 0 and the totals of all runs at order
 * 2. The number of the mailbox in progress counts the mailboxes the reports of the run named.
 */
public class LegacyStatController {
   private static final MNLogger log = MNLoggerImpl.getMNLogger(LegacyStatController.class);

   private static final LegacyStatController instance = new LegacyStatController();

   private final Map<String, JobStats> latest = new ConcurrentHashMap<String, JobStats>();

   /** the mailboxes the reports of the current run of each job named */
   private final Map<String, Set<String>> mailboxes = new ConcurrentHashMap<String, Set<String>>();

   private LegacyStatController() {
   }

   public static LegacyStatController getInstance() {
      return instance;
   }

   public void processSvStatus(Map<String, ?> parameterMap, InternalUID internalUUID, AddressBookSystemTypes abSystem,
         MessagingSystemTypes emailSystem) {
      String jobId = Parm.returnMapMemberString(parameterMap, JobStats.JOBID);
      if (StringUtils.isEmpty(jobId)) {
         log.debug("Status report without a job id ignored");
         return;
      }
      JobStats stats = new JobStats(jobId,
            Parm.returnMapMemberString(parameterMap, JobStats.WORKERID),
            Parm.returnMapMemberString(parameterMap, JobStats.THREADIDS),
            StringUtils.stringToLong(Parm.returnMapMemberString(parameterMap, JobStats.JOBBEGAN), 0),
            StringUtils.stringToInt(Parm.returnMapMemberString(parameterMap, JobStats.TOTALMAILBOXES), 0));
      stats.setJobrunning(StringUtils.stringToInt(Parm.returnMapMemberString(parameterMap, JobStats.JOBRUNNING), 0));
      stats.setEnd(StringUtils.stringToLong(Parm.returnMapMemberString(parameterMap, JobStats.JOBEND), 0));
      stats.setMessages(StringUtils.stringToInt(Parm.returnMapMemberString(parameterMap, JobStats.MESSAGECNT), 0));
      stats.setErrors(StringUtils.stringToInt(Parm.returnMapMemberString(parameterMap, JobStats.ERRORCNT), 0));
      stats.setMailboxes(Parm.returnMapMemberString(parameterMap, JobStats.MAILBOXES_INPROG));
      stats.setPos(Parm.returnMapMemberString(parameterMap, JobStats.POS_INPROG));
      stats.setError(Parm.returnMapMemberString(parameterMap, JobStats.ERROR_LASTMSG));
      stats.setErrorpo(Parm.returnMapMemberString(parameterMap, JobStats.PO_WITH_ERROR));
      stats.setErrormailbox(Parm.returnMapMemberString(parameterMap, JobStats.MAILBOX_WITH_ERROR));

      JobStats previous = latest.put(jobId, stats);
      if (previous != null) {
         stats.setLastmailboxes(previous.getMailboxes());
         stats.setLastpos(previous.getPos());
         stats.setLasterror(previous.getError());
      }
      if (previous == null || previous.getBegan() != stats.getBegan()) {
         mailboxes.put(jobId, new HashSet<String>());
         if (stats.getJobrunning() == 1) {
            JobStatistic running = new JobStatistic();
            running.setJobId(jobId);
            running.setJobRunning(1);
            JobStats.writeToDB(running);
         }
      }
      Set<String> seen = mailboxes.get(jobId);
      if (!StringUtils.isEmpty(stats.getMailboxes())) {
         seen.addAll(Arrays.asList(stats.getMailboxes().split(",")));
      }
      keepInJobOptions(stats, ManagementUtil.getAppropriateJobTypeForApplicationType(emailSystem), seen.size() - 1);

      if (log.isTraceEnabled()) {
         log.trace("Status of " + (internalUUID == null ? "?" : internalUUID.getInternalUID()) + " (" + abSystem + "/" + emailSystem
               + "): " + stats);
      }

      if (stats.getJobrunning() == 0) {
         stats.endOldRunning();
         latest.remove(jobId, stats);
         mailboxes.remove(jobId);
      }
   }

   private static final String[] RUN_FIGURES = { "jobbegan", "jobended", "totalmailbox", "totalmessage", "totalerror", "lastmailbox",
         "lastpo", "lasterrmsg", "lastmailboxnumber" };

   private void keepInJobOptions(JobStats stats, int jobType, int mailboxNumber) {
      ITransactionHolder txMgr = new TransactionHolder();
      try {
         txMgr.begin();
         JobDaoImpl dao = DbManagerSpringImpl.getInstance().getJobDao();
         Job job = dao.getByJobIdAndType(stats.getJobid(), jobType);
         if (job == null) {
            log.warn("Status report of job " + stats.getJobid() + ", which does not exist");
            return;
         }
         String[] figures = { "" + stats.getBegan(), "" + stats.getEnd(), "" + stats.getTotalmailboxes(), "" + stats.getMessages(),
               "" + stats.getErrors(), stats.getMailboxes(), stats.getPos(), stats.getError(), "" + Math.max(mailboxNumber, 0) };
         for (int i = 0; i < RUN_FIGURES.length; i++) {
            option(job, RUN_FIGURES[i], 1).setPropertyValue(figures[i]);
            if (stats.getJobrunning() == 0) {
               option(job, RUN_FIGURES[i], 0).setPropertyValue(figures[i]);
            }
         }
         option(job, "jobrunning", 0).setPropertyValue("" + stats.getJobrunning());
         if (stats.getJobrunning() == 0) {
            option(job, "jobcompleted", 0).setPropertyValue("yes");
            for (String total : new String[] { "totalmailbox", "totalmessage", "totalerror" }) {
               JobOption o = option(job, total, 2);
               o.setPropertyValue("" + (StringUtils.stringToLong(o.getPropertyValue(), 0) + StringUtils.stringToLong(option(job, total, 1).getPropertyValue(), 0)));
            }
         }
         dao.save(job);
      } catch (RuntimeException e) {
         txMgr.setExceptionObject(e);
         ErrorHandle.reportError("LegacyStatController.keepInJobOptions", e);
      } finally {
         txMgr.commitOrRollback();
      }
   }

   /**
    * @return the option of that name and order of the job, added when it has none
    */
   private static JobOption option(Job job, String name, int order) {
      for (JobOption o : job.getOptions()) {
         if (name.equals(o.getPropertyName()) && o.getPropertyOrder() == order) {
            return o;
         }
      }
      JobOption o = new JobOption(job, name, "", order);
      job.addOption(o);
      return o;
   }
}
