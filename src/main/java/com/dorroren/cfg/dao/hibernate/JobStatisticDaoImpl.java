package com.dorroren.cfg.dao.hibernate;

import java.util.List;

import com.dorroren.cfg.model.JobStatistic;

/** Job run statistics. */
public class JobStatisticDaoImpl extends GenericDaoImpl<JobStatistic> {

   public JobStatisticDaoImpl() {
      super(JobStatistic.class);
   }

   public List<JobStatistic> getByJobId(String jobId) {
      return list("from JobStatistic s where s.jobId = ? order by s.id", jobId);
   }

   public List<JobStatistic> getByJobIdAndRunningFlag(String jobId, int running) {
      return list("from JobStatistic s where s.jobId = ? and s.jobRunning = ? order by s.id", jobId, running);
   }
}
