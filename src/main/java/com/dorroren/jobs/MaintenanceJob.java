/*
 * Runs the archive server's daily maintenance pass as a Quartz job and provides the static helpers
 * that pass uses. createAndScheduleJob turns a stored "HH:MM" time into a daily cron trigger, and
 * triggerManually fires the same job on demand. execute refuses to start while maintenance mode is
 * already on, records its thread so interrupt() can reach it, then runs processJob and an address
 * book sync. processJob suspends the background indexer, stops the deletion thread, enters
 * maintenance mode and waits two minutes. It then clears in-memory state, runs the database chores
 * on a joined helper thread and runs indexer maintenance, deletion jobs and a disk space check.
 * Its finally block resumes the indexer, leaves maintenance mode and re-enables worker transaction
 * expiry.
 */
package com.dorroren.jobs;

import com.dorroren.authenticate.LockoutManager;
import com.dorroren.branding.BrandingFactory;
import com.dorroren.caching.ModuleConfig;
import com.dorroren.caching.NameValuePropertyCache;
import com.dorroren.caching.TreeNodesCache;
import com.dorroren.caching.UUIDCache;
import com.dorroren.cfg.AppController;
import com.dorroren.cfg.dao.RetainConfigDataAccessException;
import com.dorroren.cfg.dao.RetainMessageDataAccessException;
import com.dorroren.cfg.dao.hibernate.AddressBookDaoImpl;
import com.dorroren.cfg.dao.hibernate.DLDaoImpl;
import com.dorroren.cfg.dao.hibernate.DbInfoDaoImpl;
import com.dorroren.cfg.dao.hibernate.DomainDaoImpl;
import com.dorroren.cfg.dao.hibernate.ITransactionHolder;
import com.dorroren.cfg.dao.hibernate.JobDaoImpl;
import com.dorroren.cfg.dao.hibernate.JobOptionDaoImpl;
import com.dorroren.cfg.dao.hibernate.PostOfficeDaoImpl;
import com.dorroren.cfg.dao.hibernate.TransactionHolder;
import com.dorroren.cfg.dao.hibernate.UserDaoImpl;
import com.dorroren.cfg.dao.interfaces.DbManagerSpringImpl;
import com.dorroren.cfg.model.DbInfo;
import com.dorroren.cfg.model.Job;
import com.dorroren.cfg.model.JobOption;
import com.dorroren.cfg.model.enumerator.MessagingSystemTypes;
import com.dorroren.confidential.ConfidentialRights;
import com.dorroren.db.WorkerTransactionManager;
import com.dorroren.deletion.DeletionJobFactory;
import com.dorroren.hibernate.HappyHibernate;
import com.dorroren.hibernate.HibernateUtil;
import com.dorroren.io.SStreamer;
import com.dorroren.io.StreamUtils;
import com.dorroren.licensing.LicenseUtil;
import com.dorroren.management.status.JobStatusReport;
import com.dorroren.message.dao.MessageStore;
import com.dorroren.messaging.index.IndexingAdminOperations;
import com.dorroren.messaging.index.IndexingAdminOperationsImpl;
import com.dorroren.messaging.index.IndexingOperations;
import com.dorroren.messaging.index.IndexingOperationsImpl;
import com.dorroren.mobile.management.MobileJobUtilities;
import com.dorroren.model.indexing.IndexingConfig;
import com.dorroren.model.indexing.NumericStats;
import com.dorroren.notification.NotificationManager;
import com.dorroren.search.table.NullLocalizer;
import com.dorroren.utils.ErrorHandle;
import com.dorroren.utils.JSPLogger;
import com.dorroren.utils.MailUtils;
import com.dorroren.utils.Parm;
import com.dorroren.utils.ProgramGlobals;
import com.dorroren.utils.SMTPParams;
import com.dorroren.utils.StringUtils;
import com.dorroren.utils.TimestampUtil;
import com.dorroren.utils.XMLConfig;
import com.pelvidex.archive.MetaNames;
import com.pelvidex.cfg.ASConfig;
import com.pelvidex.logging.MNLogger;
import com.pelvidex.logging.MNLoggerImpl;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.Future;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.commons.io.FileUtils;
import org.hibernate.Session;
import org.quartz.CronExpression;
import org.quartz.CronTrigger;
import org.quartz.InterruptableJob;
import org.quartz.JobDetail;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.UnableToInterruptJobException;

/**
 * Static fields hold state shared by every instance: the manual-trigger flag and the scheduler
 * identities. The instance fields only track the thread running this instance's execute, so that
 * interrupt() can reach it.
 */
public class MaintenanceJob implements InterruptableJob {
	private static final MNLogger log = MNLoggerImpl.getMNLogger(MaintenanceJob.class);

  /**
   * These four names are the single identity under which the job and its trigger are looked up,
   * deleted and rescheduled.
   */
  private static final String JobName = "Maintainer";
  private static final String JobGroupName = "MaintainerGroup";
  private static final String JobTriggerName = "MaintainerTrigger";
  private static final String JobTriggerGroupName = "MaintainerTriggerGroup";

  // Flags for sync
  private static boolean isManuallyTriggered = false;
  /**
   * Guards isManuallyTriggered. triggerManually sets the flag before firing, and execute's finally
   * clears it.
   */
  private static final Object sync_flags = new Object();

  // Thread - (for interrupt)
  // Lock-Access through 'sync_thread'
  private transient Thread myRunningThread = null;
  /**
   * Guards myRunningThread, so interrupt() sees either the thread currently inside execute or
   * null, never a thread that has already moved on to other work.
   */
  private final transient Object sync_thread = new Object();

  /**
   * processJob sleeps this long after entering maintenance mode so in-flight work can settle:
   * 120000 ms is 2 minutes.
   */
  private static final long IDLE_TIME = 120000L; // 2 min in ms

  @Override
  public void execute(JobExecutionContext jobExecutionContext) throws JobExecutionException {
      try {
    	  // Another run already holds maintenance mode, so this fire returns without touching it.
    	  // The finally below still runs and clears the manual flag.
    	  if (AppController.getInstance().isInMaintenanceMode()) {
    		  log.warn("Already in maintainance mode, aborting this thread");
    		  return;
    	  }
    	  
    	  // Setting the misc flag "no.maintain" turns the whole job off. Early returns still pass
    	  // through the finally.
    	  if (ProgramGlobals.getMisc("no.maintain")) {
    		  log.info("Abort maintenance job");
    		  return;
    	  }
    	  
          // The thread is published before any work starts, so an interrupt arriving during the
          // two-minute sleep still reaches it.
          synchronized (sync_thread) {
              myRunningThread = Thread.currentThread();
              myRunningThread.setName("Maintain");
          }
          log.trace("Running MaintenanceJob...");
          processJob();
          log.debug("Running MaintenanceJob...done");
          // Runs only when processJob returns normally. If processJob throws, the sync is skipped
          // for this run.
          handleAddressBookSync();
            
      } catch (InterruptedException e) {
          // Raised from processJob's sleep or join, or by its final check after interrupt() was
          // called. It is logged and not rethrown to Quartz.
          log.fatal("Interrupted Maintainance");
      } catch (IOException ioe) {
          ErrorHandle.reportError("MaintenanceJob.execute", ioe);
          log.fatal(ioe.getMessage());
      } catch (Exception e) {
          ErrorHandle.reportError("MaintenanceJob.execute", e);
          log.fatal(e.getMessage());
      } finally {
          // The manual flag is cleared whatever the outcome, including the early aborts above.
          if (isManuallyTriggered()) {
              setManuallyTriggered(false);
          }
          synchronized (sync_thread) {
              // Cleared so that a later interrupt() cannot hit a pooled thread that is now running
              // unrelated work.
              myRunningThread = null;
          }
      }
  }
  
  /**
   * Runs license maintenance for the given time in Unix seconds, then the mobile license check.
   */
  public static void checkLicense(ASConfig cfg, long nowSeconds) {
	  LicenseUtil.maintain(cfg, nowSeconds);
	  checkMobileLicense();
  }

  public static void checkMobileLicense() {
		// The check runs only when the mobile messaging type is installed. postSave returns a list
		// of problem strings, and a non-empty list is logged as one error line.
		List<MessagingSystemTypes> list = ModuleConfig.getInstance().getInstalledTypes();
		if (list.contains(MessagingSystemTypes.mobile)) {
			log.info("Check License");
			MobileJobUtilities util = new MobileJobUtilities(NullLocalizer.instance);
			List<String> bad = util.postSave();
			if (!bad.isEmpty())
				log.error(bad+"");
		}
	}

/**
 * Failures are reported and swallowed here, so a failed sync never reaches execute's catch blocks.
 */
private void handleAddressBookSync() {
    try {
        log.info("Running SyncABookJob in MaintenanceJob...");
        SyncABookJob.launchNewJob();
        log.info("Running SyncABookJob in MaintenanceJob...done");
    } catch (Exception e) {
        ErrorHandle.reportError("MaintenanceJob.SyncABook", e);
    }

}

  /**
   * Schedules the daily maintenance job at the configured maintenance time.
   *
   * @return true if the job was scheduled
   */
  public static synchronized boolean createAndScheduleJob() {

      // ret becomes true only when scheduleJob succeeds. The method is synchronized on the class,
      // as is triggerManually, which may call it while holding the same lock.
      boolean ret = false;
      Scheduler scheduler = null;
      try {
          scheduler = QuartzJobController.getScheduler();
      } catch (SchedulerException e) {
          ErrorHandle.reportError("Maint.create", e);
          return false;
      }
      // Reads the stored "HH:MM" value, which falls back to "01:00".
      String timeString = getMaintainanceTime();
      log.info("MaintainTime: Will be scheduled for " + timeString);
      String[] splitTime = MetaNames.COLON_SEP.split(timeString);
      // For example, "02:30" splits into hour 2 and minute 30. Anything that does not split into
      // exactly two parts, such as "2:30:00", keeps 1:00. The parse calls pass 1 and 0 as their
      // defaults.
      int hour = 1;
      int minute = 0;
      if (splitTime.length == 2) {
          hour = StringUtils.stringToInt(splitTime[0], 1);
          minute = StringUtils.stringToInt(splitTime[1], 0);
      } else {
          log.warn("Maintain Time value corrupt? Will use 1:00");
      }

      log.trace("Scheduling maintenance job @ " + hour + ":" + minute);
      try {
          // Any existing job under the same name is deleted first, which in Quartz also removes
          // its triggers, so the new schedule replaces the old one instead of clashing with it.
          JobDetail jD = scheduler.getJobDetail(JobName, JobGroupName);
          if (jD != null) {
              scheduler.deleteJob(JobName, JobGroupName);
              jD = null;
          }

          // The CronExpression for hour:minute every day
          String cronExprStr = "0 ";
          // The Quartz cron fields are seconds, minutes, hours, day-of-month, month and
          // day-of-week. For 2:30 the string is "0 30 2 ? * *", which fires every day at 02:30:00.
          // The "?" is required because a day-of-week value is also given.
          cronExprStr += String.valueOf(minute) + " ";
          cronExprStr += String.valueOf(hour) + " ";
          cronExprStr += "? ";
          cronExprStr += "* ";
          cronExprStr += "*";    // The CronExpression is set

          // The CronExpression to be used for the trigger.
          CronExpression cronExpression = null;
          try {
              cronExpression = new CronExpression(cronExprStr);
              CronTrigger trigger = new CronTrigger(JobTriggerName, JobTriggerGroupName);
              trigger.setCronExpression(cronExpression);
              // A fire time missed while the scheduler was down is skipped rather than run late,
              // and the next run is the following day.
              trigger.setMisfireInstruction(CronTrigger.MISFIRE_INSTRUCTION_DO_NOTHING);
              trigger.setDescription("A trigger that fires once a day, every day");

              // The job detail names this class, so the scheduler creates a MaintenanceJob and
              // calls execute on each fire.
              jD = new JobDetail(JobName, JobGroupName, MaintenanceJob.class);
              jD.setDescription("The maintainance job, last set @" + (new Date()));

              try {
                  scheduler.scheduleJob(jD, trigger);
                  ret = true;
              } catch (SchedulerException se) {
                  ErrorHandle.reportError("MaintenanceJob.createandScheduleJob1", se);
              }

          } catch (ParseException pe) {
              // A bad cron string leaves ret false, but the standby check and trigger lookup below
              // still run.
              ErrorHandle.reportError("MaintenanceJob.createandScheduleJob2", pe);
          }
          // Get the CronTrigger...
          if (scheduler.isInStandbyMode()) {
              // If the scheduler is in standby, this resumes the job's triggers.
              scheduler.resumeJob(JobName, JobGroupName);
          }
          // If scheduling failed above, this trigger may be null and no fire time is logged.
          CronTrigger trigger = (CronTrigger) scheduler.getTrigger(JobTriggerName, JobTriggerGroupName);
          if (trigger != null) {
              // Logs when the rebuilt daily trigger will next fire.
              log.trace("Next fire time: " + trigger.getNextFireTime().toString());
          }

      } catch (SchedulerException se) {
          ErrorHandle.reportError("MaintenanceJob.createandScheduleJob4", se);
          // A scheduler error during lookup, delete or resume overrides any earlier success.
          ret = false;
      }
      return ret;
  }

  /**
   * Returns true only when the job exists or could be created and triggerJob succeeded.
   */
  public static synchronized boolean triggerManually() {
      boolean ret = false;
      Scheduler scheduler = null;
      try {
          scheduler = QuartzJobController.getScheduler();
      } catch (SchedulerException e) {
          ErrorHandle.reportError("Main.triggerman", e);
          return false;
      }

      try {

          JobDetail jD = scheduler.getJobDetail(JobName, JobGroupName);

          // A missing job is first created with the stored schedule, so a manual run also sets up
          // the daily trigger.
          boolean jobScheduled = false;
          if (jD == null)
              jobScheduled = createAndScheduleJob();
          else
              jobScheduled = true;

          if (jobScheduled){
              try {
                  // The flag is set before firing so the run sees it. If triggerJob throws, the
                  // flag stays true until the next execute clears it.
                  setManuallyTriggered(true);
                  scheduler.triggerJob(JobName, JobGroupName);
                  ret = true;
              } catch (SchedulerException se) {
                  ErrorHandle.reportError("Maint.triggerManually", "Could not trigger sync job manually!");
              }
          } else {
              ErrorHandle.reportError("Maint.triggerManually", "Could not create job in scheduler!");
          }
      } catch (SchedulerException se){
          // This catch covers only the getJobDetail lookup. createAndScheduleJob handles its own
          // scheduler errors.
          ErrorHandle.reportError("Maint.triggerManually", "ERROR: Couldn't get the jobdetails of the sync job!");
      }
      return ret;
  }

  /**
   * Processes any entries needed in the indeces or maintain processes for this archive
   */
  public static void processJob() throws IOException, InterruptedException {
      // A null config means nothing can be done. This is reported and the method returns before
      // any state changes.
      ASConfig ascfg = (ASConfig) XMLConfig.load(ASConfig.class.getName());
      if (ascfg == null) {
          ErrorHandle.reportError("Maint.processJob", "Could not load ASConfig, cannot proceed!");
          return;
      }
      // Maintenance is skipped until setup is complete, also without changing any state.
      if (!ascfg.isCompletelyDone()) {
  		log.error("Setup wizard not complete; maintain function aborted");
  		return;
      }
      AppController ac = AppController.getInstance();
      IndexingAdminOperations indexAdminOps = IndexingAdminOperationsImpl.getInstance();
      IndexingOperations indexingOps = IndexingOperationsImpl.getInstance();
      IndexingConfig indexingConfig = indexingOps.getIndexingConfig();
      log.info("Sleep for 2 minutes to get other processes to finish - could be processing something");

      Thread dbThread = null;
      try {
          log.info("Ask indexer to to suspend indexing");
          // With no indexing config the indexer is assumed to have been running. The value is
          // handed to runMaintenance so it can restore the indexer's prior state.
          boolean indexerWasAlive = (indexingConfig == null ? true : indexingConfig.hasRunningBackgroundIndexer());
          log.info("Indexer was alive before: " + indexerWasAlive);
          // The indexer is suspended and the deletion thread killed before maintenance mode
          // begins, so neither writes during the pass.
          indexAdminOps.suspendBackgroundIndexer();

          // force the current Dumpster to stop
          log.info("Kill Dumpster thread");
          DeletionJobFactory.killDumpster();

          
          // The maintenance mode flag is what execute checks to refuse overlapping runs, and the
          // finally below clears it. Transaction expiry is also paused so worker transactions do
          // not time out during the pass. reviveWorkerTransactions re-enables it.
          ac.setInMaintenanceMode(true);
          WorkerTransactionManager.transactions.setExpirationDisabled(true);
          // This sleep is interruptible. An interrupt here throws InterruptedException through the
          // finally, which still resumes the indexer and leaves maintenance mode.
          Thread.sleep(IDLE_TIME);

          log.info("End sleep process, continuing with maintain job");
          log.info("Begin Maintain @" + new Date());
          //  Delete ConfidentialRights..
          ConfidentialRights.getInstance().clearAll();
          // The license check gets the current time in Unix seconds.
          checkLicense(ascfg, TimestampUtil.getCurrentUnixTimestamp());
          
          
          log.info("Clear lockouts");
          LockoutManager.getInstance().clearTimeouts();
          log.info("Clear caches");

          // In-memory caches are cleared before pooled values are deleted from the database, so no
          // cache entry keeps pointing at a deleted row.
          clearPooledValueCaches();
          try {
              // A failure here is reported and does not stop the rest of the pass.
              cleanPooledValues(ASConfig.getCfg());
          } catch (Exception e) {
              ErrorHandle.reportError("clearpooled", e);
          }

          // The database chores run on their own thread, which is joined right away. If this
          // thread is interrupted during the join, the finally can interrupt the helper and wait
          // for it.
          dbThread = new Thread("DBHandler") {
              @Override
              public void run() {
                  handleDBItems(ASConfig.getCfg());
                  NotificationManager.getInstance().clearAllNotifications( ProgramGlobals.DELETE_NOTIFICATION);

                  purgeFiles();
              }

		// Deletes pdf, xml and zip files under the export path, in all subfolders, once they are
		// older than the configured age in hours.
		private void purgeFiles() {
			// An age of 0 or less disables purging.
			final long age = getAge();
              	if ( age <= 0)
              		{
              		log.info("Purge export files disabled");
              		return;
              		}
              log.info("Will purge export files older than: " + age + " hours");
              // The arithmetic is done in long. For example, 12 hours gives 12*3600*1000 =
              // 43,200,000 ms.
              long ageInMillis = age * 60 * 60  *1000;
              File base = new File(ASConfig.getCfg().getExportPath());
              if (!base.exists())
              	{
              	log.warn(base + " doesn't exist, aborting purge");
              	return;
              	}
              
              // Iterates files recursively under base, matching the extensions pdf, xml and zip.
              Iterator<File> it = FileUtils.iterateFiles(base, new String[] {"pdf", "xml", "zip"}, true);
              
              while (it.hasNext())
              	{
              	File f = it.next();
              	if (!f.isFile())
              		continue;
              	
              	// delete if older than 'age' hours
              	long modifiedAt = f.lastModified();
              	long now = System.currentTimeMillis();
              	// Only files strictly older than the cutoff are deleted. A failed delete is logged
              	// and the loop goes on.
              	if ((now - modifiedAt) > ageInMillis)
              		{
              		if (f.delete())
              			log.debug("Deleted " + f);
					else
						log.info("Could not delete " + f);
              		}
              	}
		}

		// Reads "purgeExportAge" in its own transaction. A runtime error is recorded so
		// commitOrRollback rolls back, and the default of 12 hours is kept.
		private int getAge()
		{
			int age = 12;	// default 12 hours
			ITransactionHolder txMgr = new TransactionHolder();
			DbInfoDaoImpl dao = DbManagerSpringImpl.getInstance().getDbInfoDao();
			DbInfo info = null;
			try {
				txMgr.begin();
				info = dao.getByPropertyName("purgeExportAge");	// setting is stored in the database
			} catch (RuntimeException ex) {
				txMgr.setExceptionObject(ex);
			} finally {
				txMgr.commitOrRollback();
			}
			
			if (info != null) {
				// The current age of 12 is passed as the parse default for the stored value.
				age = StringUtils.stringToInt(info.getPropertyValue(), age);
			}
			return age;
			
		}
          };
          // As a daemon thread, the helper does not keep the JVM alive.
          dbThread.setDaemon(true);
          log.info("Start db thread");
          dbThread.start();
          // Blocks until the database chores finish. An interrupt here throws InterruptedException
          // into the finally.
          dbThread.join();
          log.info("Db thread done.");
          // Nulled so the finally does not wait for it a second time.
          dbThread = null;

          log.info("Call indexer to do maintainance");
          // The pre-suspension indexer state is passed along.
          boolean success = indexAdminOps.runMaintenance(indexerWasAlive);
          log.info("Indexer maintainance complete, success=" + success);

          // Now run deletion jobs after running maintain
          try {
        	  log.info("Execute deletion jobs");
        	  // The deletion job runs through the deletion factory's task executor. f.get blocks
        	  // until it finishes, and then the total-indexed-documents stat is refreshed. Any
        	  // failure is only logged, so the disk check and cleanup still run.
        	  Runnable r = new Runnable()
        	  {
        		  public void run()
        		  {
        			  DeletionJobFactory. getInstance(true).triggerManually(false);
        		  }
        	  };
        	  Future<?> f = DeletionJobFactory.submitLiveTask(r);
        	  f.get();	// wait till we are finished with deletion job
        	  IndexingOperations indexOps = IndexingOperationsImpl.getInstance();
        	  indexOps.refreshStat(NumericStats.TOTAL_INDEXED_DOCS);
          	} catch (Exception e)
          	{
          		log.error("Execute deletion...", e);
          	}
          // check available storage space
          checkFreeDiscSpace();
          
          // Logged only when every earlier step returned normally.
          log.info("End Maintain @" + new Date());
      } finally {  // interrupted a worker thread...
          try {
              // The helper is still alive only when the join above was cut short. It is
              // interrupted if this thread is flagged, since handleDBItems checks the flag between
              // steps, and it is then waited for.
              if (dbThread != null && dbThread.isAlive()) {
                  if (Thread.currentThread().isInterrupted()) {
                      dbThread.interrupt();
                  }
                  log.info("Wait for DBMaintainThread to finish");
                  dbThread.join();
                  dbThread = null;
              }
          } finally {
              // This inner finally runs even if the join above throws, so the indexer is always
              // resumed and maintenance mode always ends.
              indexAdminOps.resumeBackgroundIndexer();
              ac.setInMaintenanceMode(false);
          }
          // Runs after maintenance mode ends.
          reviveWorkerTransactions();
          // interrupted the MaintenanceJob thread itself
          if (Thread.currentThread().isInterrupted()) {
              // The interrupt is turned into an exception so execute logs it as an interrupted
              // run.
              throw new InterruptedException("Maintain Job interrupted");
          }
      }
  }

	/**
	 * Warns by mail when usable space on the archive path falls below the "discspace.warn.gb"
	 * threshold, which defaults to 10. Errors are reported and never thrown.
	 */
	private static void checkFreeDiscSpace() {
		try {
		ASConfig cfg = ASConfig.getCfg();
		String storagePath = cfg.getArchivePath();
		File f = new File(storagePath);
		// Integer division rounds down, so 9.9 GB counts as 9, which is below the default of 10
		// and triggers a warning.
		long gb = f.getUsableSpace() / 1024 / 1024 / 1024;
		// warn if less than 10 gb are available by default, but a negative value disables the feature
		int gbAllows = ProgramGlobals.getMiscInt("discspace.warn.gb", 10);
		// A threshold of -1 or less disables the check. A threshold of 0 never warns, since gb is
		// never negative.
		if (gbAllows > -1 && gb < gbAllows)
			{
			// SIGNAL warning by mail
			SMTPParams sparams = new SMTPParams(cfg.getMailServer(), cfg.getMailTo(), cfg.getMailFrom(), cfg.getMailUser(), cfg.getMailPassword());
			String message = "Only " + gb + "GB of disc space are left for Retain storage !\n" +
					"Archive Jobs will fail if the available disc space is used up !\n" +
					"Data corruption may be the consequence !";
            Exception e = null;
            try
                {
                // sendMail's return value is treated as an error when it is not null. A thrown
                // exception is handled the same way.
                e = MailUtils.sendMail(sparams, BrandingFactory.getInstance().getVendorAndProductName() + ": Critical disc space shortage", message , null, false, false);
                }
            catch (Exception e1)
                {
                e = e1;
                }
            if (e != null) {
                ErrorHandle.reportError("Sending job warning", e);
            }
			}
		}
		catch (Exception e)
		{
			ErrorHandle.reportError("checkFreeDisc", e);
		}
		
	}

/**
 * If worker transactions are still open, a daemon thread waits 10 minutes (600,000 ms) before
 * re-enabling expiry, so all of them expire together afterwards. Otherwise expiry is re-enabled at
 * once.
 */
private static void reviveWorkerTransactions() {
      // We have dangling transactions.  They might be living from the archive process, but they are now DENIED!  Stop the expiration for a bit, then reactivate, to ensure that all expire at the same time.
      //   Sleep 10 minutes, then turn on expirations
      if (WorkerTransactionManager.transactions.size() > 0) {
          Thread thr = new Thread("MonitorReenableExpire") {
              @Override
              public void run() {
                  log.info("Monitor Thread: Sleeping for 10 mins, because the transaction was dangling when we went into maintain mode...");
                  try {
                      // An interrupt only shortens the wait. Expiry is still re-enabled below.
                      Thread.sleep(10 * 60000L); // sleep for 10 mins
                  } catch (InterruptedException e) {
                      // eat this exception.  Monitor method below should still turn on expire.
                  }
                  log.info("Monitor Thread: Turning on expirations again");
                  WorkerTransactionManager.transactions.setExpirationDisabled(false);
              }
          };
          thr.setDaemon(true);
          thr.start();
      } else
          WorkerTransactionManager.transactions.setExpirationDisabled(false);
  }

  /**
   * Clears the UUID, name/value property and tree node caches.
   */
  private static void clearPooledValueCaches() {
      UUIDCache.clearCaches();
      NameValuePropertyCache.clearCaches();
      TreeNodesCache.clearCaches();
  }

  /**
   * Runs on the DB helper thread. The interrupt flag is checked between steps, so an interrupt
   * stops the chain at the next step boundary. Audit cleanup errors are reported and not rethrown.
   */
  private static void handleDBItems(ASConfig ascfg) {
      if (Thread.currentThread().isInterrupted())
          return;
      handleUserExpiration(ascfg);
      if (Thread.currentThread().isInterrupted())
          return;
      handleBackupCFG(ascfg, "ASConfig.maintain", false);
      if (Thread.currentThread().isInterrupted())
          return;
      sendWarningIfJobIsExpired(ascfg);
      if (Thread.currentThread().isInterrupted())
          return;
      sendJobStatusReport();
      if (Thread.currentThread().isInterrupted())
          return;
      try {
          // The retention period in days comes from AppController. A value of 0 or less makes
          // handleCleanAudit do nothing.
          handleCleanAudit(ascfg, AppController.getInstance().getAuditDays());
      } catch (RetainMessageDataAccessException e) {
          ErrorHandle.reportError("audit", e);
      } catch (RuntimeException e) {
          ErrorHandle.reportError("audit", e);
      }
  }

  /**
   * Sends the job status report if configured to do so.
   */
  public static void sendJobStatusReport() {
      // The report is mailed only when the stored "RunJobReport" value is exactly "true".
      if (runJobReport()) {
          log.info("Run job report...");
          JobStatusReport.mailReport();
      } else {
          log.info("Do not run job report...");
      }
  }

  /**
   * Collects every non-deletion job whose "enabled" option is "false" and whose "disableReason" is
   * "reload", one CRLF-terminated line per job. The mail is sent only after the transaction has
   * closed. Only config access errors are marked for rollback, and other exceptions propagate
   * after commitOrRollback.
   */
  private static void sendWarningIfJobIsExpired(ASConfig cfg) {
      ITransactionHolder txMgr = new TransactionHolder();
      StringBuilder sb = new StringBuilder(256);
      try {
          txMgr.begin();
          JobDaoImpl dao = DbManagerSpringImpl.getInstance().getJobDao();
          JobOptionDaoImpl optiondao = DbManagerSpringImpl.getInstance().getJobOptionDao();
          List<Job> jobList = dao.getAllNonDeletionJobs();
          if (jobList != null) {
              for (Job job : jobList) {
                  JobOption option = optiondao.getByJobIdAndPropertyName(job.getJobId(), "enabled", job.getType());
                  if( option != null && option.getPropertyValue().equals("false")){
                      option = optiondao.getByJobIdAndPropertyName(job.getJobId(), "disableReason", job.getType());
                      if ( option != null && option.getPropertyValue().equals("reload")){
                      	 String message;
                         option = optiondao.getByJobIdAndPropertyName(job.getJobId(), "friendlyname", job.getType());
                         // For example, job id 7 with the friendly name "Nightly" gives "Job 7
                         // (Nightly) was disabled due to a failure in the Reload backup process."
                         message = "Job " + job.getId() +  (option != null ? " (" + option.getPropertyValue() + ")" : "");
                      	
                          message += " was disabled due to a failure in the Reload backup process.";
                          sb.append(message);
                          sb.append("\r\n");
                          log.info(message);
                      }
                  }
              }
          }
      } catch (RetainConfigDataAccessException e) {
          txMgr.setExceptionObject(e);
      } finally {
          txMgr.commitOrRollback();
      }
      if (sb.length() > 0) {
          SMTPParams sparams = new SMTPParams(cfg.getMailServer(), cfg.getMailTo(), cfg.getMailFrom(), cfg.getMailUser(), cfg.getMailPassword());
          Exception e = null;
          try
              {
              e = MailUtils.sendMail(sparams, BrandingFactory.getInstance().getVendorAndProductName() + ": Job Disabled Warning", sb.toString(), null, false, false);
              }
          catch (Exception e1)
              {
              e = e1;
              }
          if (e != null) {
              ErrorHandle.reportError("Sending job warning", e);
          }
      }
  }

  /**
   * @param ascfg - the ascfg
   * @param days  - the number of days to clean
   * @throws RetainMessageDataAccessException
   */
  public static void handleCleanAudit(ASConfig ascfg, long days) throws RetainMessageDataAccessException {
      if (days <= 0)
          return;
      log.info("Cleaning out audit items older than " + days + " days");
      // The cutoff is in Unix seconds. For example, 30 days gives now - 30*86400 = now -
      // 2,592,000.
      long calc = TimestampUtil.getCurrentUnixTimestamp() - (days * 86400);
      Session hsession = HibernateUtil.getSessionFactory(ascfg).openSession();
      boolean exception = false;
      try {
          int delRecords = MessageStore.getInstance().audit(hsession).cleanOldAuditLogs(calc);
          log.info("Deleted " + delRecords + " items from Audit table");
      } catch (RuntimeException e) {
          exception = true;
          // The exception flag is set before rethrowing so the finally closes the session in error
          // mode.
          throw e;
      } finally {
          // The session is closed in every case, with the exception flag passed along.
          HappyHibernate h = new HappyHibernate(hsession);
          h.closeHibernate(exception);
      }
  }

  /**
   * Cleans out any unused pooled recipient and sender values
   *
   * @param ascfg
   * @throws RetainMessageDataAccessException
   */
  public static void cleanPooledValues(ASConfig ascfg) throws RetainMessageDataAccessException {
      Session hsession = null;
      boolean exception = false;
      try {
          hsession = HibernateUtil.getSessionFactory(ascfg).openSession();
          log.info("Remove unused pooled recipient and value items");
          // Deletes pooled recipient and sender items that are no longer referenced.
          MessageStore.getInstance().delete(hsession).deletePooledItems();
      } catch (RuntimeException e) {
          exception = true;
          throw e;
      } finally {
          HappyHibernate h = new HappyHibernate(hsession);
          h.closeHibernate(exception);
      }
  }

  /**
   * Removes address book, distribution list, post office and domain entries of blacklisted domains.
   */
 public static void removeBadDomains() throws RetainConfigDataAccessException  {
       // For each blacklisted domain, address book entries, distribution lists and post offices
       // are deleted before the domain itself, with a flush after each of the first three. This
       // method opens no transaction of its own.
       DomainDaoImpl domainDao  = DbManagerSpringImpl.getInstance().getDomainDao();
       PostOfficeDaoImpl poDao  = DbManagerSpringImpl.getInstance().getPostOfficeDao();
       DLDaoImpl dlDao  = DbManagerSpringImpl.getInstance().getDLDao();
       AddressBookDaoImpl abDao  = DbManagerSpringImpl.getInstance().getAddressBookDao();

       // An empty blacklist deletes nothing.
       Vector<String> myBlackList = Parm.getBlackList();

       if (myBlackList.size() > 0 ) {
          //   Users should not matter, only Address Book, Post Offices, etc...
          Iterator<String> iterBL  = myBlackList.iterator();

          String domainName;

          while (iterBL.hasNext()) {
               domainName = iterBL.next();
               abDao.deleteByDomain(domainName, AddressBookDaoImpl.ALL_ABTYPE );
               abDao.flush();
               dlDao.deleteByDomain(domainName,  DLDaoImpl.ALL_DLS);
               abDao.flush();
               poDao.deleteByDomainName(domainName, PostOfficeDaoImpl.ALL_POS);
               abDao.flush();
               domainDao.deleteByName(domainName, null);
           }


       }

 }

  private static void handleUserExpiration(ASConfig ascfg) {
      log.info("Begin user expiration");
      expireUsers();
      log.info("End user expiration");
  }

  /**
   * Fetch the maintenance time from database
   *
   * @return Return DB entry or "01:00" if no entry
   */
  private static String getMaintainanceTime() {
      // Returned whenever the config cannot be loaded or no valid stored value exists.
      String ret = "01:00";
      try {
          XMLConfig.load(ASConfig.class.getName());
      } catch (IOException e) {
          ErrorHandle.reportError("getMaintainanceTime0", e);
          return ret;
      }
      DbInfoDaoImpl dao = DbManagerSpringImpl.getInstance().getDbInfoDao();
      DbInfo info = null;
      try {

          info = dao.getByPropertyName("MaintainAt");
      } catch (RetainConfigDataAccessException ex) {
          ErrorHandle.reportError("MaintenanceJob.getMaintenanceTime", ex);
      }
      if (info != null) {
          // Appending "" turns a null value into "null", whose length of 4 keeps the default. Only
          // exactly 5 characters are accepted: "02:30" passes, "2:30" does not.
          String value = info.getPropertyValue() + "";
          if (value.length() == 5)
              ret = value;
      }
      return ret;
  }

  /**
   * Retrieves whether or not the {@link com.dorroren.management.status.JobStatusReport} should be run or not.
   *
   * @return true/false
   */
  public static boolean runJobReport() {
      // A missing row or a lookup error yields false.
      boolean ret = false;
      DbInfoDaoImpl dao = DbManagerSpringImpl.getInstance().getDbInfoDao();
      DbInfo info = null;
      try {
          info = dao.getByPropertyName("RunJobReport");
      } catch (RetainConfigDataAccessException ex) {
          ErrorHandle.reportError("MaintenanceJob.getMaintenanceTime", ex);
      }
      if (info != null) {
          String value = info.getPropertyValue() + "";
          return "true".equals(value);
      }
      return ret;
  }

  /**
   * Set any error message to store so it can be viewed later
   *
   * @param errorMsg - the error msg
   * @param mytype   - the error type/category
   */
  public static void setBackupErrorMsg(String errorMsg, String mytype) {
      // The stored property name is "BackupError" followed by mytype, so each backup type keeps
      // its own message.
      setErrorMsg(errorMsg, "BackupError", mytype);
  }

  /**
   * Set any compression error message to store so it can be viewed later
   *
   * @param errorMsg - the error msg
   */
  public static void setCompressionErrorMsg(String errorMsg) {
      setErrorMsg(errorMsg, "CompressionError", "");
  }

  /**
   * A non-null message is saved under category plus subcategory for this server. A null message
   * deletes that property instead. Runtime errors roll the change back.
   */
  private static void setErrorMsg(String errorMsg, String errorCategory, String errorSubcategory) {
      ITransactionHolder txMgr = new TransactionHolder();
      try {
          txMgr.begin();
          DbInfoDaoImpl dao = DbManagerSpringImpl.getInstance().getDbInfoDao();

          if (errorMsg != null) {
              // For example, a compression error is stored under "CompressionError" with this
              // server's id.
              DbInfo info = new DbInfo("" + errorCategory + errorSubcategory, errorMsg, 0, 0, ASConfig.getCfg().getServerID());
              dao.save(info);
          } else
              dao.deleteByPropertyName("" + errorCategory + errorSubcategory, ASConfig.getCfg().getServerID());
      } catch (RuntimeException ex) {
          txMgr.setExceptionObject(ex);
      } finally {
          txMgr.commitOrRollback();
      }
  }

  /**
   * Copies WEB-INF/cfg/ASConfig.cfg under the home directory to the backup path as
   * "<serverID>.<destFile>". For example, server 3 with "ASConfig.maintain" gives
   * "3.ASConfig.maintain". An existing copy is removed first, and a failed removal is only logged.
   */
  public static void handleBackupCFG(ASConfig cfg, String destFile, boolean suppressError) {
      log.info("Backing up Server cfg");

      String sourceName = JSPLogger.getRetainHome() + File.separator + "WEB-INF" + File.separator + "cfg" + File.separator + "ASConfig.cfg";
      String destName = cfg.getBackupPath() + File.separator + cfg.getServerID() + "." + destFile;

      File sFile = new File(sourceName);
      File dFile = new File(destName);

      try {
          if (dFile.exists() && !dFile.delete()) {
              log.warn("Couldn't remove " + dFile);
          }
          FileUtils.copyFile(sFile, dFile);
      } catch (IOException e) {
          // With suppressError true, a failed copy is silent, yet the completion line below is
          // still logged.
          if (!suppressError)
              ErrorHandle.reportError("handleBackupCFG", e);
      }
      log.info("Backup of Server cfg complete");
  }


  private static boolean isManuallyTriggered() {
      synchronized (sync_flags) {
          return MaintenanceJob.isManuallyTriggered;
      }
  }

  private static void setManuallyTriggered(boolean isManuallyTriggered) {
      synchronized (sync_flags) {
          MaintenanceJob.isManuallyTriggered = isManuallyTriggered;
      }
  }

  // **************** InterruptableJob-Implementation ****************
  public void interrupt() throws UnableToInterruptJobException {
      // Interrupts only the thread currently inside execute. When no run is active, this does
      // nothing.
      synchronized (sync_thread) {
          Thread t;
          if ((t = myRunningThread) != null) {
              t.interrupt();
          }
      }
  }
  // *****************************************************************

  public static void zipDirectoryToFile(File sourceDirectory, File destinationFile) throws IOException {
      // Entry names keep the file path by default.
      zipDirectoryToFile(sourceDirectory, destinationFile, true);
  }

  /**
   * Writes every file under sourceDirectory, recursively, into a new zip at destinationFile. An
   * existing destination is replaced only if it is a plain file that can be deleted.
   */
  public static void zipDirectoryToFile(File sourceDirectory, File destinationFile, boolean includePath) throws IOException {
      OutputStream fos = null;
      ZipOutputStream zipOutput = null;

      // make sure the destination file is ok
      if (destinationFile.exists()) {
          if (!destinationFile.isFile()) {
              throw new IOException("Specified destination file " + destinationFile + " is not a file!");
          }
          if (!destinationFile.delete()) {
              throw new IOException("Specified destination file " + destinationFile + " cannot be overwritten!");
          }
      }

      // The destination is created before the source is checked, so a bad source leaves an empty
      // destination file behind.
      if (!destinationFile.createNewFile()) {
          throw new IOException("Specified destination file " + destinationFile + " cannot be created!");
      }

      // make sure the source directory is ok
      if (!sourceDirectory.exists()) {
          throw new IOException("Specified source directory " + sourceDirectory + " does not exist!");
      }
      if (!sourceDirectory.isDirectory()) {
          throw new IOException("Specified source directory " + sourceDirectory + " is not a directory!");
      }
      // OK, we have what we need,  create the zip now

      try {
          fos = new FileOutputStream(destinationFile);
          zipOutput = new ZipOutputStream(fos);
          zipOutput.setComment("This zip file was made by " + BrandingFactory.getInstance().getProductName() + " on " + new Date());
      } catch (IOException e) {
          // If the zip stream cannot be set up, the file stream is closed before rethrowing.
          StreamUtils.close(fos);
          throw e;
      }

      // Each input stream is closed after it is copied, while the zip stream stays open across
      // entries. Compression comes from ZipOutputStream itself.
      SStreamer ss = new SStreamer();
      ss.setCloseInputStream(true);
      ss.setCloseOutputStream(false);
      ss.setCompress(false);
      ss.setDecompress(false);

      // Null extensions means every file, and true makes the walk recursive.
      Iterator<File> it = FileUtils.iterateFiles(sourceDirectory, null, true);
      InputStream is = null;
      try {
          while (it.hasNext()) {
              File currentFile = it.next();
              String name;
              // With includePath, the file's path minus one leading separator is used, so
              // "/var/x/a.txt" becomes "var/x/a.txt". Without it, only the bare name is used, and
              // two files with the same name in different folders make putNextEntry throw a
              // duplicate-entry ZipException.
              if (includePath) {
                  name = currentFile.getPath();
                  if (name.length() > 1 && (name.startsWith("/") || name.startsWith("\\")))
                      name = name.substring(1);
              } else
                  name = currentFile.getName();
              is = new FileInputStream(currentFile);
              ZipEntry zipEntry = new ZipEntry(name);
              zipOutput.putNextEntry(zipEntry);
              ss.copy(is, zipOutput);
              zipOutput.closeEntry();
          }
      } finally {
          // The zip stream is closed first, which writes the zip's central directory, and then the
          // file stream.
          StreamUtils.close(zipOutput);
          StreamUtils.close(is);
          StreamUtils.close(fos);
      }
  }

  /**
   * Deletes users whose expiry time is before now minus "ExpirationDays" days, inside one
   * transaction. For example, 30 days gives 2,592,000 seconds. A missing row leaves 0 and nothing
   * is deleted. A non-numeric value becomes 30. A value of 0 or less skips deletion.
   */
  private static void expireUsers() {
      ITransactionHolder txMgr = new TransactionHolder();
      try {
          txMgr.begin();
          long now = TimestampUtil.getCurrentUnixTimestamp();

          long expireDays = 0;
          long compareTime = 0;
          DbInfoDaoImpl dao = DbManagerSpringImpl.getInstance().getDbInfoDao();
          DbInfo info = dao.getByPropertyName("ExpirationDays");
          if (info != null)
              expireDays = (StringUtils.stringToLong(info.getPropertyValue(), 30) * (24 * 60 * 60));
          log.info("Expire Days are: " + expireDays);
          if (expireDays > 0) {
              compareTime = now - expireDays;
              UserDaoImpl userDao = DbManagerSpringImpl.getInstance().getUserDao();
              userDao.deleteExpiredUsers(compareTime);
          }
      } catch (RuntimeException ex) {
          txMgr.setExceptionObject(ex);
      } finally {
          txMgr.commitOrRollback();
      }
  }
}
