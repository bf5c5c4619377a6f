package com.dorroren.utils;

import com.dorroren.cfg.dao.hibernate.ITransactionHolder;
import com.dorroren.cfg.dao.hibernate.TransactionHolder;
import com.dorroren.cfg.dao.interfaces.DbManagerSpringImpl;
import com.dorroren.cfg.model.DbInfo;
import com.dorroren.cfg.model.Job;
import com.dorroren.cfg.model.Profile;
import com.dorroren.cfg.model.Schedule;
import com.dorroren.cfg.model.ScheduleOption;
import com.dorroren.cfg.model.WorkerBase;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Config-DB queries for the configuration report. An empty id means "all of the type". Jobs and
 * workers are read inside the caller's transaction (the report walks their collections); the
 * other queries run in a transaction of their own. A failed query is reported and gives an
 * empty list.
 */
public class JspDaoDelegator {

   private JspDaoDelegator() {
   }

   private static boolean isEmpty(String s) {
      return s == null || s.length() == 0;
   }

   /**
    * The job of the id and type, or all jobs of the type. Needs an open transaction.
    */
   public static List<?> getJobs(String jobID, int jobType) {
      List<Job> list = new ArrayList<Job>();
      if (isEmpty(jobID)) {
         list.addAll(DbManagerSpringImpl.getInstance().getJobDao().getByJobType(jobType));
      } else {
         Job job = DbManagerSpringImpl.getInstance().getJobDao().getByJobIdAndType(jobID, jobType);
         if (job != null) {
            list.add(job);
         }
      }
      return list;
   }

   /**
    * The workers of the id and type, or all workers of the type. Needs an open transaction.
    */
   public static List<WorkerBase> getWorkers(String workerID, int workerType) {
      if (isEmpty(workerID)) {
         return DbManagerSpringImpl.getInstance().getWorkerBaseDao().getAllWorkersByFriendlyName(null, workerType);
      }
      return DbManagerSpringImpl.getInstance().getWorkerBaseDao().getByWorkerId(workerID, workerType);
   }

   /**
    * The rows of the profile of the id and type, or of all profiles of the type, grouped by
    * profile.
    */
   public static List<Profile> getProfiles(String profileID, int profileType) {
      List<Profile> list = new ArrayList<Profile>();
      ITransactionHolder txMgr = new TransactionHolder();
      try {
         txMgr.begin();
         if (isEmpty(profileID)) {
            Collection<?> ids = DbManagerSpringImpl.getInstance().getProfileDao().getAllProfilesByType(profileType);
            for (Object id : ids) {
               list.addAll(DbManagerSpringImpl.getInstance().getProfileDao().getByProfileIdAndType(String.valueOf(id), profileType));
            }
         } else {
            list.addAll(DbManagerSpringImpl.getInstance().getProfileDao().getByProfileIdAndType(profileID, profileType));
         }
      } catch (RuntimeException e) {
         txMgr.setExceptionObject(e);
         ErrorHandle.reportError("JspDaoDelegator.getProfiles", e);
         list.clear();
      } finally {
         txMgr.commitOrRollback();
      }
      return list;
   }

   /**
    * The "CurrentScheduleType" option (which names the kind of schedule, e.g. "time") of the
    * schedule of the id, or of every schedule of the type.
    */
   public static List<ScheduleOption> getCurrentScheduleOptions(String scheduleID, int scheduleType) {
      List<ScheduleOption> list = new ArrayList<ScheduleOption>();
      ITransactionHolder txMgr = new TransactionHolder();
      try {
         txMgr.begin();
         List<String> ids = new ArrayList<String>();
         if (isEmpty(scheduleID)) {
            ids.addAll(DbManagerSpringImpl.getInstance().getScheduleOptionDao().getAllSchedulesByOptionType(scheduleType));
         } else {
            ids.add(scheduleID);
         }
         for (String id : ids) {
            List<ScheduleOption> options = DbManagerSpringImpl.getInstance().getScheduleOptionDao().getByScheduleIdAndType(id, scheduleType + "");
            for (ScheduleOption option : options) {
               if ("CurrentScheduleType".equals(option.getPropertyName())) {
                  list.add(option);
               }
            }
         }
      } catch (RuntimeException e) {
         txMgr.setExceptionObject(e);
         ErrorHandle.reportError("JspDaoDelegator.getCurrentScheduleOptions", e);
         list.clear();
      } finally {
         txMgr.commitOrRollback();
      }
      return list;
   }

   /**
    * The rows of the schedule of the id and kind ("time", "date" ...).
    */
   public static List<Schedule> getSchedules(String scheduleID, String type) {
      List<Schedule> list = new ArrayList<Schedule>();
      ITransactionHolder txMgr = new TransactionHolder();
      try {
         txMgr.begin();
         list.addAll(DbManagerSpringImpl.getInstance().getScheduleDao().getByScheduleIdAndType(scheduleID, type));
      } catch (RuntimeException e) {
         txMgr.setExceptionObject(e);
         ErrorHandle.reportError("JspDaoDelegator.getSchedules", e);
         list.clear();
      } finally {
         txMgr.commitOrRollback();
      }
      return list;
   }

   /**
    * Every DbInfo property row.
    */
   public static List<DbInfo> getAllDbInfoProperties() {
      List<DbInfo> list = new ArrayList<DbInfo>();
      ITransactionHolder txMgr = new TransactionHolder();
      try {
         txMgr.begin();
         list.addAll(DbManagerSpringImpl.getInstance().getDbInfoDao().getAll());
      } catch (RuntimeException e) {
         txMgr.setExceptionObject(e);
         ErrorHandle.reportError("JspDaoDelegator.getAllDbInfoProperties", e);
         list.clear();
      } finally {
         txMgr.commitOrRollback();
      }
      return list;
   }
}
