package com.dorroren.utils;

import com.dorroren.Filters.SessionListenerImpl;
import com.dorroren.authenticate.AuthenticationResult;
import com.dorroren.authenticate.Authenticator;
import com.dorroren.authenticate.ProxyObject;
import com.dorroren.cfg.dao.RetainConfigDataAccessException;
import com.dorroren.cfg.dao.hibernate.CommentDaoImpl;
import com.dorroren.cfg.dao.hibernate.ITransactionHolder;
import com.dorroren.cfg.dao.hibernate.InternalUIDDaoImpl;
import com.dorroren.cfg.dao.hibernate.NotificationDaoImpl;
import com.dorroren.cfg.dao.hibernate.TransactionHolder;
import com.dorroren.cfg.dao.hibernate.UserPropertyDaoImpl;
import com.dorroren.cfg.dao.hibernate.UserUIDDaoImpl;
import com.dorroren.cfg.dao.interfaces.DbManagerSpringImpl;
import com.dorroren.cfg.model.Comment;
import com.dorroren.cfg.model.GroupProperty;
import com.dorroren.cfg.model.GroupUID;
import com.dorroren.cfg.model.InternalUID;
import com.dorroren.cfg.model.User;
import com.dorroren.cfg.model.UserAclRight;
import com.dorroren.cfg.model.UserProperty;
import com.dorroren.cfg.model.UserUID;
import com.dorroren.cfg.model.enumerator.UIDTypes;
import com.dorroren.management.Group;
import com.dorroren.management.ManagementUtil;
import com.pelvidex.logging.MNLogger;
import com.pelvidex.logging.MNLoggerImpl;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.faces.context.FacesContext;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.jstl.core.Config;

/**
 * SessionToken has all of the session attributes that are used within Retain.
 * 
 * <p>
 * Within each token are the values from a certain key. Each token is stored
 * in the session as a Vector of values under "Token." plus the token name.
 */

public class SessionToken {
    private static final MNLogger log = MNLoggerImpl
            .getMNLogger(SessionToken.class);

    public static final String PROXY_VERIFIED = "retain.proxy.verified";
    public static final String PROXY_UNVERIFIED = "retain.proxy.unverified";

    /**
     * Property names kept from the user's own rows: a group property with one of these names is
     * skipped once the user already has a value, while other group properties are appended after
     * the user's values.
     */
    private static final Vector<String> IF_EXISTS_DONT_ADD = new Vector(
            Arrays.asList(new String[] { "SessionInterval", "GroupID",
                    "DateLocale", "TimeLocale", "defaultIFDomain",
                    "ViewedGreeting", "ViewDays", "DisplayNumber", "UserID",
                    "Language", "customBeginDate", "customEndDate" }));

    private static final boolean Debug = false;

    /**
     * Every session access locks on the session object itself, so callers that already hold that
     * lock (init2, clearTokens and others) can call these helpers re-entrantly without deadlock.
     */
    public static Object getSessionAttribute(HttpSession session,
            String myString) {
        synchronized (session) {
            // getAttribute throws IllegalStateException on an invalidated session; that case is
            // logged and read as "no attribute", so callers get null instead of an exception.
            try {
                return session.getAttribute(myString);
            }
            catch (java.lang.IllegalStateException e) {
                log.warn("Invalid Session");
                return null;
            }
        }
    }

    public static void putSessionAttribute(HttpSession session,
            String myString, Object myObject) {
        synchronized (session) {
            // On an invalidated session the write is silently dropped after a warning, so a later
            // read returns null rather than the value just stored.
            try {
                session.setAttribute(myString, myObject);
            }
            catch (java.lang.IllegalStateException e) {
                log.warn("Invalid Session");
            }
        }
    }

    public static void removeSessionAttribute(HttpSession session,
            String myString) {
        synchronized (session) {
            try {
                session.removeAttribute(myString);
            }
            catch (java.lang.IllegalStateException e) {
                log.warn("Invalid Session");
            }
        }
    }

    private static Enumeration<String> getSessionAttributeNames(
            HttpSession session) {
        synchronized (session) {
            // An invalidated session yields an empty enumeration, so clearTokens and
            // getAllTokenNames see no tokens rather than failing.
            try {
                return session.getAttributeNames();
            }
            catch (java.lang.IllegalStateException e) {
                log.warn("Invalid Session");
                // Return an empty Enumeration
                Vector<String> empty = new Vector<String>();
                return Collections.enumeration(empty);
            }
        }
    }

    /**
     * Remove every token whether it is fully loaded or not.
     */
    private static void clearTokens(HttpSession session) {
        // The token names are collected into a separate Vector first and then removed, so the
        // session's attribute enumeration is not walked while attributes are being removed from
        // it.
        synchronized (session) {
            Vector<String> v = getAllTokenNames(session);
            for (int i = 0; i < v.size(); i++) {
                removeToken(session, v.get(i));
            }
        }
    }

    /**
     * this instantiates every token from the DB This is called when the session
     * is initialized during login
     * 
     * @param myUser
     *            String, currently the username.
     */
    public static HashMap<String, Vector<String>> genHashMap(String myUser,
            String internalUID) {
        // Collected across the user's own UIDs, the login UID (or primary UID) and the group UIDs,
        // then stored once as the "InternalUID" token; being a Set, repeats collapse.
        Set<String> internalUIDs = new HashSet<String>();
        // All user-keyed lookups below use the lower-cased name, so rows must be stored under
        // lower-case user ids to be found.
        String mylUser = myUser.toLowerCase();
        String primaryUID = null;
        UserPropertyDaoImpl userPropertyDao = DbManagerSpringImpl.getInstance()
                .getUserPropertyDao();
        HashMap<String, Vector<String>> sessionHM = new HashMap<String, Vector<String>>();
        try {
            List<UserProperty> userPropertyList = userPropertyDao
                    .getByUserId(mylUser);

            for (UserProperty userProperty : userPropertyList) {
                String PN = userProperty.getPropertyName();
                String PV = userProperty.getPropertyValue();
                // Properties may repeat a name; each value is appended, giving a multi-valued
                // token in the order the DAO returns them.
                Vector<String> v = sessionHM.get(PN);
                if (v == null) {
                    v = new Vector<String>();
                    v.add(PV);
                }
                else {
                    v.add(PV);
                }
                sessionHM.put(PN, v);
            }
            /**
             * pull all the UIDs from the backend; put UIDs into respective
             * tokens
             */
            List<UIDTypes> uTypes = new ArrayList<UIDTypes>();
            uTypes.add(UIDTypes.primary);
            uTypes.add(UIDTypes.secondary);
            List<UserUID> userUIDList = DbManagerSpringImpl.getInstance()
                    .getUserUIDDao().getByUserIdAndUIDType(mylUser, uTypes);

            if (userUIDList != null && !userUIDList.isEmpty()) {
                for (UserUID userUID : userUIDList) {
                    // Only primary and secondary rows are requested, so anything not primary lands
                    // in the "UID" token; if several primaries exist, primaryUID keeps the last
                    // one seen while "PrimaryUID" holds all of them.
                    String PN = (userUID.getUidType() == UIDTypes.primary
                            .ordinal()) ? "PrimaryUID" : "UID";
                    String PV = userUID.getUid();
                    // Associated internal UIDs are gathered for each mailbox UID, excluding the
                    // UID itself (see getAssociatedInternalUIDs).
                    internalUIDs.addAll(getAssociatedInternalUIDs(PV));
                    if (PN.equals("PrimaryUID")) {
                        primaryUID = PV;
                    }
                    Vector<String> v = sessionHM.get(PN);
                    if (v == null) {
                        v = new Vector<String>();
                        v.add(PV);
                    }
                    else {
                        v.add(PV);
                    }
                    sessionHM.put(PN, v);
                }
            }

            /**
             * pull all the ACLRights from the backend; put ACLRights into
             * respective tokens
             */
            List<UserAclRight> aclList = DbManagerSpringImpl.getInstance()
                    .getUserACLDao().getSpecificAclRightsByUserId(mylUser, null);

            // User ACL rights go in first; group rights are appended later, so "ACLRights" may
            // hold the same right twice. Lookups use contains, so repeats do no harm.
            if (aclList != null && !aclList.isEmpty()) {
                String PN = "ACLRights";
                Vector<String> d = new Vector<String>();
                for (UserAclRight userACL : aclList) {
                    d.add(userACL.getName());
                }
                Vector<String> v = sessionHM.get(PN);
                if (v == null) {
                    v = d;
                }
                else {
                    v.addAll(d);
                }
                sessionHM.put(PN, v);
            }
            // The UID returned by authentication takes precedence; the primary UID is the fallback
            // only when none was supplied. When both are empty nothing is added here.
            String trueInternalUID = internalUID == null ? primaryUID
                    : internalUID;
            if (Service.hasLength(trueInternalUID)) {
                Set<String> internalObj = getAssociatedInternalUIDs(trueInternalUID);
                internalUIDs.addAll(internalObj);
            }

            String PV = "";
            // -------------------------------------------------
            // get comments for user and/or group for forwarding

            // get all the comments
            Vector<String> v;
            boolean foundComment = false;
            v = new Vector<String>();

            // A user-level forward comment wins; the group-level one is looked up only when this
            // returns null.
            PV = getComment(mylUser, CommentType.user_forward);
            if (PV != null) {
                v.add(PV);
                foundComment = true;
                sessionHM.put("Comment", v);
            }

            // --------------------------------------------
            // get groupid from a specific user
            String myGroup = "";
            Set<String> myGroups = DbManagerSpringImpl.getInstance()
                    .getGroupMemberDao().getAllGroupsForUser(mylUser);
            // Only the first group from the returned Set is used, so for a user in several groups
            // which group supplies properties, ACLs and UIDs depends on that Set's iteration
            // order.
            if (myGroups != null && !myGroups.isEmpty()) {
                myGroup = myGroups.iterator().next();
            }

            v = new Vector<String>();
            // myGroup starts as "" and is never null here, so the "Group" token always holds one
            // value, which is the empty string when the user has no group.
            if (myGroup != null) {
                v.add(myGroup);
            }
            sessionHM.put("Group", v);

            // All group-derived data (comment, properties, ACLs, UIDs) is skipped when the user
            // belongs to no group.
            if (!StringUtils.isEmpty(myGroup)) {
                String PN = "";

                // STEP 1.1
                if (!foundComment) {
                    v = new Vector<String>();
                    PV = getComment(myGroup, CommentType.group_forward);
                    if (PV != null) {
                        v.add(PV);
                        sessionHM.put("Comment", v);
                    }
                }

                // STEP 2 - Group Properties
                v = new Vector<String>();
                List<GroupProperty> groupProps = DbManagerSpringImpl
                        .getInstance().getGroupPropertyDao()
                        .getByGroupId(myGroup);
                if (groupProps != null) {
                    for (GroupProperty property : groupProps) {
                        PN = property.getPropertyName();
                        PV = property.getPropertyValue();

                        // A name is treated as present even when it came from an earlier group
                        // property in this same loop, so repeated group rows for a listed name
                        // keep only the first value.
                        boolean alreadyInHM = sessionHM.containsKey(PN);

                        if (alreadyInHM && IF_EXISTS_DONT_ADD.contains(PN)) {
                            continue;
                            // don't super duper overwrite existing values just
                            // because
                        }
                        if (!alreadyInHM) {
                            v = new Vector<String>();
                            v.add(PV);
                        }
                        else {
                            // This appends to the Vector already held in the map; no new Vector is
                            // created, so the put below only re-stores the same object.
                            v = sessionHM.get(PN);
                            v.add(PV);
                        }
                        sessionHM.put(PN, v);
                    }
                }

                // STEP 2 - Append ACLRight Properties from Group
                List<String> groupACLs = DbManagerSpringImpl.getInstance()
                        .getGroupACLDao().getACLRightsFromGroupId(myGroup);
                if (groupACLs != null && !groupACLs.isEmpty()) {
                    v = sessionHM.get("ACLRights");
                    if (v == null) {
                        v = new Vector<String>(groupACLs);
                    }
                    else {
                        v.addAll(groupACLs);
                    }
                    sessionHM.put("ACLRights", v);
                }

                // STEP 3 - Append UID Properties from Group
                Vector<String> d;
                List<GroupUID> groupUIDs = DbManagerSpringImpl.getInstance()
                        .getGroupUIDDao().getByGroupId(myGroup);
                if (groupUIDs != null && !groupUIDs.isEmpty()) {
                    d = new Vector<String>();
                    Set<String> expandedUIDs;
                    for (GroupUID groupUID : groupUIDs) {
                        // An encoded PO/domain group UID expands into concrete UIDs; each expanded
                        // UID also contributes its associated internal UIDs. An empty expansion
                        // adds nothing.
                        if (groupUID.getUidType() == UIDTypes.encodedPODomain
                                .ordinal()) {
                            expandedUIDs = Group.expandPODomainUID(groupUID);
                            if (!expandedUIDs.isEmpty()) {
                                d.addAll(expandedUIDs);
                                for (String string : expandedUIDs) {
                                    internalUIDs
                                            .addAll(getAssociatedInternalUIDs(string));
                                }
                            }
                        }
                        else {
                            internalUIDs.addAll(getAssociatedInternalUIDs(groupUID.getUid()));
                            d.add(groupUID.getUid());
                        }
                    }
                    v = sessionHM.get("UID");
                    if (v == null) {
                        v = d;
                    }
                    else {
                        v.addAll(d);
                    }
                    sessionHM.put("UID", v);
                }
            }
            // The token is only created when at least one internal UID was found, so
            // getAllInternalUIDs must handle its absence.
            if (!internalUIDs.isEmpty()) {
                v = new Vector<String>(internalUIDs);
                sessionHM.put("InternalUID", v);
            }

            // when logging in, update the user's last login
            SessionPropertyManager.updateLogin(mylUser);
        }
        catch (RetainConfigDataAccessException ex) {
            ErrorHandle.reportError("SessionToken.genHashMap", ex);
        }
        return sessionHM;
    }

    /**
     * this instantiates every token from the DB This is called when the session
     * is initialized during login
     * 
     * @param myUser
     *            String, currently the username.
     */
    public static void initTokens(HttpSession session, String myUser,
            AuthenticationResult goodlogin) {
        String internalUID = null;
        // A null result still builds the tokens, but without the login UID and without the
        // ApplicationUID / ApplicationUIDType tokens.
        if (goodlogin != null) {
            internalUID = goodlogin.getMyUID();
        }
        HashMap<String, Vector<String>> sessionHM = genHashMap(myUser,
                internalUID);

        if (goodlogin != null) {
            if (goodlogin.getMyApplicationUUID() != null) {
                Vector<String> v = new Vector<String>();
                v.add(goodlogin.getMyApplicationUUID());
                sessionHM.put("ApplicationUID", v);
            }
            if (goodlogin.getMethod() != null) {
                Vector<String> v = new Vector<String>();
                v.add(ManagementUtil.getTypeFromMethod(goodlogin.getMethod()));
                sessionHM.put("ApplicationUIDType", v);
            }
        }

        init2(session, myUser, sessionHM);

    }

    public static String getComment(String myUser, CommentType type) {
        CommentDaoImpl commentDao = DbManagerSpringImpl.getInstance()
                .getCommentDao();
        List<Comment> commentList = null;
        try {
            // Only the first matching comment is used; a DAO failure is reported and treated as
            // "no comment".
            commentList = commentDao.getByIdAndType(myUser, type.ordinal());
        }
        catch (RetainConfigDataAccessException ex) {
            ErrorHandle.reportError("SessionToken.getComment", ex);
        }

        Comment comment = null;
        if (commentList != null && !commentList.isEmpty()) {
            comment = commentList.get(0);
        }

        String PV = null;

        if (comment != null) {
            PV = comment.getComment();
        }
        return PV;
    }

    /**
     * The ordinal is what gets passed to the DAO, so reordering or inserting constants changes
     * which stored comment type is read.
     */
    public enum CommentType {
        user_forward, group_forward, user_description, group_description;
    }

    /**
     * this instantiates every token from the DB This is called when the session
     * is initialized during login
     * 
     * @param myUser
     *            String, currently the username.
     */
    private static void init2(HttpSession session, String myUser,
            HashMap<String, Vector<String>> sessionHM) {

        String myUserLower = myUser.toLowerCase();
        // Salt lookup is keyed on the lower-cased name while "UserID" stores the name as given, so
        // the two can differ in case.
        String mySalt = Salt.getStoredSalt(myUserLower);

        // Clearing and reloading happen under one session lock, so another request on the same
        // session never sees a mix of old and new tokens.
        synchronized (session) {
            // Removes every "Token." attribute first, so no token from an earlier login in this
            // session survives; keys that are not tokens, such as the proxy vectors, are left in
            // place.
            clearTokens(session);

            // store the username and the salt
            putSessionAttribute(session, "UserID", myUser);
            putSessionAttribute(session, "retain.salt", mySalt);
            boolean setN = hasActiveNotificationsDB(myUser);
            setNotification(session, setN);

            Set<Map.Entry<String, Vector<String>>> set = sessionHM.entrySet();
            Iterator<Map.Entry<String, Vector<String>>> iter = set.iterator();
            while (iter.hasNext()) {
                Map.Entry<String, Vector<String>> e = iter.next();
                Vector<String> v = e.getValue();

                // The map's Vectors are stored directly, not copied, so the session holds the same
                // objects genHashMap built.
                replaceToken(session, e.getKey(), v, true);
            }

            // SessionInterval is in seconds, with 600 when it is missing or unparsable, then
            // clamped to 30..28800; e.g. "10" becomes 30 and "40000" becomes 28800.
            int iSessionInterval = StringUtils.stringToInt(getTokenMemberByIndex(
                    session, "SessionInterval", 0), 600);
            if (iSessionInterval < 30) {
                iSessionInterval = 30;
                // 30 seconds minimum for session timeout
            }
            if (iSessionInterval > 28800) {
                iSessionInterval = 28800;
                // 8 hours maximum for session timeout
            }
            // A global lock strictly between 0 and 28800 overrides the user's value completely,
            // even one below 30; a lock of 28800 or more is ignored.
            if (ProgramGlobals.SESSION_TIMEOUT_LOCK > 0
                    && ProgramGlobals.SESSION_TIMEOUT_LOCK < 28800) {
                iSessionInterval = ProgramGlobals.SESSION_TIMEOUT_LOCK;
            }
            session.setMaxInactiveInterval(iSessionInterval);
            // session has been initialized, so valuable progper hashmaps are
            // loaded. so set some stuffs.
            initDateTime(session);
            initLanguage(session);
        }
    }

    public static void initLanguage(HttpSession session) {
        synchronized (session) {
            String myLanguage = getFirstValueOfToken(session, "Language", "en");
            initLanguage2(session, myLanguage);
        }
    }

    public static void initLanguage2(HttpSession session, String myLanguage) {
        synchronized (session) {
            // The fallback locale is set to the country code of Locale.US, not a language tag.
            Config.set(session, "javax.servlet.jsp.jstl.fmt.fallbackLocale",
                    Locale.US.getCountry());
            Config.set(session, "javax.servlet.jsp.jstl.fmt.locale", myLanguage);
            FacesContext context = FacesContext.getCurrentInstance();
            // Outside a JSF request there is no FacesContext, so only the JSTL config is updated.
            if (context != null) {
                context.getApplication().setDefaultLocale(Locale.US);
                context.getViewRoot().setLocale(new Locale(myLanguage));
            }

            initLanguage3(session);
        }
    }

    public static void initLanguage3(HttpSession session) {
        synchronized (session) {
            Config.set(session, Config.FMT_LOCALIZATION_CONTEXT,
                    LocalizeBundle.CORE_BUNDLE);
        }
    }

    /**
     * Remove the token from the session
     * 
     * @param myTokenName
     *            String, name of token to be removed.
     */
    private static void removeToken(HttpSession session, String myTokenName) {
        synchronized (session) {
            // The read before the remove only skips the removal when the token is absent.
            Vector<String> v = (Vector<String>) getSessionAttribute(session, "Token."
                    + myTokenName);
            if (v == null) {
                return;
            }
            removeSessionAttribute(session, "Token." + myTokenName);
        }

    }

    /**
     * Check if the specified token exists.
     * 
     * @param myTokenName
     *            String, name of token.
     * @return boolean true if token exists.
     */

    private static boolean hasToken(HttpSession session, String myTokenName) {
        return getToken(session, myTokenName) != null;
    }

    /**
     * Return the token which is a Vector of all members For example: suppose
     * there is a token "Names" comprised of name1, name2bla, and name3 bla1
     * This should return Vector("name1","name2bla","name3 bla1") Returns null
     * if nonexistent.
     * 
     * @param myTokenName
     *            String, name of token
     * @return Vector
     */
    private static Vector<String> getToken(HttpSession session,
            String myTokenName) {

        synchronized (session) {
            return (Vector<String>) getSessionAttribute(session, "Token." + myTokenName);
        }
    }

    /**
     * Return the member of the token at the given index. Returns an empty
     * string if the token is nonexistent or the index is out of bounds.
     * 
     * @param myTokenName
     *            String, name of token
     * @param myIndex
     *            integer, index of value in the token.
     * @return String
     */
    private static String getTokenMemberByIndex(HttpSession session,
            String myTokenName, int myIndex) {
        synchronized (session) {
            Vector<String> v = getToken(session, myTokenName);
            if (v == null) {
                return "";
            }
            // Any index outside 0..size-1, including a negative one, gives "" instead of throwing.
            if (myIndex > v.size() - 1 || myIndex < 0) {
                return (""); // return empty string if they're asking for
                // something that's out of bounds.
            }
            return v.get(myIndex);
        }
    }

    /**
     * replaces an old token, or creates a new token, if it's allowed. WARNING:
     * if you replace older data, you lose it, obviously.
     * 
     * @param myTokenName
     *            String, name of token
     * @param myTokenVector
     *            Vector, value of token.
     * @param addTokenIfNotThere
     *            boolean, set to true if you want the token to be added, if
     *            it's not there already.
     */
    private static void replaceToken(HttpSession session, String myTokenName,
            Vector<String> myTokenVector, boolean addTokenIfNotThere) {
        synchronized (session) {
            // With addTokenIfNotThere false, a missing token is left missing and the call does
            // nothing.
            if (!addTokenIfNotThere) {

                // if they specify false, then they don't want the token to be
                // created if it's not there already.
                boolean tokenThere = hasToken(session, myTokenName);
                if (tokenThere == false) {
                    return;
                }
            }

            // the token is already there, or they don't care, so create it.
            putSessionAttribute(session, "Token." + myTokenName, myTokenVector);
        }
    }

    /**
     * Add to the token
     * 
     * @param myTokenName
     *            String, name of token
     * @param myTokenValue
     *            String, value to be added to the token.
     * @param addTokenIfNotThere
     *            boolean, set to true if you want the token to be added, if
     *            it's not there already.
     * @param addDuplicateValue
     *            boolean, set to true if you want a duplicate of the value
     *            added. If you specify false, there will never be two of the
     *            same thing in the token. If you specify true, every piece will
     *            be added, no matter what.
     * @return true if the value was added.
     */
    public static boolean addValueToToken(HttpSession session,
            String myTokenName, String myTokenValue,
            boolean addTokenIfNotThere, boolean addDuplicateValue) {
        synchronized (session) {
            Vector<String> v = getToken(session, myTokenName);
            if (v == null && !addTokenIfNotThere) {
                return false;
            }
            if (v == null) {
                v = new Vector<String>(); // token is nonexistent, create
                // a new token and add the value
            }
            else {

                // The duplicate check is case-sensitive and exact; the value is appended to the
                // stored Vector in place, and the put re-stores the same object.
                if (!addDuplicateValue) {
                    // If find only one and set flag not to add two rows, don't
                    // and return false
                    // do not ad to the token if the value is already in the
                    // token. don't add dupes.
                    int i = 0;
                    for (i = 0; i < v.size(); i++) {
                        String myString = v.get(i);
                        if (myString.equals(myTokenValue)) {
                            return false; // don't add a second
                        }
                    }
                }

                // fall through means to add the token.
            }
            v.add(myTokenValue);

            putSessionAttribute(session, "Token." + myTokenName, v);
            return true;

        }
    }

    /**
     * Check if the Token contains the specified value
     * 
     * @param myTokenName
     *            String, name of token
     * @param myTokenValue
     *            String, value of token to be matched.
     * @return index of member in list where the targetValue is stored. -1 if
     *         there are no matches.
     */
    private static int tokenContainsValue(HttpSession session,
            String myTokenName, String myTokenValue, boolean caseSensitive) {
        synchronized (session) {
            Vector<String> v = getToken(session, myTokenName);
            String myString = "";
            int i = 0;
            int matchingIndex = -1;
            String myCompare = myTokenValue;
            if (!caseSensitive) {
                // Throws NullPointerException on a null value when caseSensitive is false, because
                // the lower-casing runs before the null token check.
                myCompare = myCompare.toLowerCase();
            }

            if (v == null) {
                return -1;
            }

            for (i = 0; i < v.size(); i++) {
                myString = v.get(i);
                if (!caseSensitive) {
                    myString = myString.toLowerCase();
                }
                if (myString.equals(myCompare)) {
                    matchingIndex = i;
                    break;
                }
            }
            return matchingIndex;

        }
    }

    /**
     * Check if the Token contains the specified value
     * 
     * @param myTokenName
     *            String, name of token
     * @param myTokenValue
     *            String, value of token to be matched.
     * @return boolean value
     */
    public static boolean doesTokenContainValue(HttpSession session,
            String myTokenName, String myTokenValue, boolean caseSensitive) {
        return (tokenContainsValue(session, myTokenName, myTokenValue,
                caseSensitive) != -1);
    }

    /**
     * gets a vector of all names in every token. Useful when you don't know
     * exactly what's there.
     * 
     * @return Vector, all of the names of the tokens in the session.
     */
    public static Vector<String> getAllTokenNames(HttpSession session) {
        Vector<String> v = new Vector<String>();
        synchronized (session) {

            for (Enumeration<String> attributeNames = getSessionAttributeNames(session); attributeNames.hasMoreElements();) {
                String attributeName = attributeNames.nextElement();
                // Only keys longer than the six-character "Token." prefix count, so a bare
                // "Token." key is skipped; e.g. "Token.UID" gives "UID".
                if (attributeName.length() > 6
                        && attributeName.substring(0, 6).equals("Token.")) {
                    v.add(attributeName.substring(6));
                }
            }
        }

        return v;
    }

    /**
     * Debugging utility. This just outputs the session tokens for viewing.
     */
    public static void outputTokens(HttpSession session) {
        log.info("======= outputTokens BEGINS =======");
        Vector<String> v = SessionToken.getAllTokenNames(session);
        for (int i = 0; i < v.size(); i++) {
            String tokenName = v.get(i);
            log.info(tokenName + " has ");
            Vector<String> w = getToken(session, tokenName);
            if (w != null) {
                log.info(w.toString());
            }
        }
        log.info("======= outputTokens ENDS =======");
    }

    /**
     * Debugging utility. This just outputs the session tokens for viewing. This
     * particular function outputs the session tokens to the given Writer.
     * 
     * @param out
     *            Writer that the tokens will be printed over.
     */
    public static void outputTokens(HttpSession session, Writer out)
            throws IOException {
        // DEBUG
        Vector<String> v = SessionToken.getAllTokenNames(session);
        for (int i = 0; i < v.size(); i++) {
            String tokenName = v.get(i);
            out.write(tokenName + " has " + "<br>");
            Vector<String> w = getToken(session, tokenName);
            if (w != null) {
                out.write(w.toString());
                out.write("<br>");
            }
        }

    }

    /**
     * A quick utility function for the cases that know there is only one value
     * that the token has.
     * 
     * @param myTokenName
     *            String, name of token
     * @param defaultValue
     *            String, value to return if there is nothing stored in it.
     * @return String, first string in it.
     */
    public static String getFirstValueOfToken(HttpSession session,
            String myTokenName, String defaultValue) {
        synchronized (session) {
            // A token that exists but holds an empty Vector returns "" rather than defaultValue.
            if (hasToken(session, myTokenName) == true) {
                return getTokenMemberByIndex(session, myTokenName, 0);
            }
            return defaultValue;
        }
    }

    /**
     * initialize the "DateExpression" and "TimeExpression" tokens based off
     * preferences
     */
    private static void initDateTime(HttpSession session) {
        DateTimeExpression dte = new DateTimeExpression(session);

        Vector<String> v = new Vector<String>();
        v.add(dte.getDateExpression());
        Vector<String> w = new Vector<String>();
        w.add(dte.getTimeExpression());
        synchronized (session) {
            replaceToken(session, "DateExpression", v, true);
            replaceToken(session, "TimeExpression", w, true);
        }
    }

    /**
     * Checks to see if this uid is the one that the user is currently logged in
     * as, their primary email uid, a secondary uid account, or one of their
     * email proxies. This simple boolean function will prevent various hackers
     * from editing URLs by simply editing the correct ones.
     */
    public static boolean isSafeUID(HttpSession session, String UID) {
        return isSafeUID(session, UID, true);
    }

    /**
     * Checks to see if this uid is the one that the user is currently logged in
     * as, their primary email uid, a secondary uid account, or one of their
     * email proxies. This simple boolean function will prevent various hackers
     * from editing URLs by simply editing the correct ones.
     * 
     * @param UID
     *            The uid that we're checking to make sure they're allowed to
     *            see this.
     * @param session
     *            The HttpSession to access
     * @param adminSearchIsTrue
     *            a check to make sure that someone with Admin Search is allowed
     *            to bypass this check and 'spy' upon normal users.
     * @return boolean true if it's safe to view, false if you're a dirty hacker
     */
    public static boolean isSafeUID(HttpSession session, String UID,
            boolean adminSearchIsTrue) {
        // SecurityCheck Comment: WHO HAS ADMIN SEARCH RIGHTS? (no line)
        boolean isAdmin = (tokenContainsValue(session, "ACLRights",
                "admin.search", false) != -1); // default is to NOT be
        // case-sensitive
        if (isAdmin == true && adminSearchIsTrue) {
            return true; // yes this is an admin search and they want to bypass
            // this check.
        }

        // The primary UID matches exactly (case-sensitive); an empty primary never matches.
        String PrimaryUID = getFirstValueOfToken(session, "PrimaryUID", "");
        // Should ApplicationUID be returned too?
        // SecurityCheck Comment: WHO HAS THIS MAILBOX LISTED AS PRIMARY? (no
        // line)
        if (PrimaryUID.length() > 0 && PrimaryUID.equals(UID)) {
            return true; // UID is the primary UID, so it's good.
        }

        // SecurityCheck Comment: Check all intenrnal UIDs to see if the UID is
        // listed as
        // one of the Internal UIDs (no line)
        Vector<String> internalUIDs = getAllInternalUIDs(session);
        if (internalUIDs.contains(UID)) {
            return true;
        }

        // Verified proxies only; unverified proxies are never accepted here, unlike
        // returnAllSecondaryUIDs.
        Vector<String> secondaryUID = returnAllSafeSecondaryUIDs(session); // grab
        // copies
        // of
        // 'em,
        // don't
        // give
        // pointers
        // to
        // 'em.
        /**
         * this function ONLY contains VERIFIED proxies for the safe UIDs. The
         * other functions also contain the 'unverified' names.
         */

        return (secondaryUID.contains(UID));
    }

    /**
     * Returns a vector containing all secondary UIDs, presumably to add to a
     * drop-down box. It contains all of the actual UIDs, as well as all of the
     * proxies, users have access to. These are not pointers directly to the
     * session data, and it's bad form to change these contents.
     * 
     * @param session
     *            - HttpSession session object
     * @return Vector - vector of secondary UID's the person is allowed to have
     *         access to.
     */
    public static Vector<String> returnAllSafeSecondaryUIDs(HttpSession session) {
        // IntegrityCheck comment: why do they need these? (no line)

        Vector<String> mailboxUIDs = getTokenCopy(session, "UID");
        // getProxyUID always returns a fresh Vector, so appending to it never changes session
        // data; the "UID" token is copied before it is added.
        Vector<String> proxyUIDs = getProxyUID(session, PROXY_VERIFIED);
        Vector<String> internalUIDs = getAllInternalUIDs(session);
        if (internalUIDs != null) {
            proxyUIDs.addAll(internalUIDs);
        }
        if (mailboxUIDs != null) {
            proxyUIDs.addAll(mailboxUIDs);
        }

        return proxyUIDs;
    }

    /**
     * Returns a vector containing all secondary UIDs, presumably to add to a
     * drop-down box. It contains all of the actual UIDs, as well as all of the
     * verified and unverified proxies, users have access to. These are not
     * pointers directly to the session data, and it's bad form to change these
     * contents.
     * 
     * @param session
     *            - HttpSession session object
     * @return Vector - vector of secondary UID's the person is allowed to have
     *         access to.
     */
    public static Vector<String> returnAllSecondaryUIDs(HttpSession session) {
        // IntegrityCheck comment: why do they need these? (no line)

        Vector<String> mailboxUIDs = getTokenCopy(session, "UID");
        Vector<String> proxyUIDs = getProxyUID(session, PROXY_VERIFIED);
        if (mailboxUIDs != null) {
            proxyUIDs.addAll(mailboxUIDs);
        }

        Vector<String> internalUIDs = getAllInternalUIDs(session);
        if (internalUIDs != null) {
            proxyUIDs.addAll(internalUIDs);
        }
        // Unlike the safe variant, unverified proxy UIDs are included, so this list must not be
        // used for access checks.
        Vector<String> badUIDs = SessionToken.getProxyUID(session, PROXY_UNVERIFIED);
        proxyUIDs.addAll(badUIDs);

        return proxyUIDs;
    }

    /**
     * hasSecondaryUIDs - returns a boolean if this user has secondary or proxy
     * accounts
     * 
     * @return true if it has secondary or proxy accounts, false if it doesn't
     *         have any
     */
    public static boolean hasSecondaryUIDs(HttpSession session) {
        // Internal UIDs are not counted here, only mailbox UIDs and proxies.
        if (SessionToken.hasToken(session, "UID")) {
            return true;
        }
        if (SessionToken.getProxyUID(session, PROXY_VERIFIED).size() > 0) {
            return true;
        }
        if (SessionToken.getProxyUID(session, PROXY_UNVERIFIED).size() > 0) {
            return true;
        }
        return false;
    }

    /**
     * this will return the uid safely stored in the proxy. Always use this
     * function and not just a cast from the object.
     * 
     * @param session
     *            HttpSession
     * @param proxyName
     *            "retain.proxy.verified" or "retain.proxy.unverified"
     * @return Vector containing all valid UIDs.
     */
    public static Vector<String> getProxyUID(HttpSession session, String proxyName) {
        Vector<ProxyObject> proxyCopy = getProxyCopy(session, proxyName);
        return getProxyUID(proxyCopy);
    }

    /**
     * once we've got a copy of the proxy, we could extra the uids out of it.
     * Calling funcion is responsible for using the 'synchronized' on session
     * 
     * @param proxyCopy
     *            the proxy vector to be extracted out.
     * @return Vector containing all valid UIDs.
     */
    private static Vector<String> getProxyUID(Vector<ProxyObject> proxyCopy) {
        Vector<String> uid = new Vector<String>();
        if (proxyCopy != null) // the user may have no proxies
        {
            for (int i = 0; i < proxyCopy.size(); i++) {
                ProxyObject p = proxyCopy.get(i);
                uid.add(p.getUid());
            }
        }
        return uid;
    }

    /**
     * will copy a vector of objects containing the proxies.
     * 
     * @param session
     *            HttpSession
     * @param proxyName
     *            "retain.proxy.verified" or "retain.proxy.unverified"
     * @return Vector
     */
    public static Vector<ProxyObject> getProxyCopy(HttpSession session,
            String proxyName) {
        Vector<ProxyObject> destVector = new Vector<ProxyObject>();
        synchronized (session) {
            // Reads the session attribute directly instead of through getSessionAttribute, so an
            // invalidated session throws IllegalStateException here. The copy is shallow, so the
            // ProxyObjects are shared with the session.
            Vector<ProxyObject> sourceVector = (Vector<ProxyObject>) session.getAttribute(proxyName);
            if (sourceVector != null) {
                for (int i = 0; i < sourceVector.size(); i++) {
                    destVector.add(sourceVector.get(i));
                }
            }
        }
        return destVector;
    }

    /**
     * returns the primary UID if it's there. if the primary UID isn't there,
     * then return UID. If the primary UID and the UID aren't there, return
     * verified proxy UID. If they've got no verified proxy UID, then return a
     * blank string.
     * 
     * @return primary UID if it's there. If not, a random secondary UID is
     *         returned.
     */
    public static String getBestUID(HttpSession session) {
        synchronized (session) {
            String PrimaryUID = getFirstValueOfToken(session, "PrimaryUID", "");
            if (PrimaryUID.length() > 0) {
                return PrimaryUID;
            }

            // pick a random secondary UID. At the time of this comment, it's
            // always the first UID they encounter in this vector...
            Vector<String> myUID = getToken(session, "UID");
            if (myUID != null) {
                // Throws if the "UID" token exists but is empty.
                return myUID.get(0);
            }

            // we must not have any mailbox UID's. So check the verified proxy
            // names
            myUID = getProxyUID(session, PROXY_VERIFIED);
            if (myUID.size() > 0) {
                return myUID.get(0);
            }

        } // synchronized

        // there's nothing anywhere in it.
        return "";
    }

    public static String getLoggedOnApplicationUID(HttpSession session) {
        synchronized (session) {
            Vector<String> auid = getToken(session, "ApplicationUID");
            if (auid != null) {
                // Throws if the "ApplicationUID" token exists but is empty; initTokens never
                // stores it empty.
                return auid.get(0);
            }
            else {
                return "";
            }
        }
    }

    /**
     * return all the simple internal UIDs that the person has a right to.
     * 
     * @return a copy of the "InternalUID" token, or an empty vector if there
     *         is none.
     */
    public static Vector<String> getAllInternalUIDs(HttpSession session) {
        synchronized (session) {
            Vector<String> i = getToken(session, "InternalUID");
            return i == null ? new Vector<String>() : new Vector<String>(i);
        }
    }

    /**
     * returns true if a user has ANY admin rights period.
     */
    public static boolean isSomeAdmin(HttpSession session) {
        return isSomeAdmin(session, new Vector<String>());
    }

    public static boolean isSomeAdmin(HttpSession session,
            Vector<String> ignoreThese) {
        boolean foundAdmin = false;
        synchronized (session) {
            if (!hasToken(session, "ACLRights")) {
                return foundAdmin; // definitely not an admin.
            }

            Vector<String> v = getToken(session, "ACLRights");
            if (v != null) {
                for (int i = 0; i < v.size(); i++) {
                    String right = v.get(i);
                    // A right counts as admin when it starts with "admin" and is at least 7
                    // characters long, so a bare "admin" or "admin." does not count; the exclusion
                    // list is matched case-sensitively.
                    if (right.length() > 6
                            && right.substring(0, 5).equals("admin")
                            && !ignoreThese.contains(right)) {
                        foundAdmin = true;
                        break;
                    }
                }
            }
        }
        return foundAdmin;
    }

    /**
     * canDoIt first checks for admin.search rights. If the user has special
     * administrator rights, then canDoIt will return true. All
     * administrator-rights checking functions should be private so it's very
     * hard to bypass security by mistake.
     * 
     * @param session
     * @param ACL
     *            - the particular ACL you're looking to see if the person has
     *            or not.
     * @return boolean - true if the person can do it.
     */
    public static boolean canDoIt(HttpSession session, String ACL) {
        return canDoIt(session, ACL, true);
    }

    /**
     * canDoIt first checks for admin.search rights. If the user has special
     * administrator rights, then canDoIt will return true. All
     * administrator-rights checking functions should be private so it's very
     * hard to bypass security by mistake.
     * 
     * @param session
     * @param ACL
     *            - the particular ACL you're looking to see if the person has
     *            or not.
     * @param adminSearchReturnsTrue
     *            - a check to make sure that someone with Admin Search is
     *            allowed to bypass this check and 'spy' upon normal users.
     * @return boolean - true if the person can do it.
     * 
     */
    public static boolean canDoIt(HttpSession session, String ACL,
            boolean adminSearchReturnsTrue) {
        synchronized (session) {
            boolean isAdmin = (tokenContainsValue(session, "ACLRights",
                    "admin.search", false) != -1); // default is to NOT be
            // case-sensitive
            if (isAdmin && adminSearchReturnsTrue) {
                return true; // yes this is an admin search and they want to
                // bypass this check.
            }
            Vector<String> myACL = new Vector<String>();

            if (hasToken(session, "ACLRights")) {
                // This is the live session Vector; it is only read here.
                myACL = getToken(session, "ACLRights");
            }

            // Unlike the admin.search test above, this match is case-sensitive.
            return myACL.contains(ACL);
        }
    }

    /**
     * check if the user has logged in yet.
     */
    public static boolean isLoggedIn(HttpSession session) {
        // Only the exact string "1" counts as logged in; setLoggedIn stores that value.
        return "1".equals(getSessionAttribute(session, "logged_in"));
    }

    public static String getUserID(HttpSession session) {
        return (String) getSessionAttribute(session, "UserID");
    }

    /**
     * Return a copy of the token. Then you can scratch all you want on it, and
     * no data will be harmed.
     * 
     * @param myTokenName
     *            The vector name.
     * @return a new Vector, or null if the token does not exist.
     */
    public static Vector<String> getTokenCopy(HttpSession session,
            String myTokenName) {
        Vector<String> destVector = new Vector<String>();

        synchronized (session) {

            Vector<String> sourceVector = getToken(session, myTokenName);
            if (sourceVector == null) {
                // Returns null, not an empty Vector, when the token is missing; callers must
                // check.
                return null;
            }
            for (int i = 0; i < sourceVector.size(); i++) {
                destVector.add(sourceVector.get(i));
            }
            return destVector;
        }
    }

    /**
     * if you're lucky, this function is 'blind', as in, you don't care what's
     * inside the token. You're willing to rewrite it's server-side version with
     * readily available client-side data.
     */
    public static void blindUpdateSessionToken(HttpSession session,
            String propertyName, String newValue) {
        Vector<String> myTokenVector = new Vector<String>();
        myTokenVector.add(newValue);
        // Always creates or overwrites the token with a single value; nothing is written to the
        // database.
        replaceToken(session, propertyName, myTokenVector, true);
    }

    /**
     * sets the logged-in status of the user.
     */
    public static void setLoggedIn(HttpSession session, String user) {
        synchronized (session) {
            putSessionAttribute(session, "logged_in", "1");
            putSessionAttribute(session, "user", user);
        }
    }

    /**
     * addAndRemoveProxies will change the SessionToken given new proxies (or
     * deleted proxies). The added proxies are saved to the database.
     * 
     * <p>
     * This function also calls the Authenticator.removeInstanceOf function so
     * that the 'bad' proxies also get updated.
     * 
     * @param addSafeProxies
     *            vector filled with ProxyObject entries to be added to this
     *            user's account.
     * @param removeUnsafeProxies
     *            vector filled with Strings compared to
     *            value-in-the-Authenticator.removeInstanceOf (). Those
     *            instances will be removed.
     */
    public static void addAndRemoveProxies(HttpSession session,
            Vector<ProxyObject> addSafeProxies, Vector<String> removeUnsafeProxies) {
        String UserID = SessionToken.getUserID(session);
        ITransactionHolder txMgr = new TransactionHolder();
        if (addSafeProxies.size() > 0) {
            try {
                txMgr.begin();
                boolean success = true;
                User user = null;
                // The loop stops on the first missing user via break. The success flag is never
                // set false in the shown code, so it does not end the loop.
                for (int i = 0; i < addSafeProxies.size() && success; i++) {
                    ProxyObject p = addSafeProxies.get(i);
                    UserUIDDaoImpl dao = DbManagerSpringImpl.getInstance()
                            .getUserUIDDao();
                    UserUID info = dao.getByUserIdAndProxyUid(UserID,
                            p.getUid());
                    if (info == null) {
                        // New rows are tied to the User looked up once, on first need; existing
                        // rows are updated in place and retyped as proxy.
                        info = new UserUID();
                        if (user == null) {
                            user = DbManagerSpringImpl.getInstance()
                                    .getUserDao().getByNaturalId(UserID);
                        }
                        if (user == null) {
                            log
                                    .warn("Could not find user "
                                            + UserID
                                            + " and therefore could not save the proxies");
                            break;
                        }
                        info.setUser(user);
                    }
                    info.setUidType(UIDTypes.proxy.ordinal());
                    info.setUid(p.getUid());
                    info.setUserName(p.getFullName());
                    info.setChecked(p.getLastVerified());
                    dao.save(info);
                }
            }
            catch (Exception e) {
                // Any exception is handed to the transaction holder, and commitOrRollback in
                // finally then decides the outcome; nothing is rethrown.
                txMgr.setExceptionObject(e);
            }
            finally {
                txMgr.commitOrRollback();
            }
            // The session gets the passed-in list even if the database save rolled back or stopped
            // early, and it replaces the previous verified list rather than merging with it.
            putSessionAttribute(session, PROXY_VERIFIED,
                    addSafeProxies);
        } // do you know how slow it is to delete/insert into the database
        // though?

        if (removeUnsafeProxies.size() > 0) {
            // Works on a copy of the unverified list and then stores the copy back, so the Vector
            // previously held in the session is never modified.
            Vector<ProxyObject> finalUnsafe = SessionToken.getProxyCopy(
                    session, PROXY_UNVERIFIED);
            for (int i = 0; i < removeUnsafeProxies.size(); i++) {
                Authenticator.removeInstanceOf(finalUnsafe,
                        removeUnsafeProxies.get(i), false);
            }

            putSessionAttribute(session, SessionToken.PROXY_UNVERIFIED,
                    finalUnsafe);
        }
    }

    public static Set<String> getAssociatedInternalUIDs(String internalUID) {
        InternalUIDDaoImpl internalDao = DbManagerSpringImpl.getInstance()
                .getInternalUIDDao();
        Set<InternalUID> internalObj = null;
        Set<String> strings = new HashSet<String>();
        try {
            internalObj = internalDao.getAssociatedInternalUIDs(internalUID);
        }
        catch (RetainConfigDataAccessException e) {
            ErrorHandle.reportError("GetAssociatedIUIDs", e);
            internalObj = new HashSet<InternalUID>();
        }
        Iterator<InternalUID> it = internalObj.iterator();
        while (it.hasNext()) {
            InternalUID internalUID2 = it.next();
            strings.add(internalUID2.getInternalUID());
        }
        // The queried UID itself is dropped from the result, so only the other associated internal
        // UIDs are returned.
        strings.remove(internalUID);

        return strings;
    }

    public static Set<InternalUID> getAssociatedInternalUIDsAndApplicationUIDs(
            String internalUID) {
        InternalUIDDaoImpl internalDao = DbManagerSpringImpl.getInstance()
                .getInternalUIDDao();
        Set<InternalUID> internalObj = null;
        try {
            internalObj = internalDao
                    .getAssociatedInternalUIDsAndChildren(internalUID);
        }
        catch (RetainConfigDataAccessException e) {
            ErrorHandle.reportError("GetAssociatedIUIDs", e);
            internalObj = new HashSet<InternalUID>();
        }

        return internalObj;
    }

    /**
     * set up notification flag
     */
    public static void setNotification(HttpSession session, boolean set) {
        // A false flag clears the marker; note that the null check below only guards the set path.
        if (!set) {
            clearNotification(session);
            return;
        }
        if (session == null) {
            return;
        }
        try {
            synchronized (session) {
                String g = (String) getSessionAttribute(session, "NOTIFICATION");
                if (g == null) {
                    // Only the presence of the attribute matters; hasActiveNotifications never
                    // reads its value.
                    putSessionAttribute(session, "NOTIFICATION", "1");
                }
            }
        }
        catch (RuntimeException e) {
        }
    }

    /**
     * Clear notification flag.
     */
    private static void clearNotification(HttpSession session) {
        if (session == null) {
            return;
        }
        try {
            removeSessionAttribute(session, "NOTIFICATION");
        }
        catch (RuntimeException e) {
        }
    }

    /**
     * hasActiveNotifications will return a boolean on if the notification flag
     * is set in this session.
     */
    public static boolean hasActiveNotifications(HttpSession session) {
        if (session == null) {
            return false;
        }
        String g = null;
        try {
            g = (String) getSessionAttribute(session, "NOTIFICATION");
        }
        catch (RuntimeException e) {
        }
        if (g == null) {
            return false;
        }
        return true;
    }

    /**
     * Get list of sessions for a given user.
     * 
     * @param user
     */
    public static List<HttpSession> getSessionsForUser(String user) {
        List<HttpSession> list = new ArrayList<HttpSession>();
        Iterator<HttpSession> it = SessionListenerImpl.getCurrentSessions();
        while (it.hasNext()) {
            HttpSession httpSession = it.next();
            if (httpSession == null) {
                continue;
            }
            try {
                String sessionuser = getUserID(httpSession);
                // Sessions with no UserID throw NullPointerException here, which is swallowed, so
                // they are skipped. The comparison is case-sensitive against the name as stored at
                // login.
                if (sessionuser.equals(user)) {
                    list.add(httpSession);
                }
            }
            catch (RuntimeException e) {
            }
        }
        return list;
    }

    /**
     * Check if a user has active notification in the database. This function
     * will check every time if they have any notifications, and if so, return
     * true.
     * 
     * @param myUser
     *            String, the user you wish to check the notification for.
     * @return true if they have notifications, false if not.
     */
    public static boolean hasActiveNotificationsDB(String myUser) {

        NotificationDaoImpl dao = DbManagerSpringImpl.getInstance()
                .getNotificationDao();
        Long l = 0L;
        l = dao.getActiveNotifications(myUser);
        // A null count from the DAO is treated as no notifications.
        if (l == null) {
            return false;
        }
        return l.longValue() > 0;
    }

}
