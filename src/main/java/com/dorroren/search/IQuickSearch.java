/*
 * Declares a paged message search scoped by a UID and a node ID. Results come from either a Lucene
 * query or a store query, outputTable writes a message list through a Localizer, and page and
 * display number control paging.
 */
package com.dorroren.search;

import com.dorroren.dao.RTNMessage;
import com.dorroren.search.table.Localizer;

import java.io.Writer;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public interface IQuickSearch
{
	public void prepareAudit(final HttpServletRequest request);

	public void outputTable(final Writer out, final Localizer localizer, final List<RTNMessage> list);

	public void setDateConstraints(HttpSession session, String type, long dt1, long dt2);

	public void determineColumnVisibility(final int level);

	public int getPage();

	public void setPage(final int page);

	public int getDisplayNumber();

	public void setDisplayNumber(final int displayNumber);

	public String getUID();

	public Object getNodeID();

	public List<RTNMessage> performLuceneQuery();

	public List<RTNMessage> performStoreQuery();

	public void close();
}
