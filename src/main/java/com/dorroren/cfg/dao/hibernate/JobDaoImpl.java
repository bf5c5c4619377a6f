package com.dorroren.cfg.dao.hibernate;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.dorroren.cfg.model.Job;
import com.dorroren.cfg.model.enumerator.JobMemberTypeEnum;

/** Job definitions. Job type 1 is the deletion job. */
public class JobDaoImpl extends GenericDaoImpl<Job> {

   public JobDaoImpl() {
      super(Job.class);
   }

   public Job getByJobIdAndType(String jobId, int type) {
      return first("from Job j where j.jobId = ? and j.type = ?", jobId, type);
   }

   public List<Job> getByJobType(int type) {
      return list("from Job j where j.type = ? order by j.jobId", type);
   }

   public List<Job> getAllNonDeletionJobs() {
      return list("from Job j where j.type <> 1 order by j.jobId");
   }

   public List<Job> getByWorkerIdAndTypes(final String workerId, final List<Integer> types) {
      return run(s -> {
         @SuppressWarnings("unchecked")
         List<Job> l = s.createQuery("from Job j where j.workerId = :wid and j.type in (:types) order by j.jobId")
               .setString("wid", workerId).setParameterList("types", types).list();
         return l;
      });
   }

   /**
    * @return the jobs of the given types that use the worker, profile or schedule of that id
    */
   public List<Job> getAssociatedJobsByMemberType(JobMemberTypeEnum memberType, final String id, final List<Integer> types) {
      final String column;
      switch (memberType) {
      case WORKER:
         column = "workerId";
         break;
      case PROFILE:
         column = "profileId";
         break;
      default:
         column = "scheduleId";
         break;
      }
      return run(s -> {
         @SuppressWarnings("unchecked")
         List<Job> l = s.createQuery("from Job j where j." + column + " = :id and j.type in (:types) order by j.jobId")
               .setString("id", id).setParameterList("types", types).list();
         return l;
      });
   }

   /**
    * @param filter a LIKE pattern on the friendly name (case ignored), or null for all
    * @return job id to friendly name (the job id when the job has none), sorted by job id
    */
   public Map<String, String> getAllJobsFriendlyNames(int type, String filter) {
      String hql = "select j.jobId, o.propertyValue from Job j left join j.options o with o.propertyName = 'friendlyname' where j.type = ?";
      List<Object[]> rows;
      if (filter == null) {
         rows = list(hql + " order by j.jobId", type);
      } else {
         rows = list(hql + " and lower(o.propertyValue) like lower(?) order by j.jobId", type, filter);
      }
      Map<String, String> map = new LinkedHashMap<String, String>();
      for (Object[] row : rows) {
         String jobId = (String) row[0];
         String name = (String) row[1];
         map.put(jobId, (name == null || name.trim().length() == 0) ? jobId : name);
      }
      return map;
   }
}
