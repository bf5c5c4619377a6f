/*
 * Sends administrative commands to the indexer over messaging. Most methods build a
 * MessagingOperation addressed to the INDEXER destination, pair it with a request carrying the
 * same operation name, and dispatch it through a messaging manager singleton. They then either
 * ignore the reply or read a status, description or migration data from it. Exceptions are caught
 * and reported, so callers get false, null or nothing rather than an exception. launchIndexing
 * assembles indexing configuration before dispatch and reports begin, error and end events to an
 * optional StartupProcess. deleteLuceneIndexingByUUID deletes locally without messaging and
 * returns HTML text.
 */
package com.dorroren.messaging.index;

import com.dorroren.admin.StartupProcess;
import com.dorroren.admin.StartupProcessEvent;
import com.dorroren.cfg.model.enumerator.IndexingEngineTypeEnum;
import com.dorroren.indexing.IndexingConfigDao;
import com.dorroren.indexing.IndexingConfigDaoImpl;
import com.dorroren.indexing.IndexingFactory;
import com.dorroren.indexing.lucene.impl.LuceneIndexingDeletion;
import com.dorroren.messaging.MessagingManager;
import com.dorroren.messaging.MessagingManagerImpl;
import com.dorroren.messaging.MessagingManagerServerImpl;
import com.dorroren.messaging.model.MessagingOperation;
import com.dorroren.messaging.model.enumerator.MessagingDestinationNameEnum;
import com.dorroren.messaging.model.enumerator.MessagingOperationNameEnum;
import com.dorroren.messaging.model.indexing.IndexAdminMessageResponse;
import com.dorroren.messaging.model.indexing.IndexAdminMessagingRequest;
import com.dorroren.messaging.model.indexing.IndexAdminMigrationMessageResponse;
import com.dorroren.messaging.model.indexing.IndexAdminMigrationMessagingRequest;
import com.dorroren.messaging.model.indexing.IndexAdminPingMessagingRequest;
import com.dorroren.messaging.model.indexing.IndexAdminResponseStatusEnum;
import com.dorroren.messaging.model.indexing.IndexDeletionMessagingRequest;
import com.dorroren.messaging.routing.RoutingResponse;
import com.dorroren.model.indexing.IndexingConfig;
import com.dorroren.model.indexing.IndexingConfigImpl;
import com.dorroren.model.indexing.MigrationControlData;
import com.dorroren.model.indexing.ResultList;
import com.dorroren.shared.indexing.BasicConfig;
import com.dorroren.utils.ErrorHandle;
import com.dorroren.utils.Parm;
import com.pelvidex.cfg.ASConfig;
import com.pelvidex.logging.MNLogger;
import com.pelvidex.logging.MNLoggerImpl;

import java.io.InterruptedIOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds no instance state, only the static logger and singleton, so the shared instance can be
 * used from any caller without setup.
 */
public class IndexingAdminOperationsImpl implements IndexingAdminOperations {

	/** The log. */
	private static final MNLogger log = MNLoggerImpl.getMNLogger(IndexingAdminOperationsImpl.class);
	
	/** The singleton. */
	private static IndexingAdminOperations singleton = new IndexingAdminOperationsImpl();
	

	/**
	 * Gets the reference to the singleton instance.
	 * 
	 * @return the reference to the singleton instance.
	 */
	public static IndexingAdminOperations getInstance() {
		// The instance is created once during class initialization, so every call returns the same
		// object.
		return singleton;
	}
	
	
	/**
	 * Instantiates this class.
	 */
	private IndexingAdminOperationsImpl() {		
		// called <b>from the admin</b> to do such operations as freeze, unfreeze, launch, shutdown the indexer, etc.
	}

	
	/**
	 * {@inheritDoc}
	 */
	public void freezeIndex() {
		// The dispatch reply is discarded, and a failure is only passed to
		// ErrorHandle.reportError, so the caller cannot tell whether the freeze was delivered.
		MessagingManager msgMgr = MessagingManagerImpl.getInstance();
		try {
			MessagingOperation operation = new MessagingOperation(MessagingOperationNameEnum.INDEX_FREEZE, MessagingDestinationNameEnum.INDEXER);
			IndexAdminMessagingRequest req = new IndexAdminMessagingRequest(MessagingOperationNameEnum.INDEX_FREEZE);
			msgMgr.dispatch(operation, req);
		} catch (Exception e) {
			ErrorHandle.reportError("Freeze", e);
		}
	}


	/**
	 * {@inheritDoc}
	 */
	public void unfreezeIndex(StartupProcess sp) {
		MessagingManager msgMgr = MessagingManagerImpl.getInstance();
		try {
			MessagingOperation operation = new MessagingOperation(MessagingOperationNameEnum.INDEX_UNFREEZE, MessagingDestinationNameEnum.INDEXER);
			IndexAdminMessagingRequest req = new IndexAdminMessagingRequest(MessagingOperationNameEnum.INDEX_UNFREEZE);
			msgMgr.dispatch(operation, req);
		} catch(Exception e) {
			// Unlike launchIndexing, this calls sp without a null check, so callers must pass a
			// StartupProcess for failures to be reported as a turnOnIndexing error event.
			sp.sendMessage(StartupProcessEvent.StartupEventStage.turnOnIndexing, StartupProcessEvent.StartupEventType.error, ErrorHandle.exceptionToString(e));
			ErrorHandle.reportError("Unfreeze", e);
		}		
	}
	
	
	/**
	 * {@inheritDoc}
	 */
	public boolean launchIndexing(StartupProcess sp) {
		boolean success = false;
		MessagingManager msgMgr = MessagingManagerImpl.getInstance();
		MessagingOperationNameEnum operationName = null;
		try {
			// A non-null StartupProcess selects the startup variant of the launch.
			// launchIndexManager passes null, which selects INDEX_LAUNCH and also suppresses every
			// event sent to sp below.
			if(sp != null) {
				operationName = MessagingOperationNameEnum.INDEX_LAUNCH_STARTUP;				
			} else {
				operationName = MessagingOperationNameEnum.INDEX_LAUNCH;
			}
			MessagingOperation operation = new MessagingOperation(operationName, MessagingDestinationNameEnum.INDEXER);
			IndexingConfig indexConfig = new IndexingConfigImpl();
			IndexingConfigDao indexingConfigDao = new IndexingConfigDaoImpl();
			// The flag is passed to getBasicConfig for every engine, so each launch asks the DAO
			// for refreshed configuration rather than reusing what it already holds.
			boolean refresh = true;
			Map<IndexingEngineTypeEnum, BasicConfig> indexingBasicConfigMap = new HashMap<IndexingEngineTypeEnum, BasicConfig>();
			// The map gets one entry per IndexingEngineTypeEnum constant. If the DAO returns null
			// for one, the log call below throws, the catch block runs, and the method returns
			// false.
			for(IndexingEngineTypeEnum indexingEngine : IndexingEngineTypeEnum.values()) {
				BasicConfig indexingEngineConfig = indexingConfigDao.getBasicConfig(indexingEngine, refresh);
				log.info("The index path list being passed on launch is " + indexingEngineConfig.getIndexPathList());
				indexingBasicConfigMap.put(indexingEngine, indexingEngineConfig);
			}
			indexConfig.setIndexingBasicConfigMap(indexingBasicConfigMap);
			// The active engine type comes from the reloaded configuration. valueOf throws if the
			// configured name matches no enum constant, which lands in the catch block and yields
			// false.
			ASConfig cfg = ASConfig.reloadCfg();
			indexConfig.setType(IndexingEngineTypeEnum.valueOf(cfg.getIndexEngine()));
			IndexAdminMessagingRequest req = new IndexAdminMessagingRequest(operationName);
			req.setIndexingConfig(indexConfig);
			if(sp != null) {
				// The begin event is sent only after the configuration is assembled. An earlier
				// failure therefore produces an error event followed by the end event from the
				// finally block, with no begin.
				sp.sendMessage(StartupProcessEvent.StartupEventStage.turnOnIndexing, StartupProcessEvent.StartupEventType.begin, StartupProcessEvent.StartupEventStage.turnOnIndexing.name());
			}
			// The request is dispatched once, and its response decides the returned status.
			RoutingResponse res = msgMgr.dispatch(operation, req);
			IndexAdminMessageResponse resPayload = null;
			// success becomes true only when the payload status is SUCCESS. A null response or
			// payload leaves it false, and a payload of another type throws ClassCastException,
			// which is caught and also gives false.
			if (res != null && (resPayload = (IndexAdminMessageResponse)res.getResMsg()) != null) {				
				success = IndexAdminResponseStatusEnum.SUCCESS == resPayload.getStatus();				
			} else {
				if(log.isInfoEnabled()) log.info("The resultlist on the response payload is null. Hence unable to return status." );	
			}
		} catch (Exception e) {
			if(sp != null) {
				sp.sendMessage(StartupProcessEvent.StartupEventStage.turnOnIndexing, StartupProcessEvent.StartupEventType.error, ErrorHandle.exceptionToString(e));						
			}
			ErrorHandle.reportError("LaunchIndexing", e);
		} finally {
			// Because this runs in finally, a StartupProcess always receives an end event, whether
			// dispatch succeeded, failed or threw.
			if(sp != null) {
				sp.sendMessage(StartupProcessEvent.StartupEventStage.turnOnIndexing, StartupProcessEvent.StartupEventType.end, StartupProcessEvent.StartupEventStage.turnOnIndexing.name());
			}
		}
		return success;
	}

	
	/**
	 * {@inheritDoc}
	 */
	public boolean launchIndexManager() {		
		// Passing null gives the plain launch, with no startup events, but the same configuration
		// gathering and SUCCESS check.
		return launchIndexing(null); 
	}

	
	/**
	 * {@inheritDoc}
	 */
	public void shutdownIndexing() {
		log.info("Shutting down indexer");
		MessagingManager msgMgr = MessagingManagerImpl.getInstance();
		try {
			MessagingOperation operation = new MessagingOperation(MessagingOperationNameEnum.INDEX_SHUTDOWN, MessagingDestinationNameEnum.INDEXER);
			IndexAdminMessagingRequest req = new IndexAdminMessagingRequest(MessagingOperationNameEnum.INDEX_SHUTDOWN);
			msgMgr.dispatch(operation, req);
		} catch (Exception e) {
			ErrorHandle.reportError("shutdownIndexing", e);
		}
	}
	

	/**
	 * {@inheritDoc}
	 */
	public String ping(String host, int port, int numberOfRetries, boolean hasIndexingStarted) {
		// The result is the reply's description text. It stays null when no response or payload
		// arrives, or when dispatch throws.
		String pingResponse = null;
		MessagingManager msgMgr = MessagingManagerImpl.getInstance();
		try {
			MessagingOperation operation = new MessagingOperation(MessagingOperationNameEnum.INDEX_ADMIN_PING, MessagingDestinationNameEnum.INDEXER);
			IndexAdminPingMessagingRequest req = new IndexAdminPingMessagingRequest();
			req.setHost(host);
			req.setPort(port);
			req.setIndexingStarted(hasIndexingStarted);
			req.setNumberOfRetries(numberOfRetries);
			// The host, port, retry count and indexing-started flag are only carried in the
			// request; this method does no retrying itself.
			RoutingResponse res = msgMgr.dispatch(operation, req);
			IndexAdminMessageResponse resPayload = null;
			if (res != null && (resPayload = (IndexAdminMessageResponse)res.getResMsg()) != null) {
				pingResponse = resPayload.getDescription();
			} else {
				if(log.isInfoEnabled()) log.info("The response payload is null. Hence unable to return status." );	
			}
		} catch (Exception e) {
			ErrorHandle.reportError("RunMaintenance", e);
		}
		return pingResponse;
	}

	
	/**
	 * {@inheritDoc}
	 */
	public void catchupIndexer() {
		MessagingManager msgMgr = MessagingManagerImpl.getInstance();

		try {
			MessagingOperation operation = new MessagingOperation(MessagingOperationNameEnum.INDEX_CATCH_UP, MessagingDestinationNameEnum.INDEXER);
			IndexAdminMessagingRequest req = new IndexAdminMessagingRequest(MessagingOperationNameEnum.INDEX_CATCH_UP);
			msgMgr.dispatch(operation, req);
		} catch (Exception e) {
			log.error(ErrorHandle.exceptionToString(e));		
			ErrorHandle.reportError("CatchupIndexer", e);
		}
	}


	/**
	 * {@inheritDoc}
	 */
	public MigrationControlData getMigrationConfig() {
		// Returns null unless a reply with a migration payload is received.
		MigrationControlData mcData = null;
		MessagingManager msgMgr = MessagingManagerImpl.getInstance();

		try {
			MessagingOperation operation = new MessagingOperation(MessagingOperationNameEnum.INDEX_ADMIN_MIG_CONF_GET, MessagingDestinationNameEnum.INDEXER);
			IndexAdminMigrationMessagingRequest req = new IndexAdminMigrationMessagingRequest(MessagingOperationNameEnum.INDEX_ADMIN_MIG_CONF_GET);
			RoutingResponse res = msgMgr.dispatch(operation, req);
			IndexAdminMigrationMessageResponse resPayload = null;
			if (res != null && (resPayload = (IndexAdminMigrationMessageResponse)res.getResMsg()) != null) {
				mcData = resPayload.getMigrationControlData();
			} else {
				if(log.isInfoEnabled()) log.info("The response payload is null. Hence unable to return migration control data." );	
			}
		} catch (Exception e) {
			// The loop walks getCause to the deepest cause. For example, a wrapper whose cause is
			// an InterruptedIOException ends with t set to that InterruptedIOException.
			Throwable t;
			for(t = e;t.getCause() != null; t = t.getCause());
			// An interrupted I/O root cause is only logged as a warning and not reported. Any
			// other failure is logged and reported. Either way the method returns null.
			if( ! (t instanceof InterruptedIOException)) {
				log.error(ErrorHandle.exceptionToString(e));
				ErrorHandle.reportError("CatchupIndexer", e);
			} else {
				log.warn("JMS interruption");
			}
		}

		return mcData;
	}


	/**
	 * {@inheritDoc}
	 */
	public MigrationControlData setMigrationConfig(MigrationControlData mcData) {
		MessagingManager msgMgr = MessagingManagerImpl.getInstance();

		try {
			MessagingOperation operation = new MessagingOperation(MessagingOperationNameEnum.INDEX_ADMIN_MIG_CONF_SET, MessagingDestinationNameEnum.INDEXER);
			IndexAdminMigrationMessagingRequest req = new IndexAdminMigrationMessagingRequest(MessagingOperationNameEnum.INDEX_ADMIN_MIG_CONF_SET);
			// The caller's object is sent as is, with no validation or copying here.
			req.setMigrationControlData(mcData);
			msgMgr.dispatch(operation, req);
		} catch (Exception e) {
			log.error(ErrorHandle.exceptionToString(e));
			ErrorHandle.reportError("SetMigrationConfig", e);
		}

		// Returns the argument unchanged whatever happened. The reply is never read, so a failed
		// dispatch is indistinguishable from success for the caller.
		return mcData;
	}


	/**
	 * {@inheritDoc}
	 */
	public boolean runMaintenance(boolean indexerWasAlive) {
		// Stays false unless the indexer replies with SUCCESS status, which matches the rule used
		// by launchIndexing.
		boolean success = false;
		MessagingManager msgMgr = MessagingManagerImpl.getInstance();
		try {
			MessagingOperation operation = new MessagingOperation(MessagingOperationNameEnum.INDEX_RUN_MAINTENANCE, MessagingDestinationNameEnum.INDEXER);
			IndexAdminMessagingRequest req = new IndexAdminMessagingRequest(MessagingOperationNameEnum.INDEX_RUN_MAINTENANCE);
			// The caller's knowledge of whether the indexer was alive is forwarded in the request;
			// this method does not check it.
			req.setIndexerWasAlive(indexerWasAlive);
			RoutingResponse res = msgMgr.dispatch(operation, req);
			IndexAdminMessageResponse resPayload = null;
			if (res != null && (resPayload = (IndexAdminMessageResponse)res.getResMsg()) != null) {				
				success = IndexAdminResponseStatusEnum.SUCCESS == resPayload.getStatus();								
			} else {
				if(log.isInfoEnabled()) log.info("The response payload is null. Hence unable to return status." );	
			}
		} catch (Exception e) {
			ErrorHandle.reportError("RunMaintenance", e);
		}
		return success;
	}


	/**
	 * {@inheritDoc}
	 */
	public void suspendBackgroundIndexer() {
		// Suspend and resume below send a command only. The reply is ignored and failures are just
		// reported, so callers must not assume the state changed.
		log.info("sending command to suspend background indexer");
		MessagingManager msgMgr = MessagingManagerImpl.getInstance();
		try {
			MessagingOperation operation = new MessagingOperation(MessagingOperationNameEnum.INDEX_SUSPEND_BACKGROUND, MessagingDestinationNameEnum.INDEXER);
			IndexAdminMessagingRequest req = new IndexAdminMessagingRequest(MessagingOperationNameEnum.INDEX_SUSPEND_BACKGROUND);
			msgMgr.dispatch(operation, req);
		} catch (Exception e) {
			ErrorHandle.reportError("suspend background indexer", e);
		}
	}
	
	
	/**
	 * {@inheritDoc}
	 */
	public void resumeBackgroundIndexer() {
		log.info("sending command to resume background indexer");
		MessagingManager msgMgr = MessagingManagerImpl.getInstance();
		try {
			MessagingOperation operation = new MessagingOperation(MessagingOperationNameEnum.INDEX_RESUME_BACKGROUND, MessagingDestinationNameEnum.INDEXER);
			IndexAdminMessagingRequest req = new IndexAdminMessagingRequest(MessagingOperationNameEnum.INDEX_RESUME_BACKGROUND);
			msgMgr.dispatch(operation, req);
		} catch (Exception e) {
			ErrorHandle.reportError("resume background indexer", e);
		}
	}
	
	
	/**
	 * Delete the specified item from lucene indexing
	 */
	public String deleteLuceneIndexingByUUID(String uuid) {
		StringBuffer out = new StringBuffer();

		// Deletion happens in this process through the factory's deletion object, not over
		// messaging. The cast and lookup are outside the try, so a failure there propagates to the
		// caller instead of becoming HTML.
		LuceneIndexingDeletion lid = (LuceneIndexingDeletion)IndexingFactory.getManager().getIndexingDeletion();
		try {
			int d = lid.deleteByUUID(uuid);
			// The count from deleteByUUID is embedded in HTML. For example, 3 gives "Deleted 3
			// items<br><br>".
			out.append("Deleted " + d + " items<br><br>");
		} catch (Exception e) {
			// On failure the returned text is an HTML error block, with the exception text passed
			// through Parm.quote and wrapped in pre between horizontal rules. The caller always
			// gets a string.
			out.append("I'm afraid an error occurred. Details are below:<br><hr><br><pre>");
			out.append(Parm.quote(ErrorHandle.exceptionToString(e)));
			out.append("</pre><br><hr><br>");
		}

		return out.toString();
	}


	/**
	* Delete the specified items from Index
	*
	* @return String
	*/
	public String deleteItems(final ResultList rs){
		// Unlike the other commands, this dispatches through the server-side messaging manager
		// rather than MessagingManagerImpl.
		MessagingManagerServerImpl msgMgr = MessagingManagerServerImpl.getInstance();
		String exceptionMessage = null;
		try {
			MessagingOperation operation = new MessagingOperation(MessagingOperationNameEnum.INDEX_DELETE, MessagingDestinationNameEnum.INDEXER);
			IndexDeletionMessagingRequest req = new IndexDeletionMessagingRequest(MessagingOperationNameEnum.INDEX_DELETE);
			req.setResultList(rs);
			RoutingResponse res = msgMgr.dispatch(operation, req);
			IndexAdminMessageResponse resPayload = null;
			if (res != null) {
				resPayload = (IndexAdminMessageResponse)res.getResMsg();
				if(resPayload != null) {
					// The returned string is the reply's description. It is null when the response
					// or payload is missing or dispatch throws, so null does not distinguish
					// success from failure.
					exceptionMessage = resPayload.getDescription();
				} else {
					if(log.isInfoEnabled()) log.info("The response payload is null. Hence unable to return indexing config." );	
				}
				
			} else {
				if(log.isInfoEnabled()) log.info("The response is null. Hence unable to return indexing config." );
			}
		} catch(Exception e) {
			ErrorHandle.reportError("ServerIndexingConfig.request", e);
		}
		return exceptionMessage;
	}
	
	
	/**
	 * Initialize the indexing for deletion
	 */
	public void initDeletionTask(){
		// Sends INDEX_DELETE_INIT and ignores the reply. Failures are logged and reported but not
		// returned.
		MessagingManager msgMgr = MessagingManagerImpl.getInstance();
		try {
			MessagingOperation operation = new MessagingOperation(MessagingOperationNameEnum.INDEX_DELETE_INIT, MessagingDestinationNameEnum.INDEXER);
			IndexDeletionMessagingRequest req = new IndexDeletionMessagingRequest(MessagingOperationNameEnum.INDEX_DELETE_INIT);
			msgMgr.dispatch(operation, req);
		} catch (Exception e) {
			log.error(ErrorHandle.exceptionToString(e));
			ErrorHandle.reportError("InitIndexingForDeletionTask", e);
		}
	}
	
	
	/**
	 * Clean the indexing of the deletion markers
	 */
	public void cleanUpDeletionTask(){
		// Counterpart to initDeletionTask, sending INDEX_DELETE_CLEANUP. As there, the reply is
		// ignored and failures are only logged and reported.
		MessagingManager msgMgr = MessagingManagerImpl.getInstance();
		try {
			MessagingOperation operation = new MessagingOperation(MessagingOperationNameEnum.INDEX_DELETE_CLEANUP, MessagingDestinationNameEnum.INDEXER);
			IndexDeletionMessagingRequest req = new IndexDeletionMessagingRequest(MessagingOperationNameEnum.INDEX_DELETE_CLEANUP);
			msgMgr.dispatch(operation, req);
		} catch (Exception e) {
			log.error(ErrorHandle.exceptionToString(e));
			ErrorHandle.reportError("InitIndexingForDeletionTask", e);
		}	
	}
}
