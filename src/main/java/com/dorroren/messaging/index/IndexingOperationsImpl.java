/*
 * Turns indexing calls into messaging requests for the INDEXER destination and unpacks any routed
 * reply. Queueing, update, trigger and stat-change methods dispatch through MessagingManagerImpl
 * and ignore the result. The config, stats and aggregated-stats methods dispatch through
 * MessagingManagerServerImpl and read the payload out of the RoutingResponse. The search methods
 * return the ResultList carried by an IndexSearchMessageResponse, or null. A single process-wide
 * instance owns one FixedExpiryTimeCache that config and stats lookups share under two fixed keys.
 * The static initializer starts that cache's monitor when the class loads, and close halts it.
 */
package com.dorroren.messaging.index;

import com.dorroren.cfg.model.enumerator.IndexingEngineTypeEnum;
import com.dorroren.dao.RTNID;
import com.dorroren.indexing.IndexingConfigDao;
import com.dorroren.indexing.IndexingConfigDaoImpl;
import com.dorroren.messaging.MessagingManager;
import com.dorroren.messaging.MessagingManagerImpl;
import com.dorroren.messaging.MessagingManagerServerImpl;
import com.dorroren.messaging.model.IndexStatsOperation;
import com.dorroren.messaging.model.MessagingOperation;
import com.dorroren.messaging.model.enumerator.MessagingDestinationNameEnum;
import com.dorroren.messaging.model.enumerator.MessagingOperationNameEnum;
import com.dorroren.messaging.model.indexing.IndexAdminConfigMessageResponse;
import com.dorroren.messaging.model.indexing.IndexAdminConfigMessagingRequest;
import com.dorroren.messaging.model.indexing.IndexAdminMessagingRequest;
import com.dorroren.messaging.model.indexing.IndexMessagingRequest;
import com.dorroren.messaging.model.indexing.IndexSearchMessageResponse;
import com.dorroren.messaging.model.indexing.IndexSearchMessagingRequest;
import com.dorroren.messaging.model.indexing.IndexStatsAggregatedMessagingRequest;
import com.dorroren.messaging.model.indexing.IndexStatsMessageResponse;
import com.dorroren.messaging.model.indexing.IndexStatsMessagingRequest;
import com.dorroren.messaging.model.indexing.IndexUpdateMessagingRequest;
import com.dorroren.messaging.routing.RoutingResponse;
import com.dorroren.model.indexing.IndexingConfig;
import com.dorroren.model.indexing.IndexingConfigImpl;
import com.dorroren.model.indexing.NumericStats;
import com.dorroren.model.indexing.ResultList;
import com.dorroren.shared.indexing.BasicConfig;
import com.dorroren.shared.indexing.QueryGeneratorParams;
import com.dorroren.utils.ErrorHandle;
import com.dorroren.utils.FixedExpiryTimeCache;
import com.pelvidex.cfg.ASConfig;
import com.pelvidex.logging.MNLogger;
import com.pelvidex.logging.MNLoggerImpl;

import java.io.InterruptedIOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLongArray;

/**
 * Implementation of the IndexingOperations interface
 *
 */
public class IndexingOperationsImpl implements IndexingOperations {

	private static final MNLogger log = MNLoggerImpl.getMNLogger(IndexingOperationsImpl.class);

	/**
	 * Expiry in seconds given to the one shared cache, so it governs the cached config entry as
	 * well as the cached stats entry.
	 */
	public static final long INDEX_STATS_EXPIRATION_TIME_IN_SECS = 300L; // 5
																			// mins

	private static final String INDEX_STATS_CACHE_KEY = "RETAIN_INDEX_STATS";

	/**
	 * Both keys live in the same cache; each get passes the expected class so the entry comes back
	 * as IndexingConfig or IndexingStatsInfo.
	 */
	private static final String INDEX_CONFIG_CACHE_KEY = "RETAIN_INDEX_CONFIG";

	// local ref to the singleton
	private static final IndexingOperations singleton = new IndexingOperationsImpl();

	/**
	 * This is an instance field, so it exists as soon as the singleton is constructed. Static
	 * initializers run in textual order, so the static block that starts this cache's monitor must
	 * stay after the singleton declaration or it would dereference null.
	 */
	private final FixedExpiryTimeCache<Object> indexingCache = new FixedExpiryTimeCache<Object>(
			INDEX_STATS_EXPIRATION_TIME_IN_SECS);

	// static initializer to start the cache expiry monitor of the singleton
	static {
		((IndexingOperationsImpl) singleton).getIndexingCache().startMonitor();

	}

	/**
	 * @return - Sole instance of the IndexingOperations singleton
	 */
	public static IndexingOperations getInstance() {
		// Every caller shares this one instance, and with it the same cache.
		return singleton;
	}

	/**
	 * Private, so the only instance is the static one created during class initialization.
	 */
	private IndexingOperationsImpl() {

		// Nothing more to do here
	}

	/**
	 * Fire-and-forget: the dispatch result is discarded, so the caller gets no confirmation that
	 * the email was queued.
	 */
	public void addEmailToIndexQueue(Object id) {
		MessagingManager msgMgr = MessagingManagerImpl.getInstance();
		MessagingOperation operation = new MessagingOperation(
				MessagingOperationNameEnum.INDEX,
				MessagingDestinationNameEnum.INDEXER);

		IndexMessagingRequest req = new IndexMessagingRequest();
		req.setEmailID(id);
		msgMgr.dispatch(operation, req);
	}

	/**
	 * Sends the whole list as one INDEX_BY_EMAIL_ID_LIST message rather than one message per id.
	 */
	public void addListToQueue(List<Object> emailIdList) {
		MessagingManager msgMgr = MessagingManagerImpl.getInstance();
		MessagingOperation operation = new MessagingOperation(
				MessagingOperationNameEnum.INDEX_BY_EMAIL_ID_LIST,
				MessagingDestinationNameEnum.INDEXER);

		IndexMessagingRequest req = new IndexMessagingRequest();
		req.setEmailIdList(emailIdList);
		msgMgr.dispatch(operation, req);
	}

	/**
	 * Passes the apply flag, the acceptable UIDs and the source user details through unchanged. As
	 * with the other update methods, the indexer's reply is not read.
	 */
	@Override
	public void updateIndex(List<Object> itemList,
			List<String> acceptableUIDs, boolean apply, String sourceUser,
			String sourceUserUID) {

		MessagingManager msgMgr = MessagingManagerImpl.getInstance();
		MessagingOperation operation = new MessagingOperation(
				MessagingOperationNameEnum.INDEX_UPDATE,
				MessagingDestinationNameEnum.INDEXER);

		IndexUpdateMessagingRequest req = new IndexUpdateMessagingRequest();
		req.setEmailIdList(itemList);
		req.setApply(apply);
		req.setAcceptableUIDs(acceptableUIDs);
		req.setSourceUser(sourceUser);
		req.setSourceUserUID(sourceUserUID);

		msgMgr.dispatch(operation, req);
	}

	public void triggerIndexingJob() {
		MessagingManager msgMgr = MessagingManagerImpl.getInstance();
		MessagingOperation operation = new MessagingOperation(
				MessagingOperationNameEnum.INDEX_TRIGGER_JOB,
				MessagingDestinationNameEnum.INDEXER);

		IndexAdminMessagingRequest req = new IndexAdminMessagingRequest(
				MessagingOperationNameEnum.INDEX_FREEZE);
		msgMgr.dispatch(operation, req);
	}

	/**
	 * Cache-first variant, equivalent to getIndexingConfig(true).
	 */
	public IndexingConfig getIndexingConfig() {
		return getIndexingConfig(true);
	}

	/**
	 * With cache=true, a stored config is returned without messaging. Otherwise the config is
	 * fetched from the indexer, and any non-null result is stored under INDEX_CONFIG_CACHE_KEY.
	 * Even a cache=false call therefore refreshes the entry for later callers. Returns null when
	 * the response or payload is missing or when dispatch fails.
	 */
	public IndexingConfig getIndexingConfig(boolean cache) {

		IndexingConfig indexConfig = null;

		if (cache) {
			indexConfig = (IndexingConfig) this.getIndexingCache().get(
					INDEX_CONFIG_CACHE_KEY, IndexingConfig.class);
		}

		// If IndexingConfig is in cache, return it.
		if (indexConfig != null) {
			if (log.isInfoEnabled()) {
				log.info("Found indexConfig from the cache and returning it "
						+ indexConfig);
			}
			return indexConfig;
		}

		if (log.isInfoEnabled()) {
			log.info("No indexConfig found in cache, retreiving it from the IndexService.");
		}

		// The server-side manager is used because this method needs the RoutingResponse returned
		// by its dispatch.
		MessagingManagerServerImpl msgMgr = MessagingManagerServerImpl
				.getInstance();

		try {

			MessagingOperation operation = new MessagingOperation(
					MessagingOperationNameEnum.INDEX_ADMIN_GET_CONFIG,
					MessagingDestinationNameEnum.INDEXER);

			IndexAdminConfigMessagingRequest req = new IndexAdminConfigMessagingRequest(
					MessagingOperationNameEnum.INDEX_ADMIN_GET_CONFIG);

			// make server side call to get the indexing config from service layer
			RoutingResponse res = msgMgr.dispatch(operation, req);
			IndexAdminConfigMessageResponse resPayload = null;

			if (res != null) {
				// If the reply carries a different message type, the cast throws; the catch below
				// reports it and the method returns null.
				resPayload = (IndexAdminConfigMessageResponse) res.getResMsg();

				if (resPayload != null) {
					indexConfig = resPayload.getIndexingConfig();
					if (indexConfig == null) {
						log.warn("Null indexConfig retreived from response payload. Should never happen.");
					}
				} else if (log.isInfoEnabled()) {
					log.info("The response payload is null. Hence unable to return indexing config.");
				}

			} else if (log.isInfoEnabled()) {
				log.info("The response is null. Hence unable to return indexing config.");
			}

		} catch (Exception e) {
			// Extract the root cause exception
			Throwable t = e;
			// Follows getCause to the end of the chain. For example,
			// RuntimeException(IOException(InterruptedIOException)) ends at the
			// InterruptedIOException, so that failure is dropped without a report and null is
			// returned.
			while (t.getCause() != null) {
				t = t.getCause();
			}
			// now check if the root cause is InterruptedIOException
			// if it is, skip reporting the error
			if (!(t instanceof InterruptedIOException)) {
				ErrorHandle.reportError("ServerIndexingConfig.request", e);
			}
		}

		// A null result is never cached, so the next call asks the indexer again instead of
		// serving a stored null.
		if (indexConfig != null) {
			this.getIndexingCache().put(INDEX_CONFIG_CACHE_KEY, indexConfig);
		} else {
			log.warn("Indexing config is null, not putting it in cache but returning it, maybe retry again if we find out this is the issue.");
		}

		return indexConfig;
	}

	/**
	 * Pushes the given config to the indexer but leaves the local cache entry untouched.
	 * getIndexingConfig(true) can therefore keep returning the previous config until that entry
	 * expires. Exceptions are reported rather than thrown.
	 */
	public void setIndexingConfig(IndexingConfig indexConfig) {
		MessagingManagerServerImpl msgMgr = MessagingManagerServerImpl
				.getInstance();
		try {

			MessagingOperation operation = new MessagingOperation(
					MessagingOperationNameEnum.INDEX_ADMIN_SET_CONFIG,
					MessagingDestinationNameEnum.INDEXER);
			IndexAdminConfigMessagingRequest req = new IndexAdminConfigMessagingRequest(
					MessagingOperationNameEnum.INDEX_ADMIN_SET_CONFIG);
			req.setIndexingConfig(indexConfig);

			// dispatch the request
			msgMgr.dispatch(operation, req);

		} catch (Exception e) {
			ErrorHandle.reportError("ServerIndexingConfig.request", e);
		}

	}

	/**
	 * Rebuilds the config from stored settings: one BasicConfig per engine type, plus the engine
	 * type named in a freshly reloaded ASConfig. The result is then sent through
	 * setIndexingConfig(IndexingConfig).
	 */
	public void setIndexingConfig() {

		// build the indexing config
		IndexingConfig indexConfig = new IndexingConfigImpl();

		// Retreive reference to IndexingConfigDao
		IndexingConfigDao indexingConfigDao = new IndexingConfigDaoImpl();

		// refresh=true is passed to every getBasicConfig call below.
		boolean refresh = true;
		Map<IndexingEngineTypeEnum, BasicConfig> indexingBasicConfigMap = new HashMap<IndexingEngineTypeEnum, BasicConfig>();
		// The map gets one entry per enum constant, even when getBasicConfig returns null for it.
		for (IndexingEngineTypeEnum indexingEngine : IndexingEngineTypeEnum
				.values()) {
			BasicConfig indexingEngineConfig = indexingConfigDao
					.getBasicConfig(indexingEngine, refresh);
			indexingBasicConfigMap.put(indexingEngine, indexingEngineConfig);
		}

		indexConfig.setIndexingBasicConfigMap(indexingBasicConfigMap);

		ASConfig cfg = ASConfig.reloadCfg();
		// Enum.valueOf throws IllegalArgumentException for a name that matches no constant, and
		// NullPointerException for null. This runs outside any try, so such a failure reaches the
		// caller and no config is sent.
		indexConfig.setType(IndexingEngineTypeEnum.valueOf(cfg.getIndexEngine()));

		// Send the config to the indexer via the messaging layer
		setIndexingConfig(indexConfig);
	}

	/**
	 * Each call asks the indexer to increment one named stat; nothing comes back.
	 */
	public void incrementStat(NumericStats nstat) {
		MessagingManager msgMgr = MessagingManagerImpl.getInstance();
		MessagingOperation operation = new MessagingOperation(
				MessagingOperationNameEnum.INDEX_INCREMENT_STATS,
				MessagingDestinationNameEnum.INDEXER);

		IndexStatsMessagingRequest req = new IndexStatsMessagingRequest(
				MessagingOperationNameEnum.INDEX_INCREMENT_STATS);

		req.setStatName(nstat);
		msgMgr.dispatch(operation, req);
	}

	/**
	 * Cache-first variant, equivalent to getIndexStats(true).
	 */
	public IndexingStatsInfo getIndexStats() {
		return getIndexStats(true);
	}

	/**
	 * A cached entry counts as a hit only when its inner array is non-null. After a fetch, the
	 * result is always cached and returned, even when dispatch failed and the array is null. That
	 * stored null-array entry then counts as a miss, so the next call retries the indexer. This
	 * method never returns null.
	 */
	public IndexingStatsInfo getIndexStats(boolean checkInCache) {

		MessagingManagerServerImpl msgMgr = MessagingManagerServerImpl
				.getInstance();
		AtomicLongArray indexStats = null;

		IndexingStatsInfo indexStatsInfo = null;

		if (checkInCache) {

			indexStatsInfo = (IndexingStatsInfo) this.getIndexingCache().get(
					INDEX_STATS_CACHE_KEY, IndexingStatsInfo.class);
			log.trace("The flag to check first in the cache was set, Index Stats from cache was:"
					+ indexStatsInfo);

		}

		// If index stats there in cache and null is not stored as stats in
		// cache, return it.
		if ((indexStatsInfo != null) && (indexStatsInfo.getStats() != null)) {
			log.trace("The Index Stats was found in the cache, returning cached value.");
			return indexStatsInfo;
		}

		try {

			MessagingOperation operation = new MessagingOperation(
					MessagingOperationNameEnum.INDEX_GET_STATS,
					MessagingDestinationNameEnum.INDEXER);

			IndexStatsMessagingRequest req = new IndexStatsMessagingRequest(
					MessagingOperationNameEnum.INDEX_GET_STATS);

			// make server side call to get the indexstats from service layer
			RoutingResponse res = msgMgr.dispatch(operation, req);
			IndexStatsMessageResponse resPayload = null;

			if (res != null) {
				resPayload = (IndexStatsMessageResponse) res.getResMsg();

				if (resPayload != null) {
					indexStats = resPayload.getStats();
				} else if (log.isInfoEnabled()) {
					log.info("The response payload is null. Hence unable to return indexing stats.");
				}

			} else if (log.isInfoEnabled()) {
				log.info("The response is null. Hence unable to return indexing stats.");
			}

		} catch (Exception e) {
			// Unlike the config and aggregated-stats lookups, every exception is reported here,
			// including those whose root cause is an InterruptedIOException.
			ErrorHandle.reportError("ServerIndexGetStats.request", e);
		}

		// create indexStatsInfo from received stats
		indexStatsInfo = new IndexingStatsInfo(indexStats);

		// put into the cache
		this.getIndexingCache().put(INDEX_STATS_CACHE_KEY, indexStatsInfo);

		return indexStatsInfo;
	}

	/**
	 * Sends a refresh request for one named stat and does not read the reply. The locally cached
	 * stats stay as they are until they expire or are replaced.
	 */
	public void refreshStat(NumericStats nstat) {
		MessagingManager msgMgr = MessagingManagerImpl.getInstance();
		MessagingOperation operation = new MessagingOperation(
				MessagingOperationNameEnum.INDEX_REFRESH_STATS,
				MessagingDestinationNameEnum.INDEXER);

		IndexStatsMessagingRequest req = new IndexStatsMessagingRequest(
				MessagingOperationNameEnum.INDEX_REFRESH_STATS);
		req.setStatName(nstat);

		msgMgr.dispatch(operation, req);
	}

	/**
	 * Reads the stats through the cache, so the value can be as old as the cache expiry.
	 * getStatValue yields -1 when the indexer's stats could not be fetched.
	 */
	public long getCurrentQueueSize() {

		IndexingStatsInfo indexStats = getIndexStats();

		if (indexStats == null) {
			return -1;
		}

		return indexStats.getStatValue(NumericStats.CURRENT_QUEUE_SIZE);
	}

	/**
	 * Offset is fixed at 0 and the position is carried by page alone. Dispatch failures are
	 * reported, and null is returned.
	 */
	public ResultList performSearch(QueryGeneratorParams qgp,
			int displayNumber, int page, String[] sortFields,
			boolean[] sortOrder) {

		ResultList ids = null;

		MessagingManager msgMgr = MessagingManagerImpl.getInstance();

		try {
			MessagingOperation operation = new MessagingOperation(
					MessagingOperationNameEnum.INDEX_SEARCH,
					MessagingDestinationNameEnum.INDEXER);

			IndexSearchMessagingRequest req = new IndexSearchMessagingRequest(
					MessagingOperationNameEnum.INDEX_SEARCH);

			req.setQueryGenParams(qgp);
			req.setDisplayNumber(displayNumber);
			req.setOffset(0);
			req.setPage(page);
			req.setSortFields(sortFields);
			req.setSortOrder(sortOrder);

			// dispatch the query to the indexer
			RoutingResponse res = msgMgr.dispatch(operation, req);
			IndexSearchMessageResponse resPayload = null;

			if ((res != null)
					&& ((resPayload = (IndexSearchMessageResponse) res
							.getResMsg()) != null)) {

				ids = resPayload.getResultList();

			} else if (log.isInfoEnabled()) {
				log.info("The resultlist on the response payload is null. Hence unable to return list of ids.");
			}

		} catch (Exception e) {
			ErrorHandle.reportError("searchContentsAjaxSearchEngine", e);
		}

		return ids;
	}

	/**
	 * Quick search sorted on sort_created with order flag true. This method has no try block, so
	 * dispatch failures and a non-numeric nodeID reach the caller.
	 */
	public ResultList performQuickSearch(String UID, Object nodeID,
			int displayNumber, int offset, int page, String searchPhrase,
			long dateBegin, long dateEnd) {

		ResultList ids = null;

		MessagingManager msgMgr = MessagingManagerImpl.getInstance();

		MessagingOperation operation = new MessagingOperation(
				MessagingOperationNameEnum.INDEX_QUICK_SEARCH,
				MessagingDestinationNameEnum.INDEXER);

		IndexSearchMessagingRequest req = new IndexSearchMessagingRequest(
				MessagingOperationNameEnum.INDEX_QUICK_SEARCH);

		req.setUID(UID);
		if (nodeID != null) {
			// nodeID may be any object whose toString parses as a long. For example, the String
			// "42" becomes 42L, while "abc" throws NumberFormatException.
			req.setNodeID(Long.parseLong(nodeID.toString()));
		}
		req.setDateBegin(dateBegin);
		req.setDateEnd(dateEnd);
		req.setSearchPhrase(searchPhrase);
		req.setDisplayNumber(displayNumber);
		// The offset is derived from page size and page number. For example, displayNumber 25 and
		// page 2 give offset 50.
		req.setOffset(displayNumber * page);
		req.setPage(page);
		req.setSortFields(new String[] { "sort_created" });
		req.setSortOrder(new boolean[] { true });

		// dispatch the query to the indexer
		RoutingResponse res = msgMgr.dispatch(operation, req);
		IndexSearchMessageResponse resPayload = null;

		if ((res != null)
				&& ((resPayload = (IndexSearchMessageResponse) res.getResMsg()) != null)) {
			// Payload present but carrying no result list: the method logs and returns null.
			if (resPayload.getResultList() != null) {
				ids = resPayload.getResultList();
			} else if (log.isInfoEnabled()) {
				log.info("The response returned from msgManager is null. Hence unable to return list of ids.");
			}
		} else if (log.isInfoEnabled()) {
			log.info("The resultlist on the response payload is null. Hence unable to return list of ids.");
		}

		return ids;
	}

	/**
	 * Here chunkSize goes into the page field and display number is not set. The indexer receives
	 * the chunk bounds as offset and page.
	 */
	public ResultList performPubQuerySearch(QueryGeneratorParams qParams,
			int chunkOffset, int chunkSize) {
		ResultList ids = null;

		MessagingManager msgMgr = MessagingManagerImpl.getInstance();

		MessagingOperation operation = new MessagingOperation(
				MessagingOperationNameEnum.INDEX_PUB_SEARCH,
				MessagingDestinationNameEnum.INDEXER);

		IndexSearchMessagingRequest req = new IndexSearchMessagingRequest(
				MessagingOperationNameEnum.INDEX_PUB_SEARCH);

		req.setQueryGenParams(qParams);
		req.setOffset(chunkOffset);
		req.setPage(chunkSize);
		// dispatch the query to the indexer
		RoutingResponse res = msgMgr.dispatch(operation, req);

		IndexSearchMessageResponse resPayload = null;
		if ((res != null)
				&& ((resPayload = (IndexSearchMessageResponse) res.getResMsg()) != null)) {

			ids = resPayload.getResultList();
		} else if (log.isInfoEnabled()) {
			log.info("The resultlist on the response payload is null. Hence unable to return list of ids.");
		}

		return ids;
	}

	/**
	 * Sends the caller's query string unchanged, with the same chunk mapping as
	 * performPubQuerySearch. Failures propagate.
	 */
	public ResultList performRawSearch(String rawQueryStr, int chunkOffset,
			int chunkSize) {
		ResultList ids = null;

		MessagingManager msgMgr = MessagingManagerImpl.getInstance();

		MessagingOperation operation = new MessagingOperation(
				MessagingOperationNameEnum.INDEX_RAW_SEARCH,
				MessagingDestinationNameEnum.INDEXER);

		IndexSearchMessagingRequest req = new IndexSearchMessagingRequest(
				MessagingOperationNameEnum.INDEX_RAW_SEARCH);

		req.setRawQueryStr(rawQueryStr);
		req.setOffset(chunkOffset);
		req.setPage(chunkSize);

		// dispatch the query to the indexer
		RoutingResponse res = msgMgr.dispatch(operation, req);

		IndexSearchMessageResponse resPayload = null;
		if ((res != null)
				&& ((resPayload = (IndexSearchMessageResponse) res.getResMsg()) != null)) {
			ids = resPayload.getResultList();
		} else if (log.isInfoEnabled()) {
			log.info("The resultlist on the response payload is null. Hence unable to return list of ids.");
		}

		return ids;
	}

	/**
	 * Unlike the quick search, the caller supplies offset, page and rows separately, and nothing
	 * is derived from them.
	 */
	public ResultList performDeletionTaskSearch(QueryGeneratorParams qParams,
			int pageRows, int offset, int page) {

		ResultList ids = null;

		MessagingManager msgMgr = MessagingManagerImpl.getInstance();

		MessagingOperation operation = new MessagingOperation(
				MessagingOperationNameEnum.INDEX_DELETION_TASK_SEARCH,
				MessagingDestinationNameEnum.INDEXER);

		IndexSearchMessagingRequest req = new IndexSearchMessagingRequest(
				MessagingOperationNameEnum.INDEX_DELETION_TASK_SEARCH);

		req.setQueryGenParams(qParams);
		req.setOffset(offset);
		req.setPage(page);
		req.setDisplayNumber(pageRows);

		// dispatch the query to the indexer
		RoutingResponse res = msgMgr.dispatch(operation, req);
		IndexSearchMessageResponse resPayload = null;

		if ((res != null)
				&& ((resPayload = (IndexSearchMessageResponse) res.getResMsg()) != null)) {
			ids = resPayload.getResultList();
		} else if (log.isInfoEnabled()) {
			log.info("The resultlist on the response payload is null. Hence unable to return list of ids.");
		}

		return ids;
	}

	/**
	 * Exposes the shared cache, which the static initializer uses to start its monitor.
	 */
	public FixedExpiryTimeCache<Object> getIndexingCache() {
		return indexingCache;
	}

	/**
	 * Sends the list of stat operations for the indexer to apply, then caches and returns the
	 * stats it sends back. Any existing stats entry is replaced. On failure, a wrapper around a
	 * null array is cached, and getIndexStats treats that entry as a miss. Failures rooted in
	 * InterruptedIOException are not reported, matching getIndexingConfig.
	 */
	public IndexingStatsInfo setAggregatedStats(
			List<IndexStatsOperation> statsOperationList) {
		MessagingManagerServerImpl msgMgr = MessagingManagerServerImpl
				.getInstance();

		AtomicLongArray indexStats = null;
		IndexingStatsInfo indexStatsInfo = null;

		try {

			MessagingOperation operation = new MessagingOperation(
					MessagingOperationNameEnum.INDEX_AGGREGATED_SET_STATS,
					MessagingDestinationNameEnum.INDEXER);

			IndexStatsAggregatedMessagingRequest req = new IndexStatsAggregatedMessagingRequest(
					MessagingOperationNameEnum.INDEX_AGGREGATED_SET_STATS);
			req.setStatsOperationList(statsOperationList);

			// make server side call to set the aggregated indexstats and get
			// the resulting stats back
			RoutingResponse res = msgMgr.dispatch(operation, req);
			IndexStatsMessageResponse resPayload = null;

			if (res != null) {
				resPayload = (IndexStatsMessageResponse) res.getResMsg();

				if (resPayload != null) {
					indexStats = resPayload.getStats();
				} else if (log.isInfoEnabled()) {
					log.info("The response payload is null. Hence unable to return indexing stats after setting them.");
				}

			} else if (log.isInfoEnabled()) {
				log.info("The response is null. Hence unable to return indexing stats after setting them.");
			}

		} catch (Exception e) {
			// Extract the root cause exception
			Throwable t = e;
			while (t.getCause() != null) {
				t = t.getCause();
			}
			// now check if the root cause is InterruptedIOException
			// if it is, skip reporting the error
			if (!(t instanceof InterruptedIOException)) {
				ErrorHandle.reportError(
						"ServerIndexAggregatedSetStats.request", e);
			}
		}

		// create indexStatsInfo from received stats
		indexStatsInfo = new IndexingStatsInfo(indexStats);

		this.getIndexingCache().put(INDEX_STATS_CACHE_KEY, indexStatsInfo);

		return indexStatsInfo;
	}

	/**
	 * Looks up results for an explicit RTNID array. There is no try block, so dispatch failures
	 * reach the caller; an empty reply yields null.
	 */
	@Override
	public ResultList getResultListByRTNIdList(RTNID[] rtnIdArray) {
		ResultList ids = null;

		MessagingManager msgMgr = MessagingManagerImpl.getInstance();
		MessagingOperation operation = new MessagingOperation(
				MessagingOperationNameEnum.INDEX_SEARCH_BY_DOC_ID_LIST,
				MessagingDestinationNameEnum.INDEXER);
		IndexSearchMessagingRequest req = new IndexSearchMessagingRequest(
				MessagingOperationNameEnum.INDEX_SEARCH_BY_DOC_ID_LIST);
		req.setIds(rtnIdArray);

		// dispatch the query to the indexer
		RoutingResponse res = msgMgr.dispatch(operation, req);

		IndexSearchMessageResponse resPayload = null;
		if ((res != null)
				&& ((resPayload = (IndexSearchMessageResponse) res.getResMsg()) != null)) {
			ids = resPayload.getResultList();
		} else if (log.isInfoEnabled()) {
			log.info("The resultlist on the response payload is null. Hence unable to return list of ids.");
		}

		return ids;
	}

	/**
	 * Halts the monitor started by the static initializer. That block runs once per class load, so
	 * nothing in this class starts the monitor again.
	 */
	public void close() {

		indexingCache.haltMonitor();

	}

}
