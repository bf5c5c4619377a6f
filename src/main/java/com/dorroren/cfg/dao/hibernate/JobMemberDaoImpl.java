package com.dorroren.cfg.dao.hibernate;

import java.util.List;

import com.dorroren.cfg.model.JobMember;

/** Members of jobs. */
public class JobMemberDaoImpl extends GenericDaoImpl<JobMember> {

   public JobMemberDaoImpl() {
      super(JobMember.class);
   }

   public List<JobMember> getByJobIdAndType(String jobId, int jobType, int userScope) {
      return list("from JobMember m where m.job.jobId = ? and m.job.type = ? and m.userScope = ? order by m.order", jobId, jobType,
            userScope);
   }

   public boolean hasNoMembers(String jobId, int jobType, int userScope) {
      Number n = first("select count(m) from JobMember m where m.job.jobId = ? and m.job.type = ? and m.userScope = ?", jobId, jobType,
            userScope);
      return n == null || n.longValue() == 0;
   }
}
