package com.dorroren.deletion;

import com.dorroren.cfg.AppController;
import com.dorroren.deletion.ng.EnhancedDeletionTaskExecutor;
import com.dorroren.utils.ProgramGlobals;
import com.pelvidex.cfg.ASConfig;
import com.pelvidex.logging.MNLogger;
import com.pelvidex.logging.MNLoggerImpl;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.apache.lucene.util.NamedThreadFactory;

/**
 * Builds deletion jobs and owns the shared live-deletion thread pool and the single dumpster
 * thread.
 */
public class DeletionJobFactory {

  private static final MNLogger logger = MNLoggerImpl.getMNLogger(DeletionJobFactory.class);
  /**
   * The pool size comes from "live.deletion.threads", default 3, and is fixed for the process.
   */
  private final static ExecutorService EXEC = Executors.newFixedThreadPool(
          ProgramGlobals.getMiscInt("live.deletion.threads", 3)
          , new NamedThreadFactory("DeletionJobTask"));
  private static Thread DUMPSTER_THREAD = null;
  private static final boolean DISABLE_DUMPSTER = ProgramGlobals.getMisc("disable.dumpster");

  public static class DumpsterThread extends Thread {
    private final DumpsterDiver dj;
    public DumpsterThread(DeletionOperation deo) {
      dj = new DumpsterDiver(deo);
    }
    @Override
    public void run() {
      try {
        logger.debug("Dumpster Thread beginning");
        dj.removeFromDumpster();
      } catch (Throwable t) {
        logger.error("", t);
      } finally {
        logger.debug("Dumpster Thread ending");
      }
    }
    @Override
    public void interrupt() {
      // Both the thread and the diver are interrupted, so a diver blocked in work of its own is
      // also told to stop.
      super.interrupt();
      dj.interrupt();
    }
  }

  /**
   * Retrieves a DeletionJob.
   * @return a DeletionJob
   */
  public static DeletionJobInterface getInstance(boolean deleteAsYouGo) {
    return getInstance(deleteAsYouGo, true);
  }

  /**
   * Retrieves a "Delete As You Go" Job
   * @return the Job
   */
  public static DeletionJobInterface getInstance() {
    return getInstance(true, true);
  }

  /**
   *  Retrieves a Job instance
   * @return a new Job instance
   */
  public static DeletionJobInterface getInstance(boolean deleteAsYouGo, boolean enhanced) {
    // Both flags are ignored; every call gets an enhanced executor over a new operation for the
    // current config.
    return getInstance(new DJDeletionOperation(ASConfig.getCfg()));
  }

  /**
   * Creates a new {@code DeletionJob} based on the source provided
   * @param deo a created {@code DeletionOperation} used as a source object.
   * @return the {@code DeletionJob}
   */
  public static DeletionJobInterface getInstance(final DeletionOperation deo) {
    // While a database migration is pending, a job that does nothing is returned in place of a
    // real one.
    if (AppController.getInstance().isDbMigrationRequired()) {
      return new NOOPDeletionJob();
    }


    DeletionJobInterface d = null;
    d = new EnhancedDeletionTaskExecutor(deo);

    return d;
  }

  /**
   * Used to start a dumpster diver thread if not running
   */
  public static synchronized void startDumpster(final DeletionOperation deo) {
    if (DISABLE_DUMPSTER) {
      logger.warn("DUMPSTER IS DISABLED! CANNOT RUN!");
    } else {
      // Synchronized with killDumpster, so at most one dumpster thread is live; a finished thread
      // is replaced.
      if (DUMPSTER_THREAD == null || !DUMPSTER_THREAD.isAlive()) {
        DUMPSTER_THREAD = new DumpsterThread(deo);
        DUMPSTER_THREAD.setName("DumpsterThread");
        DUMPSTER_THREAD.start();
      } else {
        logger.info("Dumpster already running");
      }
    }
  }
  /**
   * Used to start a dumpster diver thread if not running
   */
  public static synchronized void startDumpster() {
    startDumpster(new DJDeletionOperation(ASConfig.getCfg()));
  }
  /**
   *
   * Submits a new task for the Exec service
   * @param r the Runnable
   * @return the Future
   */
  public static synchronized Future<?> submitLiveTask(Runnable r) {
    return EXEC.submit(r);
  }


  /**
   * Shuts the live thread executor. Tasks will execute for the designated seconds.
   * @param seconds number of seconds to wait
   */
  public static synchronized void shutdownLiveExec(final int seconds) {
    // After shutdown the pool takes no new work, and a later submitLiveTask is rejected because
    // the pool is static and never rebuilt.
    EXEC.shutdown();
    try {
      EXEC.awaitTermination(seconds, TimeUnit.SECONDS);
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
    }
  }



  /**
   * Shuts down the executor and then kills the dumpster after the provided
   * time.
   * @param secondsForLiveShutdown the maximum number of seconds to wait for the exec to quit
   * @param minutesForDumpsterShutdown the maximum number of minutes to wait
   */
  public static synchronized void shutdownAll(final int secondsForLiveShutdown, final int minutesForDumpsterShutdown) {
    shutdownLiveExec(secondsForLiveShutdown);
    killDumpster(true, minutesForDumpsterShutdown);
  }

  /**
   * Used for stopping the dumpster without waiting for it to end.
   */
  public static synchronized void killDumpster() {
    killDumpster(false, -1);
  }

  /**
   * Kills the dumpster thread and logs a warning if it fails to stop.
   * @param minutes number of minutes to wait for thread to quit in case it was in process of running.
   */
  public static synchronized void killDumpster(final boolean waitForDeath, final int minutes) {
    if (DUMPSTER_THREAD == null || !DUMPSTER_THREAD.isAlive()) {
      return;
    }
    logger.info("Shutting down dumpster...");
    DUMPSTER_THREAD.interrupt();
    if (waitForDeath) {
      try {
        // The timeout is minutes times 60000 ms, e.g. 5 gives 300000 ms. A value of 0 gives
        // join(0), which waits with no limit, and a negative value makes join throw.
        DUMPSTER_THREAD.join(60000l * (long)minutes);
        if (!DUMPSTER_THREAD.isAlive()) {
          logger.info("Dumpster shutdown...");
        } else {
          logger.warn("Dumpster shutdown initiated BUT not completed!");
        }
      } catch (InterruptedException e) {
        Thread.currentThread().interrupt();
      }
    }
  }

}
