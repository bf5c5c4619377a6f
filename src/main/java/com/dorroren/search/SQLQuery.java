/*
 * Turns a user's search form into a QueryGeneratorParams plus a few control flags, stores it as
 * ordered per-user rows (one per criterion), and manages which other users a saved query is shared
 * with. A typical path runs loadFromRequest and initQuery to fill the instance from the request,
 * then saveToDB or deleteFromDB acting on queryName for userID, while queryToXML renders the same
 * parameters. The listing methods build QueryInfo summaries from only the "date" and "comment"
 * rows that saveToDB writes first. Most database methods open a TransactionHolder, hand any
 * RuntimeException to it and call commitOrRollback in finally.
 */
package com.dorroren.search;

import com.dorroren.cfg.dao.RetainConfigDataAccessException;
import com.dorroren.cfg.dao.hibernate.ITransactionHolder;
import com.dorroren.cfg.dao.hibernate.SharedResourceDaoImpl;
import com.dorroren.cfg.dao.hibernate.TransactionHolder;
import com.dorroren.cfg.dao.hibernate.UserDaoImpl;
import com.dorroren.cfg.dao.hibernate.UserSqlDaoImpl;
import com.dorroren.cfg.dao.interfaces.DbManagerSpringImpl;
import com.dorroren.cfg.model.SharedResource;
import com.dorroren.cfg.model.User;
import com.dorroren.cfg.model.UserSql;
import com.dorroren.dao.social.TagDef;
import com.dorroren.shared.indexing.QueryGeneratorParams;
import com.dorroren.shared.indexing.TagSearch;
import com.dorroren.tagging.TagBean;
import com.dorroren.utils.Base64;
import com.dorroren.utils.ErrorHandle;
import com.dorroren.utils.Parm;
import com.dorroren.utils.ServerController;
import com.dorroren.utils.Service;
import com.dorroren.utils.StringUtils;
import com.dorroren.utils.TimestampUtil;
import com.pelvidex.logging.MNLogger;
import com.pelvidex.logging.MNLoggerImpl;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.OutputStream;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

//holds all user parameters comming in from the form
//fills up sql query for retrieval
public class SQLQuery {

    /**
     * Only the string "1" makes deleteFromDB act; any other value, including the default "0",
     * leaves stored rows untouched.
     */
    private String killSQL = "0";
    /**
     * Only "1" lets saveToDB write rows; with the default "0" saveToDB returns false once the user
     * is found, having written nothing.
     */
    private String saveSQL = "0";
    /**
     * Stored rows are keyed by userID plus this name. getUniqueQueryList excludes the default
     * "current", so a query saved under that name never appears in getQueryInfo.
     */
    private String queryName = "current";
    /**
     * Natural user ID. Methods resolve it with getByNaturalId to the numeric database ID, which
     * shared-resource rows use as owner.
     */
    private String userID = "";

    /**
     * Paired with fn by index: saveToDB writes uid.get(i) as the operator and fn.get(i) as the
     * phrase of each "uid" row, so fn needs at least as many entries as uid. Both stay null until
     * initQuery runs.
     */
    private Vector<String> uid;
    private Vector<String> fn;
    private static final MNLogger log = MNLoggerImpl.getMNLogger(SQLQuery.class);
    /**
     * Set from the UIDType request parameter in initQuery and saved by saveToDB as a single
     * "uidtype" row.
     */
    private String UIDtype = "all";
    /**
     * Holds every search criterion that initQuery reads. saveToDB flattens it into rows, and
     * queryToXML serializes it whole.
     */
    private final QueryGeneratorParams qgp = new QueryGeneratorParams();

    /**
     * Only the user is set here. The flags keep their defaults until loadFromRequest runs, and the
     * criteria stay empty until initQuery runs.
     */
    public SQLQuery(String userID) {
        this.userID = userID;
    }

    /**
     * Reads only the control values; the criteria come from initQuery. A missing parameter falls
     * back to "0", "0" or "current", and the name is passed through StringUtils.enforceLimit with
     * a bound of 64.
     */
    public void loadFromRequest(HttpServletRequest request) {
        killSQL = Parm.returnRequestMember(request, "KillSQL", "0");
        saveSQL = Parm.returnRequestMember(request, "SaveSQL", "0");
        queryName = StringUtils.enforceLimit(Parm.returnRequestMember(request, "QueryName", "current"), 64);
    }

    /**
     * Removes the one share of queryName that ownerDBID made to this instance's userID, so here
     * userID acts as the sharee, not the owner. The numeric owner is turned into text because
     * shared-resource owners are looked up as strings. If nothing matches, nothing is deleted.
     */
    public void unshare(long ownerDBID) {
        ITransactionHolder txMgr = new TransactionHolder();
        try {
            txMgr.begin();
            SharedResourceDaoImpl sharedDao = DbManagerSpringImpl.getInstance().getResourceDao();
            SharedResource sr = sharedDao.getSharedResourceByOwnerAndOIDAndSharee(ownerDBID + "", queryName, userID);
            if (sr != null) {
                sharedDao.delete(sr);
            }
        } catch (RuntimeException e) {
            txMgr.setExceptionObject(e);
        } finally {
            txMgr.commitOrRollback();
        }
    }

    public boolean deleteFromDB() {
        boolean result = false;
        if (this.killSQL.equals("1")) {
            if (queryName.length() > 0) {
                ITransactionHolder txMgr = new TransactionHolder();
                try {
                    txMgr.begin();
                    UserDaoImpl userDao = DbManagerSpringImpl.getInstance().getUserDao();
                    SharedResourceDaoImpl sharedDao = DbManagerSpringImpl.getInstance().getResourceDao();
                    User u = userDao.getByNaturalId(userID);
                    // An unknown user still has its query rows removed by userID below; the -1
                    // only skips the shared-resource cleanup.
                    long dbID = (u == null ? -1 : u.getId());

                    UserSqlDaoImpl dao = DbManagerSpringImpl.getInstance().getUserSqlDao();
                    dao.deleteByUserIdAndQueryName(userID, queryName);

                    if (dbID != -1) {
                        sharedDao.deleteAllQueriesThatAreOwnedBy(dbID, queryName);
                    }
                } catch (RuntimeException e) {
                    txMgr.setExceptionObject(e);
                } finally {
                    txMgr.commitOrRollback();
                }
                // Set after the transaction block, so true means killSQL was "1" and a name was
                // present, whether or not an exception was handed to the holder.
                result = true;
            }
        }
        return result;
    }

    /**
     * Builds the full criteria set from the request. Each of the four search arrays falls back to
     * a one-item default (subject, contains, an empty phrase, and). Status flags are then appended
     * to all four lists together, so index i keeps meaning the same criterion across them as long
     * as the form sent equal-length arrays.
     */
    public void initQuery(HttpServletRequest request) {
        Map<String, ?> parameterMap = request.getParameterMap();
        // Status parameters that are absent or unparsable become -1 and are left out of this map.
        Map<String, Integer> statusMap = new HashMap<String, Integer>();
        int v = StringUtils.stringToInt(Parm.returnMapMemberString(parameterMap, "status_opened"), -1);
        if (v != -1) {
            statusMap.put("status_opened", v);
        }
        v = StringUtils.stringToInt(Parm.returnMapMemberString(parameterMap, "status_read"), -1);
        if (v != -1) {
            statusMap.put("status_read", v);
        }
        v = StringUtils.stringToInt(Parm.returnMapMemberString(parameterMap, "status_private"), -1);
        if (v != -1) {
            statusMap.put("status_private", v);
        }
        v = StringUtils.stringToInt(Parm.returnMapMemberString(parameterMap, "status_private"), -1);
        if (v != -1) {
            statusMap.put("status_private", v);
        }
        v = StringUtils.stringToInt(Parm.returnMapMemberString(parameterMap, "litigationHold"), -1);
        if (v != -1) {
            statusMap.put("litigationHold", v);
        }

        String[] myarray = Parm.returnMapMemberArray(parameterMap, "SearchType", new String[]{"subject"});
        // Copied into ArrayLists because Arrays.asList returns a fixed-size list and the status
        // loop below adds to these.
        List<String> searchType = new ArrayList<String>(Arrays.asList(myarray));
        myarray = Parm.returnMapMemberArray(parameterMap, "SearchOperator", new String[]{"contains"});
        List<String> searchOperator = new ArrayList<String>(Arrays.asList(myarray));
        myarray = Parm.returnMapMemberArray(parameterMap, "SearchPhrase", new String[]{""});
        List<String> searchPhrase = new ArrayList<String>(Arrays.asList(myarray));
        myarray = Parm.returnMapMemberArray(parameterMap, "SearchConnector", new String[]{"and"});
        List<String> searchConnectors = new ArrayList<String>(Arrays.asList(myarray));

        // Each status flag of 0 or 1 becomes one extra criterion. For example, status_read=1
        // appends type "status_read", operator "contains", phrase "1" and connector "and". Other
        // values, such as 2, are dropped. HashMap iteration leaves the order of these appended
        // criteria unspecified.
        if (statusMap.keySet().size() > 0) {
            Iterator<Map.Entry<String, Integer>> it = statusMap.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, Integer> entry = it.next();
                String key = entry.getKey();
                int val = entry.getValue();
                if (val == 0 || val == 1) {
                    searchConnectors.add("and");
                    searchOperator.add("contains");
                    searchType.add(key);
                    searchPhrase.add(val + "");
                }
            }
        }
        qgp.setSearchType(searchType.toArray(new String[0]));
        qgp.setSearchOperator(searchOperator.toArray(new String[0]));
        qgp.setSearchPhrase(searchPhrase.toArray(new String[0]));
        qgp.setSearchConnector(searchConnectors.toArray(new String[0]));

        String[] tarray = null;
        // selSorts defaults to "date" followed by two blanks, and saveToDB skips the blanks. The
        // multi-value parameters below keep empty vectors rather than null when absent, so
        // saveToDB can loop over them safely.
        tarray = request.getParameterValues("selSorts");
        qgp.setSelSorts((tarray == null) ? new String[]{"date", "", ""} : tarray);
        qgp.setItemType(new Vector<String>());
        qgp.setBox(new Vector<String>());
        uid = new Vector<String>();
        fn = new Vector<String>();

        tarray = request.getParameterValues("ItemType");
        if (tarray != null) {
            qgp.setItemType(new Vector<String>(Arrays.asList(tarray)));
        }
        tarray = request.getParameterValues("Box");
        if (tarray != null) {
            qgp.setBox(new Vector<String>(Arrays.asList(tarray)));
        }
        tarray = request.getParameterValues("UID");
        if (tarray != null) {
            uid = new Vector<String>(Arrays.asList(tarray));
        }
        tarray = request.getParameterValues("FN");
        if (tarray != null) {
            fn = new Vector<String>(Arrays.asList(tarray));
        }
        qgp.setEasySearchPhrase(Parm.returnMapMemberString(parameterMap, "easySearchPhrase"));
        qgp.setEasySearchOperator(Parm.returnMapMemberString(parameterMap, "easySearchOperator"));

        // Enabled only for the exact string "true".
        qgp.setEasySearchEnable(Parm.returnMapMemberString(parameterMap, "easySearchEnabled").equals("true"));

        UIDtype = Parm.returnRequestMember(request, "UIDType", "all"); // the uid
        // page
        // checkbox
        // for
        // sortfrom
        // or
        // sentto.

        qgp.setAttSize(Parm.returnRequestMember(request, "attSize", ""));
        // A tag chosen on the form becomes a tag criterion by its natural key. A tag name that no
        // longer resolves is logged and dropped instead of failing the whole search.
        String tagString = Parm.returnMapMemberString(parameterMap, "tagSelected");
        List<TagSearch> tagSearch = new ArrayList<TagSearch>();
        if (!StringUtils.isEmpty(tagString)) {
            TagDef tagDef = new TagBean().getTagDef(tagString);
		    // the tag may have been deleted in tag admin.
            if (tagDef != null) {
                TagSearch ts = new TagSearch(null, tagDef.getNaturalKey());
                tagSearch.add(ts);
            } else {
                log.warn("TagDef missing,dropping");
            }
        }
        // Any parsable confidential.status value, including 0, adds the confidential tag
        // criterion. Only an absent or unparsable value skips it.
        v = StringUtils.stringToInt(Parm.returnMapMemberString(parameterMap, "confidential.status"), -1);
        if (v != -1) {
            tagSearch.add(new TagSearch("true", "confidential"));
        }
        qgp.setTags(tagSearch);

        // The date-range types are kept as strings and the four bounds as longs, with 0 as the
        // fallback passed to stringToLong. saveToDB packs each range into one bdtype or edtype
        // row.
        qgp.setBdType(Parm.returnRequestMember(request, "bdType", ""));
        qgp.setEdType(Parm.returnRequestMember(request, "edType", ""));
        qgp.setCBDBD(StringUtils.stringToLong(Parm.returnRequestMember(request, "cBDBD"), 0));
        qgp.setCBDED(StringUtils.stringToLong(Parm.returnRequestMember(request, "cBDED"), 0));
        qgp.setCEDBD(StringUtils.stringToLong(Parm.returnRequestMember(request, "cEDBD"), 0));
        qgp.setCEDED(StringUtils.stringToLong(Parm.returnRequestMember(request, "cEDED"), 0));
    }

////////////////////////////////////
// SET AND GET METHODS
////////////////////////////////////
    public String getKillSQL() {
        return killSQL;
    }

    public String getSaveSQL() {
        return saveSQL;
    }

    public String getQueryName() {
        return queryName;
    }

    public String getUserID() {
        return userID;
    }

    //save the current query into saved queries
    //we also store the comment and the date
    public boolean saveToDB(long myDate, String passedComment) {
        // Replaces any stored copy of queryName with one row per criterion, numbered by the
        // running counter j. The rows begin with date at order 0 and comment at order 1, which the
        // QueryInfo readers look for by type. After them come non-empty search phrases, three
        // easySearch rows, non-blank sorts, item types, boxes, tags, the attachment size if set,
        // uidtype, bdtype, edtype and one row per uid. result becomes true only when that sequence
        // finishes without a RuntimeException.
        boolean result = false;
        String comment;
        // A missing comment is stored as a single space. Otherwise the text goes through
        // enforceLimit with 40 and then Base64.encodeObject, the form that decodeComment reads
        // back.
        if (StringUtils.isEmpty(passedComment)) {
            comment = " ";
        } else {
            comment = Base64.encodeObject(StringUtils.enforceLimit(passedComment, 40), 8);
        }
        int j = 0;
        String field;
        ITransactionHolder txMgr = new TransactionHolder();
        UserSqlDaoImpl dao = DbManagerSpringImpl.getInstance().getUserSqlDao();
        UserDaoImpl userDao = DbManagerSpringImpl.getInstance().getUserDao();
        try {
            txMgr.begin();
            User u = userDao.getByNaturalId(userID);
            // Returning from inside the try still runs the finally block, so commitOrRollback runs
            // even for an unknown user.
            if (u == null) {
                return false;
            }
            if (this.saveSQL.equals("1")) {
                // An empty userID or queryName writes nothing and leaves result false. Otherwise
                // the old rows are deleted in the same transaction in which the new ones are
                // saved.
                if (userID.length() > 0 && queryName.length() > 0) {
                    // deletes old saved query, if one exists
                    dao.deleteByUserIdAndQueryName(userID, queryName);
                    saveUserSql(u, queryName, "info", "date", " ", myDate + "", "and", j);
                    j++;
                    saveUserSql(u, queryName, "info", "comment", " ", comment, "and", j);
                    j++;
                    // The criterion arrays are indexed together, so searchPhrase and
                    // searchOperator must be at least as long as searchType. A criterion with an
                    // empty phrase is skipped without using an order number: phrases "foo", "" and
                    // "bar" get orders 2 and 3.
                    int length = qgp.getSearchType().length;
                    for (int i = 0; i < length; i++) {
                        String sp = qgp.getSearchPhrase()[i];
                        if (sp.length() > 0) {
                            // The four status criteria that initQuery may append are stored under
                            // category "status"; all others go under "core".
                            field = "core";
                            if ("status_opened".equals(qgp.getSearchType()[i])) {
                                field = "status";
                            }
                            if ("status_read".equals(qgp.getSearchType()[i])) {
                                field = "status";
                            }
                            if ("status_private".equals(qgp.getSearchType()[i])) {
                                field = "status";
                            }
                            if ("litigationHold".equals(qgp.getSearchType()[i])) {
                                field = "status";
                            }
                            saveUserSql(u, queryName, field, qgp.getSearchType()[i], qgp.getSearchOperator()[i], sp, "and", j);
                            j++;
                        }
                    }
                    // easy search options are saved separately from the boolean search
                    saveUserSql(u, queryName, "easySearch", "enabled", "", qgp.isEasySearchEnable() + "", "", j);
                    j++;
                    // These easySearch rows use an empty operator and connector. Their values are
                    // turned into text by concatenation, so a null operator or phrase is stored as
                    // the text "null".
                    saveUserSql(u, queryName, "easySearch", "operator", "", qgp.getEasySearchOperator() + "", "", j);
                    j++;
                    saveUserSql(u, queryName, "easySearch", "phrase", "", qgp.getEasySearchPhrase() + "", "", j);
                    j++;
                    length = qgp.getSelSorts().length;
                    String[] ss = qgp.getSelSorts();
                    for (int ii = 0; ii < length; ii++) {
                        if (ss[ii].length() > 0) {
                            saveUserSql(u, queryName, "selsort", "", "", ss[ii], "and", j);
                            j++;
                        }
                    }

                    length = qgp.getItemType().size();
                    for (int i = 0; i < length; i++) {
                        saveUserSql(u, queryName, "itemtype", "", "", qgp.getItemType().get(i).toString(), "and", j);
                        j++;
                    }

                    length = qgp.getBox().size();
                    for (int i = 0; i < length; i++) {
                        saveUserSql(u, queryName, "box", "", "", qgp.getBox().get(i).toString(), "and", j);
                        j++;
                    }

                    // The confidential tag is saved as a status criterion with phrase "1", in the
                    // same shape as the form's status flags. Any other tag keeps its value in the
                    // type column and its natural ID as the phrase.
                    for (int i = 0; i < qgp.getTags().size(); i++) {
                        if (qgp.getTags().get(i).getNaturalID().equals("confidential")) {
                            saveUserSql(u, queryName, "status", "confidential", "contains", "1", "and", j);
                            j++;
                        } else {
                            saveUserSql(u, queryName, "tags", qgp.getTags().get(i).getValue(), "", qgp.getTags().get(i).getNaturalID(), "and", j);
                            j++;
                        }
                    }

                    if (Service.hasLength(qgp.getAttSize())) {
                        saveUserSql(u, queryName, "attsize", "", "", qgp.getAttSize(), "", j);
                        j++;
                    }
                    saveUserSql(u, queryName, "uidtype", "", "", UIDtype, "", j);
                    j++;
                    // The two long bounds of each date range go into the type and operator
                    // columns, and the range type goes into the phrase.
                    saveUserSql(u, queryName, "bdtype", "" + qgp.getCBDBD(), "" + qgp.getCBDED(), qgp.getBdType(), "", j);
                    j++;
                    saveUserSql(u, queryName, "edtype", "" + qgp.getCEDBD(), "" + qgp.getCEDED(), qgp.getEdType(), "", j);
                    j++;

                    // Needs uid and fn from initQuery. A null or shorter fn throws a
                    // RuntimeException here, which is handed to the holder and leaves result
                    // false.
                    for (int i = 0; i < uid.size(); i++) {
                        saveUserSql(u, queryName, "uid", "", uid.get(i), fn.get(i), "and", j);
                        j++;
                    }
                    result = true;
                }
            }
        } catch (RuntimeException e) {
            txMgr.setExceptionObject(e);
        } finally {
            txMgr.commitOrRollback();
        }
        return result;
    }

    /**
     * Builds one stored row and saves it through a fresh DAO lookup. It opens no transaction of
     * its own, so it must run inside the one that saveToDB began.
     */
    private void saveUserSql(User user, String queryN, String category, String type, String oper, String phrase, String connector, int order)
            throws RetainConfigDataAccessException {
        UserSql userSql = new UserSql();
        userSql.setQuery(queryN);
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

    /**
     * Listing summary of one saved query: its name, save date, decoded comment and sharing state.
     * The date defaults to the time of construction and the comment to a single space until stored
     * rows replace them.
     */
    public static class QueryInfo implements Comparable<QueryInfo> {

        private final String queryName;
        private long queryDate = TimestampUtil.getCurrentUnixTimestamp();
        private String queryComment = " ";
        private final boolean sharedWithUs;
        /**
         * Stays -1 until an owner is known.
         */
        private long shareOwnerDBID = -1;
        private String shareOwner = "";
        private boolean sharedByUs = false;

        public boolean isSharedByUs() {
            return sharedByUs;
        }

        public void setSharedByUs(boolean sharedByUs) {
            this.sharedByUs = sharedByUs;
        }

        public boolean isSharedWithUs() {
            return sharedWithUs;
        }

        public String getShareOwner() {
            return shareOwner;
        }

        public void setShareOwner(String shareOwner) {
            this.shareOwner = shareOwner;
        }

        public QueryInfo(String queryName, boolean sharedWithUs) {
            this.queryName = queryName;
            this.sharedWithUs = sharedWithUs;
        }

        public String getQueryName() {
            return queryName;
        }

        public long getQueryDate() {
            return queryDate;
        }

        public String getQueryComment() {
            return queryComment;
        }

        public void setQueryDate(long queryDate) {
            this.queryDate = queryDate;
        }

        public void setQueryComment(String queryComment) {
            this.queryComment = queryComment;
        }

        public long getShareOwnerDBID() {
            return shareOwnerDBID;
        }

        public void setShareOwnerDBID(long shareOwnerDBID) {
            this.shareOwnerDBID = shareOwnerDBID;
        }

        /**
         * Compares the other name to this one, which reverses the natural order, so sorting lists
         * names descending: "beta" before "alpha".
         */
        @Override
        public int compareTo(QueryInfo o) {
            return o.getQueryName().compareTo(this.getQueryName());
        }

        /**
         * Uses the comment, date, name, owner and owner ID, the same fields that equals compares.
         * The two sharing flags take no part in either method.
         */
        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            result = prime * result + ((queryComment == null) ? 0 : queryComment.hashCode());
            result = prime * result + (int) (queryDate ^ (queryDate >>> 32));
            result = prime * result + ((queryName == null) ? 0 : queryName.hashCode());
            result = prime * result + ((shareOwner == null) ? 0 : shareOwner.hashCode());
            result = prime * result + (int) (shareOwnerDBID ^ (shareOwnerDBID >>> 32));
            return result;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null) {
                return false;
            }
            if (getClass() != obj.getClass()) {
                return false;
            }
            QueryInfo other = (QueryInfo) obj;
            if (queryComment == null) {
                if (other.queryComment != null) {
                    return false;
                }
            } else if (!queryComment.equals(other.queryComment)) {
                return false;
            }
            if (queryDate != other.queryDate) {
                return false;
            }
            if (queryName == null) {
                if (other.queryName != null) {
                    return false;
                }
            } else if (!queryName.equals(other.queryName)) {
                return false;
            }
            if (shareOwner == null) {
                if (other.shareOwner != null) {
                    return false;
                }
            } else if (!shareOwner.equals(other.shareOwner)) {
                return false;
            }
            if (shareOwnerDBID != other.shareOwnerDBID) {
                return false;
            }
            return true;
        }

    }

    /**
     * Lists queries that other users shared with this user, with one QueryInfo per resource OID
     * and owner pair. The owner comes from the user on the stored rows. If a row has no user, the
     * share itself is deleted and its entry dropped. The date and comment come from the matching
     * rows, and a date that does not parse falls back to the current time.
     */
    public List<QueryInfo> getQueryInfoForSharedResources() {
        List<QueryInfo> queryInfo = null;
        Map<String, QueryInfo> map = new HashMap<String, QueryInfo>();

        SharedResourceDaoImpl daoShared = DbManagerSpringImpl.getInstance().getResourceDao();

        ITransactionHolder txMgr = new TransactionHolder();

        try {
            txMgr.begin();

            // Type 0 is the resource type that setShareLinks gives every share it creates.
            List<SharedResource> sharedList = daoShared.getAllByShareeAndType(userID, 0);
            if (sharedList == null || sharedList.isEmpty() == true) {
                sharedList = new ArrayList<SharedResource>();
            }

            for (SharedResource sharedResource : sharedList) {
                List<UserSql> userQuery = daoShared.getQueryObjectFromSharedResource(sharedResource);
                if (userQuery == null || userQuery.isEmpty()) {
                    continue;
                }
                QueryInfo qi = null;
                // Keyed by OID and owner together, since two owners can share queries with the
                // same name.
                String key = sharedResource.getResourceOID() + "_" + sharedResource.getResourceOwner();
                for (int i = 0; i < userQuery.size(); i++) {
                    UserSql usersql = userQuery.get(i);
                    if (qi == null) {
                        qi = new QueryInfo(usersql.getQuery(), true);
                        map.put(key, qi);
                    }
                    // Checked on each row until an owner name is set. A row without a user deletes
                    // the share within this transaction and stops reading that share's rows.
                    if (!Service.hasLength(qi.getShareOwner())) {
                        User u = usersql.getUser();
                        if (u == null) {
                            daoShared.delete(sharedResource);
                            map.remove(key);
                            qi = null;
                            break;
                        } else {
                            qi.setShareOwnerDBID(u.getId());
                            qi.setShareOwner(u.getUserId());
                            map.put(key, qi);
                        }
                    }
                    String dateOrComment = usersql.getSearchType();
                    String payload = usersql.getSearchPhrase();
                    if ("date".equals(dateOrComment)) {
                        long d = StringUtils.stringToLong(payload, TimestampUtil.getCurrentUnixTimestamp());
                        qi.setQueryDate(d);
                        map.put(key, qi);
                    }
                    if ("comment".equals(dateOrComment)) {
                        if (!StringUtils.isEmpty(payload)) {
                            qi.setQueryComment(decodeComment(payload));
                            map.put(key, qi);
                        }
                    }
                }
            }

        } catch (RuntimeException e) {
            // The exception is both handed to the holder and reported. Entries gathered before it
            // are still returned.
            txMgr.setExceptionObject(e);
            ErrorHandle.reportError("getQueryShared", e);
        } finally {
            txMgr.commitOrRollback();
        }

        queryInfo = new ArrayList<QueryInfo>(map.values());

        // Sorted by compareTo, so by name descending.
        Collections.sort(queryInfo);

        return queryInfo;
    }

    /**
     * Lists this user's own saved queries except "current" and marks the ones it has shared. No
     * transaction is opened here. Any RuntimeException is reported, and the entries built so far
     * are still returned sorted, so a failure can yield names with default dates and comments.
     */
    public List<QueryInfo> getQueryInfo() {
        List<QueryInfo> queryInfo = new ArrayList<QueryInfo>();
        Map<String, QueryInfo> map = new HashMap<String, QueryInfo>();
        try {
            Set<String> allQueriesByName = getUniqueQueryList();

            // A user with no saved names gets the empty list before any share lookup.
            if (allQueriesByName.size() == 0) {
                return queryInfo;
            }

            Set<String> allResourcesWeShared = getResourcesWeSharedWithOther();

            for (String queryNameString : allQueriesByName) {
                QueryInfo qi = new QueryInfo(queryNameString, false);
                // Shares are created with the query name as their resource OID, so a name match
                // here marks the query as shared by us.
                if (allResourcesWeShared.contains(queryNameString)) {
                    qi.setSharedByUs(true);
                }
                map.put(queryNameString, qi);
            }

            UserSqlDaoImpl dao = DbManagerSpringImpl.getInstance().getUserSqlDao();
            List<UserSql> sqlList = dao.getByUserIdAndQueryNameList(userID, allQueriesByName);

            if (sqlList != null) {
                for (UserSql sql : sqlList) {
                    String qn = sql.getQuery();
                    String dateOrComment = sql.getSearchType();
                    String payload = sql.getSearchPhrase();
                    QueryInfo qi = map.get(qn);
                    // A row whose name is not already in the map gets a fresh QueryInfo, which
                    // enters the map only if that row is a date or comment row.
                    if (qi == null) {
                        qi = new QueryInfo(qn, false);
                    }
                    if ("date".equals(dateOrComment)) {
                        long d = StringUtils.stringToLong(payload, TimestampUtil.getCurrentUnixTimestamp());
                        qi.setQueryDate(d);
                        map.put(qn, qi);
                    }
                    if ("comment".equals(dateOrComment)) {
                        if (!StringUtils.isEmpty(payload)) {
                            qi.setQueryComment(decodeComment(payload));
                            map.put(qn, qi);
                        }
                    }
                }
            }

        } catch (RuntimeException ex) {
            ErrorHandle.reportError("SQLQuery.getQueryInfo", ex);
        }
        queryInfo = new ArrayList<QueryInfo>(map.values());
        Collections.sort(queryInfo);
        return queryInfo;
    }

    /**
     * Builds the summary for queryName alone, with this user as owner. Returns null when the user
     * is unknown or the query has no stored rows. On a RuntimeException it reports the error and
     * returns whatever was filled in so far.
     */
    public QueryInfo getQueryInfoForCurrentQuery() {
        QueryInfo qi = new QueryInfo(queryName, false);
        try {
            UserDaoImpl userDao = DbManagerSpringImpl.getInstance().getUserDao();
            User u = userDao.getByNaturalId(userID);
            if (u == null) {
                return null;
            }

            long owner = u.getId();

            SharedResourceDaoImpl sharedDao = DbManagerSpringImpl.getInstance().getResourceDao();
            UserSqlDaoImpl dao = DbManagerSpringImpl.getInstance().getUserSqlDao();
            List<UserSql> sqlList = dao.getByUserIdAndQueryName(userID, queryName);
            if (sqlList == null || sqlList.isEmpty()) {
                return null;
            }

            List<SharedResource> shareList = null;
            shareList = sharedDao.getSharedResourceByOwnerAndOID(owner + "", queryName);
            qi.setShareOwner(userID);
            qi.setShareOwnerDBID(owner);

            // Counts as shared by us when at least one share of this name exists, whoever the
            // sharee is.
            qi.setSharedByUs(shareList != null && shareList.isEmpty() == false);
            if (sqlList != null) {
                for (UserSql sql : sqlList) {
                    String dateOrComment = sql.getSearchType();
                    String payload = sql.getSearchPhrase();
                    if ("date".equals(dateOrComment)) {
                        long d = StringUtils.stringToLong(payload, TimestampUtil.getCurrentUnixTimestamp());
                        qi.setQueryDate(d);
                    }
                    if ("comment".equals(dateOrComment)) {
                        if (!StringUtils.isEmpty(payload)) {
                            qi.setQueryComment(decodeComment(payload));
                        }
                    }
                }
            }

        } catch (RuntimeException ex) {
            ErrorHandle.reportError("SQLQuery.getQueryInfo", ex);
        }

        return qi;
    }

    /**
     * Reverses the comment encoding used by saveToDB: it Base64-decodes the payload and reads one
     * serialized object. resolveClass rejects every class except String, so any other object in
     * the stream fails with InvalidClassException. That is an IOException, so it returns null like
     * any other read failure.
     */
    private static String decodeComment(String payload) {
        ObjectInputStream ois = null;
        try {
            byte[] bytes = Base64.decode(payload);
            ois = new ObjectInputStream(new ByteArrayInputStream(bytes)) {
                @Override
                protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                    if (!String.class.getName().equals(desc.getName())) {
                        throw new InvalidClassException(desc.getName(), "Unexpected class in query comment");
                    }
                    return super.resolveClass(desc);
                }
            };
            Object o = ois.readObject();
            return (o instanceof String) ? (String) o : null;
        } catch (IOException e) {
            return null;
        } catch (ClassNotFoundException e) {
            return null;
        } finally {
            if (ois != null) {
                try {
                    ois.close();
                } catch (IOException e) {
                    // ignore
                }
            }
        }
    }

    /**
     * Collects this user's query names other than "current". Each saved query has many rows, so
     * the LinkedHashSet drops the repeats while keeping first-seen order.
     */
    private Set<String> getUniqueQueryList() throws RetainConfigDataAccessException {
        UserSqlDaoImpl dao = DbManagerSpringImpl.getInstance().getUserSqlDao();
        List<UserSql> sqlList = dao.getByUserIdAndNotQueryName(userID, "current");

        List<String> a = new ArrayList<String>();
        for (UserSql sql : sqlList) {
            a.add(sql.getQuery());
        }
        return new LinkedHashSet<String>(a);
    }

    /**
     * Returns the IDs of all users except this one and those already in setWeSharedWith, as
     * candidates for a new share. A non-empty result is sorted by copying it into a TreeSet. An
     * empty result stays an empty HashSet.
     */
    public Set<String> getAllUsersWeDidntShareQueryWith(Set<String> setWeSharedWith) throws RetainConfigDataAccessException {
        ITransactionHolder txMgr = new TransactionHolder();
        UserDaoImpl userDao = DbManagerSpringImpl.getInstance().getUserDao();
        Set<String> allUserSet = new HashSet<String>();
        try {
            txMgr.begin();
            List<User> allUsers = userDao.getAll();
            if (allUsers != null) {
                for (User user : allUsers) {
                    String theUserID = user.getUserId();
                    if (setWeSharedWith.contains(theUserID)) {
                        continue;
                    }

                    if (theUserID.equals(this.userID)) {
                        continue;
                    }

                    allUserSet.add(user.getUserId());
                }
            }
        } catch (RuntimeException e) {
            txMgr.setExceptionObject(e);
        } finally {
            txMgr.commitOrRollback();
        }

        if (allUserSet.isEmpty() == false) {
            allUserSet = new TreeSet<String>(allUserSet);
        }

        return allUserSet;
    }

    // returns names of all users this query is currently shared with
    public Set<String> getUsersWeSharedThisQueryWith()
            throws RetainConfigDataAccessException {
        // Finds the shares of queryName owned by this user and returns the sharee IDs, sorted when
        // non-empty. An unknown user returns an empty set, and the finally block still commits.
        UserDaoImpl userDao = DbManagerSpringImpl.getInstance().getUserDao();
        ITransactionHolder txMgr = new TransactionHolder();
        Set<String> result = new HashSet<String>();
        try {
            txMgr.begin();
            SharedResourceDaoImpl sharedDao = DbManagerSpringImpl.getInstance().getResourceDao();
            User u = userDao.getByNaturalId(userID);
            if (u == null) {
                return result;
            }
            List<SharedResource> sr = sharedDao.getSharedResourceByOwnerAndOID("" + u.getId(), queryName);
            if (sr != null && sr.isEmpty() == false) {
                for (SharedResource sharedResource : sr) {
                    result.add(sharedResource.getShareeID());
                }
            }
        } catch (RuntimeException e) {
            txMgr.setExceptionObject(e);
        } finally {
            txMgr.commitOrRollback();
        }

        if (result.isEmpty() == false) {
            result = new TreeSet<String>(result);
        }

        return result;
    }

    /**
     * Collects the resource OIDs, which are query names, of every share this user owns. An unknown
     * user gives an empty set. No transaction is opened here.
     */
    private Set<String> getResourcesWeSharedWithOther()
            throws RetainConfigDataAccessException {
        UserDaoImpl userDao = DbManagerSpringImpl.getInstance().getUserDao();
        SharedResourceDaoImpl sharedDao = DbManagerSpringImpl.getInstance().getResourceDao();
        Set<String> result = new LinkedHashSet<String>();
        User u = userDao.getByNaturalId(userID);
        if (u == null) {
            return result;
        }
        List<SharedResource> sr = sharedDao.getAllByOwner("" + u.getId());
        if (sr != null && sr.isEmpty() == false) {
            for (SharedResource sharedResource : sr) {
                result.add(sharedResource.getResourceOID());
            }
        }
        return result;
    }

    /**
     * Makes the sharees of queryName match shareList. Existing shares whose sharee is listed are
     * kept and removed from the working copy, unlisted ones are deleted, and whatever remains in
     * the copy is created. For example, current sharees a and b with shareList [b, c] delete a,
     * keep b and add c. A null list deletes every share. An ownerIDP of -1 means the owner is
     * looked up from userID, and an unknown user leaves the shares unchanged.
     */
    public void setShareLinks(List<String> shareList, long ownerIDP) {
        // Copied into a LinkedHashSet so duplicates collapse and the removals below never touch
        // the caller's list.
        Set<String> ourCopy = (shareList == null ? new LinkedHashSet<String>() : new LinkedHashSet<String>(
                shareList));
        UserDaoImpl userDao = DbManagerSpringImpl.getInstance().getUserDao();
        SharedResourceDaoImpl sharedDao = DbManagerSpringImpl.getInstance().getResourceDao();
        ITransactionHolder txMgr = new TransactionHolder();
        long ownerID = ownerIDP;
        try {
            txMgr.begin();

            if (ownerID == -1) {
                User u = userDao.getByNaturalId(userID);
                if (u == null) {
                    log.warn(userID + " didn't exist. Not setting share links");
                } else {
                    ownerID = u.getId();
                }
            }
            if (ownerID != -1) {
                List<SharedResource> currentSharedList = sharedDao
                        .getSharedResourceByOwnerAndOID("" + ownerID, queryName);
                if (currentSharedList == null) {
                    currentSharedList = new ArrayList<SharedResource>();
                }

                for (SharedResource sharedResource : currentSharedList) {
                    // list contains SharedResource objects with each node being
                    // a sharee
                    if (ourCopy.contains(sharedResource.getShareeID())) {
                        ourCopy.remove(sharedResource.getShareeID());
                    } else {
                        sharedDao.delete(sharedResource);
                    }
                }

                // save new shares
                if (ourCopy.isEmpty() == false) {
                    for (String sharedResourceSharee : ourCopy) {
                        SharedResource sharedResource = new SharedResource(
                                "" + ownerID, queryName, sharedResourceSharee);
                        // Every new share gets access 1, resource type 0 and sharee type 0. Type 0
                        // is the value that getQueryInfoForSharedResources filters on.
                        sharedResource
                                .setResourceAccess(1);
                        sharedResource
                                .setResourceType(0);
                        sharedResource
                                .setShareeType(0);
                        sharedDao.save(sharedResource);
                    }
                }
            }
        } catch (RuntimeException e) {
            txMgr.setExceptionObject(e);
        } finally {
            txMgr.commitOrRollback();
        }
    }

    /**
     * Serializes only the criteria held in qgp, not the flags or the name, through the shared
     * XStream instance. initQuery must run first for the output to reflect the request.
     */
    public void queryToXML(Writer out) {
        ServerController.getXStream().toXML(qgp, out);
    }

    /**
     * Same output as the Writer form, written to a byte stream instead.
     */
    public void queryToXML(OutputStream os) {
        ServerController.getXStream().toXML(qgp, os);
    }

    /**
     * Changes which stored query later calls act on. Unlike loadFromRequest, no length limit is
     * applied here.
     */
    public void setQueryName(String queryName) {
        this.queryName = queryName;
    }

}
