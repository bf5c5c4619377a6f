/*
 * Prepares the state behind the search form. The constructor reads session tokens for the admin
 * right, extra user IDs, the custom date range and the default view days. loadFromRequest then
 * reads the request parameters, and processQuery clears or reloads a saved query from the database
 * into the shared QueryGeneratorParams, then fills defaults for any search array still unset. The
 * getters expose that state to the page, mostly by indexing into qgp, so they rely on processQuery
 * having run first. A saved query comes either from the user's own rows or, for a shared query,
 * from a resource owned by another user, and its rows are sorted into qgp by category.
 */
package com.dorroren.search;

import com.dorroren.cfg.dao.RetainConfigDataAccessException;
import com.dorroren.cfg.dao.hibernate.ITransactionHolder;
import com.dorroren.cfg.dao.hibernate.SharedResourceDaoImpl;
import com.dorroren.cfg.dao.hibernate.TransactionHolder;
import com.dorroren.cfg.dao.hibernate.UserSqlDaoImpl;
import com.dorroren.cfg.dao.interfaces.DbManagerSpringImpl;
import com.dorroren.cfg.model.SharedResource;
import com.dorroren.cfg.model.UserSql;
import com.dorroren.dao.social.TagDef;
import com.dorroren.search.table.Localizer;
import com.dorroren.shared.indexing.QueryGeneratorParams;
import com.dorroren.shared.indexing.TagSearch;
import com.dorroren.tagging.SessionTagResolver;
import com.dorroren.tagging.TagBean;
import com.dorroren.tagging.TagDefinitionResolver;
import com.dorroren.utils.ErrorHandle;
import com.dorroren.utils.Parm;
import com.dorroren.utils.ProgramGlobals;
import com.dorroren.utils.SessionPropertyManager;
import com.dorroren.utils.SessionToken;
import com.dorroren.utils.StringUtils;
import com.dorroren.utils.TimestampUtil;
import com.pelvidex.cfg.ASConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class SearchMain {
	/**
	 * Number of slots in each core-search array built by loadQueryFromDB; saved core rows are
	 * written into these slots in order.
	 */
	private static final int MAXIMUM_QUERY_ITEMS = 10;
	private boolean isAdmin, multiAccess;
	private String userID;
	private String defaultSearchDate;
	private int page;
	private String searchDate;
	private String loadSQL, clearSQL, queryName;

	private final QueryGeneratorParams qgp = new QueryGeneratorParams();

	/**
	 * UID scope shown on the form; it is reset to "all" for a shared query and otherwise replaced
	 * by a saved "uidtype" row.
	 */
	private String UIDType = "all";
	/**
	 * UID and FN are parallel lists filled from saved "uid" rows: the operator column goes to UID
	 * and the phrase to FN, so index i in each comes from the same row.
	 */
	private Vector<String> UID = new Vector<>();
	private Vector<String> FN = new Vector<>();

	/**
	 * Saved "status" values keyed by search type; only 0 and 1 are kept, and getStatusValue
	 * reports -1 for any other key.
	 */
	private Map<String, Integer> statusMap = new HashMap<>();
	private long sharedOwnerID;
	private boolean isSharedQuery;
	

	public SearchMain(HttpSession session) {
		long now = TimestampUtil.getCurrentUnixTimestamp();
		// Every custom date bound starts at the current time, so the form has values even when no
		// saved bdtype or edtype row overrides them.
		qgp.setCBDBD(now);
		qgp.setCBDED(now);
		qgp.setCEDBD(now);
		qgp.setCEDED(now);

		ASConfig.getCfg();
		isAdmin = SessionToken.doesTokenContainValue(session, "ACLRights", "admin.search", false);
		SessionPropertyManager.updateProperty(session, "lastTab", "Search");

		// True when the user can search beyond their own user ID, either as an admin or through
		// secondary or internal UIDs.
		multiAccess = isAdmin || SessionToken.hasSecondaryUIDs(session)
				|| SessionToken.getAllInternalUIDs(session).size() > 0;

		// The custom begin and end dates come from session tokens, parsed as longs with the
		// current time as the fallback.
		qgp.setDateBegin(StringUtils.stringToLong(SessionToken.getFirstValueOfToken(session, "customBeginDate", "goo"), TimestampUtil.getCurrentUnixTimestamp()));
		qgp.setDateEnd(StringUtils.stringToLong(SessionToken.getFirstValueOfToken(session, "customEndDate", "goo"), TimestampUtil.getCurrentUnixTimestamp()));

		// The lower-cased user ID is the key under which saved queries are read and deleted.
		userID = SessionPropertyManager.getUserID(session).toLowerCase();

		// The ViewDays token, or "month" when it is absent, becomes the default for the SearchDate
		// request parameter.
		defaultSearchDate = SessionToken.getFirstValueOfToken(session, "ViewDays", "month");

	}

	public void loadFromRequest(HttpServletRequest request) {
		page = StringUtils.stringToInt(Parm.returnRequestMember(request, "Page"), 0);
		searchDate = Parm.returnRequestMember(request, "SearchDate", defaultSearchDate);
		loadSQL = Parm.returnRequestMember(request, "LoadSQL", "0");
		clearSQL = Parm.returnRequestMember(request, "ClearSQL", "0");
		// A shared load needs both ShareQuery=1 and a parseable ShareOwner; for example,
		// ShareQuery=1 with no ShareOwner gives -1, so the query is treated as the user's own.
		isSharedQuery = Parm.returnRequestMember(request, "ShareQuery").equals("1");
		sharedOwnerID = StringUtils.stringToLong(Parm.returnRequestMember(request, "ShareOwner"), -1);
		if (sharedOwnerID == -1) {
			isSharedQuery = false;
		}
		queryName = Parm.returnRequestMember(request, "QueryName", "current");
	}

	/**
	 * Also sets loadSQL to "0", so when processQuery clears, it skips loading in that same call.
	 */
	private void deleteQueryFromDB(String qname) throws RetainConfigDataAccessException {
		UserSqlDaoImpl dao = DbManagerSpringImpl.getInstance().getUserSqlDao();
		dao.deleteByUserIdAndQueryName(userID, qname);
		loadSQL = "0";
	}

	/**
	 * Rebuilds the search fields from the saved rows. The arrays are pre-filled with defaults
	 * (contains, subject, empty phrase, and, sort by date) so unused slots hold values. All
	 * collections are pushed into qgp at the end, even when no rows were found.
	 */
	private void loadQueryFromDB() {
		int si = 0;
		boolean initOnceCore = false;
		boolean initOnceSort = false;
		String lastCat, curCat;
		lastCat = curCat = "";
		String phrase = null;
		String[] selSorts = null;
		Vector<String> itemType = new Vector<>();
		Vector<String> box = new Vector<>();
		List<TagSearch> tags = new ArrayList<>();
		String[] searchOperator = null;
		String[] searchType = null;
		String[] searchPhrase = null;
		String[] searchConnector = null;
		searchOperator = new String[MAXIMUM_QUERY_ITEMS];
		searchType = new String[MAXIMUM_QUERY_ITEMS];
		searchPhrase = new String[MAXIMUM_QUERY_ITEMS];
		searchConnector = new String[MAXIMUM_QUERY_ITEMS];
		Arrays.fill(searchOperator, "contains");
		Arrays.fill(searchType, "subject");
		Arrays.fill(searchPhrase, "");
		Arrays.fill(searchConnector, "and");
		selSorts = new String[] { "date", "", "" };
		// Replaced on each load so that statuses from an earlier load do not linger.
		statusMap = new HashMap<>();

		List<UserSql> queryList = getQueryFromDB();

		if (queryList != null && !queryList.isEmpty()) {
			if (isSharedQuery) {
				UIDType = "all";
				// A shared query ignores the sharer's UID rows, so the scope falls back to all
				// users with an empty UID list.
				qgp.setUidScope(new Vector<>());
			}
			// Easy search stays off unless a saved "easySearch" row of type "enabled" has the
			// phrase "true".
			qgp.setEasySearchEnable(false);
			for (UserSql info : queryList) {

				curCat = info.getCategory();
				phrase = info.getSearchPhrase();

				if (!lastCat.equals("curCat")) {
					// si is the write index shared by core and selsort rows. It returns to 0 only
					// on the first row of each of those two categories, so each category's rows
					// must arrive together, with at most ten core rows and three selsort rows to
					// fit the arrays.
					if (curCat.equals("core") && !initOnceCore) {
						initOnceCore = true;
						si = 0;
					}

					if (curCat.equals("selsort") && !initOnceSort) {
						si = 0;
						initOnceSort = true;
					}

					lastCat = curCat;
				}

				if (curCat.equals("status")) {
					int iphrase = StringUtils.stringToInt(phrase, -1);
					// A non-numeric phrase parses to -1 and, like any value other than 0 or 1, is
					// dropped.
					if (iphrase == 0 || iphrase == 1) {
						statusMap.put(info.getSearchType(), iphrase);
					}
					
				}

				if (curCat.equals("core")) {
					searchOperator[si] = info.getSearchOperator();
					searchType[si] = info.getSearchType();
					searchPhrase[si] = phrase;
					searchConnector[si] = info.getSearchConnector();
					si++;
				} else if (curCat.equals("attsize")) {
					qgp.setAttSize(phrase);
				} else if (curCat.equals("selsort")) {
					selSorts[si] = phrase;
					si++;
				} else {
					// For a shared query, the sharer's uid and uidtype rows are skipped so the
					// scope set above stays.
					if (!isSharedQuery) {
						if (curCat.equals("uid")) {
							UID.add(info.getSearchOperator());
							FN.add(phrase);
						} else if (curCat.equals("uidtype")) {
							UIDType = phrase;
						}
					}

					// A bdtype row carries the begin date in its search-type column and the end
					// date in its operator column; a value that does not parse becomes 0.
					if (curCat.equals("bdtype")) {
						qgp.setCBDBD(StringUtils.stringToLong(info.getSearchType(), 0));
						qgp.setCBDED(StringUtils.stringToLong(info.getSearchOperator(), 0));
						qgp.setBdType(phrase);
					} else if (curCat.equals("easySearch")) {
						String st = info.getSearchType();
						if ("enabled".equals(st)) {
							qgp.setEasySearchEnable("true".equals(phrase));
						}
						if ("operator".equals(st)) {
							qgp.setEasySearchOperator(phrase);
						}
						if ("phrase".equals(st)) {
							qgp.setEasySearchPhrase(phrase);
						}

					} else if (curCat.equals("edtype")) {
						qgp.setCEDBD(StringUtils.stringToLong(info.getSearchType(), 0));
						qgp.setCEDED(StringUtils.stringToLong(info.getSearchOperator(), 0));
						qgp.setEdType(phrase);
					} else if (curCat.equals("itemtype")) {
						itemType.add(phrase);
					} else if (curCat.equals("box")) {
						box.add(phrase);
					} else if (curCat.equals("tags")) {
						tags.add(new TagSearch(info.getSearchType(), phrase));
					}
				}
			}
		}
		
		qgp.setItemType(itemType);
		qgp.setBox(box);
		qgp.setTags(tags);
		qgp.setSearchConnector(searchConnector);
		qgp.setSearchOperator(searchOperator);
		qgp.setSearchType(searchType);
		qgp.setSearchPhrase(searchPhrase);
		qgp.setSelSorts(selSorts);
	}

	/**
	 * Returns null when the "current" query is requested while sticky search is disabled.
	 * Otherwise it returns the user's own rows, or for a shared query the rows behind the resource
	 * matched by owner ID, query name and this user. It returns an empty list when no resource
	 * matches or the DAO fails, so the caller treats null and empty alike.
	 */
	private List<UserSql> getQueryFromDB() {
		try {
			if ("current".equals(queryName) && ProgramGlobals.DISABLE_STICKY_SEARCH) {
				return null;
			}

			if (!isSharedQuery) {
				UserSqlDaoImpl dao = DbManagerSpringImpl.getInstance().getUserSqlDao();
				return dao.getByUserIdAndQueryName(userID, queryName);
			}
			
			SharedResourceDaoImpl sharedDao = DbManagerSpringImpl.getInstance().getResourceDao();
			SharedResource resource = sharedDao.getSharedResourceByOwnerAndOIDAndSharee(sharedOwnerID + "", queryName, userID);
			if (resource != null) {
				return sharedDao.getQueryObjectFromSharedResource(resource);
			}

		} catch (RetainConfigDataAccessException ex) {
			ErrorHandle.reportError("SearchMain.loadQueryFromDB", ex);
		}
		return new ArrayList<>();
	}

	/**
	 * Order matters: a clear runs first and, through deleteQueryFromDB, switches off the load. A
	 * load then fills qgp, and the remaining checks give single-element defaults only to arrays
	 * still null, for example when no load ran.
	 */
	public void processQuery() {
		if (clearSQL.equals("1") && userID.length() > 0) {
			// The delete runs in its own transaction; a RuntimeException is handed to the holder
			// so that commitOrRollback can roll back instead of committing.
			ITransactionHolder txMgr = new TransactionHolder();
			try {
				txMgr.begin();
				deleteQueryFromDB("current");
			} catch (RuntimeException e) {
				txMgr.setExceptionObject(e);
			} finally {
				txMgr.commitOrRollback();
			}

		}

		if (loadSQL.equals("1") && userID.length() > 0 && queryName.length() > 0) {
			loadQueryFromDB();
		}

		if (qgp.getSearchConnector() == null) {
			qgp.setSearchConnector(new String[] { "and" });
		}

		if (qgp.getSelSorts() == null) {
			qgp.setSelSorts(new String[] { "date", "", "" });
		}

		if (qgp.getSearchType() == null) {
			qgp.setSearchType(new String[] { "subject" });
		}

		if (qgp.getSearchOperator() == null) {
			qgp.setSearchOperator(new String[] { "contains" });
		}

		if (qgp.getSearchPhrase() == null) {
			qgp.setSearchPhrase(new String[] { "" });
		}
	}

	/**
	 * The element getters index qgp's arrays directly and throw for an index past their length, so
	 * pages should bound loops with the length getters; processQuery ensures these arrays are
	 * non-null.
	 */
	public int getSelSortsLength() {
		return qgp.getSelSorts().length;
	}

	public String getSelSortsElement(int i) {
		return qgp.getSelSorts()[i];
	}

	public String getSearchDate() {
		return searchDate;
	}

	public int getSearchTypeLength() {
		return qgp.getSearchType().length;
	}

	public String getSearchTypeElement(int i) {
		return qgp.getSearchType()[i];
	}

	public String getSearchOperatorElement(int i) {
		return qgp.getSearchOperator()[i];
	}

	public String getSearchPhraseElement(int i) {
		return qgp.getSearchPhrase()[i];
	}

	public String getSearchConnector(int i) {
		return qgp.getSearchConnector()[i];
	}

	public boolean isMultiAccess() {
		return multiAccess;
	}

	public String getUIDType() {
		return UIDType;
	}
	
	public void setUIDType(String type) {
		this.UIDType = type;
	}

	public int getUIDSize() {
		return UID.size();
	}

	public String getUIDElement(int i) {
		return UID.get(i);
	}

	public String getFNElement(int i) {
		return FN.get(i);
	}

	public boolean itemTypeContains(Object elem) {
		return qgp.getItemType().contains(elem);
	}

	public boolean boxContains(Object elem) {
		return qgp.getBox().contains(elem);
	}

	public String getAttSize() {
		return qgp.getAttSize();
	}

	public String getBdType() {
		return qgp.getBdType();
	}

	public String getEdType() {
		return qgp.getEdType();
	}

	public long getCBDBD() {
		return qgp.getCBDBD();
	}

	public long getCBDED() {
		return qgp.getCBDED();
	}

	public long getCEDBD() {
		return qgp.getCEDBD();
	}

	public long getCEDED() {
		return qgp.getCEDED();
	}

	public long getBd() {
		return qgp.getDateBegin();
	}

	public long getEd() {
		return qgp.getDateEnd();
	}

	public int getPage() {
		return page;
	}

	public boolean isSharedQuery() {
		return isSharedQuery;
	}

	public QueryGeneratorParams getQgp() {
		return qgp;
	}

	/**
	 * Keys with no saved 0 or 1 status map to -1.
	 */
	public int getStatusValue(String key) {
		Integer i = statusMap.get(key);
		if (i == null) {
			i = -1;
		}
		return i;
	}

	/**
	 * Builds the HTML option elements for the tag selection list.
	 */
	public String getTagSelectList(Localizer localizer) {
		// The first saved tag's natural ID marks its option as selected. The global and user
		// groups each get a header option with an empty value, added only when that group has
		// tags.
		TagBean tb = new TagBean();
		String selectedItem = qgp.getTags().isEmpty() ? "" : qgp.getTags().get(0).getNaturalID();
		HttpSession session = localizer.getSession();
		TagDefinitionResolver resolver = new SessionTagResolver(session);
		Map<String, List<TagDef>> tagMap = tb.loadTagDefinitions(resolver, session);
		final String none = localizer.localize("tags.selected.none");
		final String global = localizer.localize("tags.selected.global");
		final String user = localizer.localize("tags.selected.user");
		// Both lists are used without a null check, so loadTagDefinitions must supply "global" and
		// "user" entries.
		List<TagDef> globalT = tagMap.get("global");
		List<TagDef> userT = tagMap.get("user");
		StringBuilder sb = new StringBuilder(1024);
		sb.append(option("", none));
		if (!globalT.isEmpty()) {
			sb.append(option("", global));
			for (TagDef tagDef : globalT) {
				sb.append(option(tagDef.getNaturalKey(), tagDef.getName(), selectedItem));
			}
		}

		if (!userT.isEmpty()) {
			sb.append(option("", user));
			for (TagDef tagDef : userT) {
				sb.append(option(tagDef.getNaturalKey(), tagDef.getName(), selectedItem));
			}
		}
		return sb.toString();
	}

	/**
	 * Value and text both pass through Parm.quote. The selected marker is added only when
	 * selectedItem is non-empty and equals the value, so header options with an empty value are
	 * never preselected.
	 */
	private StringBuilder option(String value, String text, String selectedItem) {
		StringBuilder sb = new StringBuilder();
		sb.append("<option value=\"");
		sb.append(Parm.quote(value));
		sb.append("\" ");
		if (!StringUtils.isEmpty(selectedItem) && selectedItem.equals(value)) {
			sb.append(" selected ");
		}

		sb.append(">");
		sb.append(Parm.quote(text));
		sb.append("</option>");
		return sb;
	}

	/**
	 * The two-argument form never marks an option as selected.
	 */
	private StringBuilder option(String value, String text) {
		return option(value, text, "");
	}

}
