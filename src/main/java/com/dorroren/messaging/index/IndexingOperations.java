package com.dorroren.messaging.index;

import com.dorroren.dao.RTNID;
import com.dorroren.model.indexing.IndexingConfig;
import com.dorroren.model.indexing.NumericStats;
import com.dorroren.model.indexing.ResultList;
import com.dorroren.shared.indexing.QueryGeneratorParams;

import java.util.List;

/**
 * Indexing operations that the indexer exposes: configuration, statistics, queueing and several
 * kinds of search.
 */
public interface IndexingOperations {

	/**
	 * forceRefresh presumably bypasses any cached configuration. The no-argument overload leaves
	 * that choice to the implementation.
	 */
	public IndexingConfig getIndexingConfig(boolean forceRefresh);
	public IndexingConfig getIndexingConfig();
	public void setIndexingConfig();
	public void setIndexingConfig(IndexingConfig config);
	public void incrementStat(NumericStats stat);
	public IndexingStatsInfo getIndexStats();
	public long getCurrentQueueSize();
	public void addEmailToIndexQueue(Object email);
	public void addListToQueue(List<Object> list);
	public void updateIndex(List<Object> list, List<String> restrictionList, boolean enterAsRestrictions, String user, String password);
	public void triggerIndexingJob();
	/**
	 * groupBy and sortOrder are parallel arrays, one sort direction for each grouping field.
	 */
	public ResultList performSearch(QueryGeneratorParams qParams, int batchSize, int page, String[] groupBy, boolean[] sortOrder);	
	/**
	 * from and to bound a range as longs, and filter is untyped, so its accepted type depends on
	 * the implementation.
	 */
	public ResultList performQuickSearch(String query, Object filter, int batchSize, int totalItemsInQueue, int page, String sortBy, long from, long to);
	public ResultList performRawSearch(String query, int batchSize, int page);
	public ResultList performPubQuerySearch(QueryGeneratorParams qParams, int batchSize, int page);
	/**
	 * Get the search results for deletion tasks
	 * @param qParams the query parameters
	 * @param page the page of result...
	 * @param batchSize the number of results by batch
	 * @param outputBatchSize the number of results in output
	 * @return ResultList the result list ... 
	 */
	public ResultList performDeletionTaskSearch(QueryGeneratorParams qParams, int page, int batchSize, int outputBatchSize);	
	public ResultList getResultListByRTNIdList(RTNID[] rtnIDList);
	public void refreshStat(NumericStats stats);
	public void close();
}
