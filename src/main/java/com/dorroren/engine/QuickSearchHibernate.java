/*
 * Runs a quick search for one user within one node. performStoreQuery first asks the indexing
 * service for matching email IDs, then loads Email entities through the thread's current Hibernate
 * session. Browse mode pages through the node by date, and search mode loads the returned IDs.
 * Date bounds and column flags must be set before performStoreQuery and outputTable, which read
 * them. prepareAudit must run before a search-mode query, because that query passes the audit to
 * auditSearch. outputTable hands the loaded list to BrowseAjax, and close releases the session.
 */
package com.dorroren.engine;

import com.dorroren.cfg.dao.RetainMessageDataAccessException;
import com.dorroren.dao.Audit;
import com.dorroren.dao.Email;
import com.dorroren.dao.RTNMessage;
import com.dorroren.hibernate.HappyHibernate;
import com.dorroren.hibernate.HibernateUtil;
import com.dorroren.messaging.index.IndexingOperations;
import com.dorroren.messaging.index.IndexingOperationsImpl;
import com.dorroren.model.indexing.IndexSearchResult;
import com.dorroren.model.indexing.ResultList;
import com.dorroren.search.BrowseAjax;
import com.dorroren.search.IQuickSearch;
import com.dorroren.search.table.Localizer;
import com.dorroren.utils.AuditUtils;
import com.dorroren.utils.ErrorHandle;
import com.dorroren.utils.SessionPropertyManager;
import com.dorroren.utils.TimestampUtil;
import com.pelvidex.cfg.ASConfig;
import com.pelvidex.logging.MNLogger;
import com.pelvidex.logging.MNLoggerImpl;

import java.io.IOException;
import java.io.Writer;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.transform.DistinctRootEntityResultTransformer;

public class QuickSearchHibernate implements IQuickSearch {

	private static final MNLogger log = MNLoggerImpl.getMNLogger(QuickSearchHibernate.class);
	private final String searchPhrase;
	private final String UID;
    private final Object nodeID;
	private int page = 0;
	private int displayNumber = 25;
	private static final boolean DEBUG = false;
	private boolean includeRecipients = true;
	private boolean includeBD = false;
	private boolean includeED = false;
	private final int browseMode;
	private long dateBegin = 0;
	private long dateEnd = 0;
	private boolean noItemsFound = false;

    public QuickSearchHibernate(String searchPhrase, String UID, Object nodeID, int page, int browseMode) {
		super();
		this.searchPhrase = searchPhrase;
        this.UID = UID;
		this.nodeID = nodeID;
		this.page = page;
        this.browseMode = browseMode;
    }

    public void prepareAudit(HttpServletRequest request) {
		audit = AuditUtils.buildAuditSkeleton(request);
	}

	public void outputTable(Writer out, Localizer localizer, List<RTNMessage> list) {
		if (hsession == null) {
			noItemsFound = true;
        }
        // The last argument is true on any page after the first.
        BrowseAjax ba = new BrowseAjax(includeRecipients, includeBD, includeED, noItemsFound, dateBegin, dateEnd, browseMode, displayNumber, getPage() > 0);

		try {
			ba.outputTable(localizer, out, list, totalCount);
		} catch (RuntimeException e) {
			ErrorHandle.reportError("QS.hibernate3", e);
			// Only a runtime failure closes the session; a write failure is just reported.
			closeHibernate(true);
		} catch (IOException e) {
			ErrorHandle.reportError("outputtable.qs", e);
		}
	}

	private int totalCount;

    protected String performSearch() {

		List<IndexSearchResult> ids = null;
        // This is the number of rows to skip, for example 25 × 2 = 50 on page 2.
        int offset = displayNumber * page;
        IndexingOperations indexOps = IndexingOperationsImpl.getInstance();
        ResultList rs = null;
		try {
            rs = indexOps.performQuickSearch(UID, nodeID, displayNumber, offset, page, searchPhrase, dateBegin, dateEnd);
			if (rs != null) {
				ids = rs.getSearchResults();
			} else {
				if (log.isInfoEnabled()) {
					log.info("The response returned from msgManager is null. Hence unable to return list of ids.");
				}
			}
		} catch (Exception e) {
			// Any failure leaves ids null, so the search reports no items instead of throwing.
			ErrorHandle.reportError("QuickSearch.SearchEngine", e);
		}

        String inSet = "";
        // This flag gates the database query in both browse and search mode, so an empty index
        // result skips browsing too.
        noItemsFound = (ids == null || ids.size() == 0);
		if (ids != null && !noItemsFound) {
			StringBuilder inSetBuff = new StringBuilder(512);
			totalCount = ids.size();
			// Joins the email IDs into a comma list such as "3,7,9", with no trailing comma, for
			// the IN clause.
			for (int h = 0; h < totalCount; h++) {
				inSetBuff.append(ids.get(h).getEmailID().toString());
				if (h < ids.size() - 1) {
					inSetBuff.append(",");
				}
			}
			inSet = inSetBuff.toString();
		}
		log.trace("inSet: " + inSet);
		return inSet;
	}

	@Override
    public void setDateConstraints(HttpSession session, String dc, long customBegin, long customEnd) {
		// Bounds are Unix seconds. An empty dc leaves both at now and writes nothing to the
		// session, and dc must not be null.
		long now = TimestampUtil.getCurrentUnixTimestamp();
		dateBegin = now;
		dateEnd = now;
		if (dc.length() > 0) {
			if (dc.equals("today")) {
				// Each preset steps back a fixed number of days: 1, 2, 3, 7, 30, 180, 360, 720 or
				// 1080. For example, now = 1,000,000 with "week" gives dateBegin = 395,200.
				dateBegin -= 86400;
			}
			if (dc.equals("yesterday")) {
				dateBegin -= 172800;
			}
			if (dc.equals("last3")) {
				dateBegin -= 259200;
			}
			if (dc.equals("week")) {
				dateBegin -= 604800;
			}
			if (dc.equals("month")) {
				dateBegin -= 2592000;
			}
			if (dc.equals("6month")) {
				dateBegin -= 15552000;
			}
			if (dc.equals("year")) {
				dateBegin -= 31104000;
			}
			if (dc.equals("2year")) {
				dateBegin -= 62208000;
			}
			if (dc.equals("3year")) {
				dateBegin -= 93312000;
			}
			// custom replaces both bounds and saves them in the session.
			if (dc.equals("custom")) {
				dateBegin = customBegin;
				dateEnd = customEnd;
				SessionPropertyManager.updateCustomDates(session, customBegin, customEnd);
			}
			// Any non-empty dc is saved here, even one that matches no preset and leaves both
			// bounds at now.
			SessionPropertyManager.updateViewDays(session, dc);
		}

	}

	@Override
	public void determineColumnVisibility(int parentSubType) {
		// parent folder subtypes decide which extra columns are shown
		switch (parentSubType) {
		case 6:
			includeBD = true;
			includeED = true;
			break;
		case 12:
			includeRecipients = true;
			break;
		case 13:
			includeBD = true;
			includeED = true;
			break;
		case 25:
			includeBD = true;
			includeED = true;
			break;
		}
	}

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public int getDisplayNumber() {
		return displayNumber;
	}

	public void setDisplayNumber(int displayNumber) {
		this.displayNumber = displayNumber;
	}

	public String getUID() {
		return UID;
	}

	public Object getNodeID() {
		return nodeID;
	}

	@Override
	public List<RTNMessage> performLuceneQuery() {
		return null;
	}

	@Override
	public List<RTNMessage> performStoreQuery() {
		String inSet = performSearch();
		// Cleared first so that, if no query runs, outputTable finds no session and shows no
		// items.
		hsession = null;
	    List<RTNMessage> list = null;
        if (!noItemsFound) {
			try
            {
                hsession = HibernateUtil.getSessionFactory(ASConfig.getCfg()).getCurrentSession();
                hsession.beginTransaction();
                Query q = null;
                if (browseMode == BrowseAjax.FROM_BROWSE) {
                    if (ASConfig.getCfg().getDBDriver().toLowerCase().indexOf("oracle") >= 0) { //$NON-NLS-1$
                        String rule = EngineGlobals.ORACLE_RBO ? "/*+ RULE */ " : "";
                        // The rownum window returns rows displayNumber × page + 1 through
                        // displayNumber × (page + 1). For example, page 2 with 25 rows returns
                        // rows 51 to 75.
                        q = hsession.createSQLQuery("select * from (  select " + rule + "rownum rn,row_.* from ( select email0_.* from Email email0_, Node node1_ where email0_.node_id=node1_.node_id and node1_.type=2 and node1_.uuid=:uid" + " and node1_.parent_id=:parent" + " and email0_.created>=" + dateBegin + " and email0_.created<=" + dateEnd + " order by email0_.created desc  ) row_ where rownum <= " + (displayNumber * (page + 1)) + " ) where rn >=" + ((displayNumber * page) + 1) + "").addEntity(Email.class); //$NON-NLS-1$ //$NON-NLS-2$
                        q.setString("uid", UID);
                        q.setString("parent", nodeID == null ? null : nodeID.toString());
					} else {
                        // "is null" lets a null parent match top-level nodes. The parameter is
                        // bound only when nodeID is set.
                        String hibQuery = "select e from Email e join fetch e.Node where e.Node.type = 2 and e.Node.uuid=:uid and " + (nodeID != null ? "e.Node.parentContainer = :parent" : "e.Node.parentContainer is null") + " and e.created >= :lowbound and e.created <= :upbound order by e.created desc,e.id";
                        q = hsession.createQuery(hibQuery).setReadOnly(true);
                        q.setLong("lowbound", dateBegin);
                        q.setLong("upbound", dateEnd);
                        q.setString("uid", UID);
                        if (nodeID != null) {
                            q.setLong("parent", Long.parseLong(nodeID.toString()));
                        }
                        // These are the same offset and row limit as the Oracle window, applied by
                        // Hibernate.
                        q.setFirstResult(displayNumber * page);
                        q.setMaxResults(displayNumber);
                    }
                    // Browse mode reports no total count.
                    totalCount = 0;
                }
                else
                {
                    // inSet is non-empty here, because noItemsFound was false, and it is matched
                    // against the node ID.
                    String hibQuery = "select e from Email e join fetch e.Node where e.Node.id in (" + inSet + ") order by e.created desc,e.id";
                    AuditUtils.auditSearch(hsession, audit, searchPhrase, null);
                    q = hsession.createQuery(hibQuery).setReadOnly(true);
                    // Only the first displayNumber matches are loaded, whatever the page.
                    q.setFirstResult(0);
                    q.setMaxResults(displayNumber);
                }
				// The join fetch can repeat an Email row, so duplicate root entities are removed.
				list = DistinctRootEntityResultTransformer.INSTANCE.transformList(q.list());
            } catch (RuntimeException e) {
				ErrorHandle.reportError("QS.hibernate2." + browseMode, e);
				closeHibernate(true);
				list = null;
            } catch (RetainMessageDataAccessException e) {
				ErrorHandle.reportError("QS.hibernate2." + browseMode, e);
				closeHibernate(true);
				list = null;
			}
            // Recomputed so a failed or empty database result also marks no items for outputTable.
            noItemsFound = (list == null || list.size() == 0);
		}
        return list;
	}

	@Override
	public void close() {
		closeHibernate(false);
	}

	private void closeHibernate(boolean fromException) {
		if (hsession != null) {
			HappyHibernate h = new HappyHibernate(hsession);
			h.closeHibernate(fromException);
			// Cleared so that outputTable treats a closed session as no items found.
			hsession = null;
		}
	}

    private Session hsession;

	private Audit audit;

	private String queryString;
}
