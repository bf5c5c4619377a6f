/*
 * Runs a paged quick search or folder browse over stored messages and writes the result table. A
 * caller builds it with the phrase, user id, node and zero-based page, optionally calls
 * prepareAudit, setDateConstraints and determineColumnVisibility, then performStoreQuery,
 * outputTable and close. In search mode performStoreQuery audits the phrase, asks the index for
 * matching message ids and loads those messages; in browse mode it loads one page of the node
 * directly. The Hibernate session opened by performStoreQuery, the noItemsFound flag, totalCount
 * and the date bounds carry state between these calls.
 */
package com.dorroren.engine;

import com.dorroren.cfg.dao.RetainMessageDataAccessException;
import com.dorroren.dao.Audit;
import com.dorroren.dao.RTNID;
import com.dorroren.dao.RTNMessage;
import com.dorroren.hibernate.HappyHibernate;
import com.dorroren.hibernate.HibernateUtil;
import com.dorroren.message.dao.MessageStore;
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
import com.pelvidex.cfg.ASConfig;
import com.pelvidex.logging.MNLogger;
import com.pelvidex.logging.MNLoggerImpl;

import java.io.IOException;
import java.io.Serializable;
import java.io.Writer;
import java.util.Calendar;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.hibernate.Session;

/**
 * The search class
 */
public class QuickSearchHibernate3 implements IQuickSearch {

    private static final MNLogger log = MNLoggerImpl.getMNLogger(QuickSearchHibernate3.class);
    
    private final String searchPhrase;
    private final String UID;
    private final Serializable nodeID;
    /**
     * Zero-based page index; with displayNumber it gives the row offset, e.g. page 2 at 25 rows
     * skips 50 rows.
     */
    private int page = 0;
    private int displayNumber = 25;
    private static final boolean DEBUG = false;
    /**
     * Column flags passed to BrowseAjax; determineColumnVisibility only ever sets them to true, so
     * repeated calls accumulate.
     */
    private boolean includeRecipients = true;
    private boolean includeBD = false;
    private boolean includeED = false;
    private final int browseMode;
    
    /**
     * Bounds in seconds since the epoch, not milliseconds; both stay 0 unless setDateConstraints
     * runs.
     */
    private long dateBegin = 0L;
    private long dateEnd = 0L;
    /**
     * Once true, a later performStoreQuery skips the store, and outputTable draws an empty table.
     */
    private boolean noItemsFound = false;
    /**
     * Hit count from the index; browse mode forces it to 0.
     */
    private int totalCount;
    /**
     * Held only between a successful performStoreQuery and close or an error close; null means no
     * session is held.
     */
    private Session hsession;
    private Audit audit;
    private String queryString;
    

    /**
     * Constructs a search engine.
     * 
     * @param searchPhrase
     * @param UID
     * @param nodeID
     * @param page
     * @param browseMode
     */
    public QuickSearchHibernate3(String searchPhrase, String UID,
            Serializable nodeID, int page, int browseMode) {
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
        // No session means performStoreQuery either skipped the store or failed and closed it, so
        // the table is drawn as empty.
        if (hsession == null) {
            noItemsFound = true;
        }
        BrowseAjax ba = new BrowseAjax(includeRecipients, includeBD, includeED,
                noItemsFound, dateBegin, dateEnd, browseMode, displayNumber, getPage() > 0);
        try {
            ba.outputTable(localizer, out, list, totalCount);
        } catch (RuntimeException e) {
            ErrorHandle.reportError("QS.hibernate3", e);
            // A rendering failure also releases the session as an error close; a writer I/O
            // failure leaves the session for close().
            closeHibernate(true);
        } catch (IOException e) {
            ErrorHandle.reportError("outputtable.qs", e);
        }
    }
    
    /**
     * Runs the index search and returns the matching message ids as a
     * comma-separated string.
     */
    protected String performSearch() {

        List<IndexSearchResult> ids = null;
        int offset;
        // Offset into the full hit list, e.g. 25 rows on page 3 start at row 75.
        offset = displayNumber * page;
        IndexingOperations indexOps = IndexingOperationsImpl.getInstance();
        ResultList rs = null;
        try {
            // Any exception from the index is reported and swallowed, leaving ids null so an empty
            // string is returned.
            rs = indexOps.performQuickSearch(UID, nodeID, displayNumber,
                    offset, page, searchPhrase, dateBegin, dateEnd);
            if (rs != null) {
                ids = rs.getSearchResults();
            } else {
                if (log.isInfoEnabled()) {
                    log.info("The response returned from msgManager is null. Hence unable to return list of ids.");
                }
            }
        } catch (Exception e) {
            ErrorHandle.reportError("QuickSearch.SearchEngine", e);
        }

        String inSet = "";
        // Null and empty results are treated alike; totalCount keeps its previous value in that
        // case.
        noItemsFound = ids == null || ids.size() == 0;
        if (ids != null && !noItemsFound) {
            StringBuilder inSetBuff = new StringBuilder(512);
            totalCount = ids.size();
            // Joins ids with no trailing comma, e.g. ids 12, 15 and 40 give "12,15,40".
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
    
    public void setDateConstraints(HttpSession session, String dateConstraint,
            long customBegin, long customEnd) {
        Calendar c = Calendar.getInstance();
        long now = c.getTimeInMillis() / 1000L;
        dateBegin = now;
        dateEnd = now; // note using seconds not ms

        // dateConstraint must not be null; an empty value leaves both bounds at now and records
        // nothing in the session.
        if (dateConstraint.length() > 0) {
            if (dateConstraint.equals("today")) {
                // "today" means the last 24 hours, not since midnight; every preset keeps dateEnd
                // at now.
                c.add(Calendar.HOUR_OF_DAY, -24);
                dateBegin = c.getTimeInMillis() / 1000L;
            }
            if (dateConstraint.equals("yesterday")) {
                // "yesterday" reaches back two calendar days from now.
                c.add(Calendar.DATE, -2);
                dateBegin = c.getTimeInMillis() / 1000L;
            }
            if (dateConstraint.equals("last3")) {
                c.add(Calendar.DATE, -3);
                dateBegin = c.getTimeInMillis() / 1000L;
            }
            if (dateConstraint.equals("week")) {
                c.add(Calendar.DATE, -7);
                dateBegin = c.getTimeInMillis() / 1000L;
            }
            if (dateConstraint.equals("month")) {
                c.add(Calendar.DATE, -30);
                dateBegin = c.getTimeInMillis() / 1000L;
            }
            if (dateConstraint.equals("6month")) {
                c.add(Calendar.MONTH, -6);
                dateBegin = c.getTimeInMillis() / 1000L;
            }
            if (dateConstraint.equals("year")) {
                c.add(Calendar.YEAR, -1);
                dateBegin = c.getTimeInMillis() / 1000L;
            }
            if (dateConstraint.equals("2year")) {
                c.add(Calendar.YEAR, -2);
                dateBegin = c.getTimeInMillis() / 1000L;
            }
            if (dateConstraint.equals("3year")) {
                c.add(Calendar.YEAR, -3);
                dateBegin = c.getTimeInMillis() / 1000L;
            }
            // Custom bounds are stored as given, without the division by 1000 applied to the
            // presets, and are also saved in the session.
            if (dateConstraint.equals("custom")) {
                dateBegin = customBegin;
                dateEnd = customEnd;
                SessionPropertyManager.updateCustomDates(session, customBegin,
                        customEnd);
            }
            // Any non-empty value is recorded, including one that matches no preset and so leaves
            // the range at now..now.
            SessionPropertyManager.updateViewDays(session, dateConstraint);
        }
    }
    
    public void determineColumnVisibility(int parentSubType) {
        // Subtypes not listed keep the defaults: recipients shown, begin and end dates hidden.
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
        case 54:
        case 82:
            includeBD = true;
            includeED = true;
            break;
        case 55:
        case 81:
            includeBD = true;
            includeED = true;
            break;
        case 63:
        case 73:
        case 78:
            includeRecipients = true;
            break;
        case 64:
        case 74:
            includeRecipients = true;
            break;
        case 65:
        case 75:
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
    @SuppressWarnings("unchecked")
    public List<RTNMessage> performStoreQuery() {
        // Starts with no session; if noItemsFound is already true the store is not touched and
        // null is returned.
        hsession = null;
        List<RTNMessage> list = null;
        if (!noItemsFound) {
            try {
                // Opens a transaction on the factory's current session; closeHibernate later
                // passes the session to HappyHibernate.
                hsession = HibernateUtil.getSessionFactory(ASConfig.getCfg()).getCurrentSession();
                hsession.beginTransaction();

                if (browseMode == BrowseAjax.FROM_BROWSE) {
                    // Browse mode pages by user, folder and date range, with folder id -1 when
                    // nodeID is null.
                    list = MessageStore.getInstance().browseQuickSearch(hsession).browseByUUIDDateAndParentFolder(UID, (nodeID != null) ? new RTNID(nodeID) : new RTNID(Long.valueOf(-1L)), dateBegin, dateEnd, (displayNumber * page), displayNumber);
                    totalCount = 0;
                } else {
                    queryString = searchPhrase;
                    // The search is audited before it runs, using the skeleton from prepareAudit.
                    AuditUtils.auditSearch(hsession, audit, queryString, null);
                    String inSet = performSearch();
                    list = MessageStore.getInstance().browseQuickSearch(hsession).quickSearchUsingSearchResults(inSet, displayNumber);
                }
            } catch (RuntimeException e) {
                // Both failure kinds close the session as an error and discard any partial list.
                ErrorHandle.reportError("QS.hibernate2." + browseMode, e);
                closeHibernate(true);
                list = null;
            } catch (RetainMessageDataAccessException e) {
                ErrorHandle.reportError("QS.hibernate2." + browseMode, e);
                closeHibernate(true);
                list = null;
            }
            // Recomputed from the store result, overriding the value performSearch set.
            noItemsFound = list == null || list.size() == 0;
        }
        return list;
    }

    public void close() {
        closeHibernate(false);
    }

    /**
     * Does nothing without a session, and clears the field after closing so a second call is a
     * no-op.
     */
    private void closeHibernate(boolean fromException) {
        if (hsession != null) {
            HappyHibernate h = new HappyHibernate(hsession);
            h.closeHibernate(fromException);
            hsession = null;
        }
    }

}
