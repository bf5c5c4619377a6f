/*
 * Connects the mail engine to server-side services. E-mail ids are queued for indexing and archive
 * counters are incremented on one background worker, while audit records are written inline on the
 * caller's thread. It also reports maintenance, migration and index-capacity state, checks worker
 * passwords and sanitizes subjects through a pluggable Sanitizer. All queued work shares the
 * single-thread executor, so tasks run one at a time in submission order, and shutdown drops
 * whatever is still waiting.
 */
package com.dorroren.engine.broker;

import com.dorroren.caching.WorkerPasswordCache;
import com.dorroren.cfg.AppController;
import com.dorroren.cfg.model.enumerator.IndexingEngineTypeEnum;
import com.dorroren.engine.EngineGlobals;
import com.dorroren.messaging.index.IndexingOperations;
import com.dorroren.messaging.index.IndexingOperationsImpl;
import com.dorroren.messaging.index.IndexingStatsInfo;
import com.dorroren.model.indexing.NumericStats;
import com.dorroren.utils.AuditUtils;
import com.dorroren.utils.ErrorHandle;
import com.dorroren.utils.NamedThreadFactory;
import com.pelvidex.archive.ASDoc;
import com.pelvidex.cfg.ASConfig;
import com.pelvidex.logging.MNLogger;
import com.pelvidex.logging.MNLoggerImpl;

import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.hibernate.Session;

public class ServerStorageBroker implements StorageBroker {

	/**
	 * Fixed at construction; the no-argument constructor installs NullSanitizer, so subjects then
	 * pass through unchanged.
	 */
	private final Sanitizer sanitizer; 
	private static final MNLogger log = MNLoggerImpl.getMNLogger(ServerStorageBroker.class);
	/**
	 * Exactly one worker thread, so indexing and stat tasks never overlap and run in the order
	 * they were submitted, until shutdown stops the pool.
	 */
	private ExecutorService exec = Executors.newFixedThreadPool(1,new NamedThreadFactory("AddToQueue",true));

	public ServerStorageBroker() {
		this.sanitizer = new NullSanitizer();
	}
	public ServerStorageBroker(Sanitizer sanitizer) {
		this.sanitizer = sanitizer;
	}

	/**
	 * Does not block on execution - will return quickly
     */
	public void addEMailToQueue(final Object id) {
		// Any failure inside the task is reported through ErrorHandle rather than thrown, because
		// the caller has already returned.
		exec.submit(new Runnable() {
			public void run() {
				try {
					IndexingOperations indexOps = IndexingOperationsImpl.getInstance();
					indexOps.addEmailToIndexQueue(id);
				} catch (Exception e) {
					ErrorHandle.reportError("addEmailToQueue",e);
				}
			}
		});
	}

	/**
	 * Runs synchronously on the calling thread.
	 */
	public void auditNewMail(Session hsession, long nodeID, ASDoc asDoc, String subject, String docHash, String ip) {
		// Archiver, user id and friendly name are lowercased; friendlyname is first joined to an
		// empty string, so an absent value is logged as the text null instead of throwing.
		Properties meta = asDoc.getMeta();
		AuditUtils.logAudit(hsession, nodeID, subject, docHash, ip, "a", asDoc.getArchiver().toLowerCase(), asDoc.getArchiverID(), 
				                                                           meta.getProperty("userid").toLowerCase(),
				                                 meta.getProperty("uuid"), (meta.getProperty("friendlyname")+"").toLowerCase());
	}

	/**
	 * Convert our bridge stat to our internal statType
	 * 
	 * @param statType is bridge stat
	 * @return enum NumericStats for stat type or null if the statType provided it illegal.
	 */
	private NumericStats getEnumFromInt(EngineGlobals.StatBridge statType)  {
		// Only dupe, unique and stored have counters; any other bridge value yields null, which
		// incrementStat reports and then drops.
		switch (statType) {
			case dupe:
			  return NumericStats.TOTAL_ARCHIVE_MAIL_SUCCESSFUL_DUPE;
			case unique:
				return NumericStats.TOTAL_ARCHIVE_MAIL_SUCCESSFUL_UNIQUE;
			case stored:
				return NumericStats.TOTAL_STORED_DOCS;
			default:
				return null;
		}
	}


	/**
	 * Increment the given stat asynchronously.
	 * 
	 */
	public void incrementStat(final EngineGlobals.StatBridge statType) {
		// Mapping and lookup both happen on the worker thread, so an unmapped type or an indexing
		// failure surfaces only through ErrorHandle.
		exec.submit(new Runnable() {
			public void run() {
				try {
					NumericStats nstat = getEnumFromInt(statType);
					if (nstat == null) {
						ErrorHandle.reportError("Server.incStat" , "The statType " + statType + " doesn't map to the enum");
						return;
					}
					IndexingOperations indexOps = IndexingOperationsImpl.getInstance();
					indexOps.incrementStat(nstat);
				} catch (Exception e) {
					ErrorHandle.reportError("Server.incStat",e);
				}
			}
		});
	}

	@Override
	public boolean isInMaintenanceMode() {
		return AppController.getInstance().isInMaintenanceMode();
	}

	@Override
	public boolean isDbMigrationRequired() {
		return AppController.getInstance().isDbMigrationRequired();
	}
	
	@Override
	public boolean indexNotFull() {
		boolean indexNotFull = true;
		IndexingOperations indexOperations = IndexingOperationsImpl.getInstance();
		IndexingStatsInfo indexStats = indexOperations.getIndexStats();
		if ( indexStats != null) {
			// Counts as full once the indexed-document count reaches Integer.MAX_VALUE - 500,
			// which is 2147483147: a count of 2147483146 gives true, and 2147483147 gives false.
			indexNotFull = indexStats.getStatValue(NumericStats.TOTAL_INDEXED_DOCS) < (Integer.MAX_VALUE - 500);
		} else {
			// Missing stats are treated as not full, so this branch returns true whatever the
			// engine type.
			log.info("The index stats returned from MessagingManagerServerImpl is null.");
			if (IndexingEngineTypeEnum.exalead == indexOperations.getIndexingConfig().getType()) {
				return indexNotFull;
			}
		}
		return indexNotFull;
	}
	
	@Override
	public boolean checkAccess(String id, int workerType, String password) {
		final String workerPass = WorkerPasswordCache.getWorkerPassword(id, workerType, ASConfig.getCfg());
		// Exact, case-sensitive comparison against the cached password for this id and worker
		// type.
		return workerPass.equals(password);
	}
	
	@Override
	public void shutdown() {
		// The audit output is closed only when the application has not hit a fatal error.
		if (!AppController.getInstance().isFatalError()) {
			AuditUtils.close();
		}
		// Interrupts a running task and discards the queued ones, so pending index or stat updates
		// are lost.
		exec.shutdownNow();
		log.info("Shutting down SSBroker...");
		try {
			// Waits at most five seconds; if the wait is interrupted, the interrupt flag is set
			// again for the caller.
			exec.awaitTermination(5, TimeUnit.SECONDS);
			log.info("SSBroker shutdown...");
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	@Override
	public String sanitize(String subject) {
		// Subjects are always sanitized with loadImg set to false.
		return sanitizer.sanitize(subject,false);
	}
	
}
