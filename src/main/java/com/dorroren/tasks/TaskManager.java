package com.dorroren.tasks;

import com.dorroren.indexing.IndexingFactory;
import com.dorroren.messaging.index.IndexingAdminOperationsImpl;
import com.dorroren.utils.ErrorHandle;
import com.pelvidex.logging.MNLogger;
import com.pelvidex.logging.MNLoggerImpl;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * Runs the server's background tasks: the periodic catch-up of the indexer (messages left
 * pending while the index was frozen or its background indexing suspended).
 */
public class TaskManager {

   private static final MNLogger log = MNLoggerImpl.getMNLogger(TaskManager.class);

   /** seconds between two index catch-ups */
   private static final long CATCH_UP_INTERVAL_SECS = 60L;

   private static final TaskManager singleton = new TaskManager();

   private ScheduledExecutorService executor;

   private TaskManager() {
      // singleton
   }

   public static TaskManager getInstance() {
      return singleton;
   }

   /**
    * Starts the background tasks (once; later calls keep the running ones).
    * @return true when the tasks run
    */
   public synchronized boolean init() {
      if (executor != null) {
         return true;
      }
      try {
         executor = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
            public Thread newThread(Runnable r) {
               Thread t = new Thread(r, "TaskManager");
               t.setDaemon(true);
               return t;
            }
         });
         executor.scheduleWithFixedDelay(new Runnable() {
            public void run() {
               try {
                  // no catch-up while the indexer is frozen or its background indexing suspended
                  if (IndexingFactory.getManager().hasRunningBackgroundIndexer()) {
                     IndexingAdminOperationsImpl.getInstance().catchupIndexer();
                  }
               } catch (Exception e) {
                  ErrorHandle.reportError("TaskManager.catchup", e);
               }
            }
         }, CATCH_UP_INTERVAL_SECS, CATCH_UP_INTERVAL_SECS, TimeUnit.SECONDS);
         log.info("Background tasks started");
         return true;
      } catch (Exception e) {
         ErrorHandle.reportError("TaskManager.init", e);
         executor = null;
         return false;
      }
   }

   public synchronized void stopBackgroundTasks() {
      if (executor == null) {
         return;
      }
      executor.shutdownNow();
      executor = null;
      log.info("Background tasks stopped");
   }
}
