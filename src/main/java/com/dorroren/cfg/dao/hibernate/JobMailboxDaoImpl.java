package com.dorroren.cfg.dao.hibernate;

import java.util.List;

import com.dorroren.cfg.model.AddressBook;
import com.dorroren.cfg.model.Job;
import com.dorroren.cfg.model.JobMailbox;

/** Per-run, per-mailbox archiving statistics. */
public class JobMailboxDaoImpl extends GenericDaoImpl<JobMailbox> {

   public JobMailboxDaoImpl() {
      super(JobMailbox.class);
   }

   public JobMailbox getByJobMailboxId(long id) {
      return first("from JobMailbox m where m.id = ?", id);
   }

   /**
    * @return the latest row of the mailbox in a run of the job, or null
    */
   public JobMailbox getLatestByJobAndMailbox(Job job, AddressBook abentry) {
      return first("from JobMailbox m where m.job = ? and m.abentry = ? order by m.started desc", job, abentry);
   }

   /**
    * @param emailPrefix a LIKE pattern for the mailbox e-mail address
    */
   public List<JobMailbox> getByEmailPrefixAndDaterangeForSummary(String emailPrefix, long begin, long end) {
      return list("from JobMailbox m where lower(m.abentry.email) like lower(?) and m.started >= ? and m.started <= ? order by m.started desc",
            emailPrefix, begin, end);
   }

   /**
    * @param errors true for runs with errors, false for runs with warnings
    */
   public List<JobMailbox> getByEmailPrefixAndDaterangeForErrorsAndWarnings(String emailPrefix, long begin, long end, boolean errors) {
      String count = errors ? "m.errors" : "m.warnings";
      return list("from JobMailbox m where lower(m.abentry.email) like lower(?) and m.started >= ? and m.started <= ? and " + count
            + " > 0 order by m.started desc", emailPrefix, begin, end);
   }

   /**
    * @return the mailbox statistics of one job, newest first
    */
   public List<JobMailbox> getByJobIdAndType(String jobId, int jobType) {
      return list("from JobMailbox m where m.job.jobId = ? and m.job.type = ? order by m.started desc", jobId, jobType);
   }
}
