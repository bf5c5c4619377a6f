/*
 * Loads the stored messages behind a list of index search hits and returns them in the index's
 * ranking order. performStoreQuery opens a Hibernate session, begins a transaction and records an
 * audit entry for the search text. It then fetches at most displayNumber messages by ID and hands
 * a copy of them to reSortDBResult. That method rebuilds the list in hit order. Any failure closes
 * the session and yields an empty list.
 */
package com.dorroren.search;

import com.dorroren.cfg.dao.RetainMessageDataAccessException;
import com.dorroren.dao.Audit;
import com.dorroren.dao.RTNID;
import com.dorroren.dao.RTNMessage;
import com.dorroren.hibernate.HibernateUtil;
import com.dorroren.message.dao.MessageStore;
import com.dorroren.model.indexing.IndexSearchResult;
import com.dorroren.model.indexing.ResultList;
import com.dorroren.utils.AuditUtils;
import com.dorroren.utils.ErrorHandle;
import com.pelvidex.cfg.ASConfig;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.hibernate.HibernateException;
import org.hibernate.Session;

public class SearchAjaxHibernate3 extends SearchAjaxCommon{

	/**
	 * Built from the request by the request constructor only. The session constructor leaves it
	 * unset.
	 */
	protected Audit audit;   

	protected String query;

	public SearchAjaxHibernate3(final HttpSession sess) {
		super(sess);
	}

	public SearchAjaxHibernate3(final HttpServletRequest req) {
		super(req);
		audit = AuditUtils.buildAuditSkeleton(req);
	}

	@Override
	protected List<RTNMessage> performStoreQuery(final ResultList searchResult, final String reason){
		// The ID set comes from every hit, but the fetch below is capped at displayNumber rows.
		String inSet = generateStoreListOfIDs(searchResult.getSearchResults());
		List<RTNMessage> list = null;
		try {
			// Stored in the inherited hsession so that close() and later table generation work on
			// this same session.
			hsession = getHibernateSession();
			hsession.beginTransaction();
			query = getSearchText();
			AuditUtils.auditSearch(hsession, audit, query, reason);
			list = MessageStore.getInstance().search(hsession).getMessageFromCSVString(inSet, displayNumber, true);
		} catch (RetainMessageDataAccessException e1) {
			close(true);
			return new Vector<>();
		} catch (RuntimeException e) {
			ErrorHandle.reportError("SearchAjax.hibernate", e);
			close(true);
			return new Vector<>();
		}

		// The rows are copied into a fresh ArrayList because reSortDBResult removes matched rows
		// from the list it is given.
		return reSortDBResult(new ArrayList<RTNMessage>(list), searchResult);
	}

	/**
	 * For each hit, in order, it scans the remaining rows and moves the first row whose object ID
	 * matches into the result. Removing that row shortens later scans. Hits with no row are
	 * dropped, and rows matching no hit are left out. Example: hits [B, A] and rows [A, B] give
	 * [B, A].
	 */
	protected List<RTNMessage> reSortDBResult(final List<RTNMessage> list, final ResultList searchResult) {
		List<RTNMessage> orderedDBResult = new ArrayList<RTNMessage>();
		List<IndexSearchResult> orderedIndexResult = searchResult.getSearchResults();
		for(int i = 0; i < orderedIndexResult.size(); i++) {
			RTNID id = orderedIndexResult.get(i).getEmailID();
			Iterator<RTNMessage> it = list.iterator();
			while(it.hasNext()) {
				RTNMessage m = it.next();
				if(m.getObjectId().equals(id)) {
					orderedDBResult.add(m);
					it.remove();
					break;
				}
			}
		}
		return orderedDBResult;
	}

	/**
	 * Each call opens a new session from the factory for the current ASConfig configuration.
	 */
	protected Session getHibernateSession() throws HibernateException, RetainMessageDataAccessException{
		return HibernateUtil.getSessionFactory(ASConfig.getCfg()).openSession();
	}
}
