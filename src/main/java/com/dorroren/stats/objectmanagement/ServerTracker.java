package com.dorroren.stats.objectmanagement;

import com.pelvidex.logging.MNLogger;
import com.pelvidex.logging.MNLoggerImpl;

import java.io.File;

import org.quartz.JobDataMap;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.StatefulJob;

/**
 * Quartz job sampling the server's utilization (disk space of the archive and home directories,
 * heap) for the statistics collection; the samples go to this class's log.
 */
public class ServerTracker implements StatefulJob {

   private static final MNLogger log = MNLoggerImpl.getMNLogger(ServerTracker.class);

   static final String ARCHIVE_PATH = "archivePath";

   static final String HOME_PATH = "homePath";

   private static Scheduler scheduler;

   public void execute(JobExecutionContext context) throws JobExecutionException {
      JobDataMap data = context.getJobDetail().getJobDataMap();
      Runtime rt = Runtime.getRuntime();
      log.info("server utilization: archive " + describe(data.getString(ARCHIVE_PATH)) + ", home " + describe(data.getString(HOME_PATH))
            + ", heap used " + ((rt.totalMemory() - rt.freeMemory()) >> 20) + "MB of " + (rt.maxMemory() >> 20) + "MB");
   }

   private static String describe(String path) {
      if (path == null) {
         return "n/a";
      }
      File f = new File(path);
      return path + " free " + (f.getUsableSpace() >> 20) + "MB of " + (f.getTotalSpace() >> 20) + "MB";
   }

   static synchronized void setScheduler(Scheduler s) {
      scheduler = s;
   }

   /**
    * Removes the tracker job from the scheduler it was scheduled with.
    */
   public static synchronized void close() {
      if (scheduler == null) {
         return;
      }
      try {
         scheduler.deleteJob(TrackerManager.JOB_NAME, TrackerManager.JOB_GROUP);
      } catch (SchedulerException e) {
         log.warn("Could not remove the server tracker job", e);
      }
      scheduler = null;
   }
}
