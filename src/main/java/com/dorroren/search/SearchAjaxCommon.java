/*
 * Collects the parameters of a message search from a request map into the shared
 * QueryGeneratorParams in qgp. It narrows the searched UIDs to what the session allows, runs the
 * query through the indexing operations, and hands the matching ids to a subclass to resolve into
 * messages. Calls depend on one another: setDateConstraints needs dateConstraint from loadFromMap,
 * secureAccess needs uIDType from it, and generateTableofResults does nothing without an open
 * hsession. saveToDB persists the same qgp state per user as numbered rows under the query name
 * "current".
 */
package com.dorroren.search;

import com.dorroren.cfg.dao.RetainConfigDataAccessException;
import com.dorroren.cfg.dao.hibernate.ITransactionHolder;
import com.dorroren.cfg.dao.hibernate.TransactionHolder;
import com.dorroren.cfg.dao.hibernate.UserDaoImpl;
import com.dorroren.cfg.dao.hibernate.UserSqlDaoImpl;
import com.dorroren.cfg.dao.interfaces.DbManagerSpringImpl;
import com.dorroren.cfg.model.User;
import com.dorroren.cfg.model.UserSql;
import com.dorroren.cfg.model.enumerator.IndexingEngineTypeEnum;
import com.dorroren.dao.RTNAddress;
import com.dorroren.dao.RTNMessage;
import com.dorroren.dao.social.TagDef;
import com.dorroren.hibernate.HappyHibernate;
import com.dorroren.hibernate.HibernateStringUtil;
import com.dorroren.indexing.lucene.internal.LuceneSearchController;
import com.dorroren.messaging.index.IndexingOperations;
import com.dorroren.messaging.index.IndexingOperationsImpl;
import com.dorroren.model.indexing.IndexSearchResult;
import com.dorroren.model.indexing.IndexUtils;
import com.dorroren.model.indexing.ResultList;
import com.dorroren.search.table.Localizer;
import com.dorroren.search.table.RenderParams;
import com.dorroren.search.table.RenderRow;
import com.dorroren.search.table.RenderRowFactory;
import com.dorroren.search.table.TableUtils;
import com.dorroren.shared.indexing.QueryGeneratorParams;
import com.dorroren.shared.indexing.TagSearch;
import com.dorroren.tagging.TagBean;
import com.dorroren.utils.ErrorHandle;
import com.dorroren.utils.Parm;
import com.dorroren.utils.Service;
import com.dorroren.utils.SessionPropertyManager;
import com.dorroren.utils.SessionToken;
import com.dorroren.utils.StringUtils;
import com.dorroren.utils.TimestampUtil;
import com.pelvidex.cfg.ASConfig;
import com.pelvidex.logging.MNLogger;
import com.pelvidex.logging.MNLoggerImpl;

import java.io.Writer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.hibernate.Session;

/**
 * Common methods in search for all search implementations.
 *
 * This is an abstract class. The actual code supplies method to transfer the
 * results of the index search to data access layer (performStoreQuery).
 * A query would be built based on the value of ids and then executed.
 */
public abstract class SearchAjaxCommon implements ISearchAjax {
	private static final MNLogger log=MNLoggerImpl.getMNLogger(SearchAjaxCommon.class);
	public static final boolean DEBUG = false;

	/**
	 * Holds every query setting that the setters, loadFromMap, secureAccess and the search methods
	 * read and write; saveToDB persists this same object.
	 */
	protected QueryGeneratorParams qgp = new QueryGeneratorParams();

	/**
	 * Named date range from the "dt" parameter; it stays null until loadFromMap runs, and
	 * setDateConstraints needs it set.
	 */
	protected String dateConstraint;

	/**
	 * Seconds from "sbd" and "sed", used as the range only when dateConstraint is "custom".
	 */
	protected long bd;
	protected long ed;
	protected int displayNumber;
	protected boolean isAdmin;
	protected String userID;

	protected int page = 0;

	/**
	 * UID and FN are read from the request as parallel lists; saveToDB pairs them by index, so FN
	 * must be at least as long as UID.
	 */
	protected Vector<String> UID;
	protected Vector<String> FN;

	protected String uIDType;

	/**
	 * Parallel arrays built by generateQueryGenParams from the non-blank selSorts; both are null
	 * when no sort is selected.
	 */
	protected String[] mySortFields;
	protected boolean[] mySortOrder;

	/**
	 * Closed and cleared by close; generateTableofResults returns at once while it is null.
	 */
	protected Session hsession;
	/**
	 * Set to the id count by generateStoreListOfIDs and to the rendered row count by
	 * generateTableofResults.
	 */
	protected long totalCount = 0;

	/**
	 * session is expected to be set by constructor, not changed.
	 */
	protected final HttpSession session;

	/**
	 * Size of the last non-empty page of ids from performSearch; it is left unchanged when a
	 * search finds nothing.
	 */
	private volatile long indexReturnCount = 0;

	public long getIndexReturnCount() {
		return indexReturnCount;
	}
	public void setIndexReturnCount(long indexReturnCount) {
		this.indexReturnCount = indexReturnCount;
	}
	/**
	 * Create a search object bound to the given session.
	 *
	 * @param session
	 */
	public SearchAjaxCommon(final HttpSession session) {
		// Leaves displayNumber at 0, isAdmin false and userID null, so callers must set these
		// before searching or saving.
		this.session = session;
	}

	public SearchAjaxCommon(final HttpServletRequest request) {
		HttpSession s = request.getSession();
		this.session = s;
		// The "DisplayNumber" token falls back to 25 rows per page; admin rights come from
		// "admin.search" in the "ACLRights" token, and the user ID is lowercased.
		displayNumber = StringUtils.stringToInt(SessionToken.getFirstValueOfToken(session, "DisplayNumber", "25"), 25);
		isAdmin = SessionToken.doesTokenContainValue(session, "ACLRights", "admin.search", false);
		userID = SessionPropertyManager.getUserID(session).toLowerCase();
	}

	/**
	 * This command must be implemented so we have an API for searching.
	 */
	abstract protected List<RTNMessage> performStoreQuery(ResultList ids, String reason);

	/**
	 * @param lh
	 */
	public void setDateConstraints(final Localizer lh) {

		// Works in Unix seconds. Only one name can match, so the shared calendar is moved back
		// once: for "week" with now = 1,000,000, dateBegin = 1,000,000 - 604,800 = 395,200. An
		// empty or unknown name leaves both ends at now.
		Calendar c = Calendar.getInstance();
		long now = c.getTimeInMillis() / 1000;
		long dateBegin = now;
		long dateEnd = now;
		if (dateConstraint.length() > 0) {
		if (dateConstraint.equals("today")) {
			// "today" goes back 24 hours, while "yesterday" goes back two whole days.
			c.add(Calendar.HOUR_OF_DAY, -24);
			dateBegin = c.getTimeInMillis() / 1000;
		}

		if (dateConstraint.equals("yesterday"))
			{
				c.add(Calendar.DATE, -2);
				dateBegin = c.getTimeInMillis() / 1000;
			}

		if (dateConstraint.equals("last3"))
			{
				c.add(Calendar.DATE, -3);
				dateBegin = c.getTimeInMillis() / 1000;
			}
		if (dateConstraint.equals("week"))
			{
				c.add(Calendar.DATE, -7);
				dateBegin = c.getTimeInMillis() / 1000;
			}
		if (dateConstraint.equals("month"))
			{
				c.add(Calendar.DATE, -30);
				dateBegin = c.getTimeInMillis() / 1000;
			}
		if (dateConstraint.equals("6month"))
			{
				c.add(Calendar.MONTH, -6);
				dateBegin = c.getTimeInMillis() / 1000;
			}
		if (dateConstraint.equals("year"))
			{
				c.add(Calendar.YEAR, -1);
				dateBegin = c.getTimeInMillis() / 1000;
			}
		if (dateConstraint.equals("2year"))
			{
				c.add(Calendar.YEAR, -2);
				dateBegin = c.getTimeInMillis() / 1000;
			}
		if (dateConstraint.equals("3year"))
			{
				c.add(Calendar.YEAR, -3);
				dateBegin = c.getTimeInMillis() / 1000;
			}
		// Uses bd and ed as given and passes them to the localizer for display.
		if (dateConstraint.equals("custom")) {
				dateBegin = bd;
				dateEnd = ed;
				lh.updateCustomDates(bd, ed);

			}
		// Runs for any non-empty name, including ones that matched no branch.
		lh.updateViewDays(dateConstraint);

		}

		qgp.setDateBegin(dateBegin);
		qgp.setDateEnd(dateEnd);

	}

	public void loadFromMap(final Map<String, ?> in) {


		// Missing or unparsable values fall back to the defaults given here: page 0, empty date
		// name, now for both custom bounds.
		page = StringUtils.stringToInt(Parm.returnMapMemberString(in, "page"), 0);

		dateConstraint = Parm.returnMapMemberString(in, "dt", "");

		long now=TimestampUtil.getCurrentUnixTimestamp();

		bd = StringUtils.stringToLong(Parm.returnMapMemberString(in, "sbd"),now);
		ed = StringUtils.stringToLong(Parm.returnMapMemberString(in, "sed"),now);
		// Overwritten later by setDateConstraints when that is called.
		this.qgp.setDateBegin(now); // default to now if no timestamp set
		this.qgp.setDateEnd(now);

		int v;
		/**
		 * Build up a list of "status" types to search. We do this by creating a
		 * HashMap of status types and then go through it and see which ones
		 * should be added.
		 */
		HashMap<String, Integer> statusMap = new HashMap<String, Integer>();

		// Each status flag is kept only when it parses to something other than -1; the loop below
		// then adds only values 0 or 1.
		v = StringUtils.stringToInt(Parm.returnMapMemberString(in, "status_opened"), -1);
		if (v != -1) {
			statusMap.put("status_opened", v);
		}

		v = StringUtils.stringToInt(Parm.returnMapMemberString(in, "status_read"), -1);
		if (v != -1) {
			statusMap.put("status_read", v);
		}

		v = StringUtils.stringToInt(Parm.returnMapMemberString(in, "status_private"), -1);
		if (v != -1) {
			statusMap.put("status_private", v);
		}

		v = StringUtils.stringToInt(Parm.returnMapMemberString(in, "litigationHold"), -1);
		if (v != -1) {
			statusMap.put("litigationHold", v);

		}

		// A missing row parameter becomes a single default row: type "subject", operator
		// "contains", empty phrase, connector "and".
		String[] myarray = Parm.returnMapMemberArray(in, "SearchType", new String[] { "subject" });
		List<String> searchType = new ArrayList<String>(Arrays.asList(myarray));

		myarray = Parm.returnMapMemberArray(in, "SearchOperator", new String[] { "contains" });
		List<String> searchOperator = new ArrayList<String>(Arrays.asList(myarray));

		myarray = Parm.returnMapMemberArray(in, "SearchPhrase", new String[] { "" });
		List<String> searchPhrase = new ArrayList<String>(Arrays.asList(myarray));

		myarray = Parm.returnMapMemberArray(in, "SearchConnector", new String[] { "and" });
		List<String> searchConnectors = new ArrayList<String>(Arrays.asList(myarray));

		// Each kept status becomes an extra search row. For example, status_read=1 appends type
		// "status_read", operator "contains", phrase "1", connector "and". A value such as 2 is
		// dropped. HashMap order decides the order of the appended rows.
		if (statusMap.keySet().size() > 0) {
			Iterator<Map.Entry<String, Integer>> it = statusMap.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry<String, Integer> entry = it.next();
				String key = entry.getKey();
				int val = entry.getValue();
				// 0 or 1
				if (val == 0 || val==1) {
					searchConnectors.add("and");
					searchOperator.add("contains");
					searchType.add(key);
					searchPhrase.add(val + "");
				}
			}

		}

		// if lucene and delims for email addy is @, we need to remove the @ sign from search string.
        ASConfig cfg = ASConfig.getCfg();
        // Any RuntimeException from valueOf, such as an unknown or null engine name, leaves the
        // engine as lucene.
        IndexingEngineTypeEnum engineType  = IndexingEngineTypeEnum.lucene;
        try{
            engineType = IndexingEngineTypeEnum.valueOf(cfg.getIndexEngine());
    	}catch(RuntimeException e){
    		log.info("Can't read indexing engine type, will use lucene");
    	}

        // Rows are matched by index, so the operator and phrase lists must be at least as long as
        // searchType.
        if(engineType == IndexingEngineTypeEnum.lucene || engineType == IndexingEngineTypeEnum.solrcloud){
        	for (int r =0; r<searchType.size(); r++){
        		String st = searchType.get(r);

        		if(st.equals("from") || st.equals("recipients") || st.equals("senderDisplay")){
        			String so = searchOperator.get(r);
        			if(so.equals("contains")){
        				String sp= searchPhrase.get(r);

        				// Only "contains" rows on the three address fields change: "x@y" becomes
        				// "x y".
        				sp = sp.replace("@", " ");
						searchPhrase.set(r, sp);

        			}

        		}

        	}


        }


		// Each setter stores a clone, so later changes to these lists or arrays do not reach qgp.
		setSearchType(searchType.toArray(new String[0]));
		setSearchOperator(searchOperator.toArray(new String[0]));
		setSearchPhrase(searchPhrase.toArray(new String[0]));
		setSearchConnector(searchConnectors.toArray(new String[0]));

		qgp.setEasySearchPhrase(Parm.returnMapMemberString(in,"easySearchPhrase"));
		qgp.setEasySearchOperator(Parm.returnMapMemberString(in,"easySearchOperator"));
		qgp.setEasySearchEnable(Parm.returnMapMemberString(in, "easySearchEnabled").equals("true"));

		// With no selSorts given, the sort defaults to date followed by two blank slots.
		String[] t = Parm.returnMapMemberArray(in, "selSorts");
		if (t.length == 0) {
			qgp.setSelSorts(new String[] { "date", "", "" });
		} else{
			qgp.setSelSorts(t);
		}

		// Fresh empty lists on every load, so loading twice does not carry over item types, boxes,
		// UIDs or FNs.
		qgp.setItemType(new Vector<String> ());
		qgp.setBox(new Vector<String> ());
		UID = new Vector<String> ();
		FN = new Vector<String> ();
		String[] tarray = Parm.returnMapMemberArray(in, "ItemType");
		if (tarray.length > 0) {
			qgp.setItemType(new Vector<String>(Arrays.asList(tarray)));
		}


		tarray = Parm.returnMapMemberArray(in, "Box");
		if (tarray.length > 0) {
			qgp.setBox(new Vector<String>(Arrays.asList(tarray)));
		}

		tarray = Parm.returnMapMemberArray(in, "UID");
		if (tarray.length > 0) {
			UID = new Vector<String>(Arrays.asList(tarray));
		}


		tarray = Parm.returnMapMemberArray(in, "FN");
		if (tarray.length > 0) {
			FN = new Vector<String>(Arrays.asList(tarray));
		}

		// uIDType defaults to "all", which secureAccess treats as every UID the session allows.
		uIDType = Parm.returnMapMemberString(in, "UIDType", "all");
		qgp.setAttSize(Parm.returnMapMemberString(in, "attSize", ""));

		// The tag name is resolved to its definition and searched by natural key with no value; an
		// unknown tag is logged and left out.
		String tagString = Parm.returnMapMemberString(in, "tagSelected");
		List<TagSearch> tagSearch = new ArrayList<TagSearch>();
		if (!StringUtils.isEmpty(tagString)) {
			TagBean bean = new TagBean();

			TagDef tagDef = bean.getTagDef(tagString);
			if (tagDef != null) {
				TagSearch ts = new TagSearch(null, tagDef.getNaturalKey());
				tagSearch.add(ts);
			} else {
				log.warn("TagDef missing,dropping");
			}

		}
		// Any parsed value other than -1, including 0, adds the confidential tag with value
		// "true".
		v = StringUtils.stringToInt(Parm.returnMapMemberString(in, "confidential.status"), -1);
		if (v != -1) {
			tagSearch.add(new TagSearch("true", "confidential"));
		}


		this.qgp.setTags(tagSearch);
		this.qgp.setBdType(Parm.returnMapMemberString(in, "bdType", ""));
		this.qgp.setEdType(Parm.returnMapMemberString(in, "edType", ""));

		// Missing or unparsable bounds become 0.
		this.qgp.setCBDBD(StringUtils.stringToLong(Parm.returnMapMemberString(in, "cBDBD"),0));
		this.qgp.setCBDED(StringUtils.stringToLong(Parm.returnMapMemberString(in, "cBDED"),0));
		this.qgp.setCEDBD(StringUtils.stringToLong(Parm.returnMapMemberString(in, "cEDBD"),0));
		this.qgp.setCEDED(StringUtils.stringToLong(Parm.returnMapMemberString(in, "cEDED"),0));

	}

	/**
	 * Loads the search parameters from the request's parameter map.
	 *
	 * @param in
	 */
	public void loadFromRequest(final HttpServletRequest in) {
		loadFromMap(in.getParameterMap());
	}


	/**
	 * Clears hsession after closing, so a second call does nothing.
	 */
	public void close(boolean fromException) {
		if (hsession != null) {
			HappyHibernate h = new HappyHibernate(hsession);
			h.closeHibernate(fromException);
			hsession=null;
		}
	}

	/**
	 * Replaces the user's "current" query inside one transaction: it deletes the old rows, then
	 * saves one row per setting with an increasing order j. Any RuntimeException is recorded on
	 * the transaction holder, and commitOrRollback in finally decides the outcome. Nothing is
	 * saved when userID is empty.
	 */
	public void saveToDB() {
		int j = 0;
		String QueryName = "current";
		UserSqlDaoImpl dao = DbManagerSpringImpl.getInstance().getUserSqlDao();
		UserDaoImpl userDao = DbManagerSpringImpl.getInstance().getUserDao();
		ITransactionHolder txMgr = new TransactionHolder(); //no injection possible;

		if (userID.length() > 0) {

			try {
			User user = userDao.getByNaturalId(userID);
			txMgr.begin();
			dao.deleteByUserIdAndQueryName(userID, QueryName);
			for (int i = 0; i < qgp.getSearchType().length; i++) {
				// Blank phrases are skipped and do not use an order number; the four status types
				// are filed under category "status" and all others under "core". Each saved row
				// gets connector "and".
				if (qgp.getSearchPhrase()[i].length() > 0) {
					String field = "core";
					if (qgp.getSearchType()[i].equals("status_opened"))
						field = "status";
					if (qgp.getSearchType()[i].equals("status_private"))
						field = "status";
					if (qgp.getSearchType()[i].equals("status_read"))
						field = "status";
					if (qgp.getSearchType()[i].equals("litigationHold"))
						field = "status";

					saveUserSql(user, QueryName, field, qgp.getSearchType()[i], qgp.getSearchOperator()[i],
						qgp.getSearchPhrase()[i], "and", j);
					j++;
				}
			}

			// Example numbering: two non-blank rows take orders 0 and 1, and the three easySearch
			// rows then take 2, 3 and 4.
			saveUserSql(user, QueryName, "easySearch", "enabled", "", qgp.isEasySearchEnable() + "", "", j);
			j++;
			saveUserSql(user, QueryName, "easySearch", "operator", "", qgp.getEasySearchOperator() + "", "", j);
			j++;
			saveUserSql(user, QueryName, "easySearch", "phrase", "", qgp.getEasySearchPhrase() + "", "", j);
			j++;
			String[] t = qgp.getSelSorts();
			for (int ii = 0; ii < t.length; ii++) {
				// Only non-blank sort slots are saved, so the default {"date","",""} writes one
				// row.
				if (t[ii].length() > 0) {
					saveUserSql(user, QueryName, "selsort", "", "", t[ii], "and", j);
					j++;
				}
			}
			for (int i = 0; i < qgp.getItemType().size(); i++) {
				saveUserSql(user, QueryName, "itemtype", "", "", qgp.getItemType().get(i).toString(), "and", j);
				j++;
			}
			for (int i = 0; i < qgp.getBox().size(); i++) {
				saveUserSql(user, QueryName, "box", "", "", qgp.getBox().get(i).toString(), "and", j);
				j++;
			}

			// The confidential tag is saved as a status row with phrase "1"; other tags keep their
			// value as type and their natural key as phrase.
			for (int i = 0; i < qgp.getTags().size(); i++) {
				if (qgp.getTags().get(i).getNaturalID().equals("confidential")) {
					saveUserSql(user, QueryName, "status", "confidential", "contains", "1", "and", j);
					j++;
				} else {
					saveUserSql(user, QueryName, "tags", qgp.getTags().get(i).getValue(), "",
							qgp.getTags().get(i).getNaturalID(), "and", j);
					j++;
				}
			}

			if (Service.hasLength(qgp.getAttSize())) {
				saveUserSql(user, QueryName, "attsize", "", "", qgp.getAttSize(), "", j);
				j++;
			}

			saveUserSql(user, QueryName, "uidtype", "", "", uIDType, "", j);
			j++;
			saveUserSql(user, QueryName, "bdtype", qgp.getCBDBD() + "", qgp.getCBDED() + "", qgp.getBdType(), "", j);
			j++;
			saveUserSql(user, QueryName, "edtype", qgp.getCEDBD() + "", qgp.getCEDED() + "", qgp.getEdType(), "", j);
			j++;

			// Each UID is stored as the operator with the FN at the same index as the phrase.
			for (int i = 0; i < UID.size(); i++) {
				saveUserSql(user, QueryName, "uid", "", UID.get(i), FN.get(i), "", j);
				j++;
			}
			} catch (RuntimeException e) {
				// Recording the exception instead of rethrowing lets commitOrRollback choose
				// rollback.
				txMgr.setExceptionObject(e);
			}finally {
				txMgr.commitOrRollback();
			}
		}

	}

	/**
	 * Builds one UserSql row for the user and saves it through the UserSql DAO, within the
	 * transaction that saveToDB opened.
	 */
	private void saveUserSql(User user,String queryName, String category,
			String type, String oper, String phrase, String connector, int order)
		throws RetainConfigDataAccessException {

		UserSql userSql = new UserSql();
		userSql.setQuery(queryName);
		userSql.setCategory(category);
		userSql.setSearchType(type);
		userSql.setSearchConnector(connector);
		userSql.setSearchOperator(oper);
		userSql.setSearchOrder(order);
		userSql.setSearchPhrase(phrase);
		userSql.setUser(user);

		UserSqlDaoImpl dao = DbManagerSpringImpl.getInstance().getUserSqlDao();
		dao.save(userSql);
	}

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	/**
	 * Sets qgp's UID scope from the session and returns false only when a non-admin ends with an
	 * empty scope, meaning the search could return nothing. It needs uIDType from loadFromMap.
	 */
	@Override
	public boolean secureAccess() {
		String u = "";
		// For "all", a non-admin is limited to the safe secondary UIDs plus the PrimaryUID when
		// that token is non-empty; an admin's scope is left as it is.
		if (uIDType.equals("all")) {
			// user elects to search all pods (or only one pod).
			// we need to secure the option to select only one pod.
			if (isAdmin == false) {
				Vector<String> t = SessionToken.returnAllSafeSecondaryUIDs(session);
				u = SessionToken.getFirstValueOfToken(session, "PrimaryUID", "");
				if (u.length() > 0)
					t.add(u);
				qgp.setUidScope(t);
			}
		} else {
			// UIDType contains the list of 'pods' the user want to search
			// among.
			if (isAdmin == false) {
				// A non-admin keeps only the requested UIDs that the session marks safe, added to
				// any scope already present.
				for (int i = 0; i < UID.size(); i++) {
					if (SessionToken.isSafeUID(session, UID.get(i))) {
						qgp.getUidScope().add(UID.get(i));
					}
				}
			} else {
				// Admins get the requested list as the scope itself, with no check.
				qgp.setUidScope(UID);
			}
		}

		// if nonadmin has NO uidScope, we bail out. no point in searching if
		// query won't return anything.
		if (isAdmin == false && qgp.getUidScope().size() == 0) {
			return false;
		}

		return true;
	}
	/**
	 * Compacts selSorts into sort arrays in two passes, one to size them and one to fill them. For
	 * example, {"date","","sort_created"} gives fields {"date","sort_created"} and orders
	 * {false,true}; only sort_created, sort_delivered and sort_reldate get true.
	 */
	public void generateQueryGenParams() {
		mySortOrder = null;
		mySortFields = null;
		String[] selSorts = qgp.getSelSorts();

		int countSorts = 0;
		for (int iii = 0; iii < selSorts.length; iii++) {
			if (qgp.getSelSorts()[iii].length() > 0) {
				countSorts++;
			}
		}

		if (countSorts > 0) {
			mySortFields = new String[countSorts];
			mySortOrder = new boolean[countSorts];

			countSorts = 0;
			for (int iii = 0; iii < selSorts.length; iii++) {
				if (selSorts[iii].length() > 0) {
					mySortFields[countSorts] = selSorts[iii];
					if (mySortFields[countSorts].equals("sort_created")
							|| mySortFields[countSorts].equals("sort_delivered")
							|| mySortFields[countSorts].equals("sort_reldate")) {
						mySortOrder[countSorts] = true;
					} else {
						mySortOrder[countSorts] = false;
					}
					countSorts++;
				}
			}
		}
	}

	/**
	 * Returns null when the index search fails or finds no ids; failures are reported, not thrown.
	 * Otherwise the subclass resolves the ids through performStoreQuery, and the result carries
	 * the index's total hit count.
	 */
	@Override
	public SearchResult performSearch(String reason) {
		generateQueryGenParams();

		IndexingOperations indexingOps = IndexingOperationsImpl.getInstance();
		ResultList ids = null;
		try {
			// Pages are requested by page number with displayNumber rows each.
			ids = indexingOps.performSearch(qgp, displayNumber, page, mySortFields, mySortOrder);
			if (ids == null && log.isInfoEnabled()) {
				//TODO log as error instead

				log.info("The ids returned is null.");
			}
		}catch (Exception e) {
			ErrorHandle.reportError("searchContentsAjaxSearchEngine",e);
		}
		SearchResult result = null;
		List<RTNMessage> list = null;
		if (ids != null && ids.getSearchResults().size() > 0) {

			list = performStoreQuery(ids, reason);

			result = new SearchResult( list, ids.getTotalHits());
			// Counts only the ids on this page, not the total hits.
			setIndexReturnCount(ids.getSearchResults().size());
		}
		return result;

	}

	/**
	 * This search functionality is used by the deletion task process
	 *
	 * @param offset offset passed on to the index search.
	 */
	public ResultList performDeletionTaskSearch(final int offset) {
		
		// Uses the same parameters and sort preparation as performSearch, but returns the raw id
		// list, or null when the search fails.
		generateQueryGenParams();
		IndexingOperations indexingOps = IndexingOperationsImpl.getInstance();
		ResultList ids = null;
		try {
			ids = indexingOps.performDeletionTaskSearch(qgp, displayNumber, offset, page);
			
			if (ids == null && log.isInfoEnabled()) {
				log.info("The ids returned is null.");
			}
		}catch (Exception e) {
			ErrorHandle.reportError("searchAsPartOfDeletionTask",e);
		}
		return ids;
	}



	/**
	 * @return the easy search phrase, when it is on, and the phrases of the search rows, blank ones
	 *         left out: the search text that an audit of the search records
	 */
	protected String getSearchText() {
		// For example, easy search enabled with " foo " and rows {"bar", " ", "baz"} gives "foo
		// bar baz".
		StringBuilder text = new StringBuilder(qgp.isEasySearchEnable() ? qgp.getEasySearchPhrase().trim() : "");
		String[] phrases = qgp.getSearchPhrase();
		for (int i = 0; phrases != null && i < phrases.length; i++) {
			if (phrases[i].trim().length() > 0) {
				text.append(text.length() > 0 ? " " : "").append(phrases[i].trim());
			}
		}
		return text.toString();
	}

	public String generateStoreListOfIDs(List<IndexSearchResult> ids) {
		// Builds the id list over the full range 0 to size.
		totalCount = ids.size();

		return HibernateStringUtil.generateHibernateListOfIDs(ids, 0, ids.size());
	}

	/**
	 * This is the second part of the performSearch.
	 * Renders each message of the resolved result list as a table row.
	 *
	 * @param list
	 *            It is a list of all the messages resolved from the search
	 *            call.
	 * @param out
	 *            This is the output that the result will be written to.
	 */
	public HashMap<String, String> generateTableofResults(final Writer out, 	final List<RTNMessage> list, final Localizer lh) {
		// Without an open Hibernate session no rows are written.
		if (hsession == null) {
			return new HashMap<String, String>();
		}
		HashMap<String, String> contentsHash = new HashMap<String, String>(list.size());

		totalCount= 0;

		try {
			RenderParams params = new RenderParams( true, false, false, TableUtils.FROM_NORMALSEARCH, lh, true);

			Iterator<RTNMessage> it = list.iterator();
			while( it.hasNext()) {
				// RenderParams is rebuilt for each row with the even flag flipped, so the first
				// row renders with even false and the second with true; totalCount ends as the
				// number of rows written.
				totalCount+=1;
				RTNMessage email = it.next();

				// alternate the even/odd flag for each row
				params = new RenderParams( params.isIncludeRecipients(), params.isIncludeBeginDate(), params.isIncludeEndDate(),
										params.getBrowseMode(), params.getLocalizer(), !params.isEven());
				RenderRow render = RenderRowFactory.getRenderer( email);
				out.write( render.render( email, params));
			}
		} catch (Exception e) {
			ErrorHandle.reportError("mainqueryloop",e);
			// Any failure stops the loop and closes the Hibernate session with the exception flag
			// set.
			close(true);
		}

		return contentsHash;

	}

	public static Set<RTNAddress> getTrueRecipients( final Set<? extends RTNAddress> set) {
		return TableUtils.getTrueRecipients( set);
	}

	public int getDisplayNumber() {
		return displayNumber;
	}

	public void setDisplayNumber(int nr) {
		displayNumber = nr;

	}


	/**
	 * @return the totalCount
	 */
	public long getTotalCount() {
		return totalCount;
	}
	public void setSearchType(String[] searchType)
	{
		// Cloning keeps the caller's array separate from qgp; the same holds for the other row
		// setters.
		qgp .setSearchType(searchType.clone());

	}

	public void setSearchOperator(String[] searchOperator) {
		qgp.setSearchOperator(searchOperator.clone());
	}



	public void setSearchConnector(String[] searchConnector) {
		qgp.setSearchConnector(searchConnector.clone());
	}


	public void setPOScope(List<String> poScope) {
		qgp.setPoScope(poScope);
	}

	public List<String> getPOScope() {
		return qgp.getPoScope();
	}

	public void setSearchPhrase(String[] searchPhrase) {
		qgp.setSearchPhrase( searchPhrase.clone());
	}
	/**
	 * Builds a SearchAjaxHibernate3 with a null session, fills its query parameters through the
	 * setters of this class, and prints two sizes of an empty map and the contents of queryBuf.
	 */
	public static void main(String[] args) {

		final Map<String,String> map = new HashMap<String, String>();

		System.out.println(map.size());
		System.out.println(map.keySet().size());


		HttpSession s = null;

			SearchAjaxHibernate3 sa = new SearchAjaxHibernate3(s);

			sa.setSearchPhrase(new String[] { "killer", "cat", "jerk", "muffin || blueberry " });
			sa.setSearchOperator(new String[] { "contains", "notcontains", "contains", "contains" });
			sa.setSearchType(new String[] { "from", "subject", "asshole", "squeal" });
			final StringBuilder queryBuf = new StringBuilder(1024);
			sa.setMsgTypes(new Vector<String>());
			sa.setBoxTypes(new Vector<String>());
			sa.addUidScope("auuid");
			sa.setDateBegin(0);
			sa.setDateEnd(TimestampUtil.getCurrentUnixTimestamp());




			System.out.println(queryBuf.toString());
		System.out.println(queryBuf.toString());
	}

	public void setBoxTypes(Collection<String> list) {
		// Adds to the current box list instead of replacing it, and setMsgTypes does the same for
		// item types.
		qgp.getBox().addAll(list);

	}
	public void setMsgTypes(Collection<String> list) {
		qgp.getItemType().addAll(list);
	}

	public void setDateBegin(long dateBegin) {
		qgp.setDateBegin(dateBegin);
	}

	public void setDateEnd(long dateEnd) {
		qgp.setDateEnd(dateEnd);
	}

	public void setDateType(final String dateType) {
		qgp.setDateType(dateType);
	}
	public long getDateBegin() {
		return qgp.getDateBegin();
	}

	public long getDateEnd() {
		return qgp.getDateEnd();
	}

	public void addUidScope(String uuid) {
		qgp.getUidScope().add(uuid);
	}

	public Vector<String> getUidScope() {
		return qgp.getUidScope();
	}

	public void setUidScope(Vector<String> scope) {
		qgp.setUidScope(scope);

	}

	public static boolean isLitigationHeld(RTNMessage email) {
		return IndexUtils.isLitigationHeld(email);
	}


/**
 * Return the set of field name that supports endsWith operator in addition to
 * contains/notContains
 * @return
 */
public static Set<String> supportsEndsOperator()
{
	// Adds "easySearch" to the set of reversed fields that the Lucene controller returns.
	Set<String> fieldsToSupportReverse = LuceneSearchController.getReversedFields();
	fieldsToSupportReverse.add("easySearch");
	return fieldsToSupportReverse;
}

/**
 * Check if field name supports endsWith operator
 * @param fieldName
 * @return
 */
public static boolean supportsEndOperator(String fieldName)
{
	// Builds that set again on every call.
	return SearchAjaxCommon.supportsEndsOperator().contains(fieldName);
}
@Override
public String toString() {
	// Falls back to the default form only when qgp is null.
	return (qgp != null) ? qgp.toString() : super.toString();
}
}
