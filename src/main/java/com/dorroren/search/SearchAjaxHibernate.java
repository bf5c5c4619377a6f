/*
 * Runs the store step of a search through Hibernate. IDs from an index result become an in-list,
 * the search is audited inside the same session, and the matching Email entities are loaded with
 * their Node. Only the request constructor builds the audit record that performStoreQuery passes
 * to the audit call; the session constructor leaves it null.
 */
package com.dorroren.search;

import com.dorroren.cfg.dao.RetainMessageDataAccessException;
import com.dorroren.dao.Audit;
import com.dorroren.dao.RTNMessage;
import com.dorroren.hibernate.HibernateUtil;
import com.dorroren.model.indexing.ResultList;
import com.dorroren.utils.AuditUtils;
import com.dorroren.utils.ErrorHandle;
import com.pelvidex.cfg.ASConfig;

import java.util.List;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.hibernate.Query;
import org.hibernate.transform.DistinctRootEntityResultTransformer;

public class SearchAjaxHibernate extends SearchAjaxCommon
{
	private Audit audit;
	private String query;

	public SearchAjaxHibernate(final HttpSession session)
	{
		super(session);
	}

	public SearchAjaxHibernate(final HttpServletRequest request)
	{
		super(request);
		audit = AuditUtils.buildAuditSkeleton(request);
	}

	@Override
	@SuppressWarnings("unchecked")
	protected List<RTNMessage> performStoreQuery(final ResultList searchResult, final String reason)
	{
		final String inSet = generateStoreListOfIDs(searchResult.getSearchResults());

		List<RTNMessage> list = null;
		try
		{
			// The session is kept in the inherited hsession field, so the catch blocks can release
			// it through close(true).
			hsession = HibernateUtil.getSessionFactory(ASConfig.getCfg()).openSession();

			hsession.beginTransaction();
			query = getSearchText();
			AuditUtils.auditSearch(hsession, audit, query, reason);

			String hibQuery = "";

			// The ID list is placed directly into the HQL. The limit of displayNumber applies to
			// joined rows before DistinctRootEntityResultTransformer removes repeated roots.
			hibQuery = "select e from Email e join fetch e.Node where e.Node.id in (" + inSet + ")";
			final Query q = hsession.createQuery(hibQuery).setReadOnly(true);

			q.setFirstResult(0);
			q.setMaxResults(displayNumber);

			list = (List<RTNMessage>) DistinctRootEntityResultTransformer.INSTANCE.transformList(q.list());

			return list;
		}
		catch (final RetainMessageDataAccessException e)
		{
			// A data access failure is not reported, while any other runtime failure is. Both
			// force a close and return an empty Vector rather than null.
			close(true);
			return new Vector<>();
		}
		catch (final RuntimeException e)
		{
			ErrorHandle.reportError("SearchAjax.hibernate", e);
			close(true);
			return new Vector<>();
		}
	}
}
