/*
 * Declares what the search results page needs from a search. Criteria come from a request or a
 * map, or are set one by one: search types, operators, connectors, phrases, UID and other scopes,
 * box and message types, and the date range. performSearch runs a query string,
 * generateStoreListOfIDs turns index hits into a store ID list, and generateTableofResults writes
 * a result list and returns a map of strings. Paging uses page and display number; counts come
 * from getIndexReturnCount and getTotalCount, and close takes a flag to force the release.
 */
package com.dorroren.search;

import com.dorroren.dao.RTNMessage;
import com.dorroren.model.indexing.IndexSearchResult;
import com.dorroren.model.indexing.ResultList;
import com.dorroren.search.table.Localizer;

import java.io.Writer;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

/**
 * To enable only necessary methods for search results page
 *
 */
public interface ISearchAjax
{
	public static final int FIELD_LIMIT = 40;
	public static final int COLUMN_COUNT = 7;

	public void setDateConstraints(Localizer localizer);

	public void loadFromMap(final Map<String, ?> map);

	public void loadFromRequest(final HttpServletRequest request);

	public void close(final boolean forceClose);

	public void saveToDB();

	public int getPage();

	public void setPage(final int page);

	public boolean secureAccess();

	public void generateQueryGenParams();

	public SearchResult performSearch(final String query);

	public long getIndexReturnCount();

	public ResultList performDeletionTaskSearch(final int maxCluster);

	public String generateStoreListOfIDs(final List<IndexSearchResult> list);

	public HashMap<String, String> generateTableofResults(final Writer out, final List<RTNMessage> resultList, final Localizer localizer);

	public int getDisplayNumber();

	public void setDisplayNumber(final int dn);

	public long getTotalCount();

	public void setSearchType(final String[] s);

	public void setSearchOperator(final String[] s);

	public void setSearchConnector(final String[] s);

	public void setPOScope(final List<String> s);

	public List<String> getPOScope();

	public void setSearchPhrase(final String[] s);

	public void setBoxTypes(final Collection<String> t);

	public void setMsgTypes(final Collection<String> l);

	public void setDateBegin(long d);

	public void setDateEnd(long d);

	public void setDateType(String dateType);

	public long getDateBegin();

	public long getDateEnd();

	public void addUidScope(final String uid);

	public Vector<String> getUidScope();

	public void setUidScope(Vector<String> uidScope);
}
