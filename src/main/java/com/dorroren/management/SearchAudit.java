/*
 * Reads audit-search form values from an HTTP request, fills in defaults, limits non-admin users
 * to audit rows aimed at their own UIDs, and turns the chosen day range into Unix timestamps, all
 * in the constructor, which also picks up the current Hibernate session. doQuery packs that state
 * into AuditQueryParams, runs one page of the audit query, copies back the scrubbed search phrases
 * and event constraint, and may record the query itself as an audit event. The getters let a page
 * redisplay the form after the query. Callers construct, call doQuery, read getters, then call
 * close to release the session; after close, or after a failed query, doQuery returns null.
 */
package com.dorroren.management;

import com.dorroren.cfg.AppController;
import com.dorroren.cfg.dao.RetainMessageDataAccessException;
import com.dorroren.dao.Audit;
import com.dorroren.hibernate.HappyHibernate;
import com.dorroren.hibernate.HibernateUtil;
import com.dorroren.message.dao.AuditQueryParams;
import com.dorroren.message.dao.MessageStore;
import com.dorroren.utils.AuditUtils;
import com.dorroren.utils.ErrorHandle;
import com.dorroren.utils.Parm;
import com.dorroren.utils.SessionToken;
import com.dorroren.utils.StringUtils;
import com.dorroren.utils.TimestampUtil;
import com.pelvidex.cfg.ASConfig;
import com.pelvidex.logging.MNLogger;
import com.pelvidex.logging.MNLoggerImpl;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import org.hibernate.Session;

/*
 * Reads the audit search parameters from a request and runs the audit query.
 * 
 * If no actions are listed/selected, all actions are used.
 */

public class SearchAudit {
  private static final MNLogger log = MNLoggerImpl.getMNLogger(SearchAudit.class);

  /**
   * Page size and offset step: page 2 starts at row 200.
   */
  public static final int ROWS_PER_PAGE = 100;

  public static final String SEARCH_USERID = "userid";
  public static final String SEARCH_MAILBOX = "mailbox";
  public static final String SEARCH_INFO = "info";
  public static final String SEARCH_IP = "ip";

  /**
   * Sort keys; SORT_DATETIME is the default and the only one that switches the order to DESC.
   */
  public static final String SORT_DATETIME = "dt";
  public static final String SORT_USER = "actorUserid";
  public static final String SORT_IP = "ip";
  public static final String SORT_ACTION = "action";
  public static final String SORT_JOB = "jobname";

  /**
   * The full action list: the default when no action is chosen, its length goes into the query
   * parameters, and getUnfriendlyList indexes it.
   */
  private String[] unfriendlyList = AuditUtils.getActionList();

  private ArrayList<String> actions = new ArrayList<String>();

  /**
   * Both arrays default to two empty strings when the request lacks them.
   */
  private String[] searchType = null;
  private String[] searchPhrase = null;

  private String uuidRestriction = ""; // if this is not blank, then this is what the query should use for the
                                       // target_uuid.
                                       // It is blank if the queries should show all

  private Session hsession = null;

  /**
   * Zero-based page index; the query offset is ROWS_PER_PAGE * pageNR.
   */
  private int pageNR = 0;

  private String sortBy = SORT_DATETIME;

  private String dirty = "";

  private String order = "ASC";

  private String eventConstraint = "";

  /**
   * Unix timestamps of the range; each falls back to the current time if its date fails to parse.
   */
  private long dateBegin = 0;
  private long dateEnd = 0;

  /**
   * Raw date parts as sent, defaulting to today; months are 1-based, as the +1 in initDate shows.
   */
  private String range_y1 = null;
  private String range_d1 = null;
  private String range_m1 = null;
  private String range_y2 = null;
  private String range_d2 = null;
  private String range_m2 = null;

  private Audit audit;

  public SearchAudit(HttpServletRequest request, ASConfig cfg) {
    // read in all values on constructor
    String[] tarray = request.getParameterValues("actions");
    // getParameterValues gives null when no "actions" parameter is sent.
    if (tarray != null)
      actions = new ArrayList<String>(Arrays.asList(tarray));

    // An empty selection means every action is searched.
    if (actions.size() == 0) {
      actions = new ArrayList<String>(Arrays.asList(unfriendlyList));
    }

    searchType = request.getParameterValues("searchType");
    if (searchType == null) {
      searchType = new String[] { "", "" };
    }

    searchPhrase = request.getParameterValues("searchPhrase");
    if (searchPhrase == null)
      searchPhrase = new String[] { "", "" };

    pageNR = StringUtils.stringToInt(Parm.returnRequestMember(request, "pageNR"), 0);

    sortBy = Parm.returnRequestMember(request, "sortBy", SORT_DATETIME);

    // if anything is dirty, head back to page zero
    dirty = Parm.returnRequestMember(request, "dirty");
    // Any non-empty "dirty" value resets paging, so a changed search starts at its first page.
    if (dirty.length() > 0)
      pageNR = 0;

    // Date sorting shows newest first; every other sort key stays ASC.
    if (sortBy.equals(SORT_DATETIME)) {
      order = "DESC";
    }

    /*
     * Non-admins are restricted to the targets of their own primary and secondary
     * UIDs.
     */

    boolean isAdmin = SessionToken.doesTokenContainValue(request.getSession(), "ACLRights", "admin.audit",
        false);
    // With secondary UIDs [s1] and primary p this builds "(a.targetUuid='s1' or a.targetUuid='p')
    // and ", with single quotes doubled; with no UIDs the restriction stays empty.
    if (!isAdmin) {
      Vector<String> t = SessionToken.returnAllSafeSecondaryUIDs(request.getSession());
      String u = "";
      u = SessionToken.getFirstValueOfToken(request.getSession(), "PrimaryUID", "");
      if (u.length() > 0)
        t.add(u);
      if (t.size() > 0) {
        for (int i = 0; i < t.size(); i++) {
          uuidRestriction += "a.targetUuid='" + String.valueOf(t.get(i)).replace("'", "''") + "'";
          if ((i + 1) < t.size())
            uuidRestriction += " or ";
        }
        uuidRestriction = "(" + uuidRestriction + ") and ";
      }
    }

    initDate(request);

    log.trace("Call AuditUtils.buildAuditSkeleton()...");
    // This skeleton is reused by doQuery when it audits the query.
    audit = AuditUtils.buildAuditSkeleton(request);
    log.trace("Back from AuditUtils.buildAuditSkeleton()...");

    // On failure hsession stays null, and doQuery then returns null without querying.
    try {
      hsession = HibernateUtil.getSessionFactory(cfg).getCurrentSession();
    } catch (RuntimeException e) {
      ErrorHandle.reportError("SearchAudit.const", e);
      hsession = null;
    } catch (RetainMessageDataAccessException e) {
      ErrorHandle.reportError("SearchAudit.const", e);
      hsession = null;
    }
  }

  /**
   * Converts the six date-part strings into dateBegin (start of the first day) and dateEnd (23:59
   * of the last day).
   */
  private void initDate(HttpServletRequest request) {
    // initial date...
    Calendar cal = new GregorianCalendar();
    range_y1 = Parm.returnRequestMember(request, "range_y1", "" + (cal.get(Calendar.YEAR)));
    range_d1 = Parm.returnRequestMember(request, "range_d1", "" + (cal.get(Calendar.DATE)));
    range_m1 = Parm.returnRequestMember(request, "range_m1", "" + (cal.get(Calendar.MONTH) + 1));

    range_y2 = Parm.returnRequestMember(request, "range_y2", "" + (cal.get(Calendar.YEAR)));
    range_d2 = Parm.returnRequestMember(request, "range_d2", "" + (cal.get(Calendar.DATE)));
    range_m2 = Parm.returnRequestMember(request, "range_m2", "" + (cal.get(Calendar.MONTH) + 1));

    // parse the date range given
    String stringConstruct = range_m1 + "/" + range_d1 + "/" + range_y1 + " 00:00"; // m/d/y
    // SimpleDateFormat is lenient by default, so single-digit parts such as "3/7" still parse.
    SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm");
    Date parsedDate;
    // Set before parsing so a ParseException leaves the current time rather than zero.
    dateBegin = TimestampUtil.getCurrentUnixTimestamp();

    try {
      parsedDate = sdf.parse(stringConstruct);
      dateBegin = TimestampUtil.getUnixTimestampFromDate(parsedDate);
    } catch (ParseException e) {
      ErrorHandle.reportError("SearchAudit.initdate", e);
    }

    // The end date is taken at 23:59 so the last chosen day is covered up to that minute.
    stringConstruct = range_m2 + "/" + range_d2 + "/" + range_y2 + " 23:59"; // m/d/y
    sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm");

    dateEnd = TimestampUtil.getCurrentUnixTimestamp();

    try {
      parsedDate = sdf.parse(stringConstruct);
      dateEnd = TimestampUtil.getUnixTimestampFromDate(parsedDate);
    } catch (ParseException e) {
      ErrorHandle.reportError("SearchAudit.initdate", e);
    }
  }

  /*
   * Do the query, and return the results
   */
  public List<Audit> doQuery() {
    try {
      // For pageNR 3 the query below skips 300 rows and returns at most 100.
      AuditQueryParams searchParameters = new AuditQueryParams(searchPhrase, searchType, dateBegin, dateEnd,
          unfriendlyList.length, actions, eventConstraint, uuidRestriction, sortBy, order);
      // Null here matches the result of a failed query, so callers cannot tell the two apart.
      if (hsession == null)
        return null;
      hsession.beginTransaction();
      List<Audit> list = MessageStore.getInstance().audit(hsession).doQuery(searchParameters, ROWS_PER_PAGE * pageNR,
          ROWS_PER_PAGE);
      // scrubbed searchPhrases from the query
      searchPhrase = searchParameters.getSearchPhrase();
      eventConstraint = searchParameters.getEventConstraint();
      // audit the query
      if ((AppController.getInstance().getAuditMode() & 0x40L) != 0L) {
        Vector<String> bp = searchParameters.getBoundParameters();
        AuditUtils.auditAudit(hsession, audit, searchParameters.getQuery(), bp);
      }
      return list;
    } catch (RuntimeException e) {
      ErrorHandle.reportError("Audit.doQuery", e);
      closeHibernate(true);
    }
    return null;
  }

  // getting the date range strings
  public String getRange_d1() {
    return range_d1;
  }

  public String getRange_d2() {
    return range_d2;
  }

  public String getRange_m1() {
    return range_m1;
  }

  public String getRange_m2() {
    return range_m2;
  }

  public String getRange_y1() {
    return range_y1;
  }

  public String getRange_y2() {
    return range_y2;
  }

  /**
   * The index is not checked; callers should stay below getSearchArrayLength.
   */
  public String getSearchType(int i) {
    return searchType[i];
  }

  /**
   * Counts searchType only; getSearchPhrase assumes searchPhrase is at least as long.
   */
  public int getSearchArrayLength() {
    return searchType.length;
  }

  public String getSearchPhrase(int i) {
    return searchPhrase[i];
  }

  public String getSortBy() {
    return sortBy;
  }

  public int getPageNR() {
    return pageNR;
  }

  public String getUnfriendlyList(int i) {
    return unfriendlyList[i];
  }

  /**
   * Returns the field itself, so changes by the caller affect this object.
   */
  public ArrayList<String> getActions() {
    return actions;
  }

  public void close() {
    closeHibernate(false);
  }

  /**
   * Clearing hsession makes repeated calls no-ops and makes later doQuery calls return null.
   */
  private void closeHibernate(boolean fromException) {
    if (hsession != null) {
      log.trace("SearchAudit query done.");
      HappyHibernate h = new HappyHibernate(hsession);
      h.closeHibernate(fromException);
      hsession = null;
    }
  }
}
