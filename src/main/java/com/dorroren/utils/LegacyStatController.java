package com.dorroren.utils;

import com.dorroren.cfg.model.InternalUID;
import com.dorroren.cfg.model.enumerator.AddressBookSystemTypes;
import com.dorroren.cfg.model.enumerator.MessagingSystemTypes;
import com.dorroren.management.JobStats;
import com.pelvidex.logging.MNLogger;
import com.pelvidex.logging.MNLoggerImpl;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Takes the status reports that workers post while a job runs (the JobStats fields: job and
 * worker id, running flag, begin and end time, mailbox, message and error counts, the mailboxes
 * and post offices in progress and the last error). It keeps the latest report of each job so
 * the next one carries the previous mailboxes, post offices and error, and clears the running
 * flags of a job's stored statistics once the worker reports it is no longer running.
 */
public class LegacyStatController {
   private static final MNLogger log = MNLoggerImpl.getMNLogger(LegacyStatController.class);

   private static final LegacyStatController instance = new LegacyStatController();

   private final Map<String, JobStats> latest = new ConcurrentHashMap<String, JobStats>();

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

      if (log.isTraceEnabled()) {
         log.trace("Status of " + (internalUUID == null ? "?" : internalUUID.getInternalUID()) + " (" + abSystem + "/" + emailSystem
               + "): " + stats);
      }

      if (stats.getJobrunning() == 0) {
         stats.endOldRunning();
         latest.remove(jobId, stats);
      }
   }
}
