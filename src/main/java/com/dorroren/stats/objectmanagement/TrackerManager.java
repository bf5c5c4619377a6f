package com.dorroren.stats.objectmanagement;

import com.dorroren.stats.configuration.StatsConfiguration;
import com.dorroren.utils.ErrorHandle;

import java.util.Date;

import org.quartz.JobDetail;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.SimpleTrigger;

/**
 * Schedules the server tracker of the statistics collection.
 */
public class TrackerManager {

   static final String JOB_NAME = "ServerTracker";

   static final String JOB_GROUP = "stats";

   private TrackerManager() {
      // static access only
   }

   /**
    * (Re)schedules the tracker every serverStatsUpdateInterval minutes of the statistics
    * configuration.
    */
   public static void scheduleServerTracker(Scheduler scheduler, String archivePath, String homePath) {
      try {
         StatsConfiguration cfg = StatsConfiguration.getCfg();
         if (cfg == null) {
            return;
         }
         scheduler.deleteJob(JOB_NAME, JOB_GROUP);
         JobDetail job = new JobDetail(JOB_NAME, JOB_GROUP, ServerTracker.class);
         job.getJobDataMap().put(ServerTracker.ARCHIVE_PATH, archivePath);
         job.getJobDataMap().put(ServerTracker.HOME_PATH, homePath);
         long interval = Math.max(1, cfg.getServerStatsUpdateInterval()) * 60L * 1000L;
         SimpleTrigger trigger = new SimpleTrigger(JOB_NAME, JOB_GROUP, new Date(), null, SimpleTrigger.REPEAT_INDEFINITELY, interval);
         scheduler.scheduleJob(job, trigger);
         ServerTracker.setScheduler(scheduler);
      } catch (SchedulerException e) {
         ErrorHandle.reportError("scheduleServerTracker", e);
      }
   }
}
