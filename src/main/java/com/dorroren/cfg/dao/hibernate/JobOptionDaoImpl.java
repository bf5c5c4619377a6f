package com.dorroren.cfg.dao.hibernate;

import java.util.List;

import com.dorroren.cfg.model.JobOption;

/** Job settings. */
public class JobOptionDaoImpl extends GenericDaoImpl<JobOption> {

   public JobOptionDaoImpl() {
      super(JobOption.class);
   }

   public List<JobOption> getByJobId(String jobId, int jobType) {
      return list("from JobOption o where o.job.jobId = ? and o.job.type = ? order by o.propertyOrder", jobId, jobType);
   }

   public JobOption getByJobIdAndPropertyName(String jobId, String name, int jobType) {
      return first("from JobOption o where o.job.jobId = ? and o.propertyName = ? and o.job.type = ?", jobId, name, jobType);
   }

   /**
    * @return true when the job's "jobrunning" option is "1"
    */
   public boolean isJobRunning(String jobId, int jobType) {
      JobOption o = getByJobIdAndPropertyName(jobId, "jobrunning", jobType);
      return o != null && "1".equals(o.getPropertyValue() == null ? null : o.getPropertyValue().trim());
   }

   /**
    * Sets the option of that name to the value in every job.
    */
   public void updateAllByPropertyName(String name, String value) {
      update("update JobOption set propertyValue = ? where propertyName = ?", value, name);
   }
}
