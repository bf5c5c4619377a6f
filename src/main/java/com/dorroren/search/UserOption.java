/*
 * Holds one user's personal search options and moves them between the HTTP form, the session
 * tokens and the configuration database. The constructor reads identity and rights from the
 * session, the cached salt and the stored offline password hash. loadFromRequest fills fields from
 * form parameters, sanityCheck fills blank text fields with defaults, and saveUser writes
 * properties, comments and confidential-right UIDs in one transaction before rebuilding the
 * session tokens. loadFromDB instead fills the same fields from session tokens and address-book
 * lookups for display. The fields are shared state across these calls, so saveUser's password
 * check depends on the salt and hash loaded at construction and the passwords read by
 * loadFromRequest.
 */
package com.dorroren.search;

import com.dorroren.cfg.AppController;
import com.dorroren.cfg.dao.RetainConfigDataAccessException;
import com.dorroren.cfg.dao.hibernate.AclRightDaoImpl;
import com.dorroren.cfg.dao.hibernate.AddressBookDaoImpl;
import com.dorroren.cfg.dao.hibernate.CommentDaoImpl;
import com.dorroren.cfg.dao.hibernate.GroupBaseDaoImpl;
import com.dorroren.cfg.dao.hibernate.ITransactionHolder;
import com.dorroren.cfg.dao.hibernate.TransactionHolder;
import com.dorroren.cfg.dao.hibernate.UserDaoImpl;
import com.dorroren.cfg.dao.hibernate.UserPropertyDaoImpl;
import com.dorroren.cfg.dao.hibernate.UserUIDDaoImpl;
import com.dorroren.cfg.dao.interfaces.DbManagerSpringImpl;
import com.dorroren.cfg.model.AclRight;
import com.dorroren.cfg.model.AddressBook;
import com.dorroren.cfg.model.Comment;
import com.dorroren.cfg.model.User;
import com.dorroren.cfg.model.UserProperty;
import com.dorroren.cfg.model.UserUID;
import com.dorroren.cfg.model.enumerator.UIDTypes;
import com.dorroren.confidential.ConfidentialRight;
import com.dorroren.confidential.ConfidentialRights;
import com.dorroren.search.table.Localizer;
import com.dorroren.utils.Base64;
import com.dorroren.utils.ErrorHandle;
import com.dorroren.utils.MD5Utils;
import com.dorroren.utils.Parm;
import com.dorroren.utils.Salt;
import com.dorroren.utils.Service;
import com.dorroren.utils.SessionPropertyManager;
import com.dorroren.utils.SessionToken;
import com.dorroren.utils.StringUtils;
import com.dorroren.utils.TimestampUtil;
import com.pelvidex.cfg.ASConfig;
import com.platinum.pcv.PasswordComplexityException;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * Each instance belongs to the session user given to the constructor; lUserID, the lowercase form,
 * is the key for every database lookup, while userID keeps the original case for rebuilding
 * tokens.
 */
public class UserOption
{

    // ----------------------------------------------------------------------------------------------------
    private boolean isAdmin = false;
    private boolean canChangePassword = false;
    /**
     * setUserID changes only this field; lUserID keeps the constructor's value, so database reads
     * and writes still target the original user.
     */
    private String  userID = "";
    private String  lUserID = "";
    /**
     * Prepended to a password before MD5 hashing, both when checking the old password and when
     * hashing the new one in saveUser.
     */
    private String mySalt = "";
    /**
     * Index 0 selects the begin date in the range arrays and the forwarding comment in comment;
     * index 1 selects the end date and the description comment.
     */
    static public final int CINDEX_FORWARD = 0;
    static public final int CINDEX_DESC = 1;
    /** offlinePasswordHash is the shared hash that will allow windows offline to operate */
    private String offlinePasswordHash = "";
    /** the authentication method used for logins (this user) */
    private String authMethod = "soap";
    /** comments/description of user and their forwarding details */
    private String comment[] = new String[2];
    /**
     * saveUser clamps this before storing: values below 600 become 600 and values above 28800
     * become 1800.
     */
    private int sessionInterval = 600; // in seconds
    private String forwardDomain = "";
    private String viewDays = "month";
    private int displayNumber = 25;
    private String dateLocale = "Day-ShortMonth-Year";
    private String timeLocale = "24 Hour";
    private String oldpassword = "";
    private String newpassword = "";
    private String newpassword2 = "";
    /**
     * Date parts are kept as strings, and the month is 1-based because Calendar.MONTH is offset by
     * one when these are filled.
     */
    public String range_y1[] = new String[2];
    public String range_d1[] = new String[2];
    public String range_m1[] = new String[2];
    /**
     * Unix timestamps built from the range arrays by constructTimeStamp, or read back from tokens
     * by loadFromDB.
     */
    private long beginDate = TimestampUtil.getCurrentUnixTimestamp();
    private long endDate = TimestampUtil.getCurrentUnixTimestamp();
    /**
     * Normalised by sanityCheck to an integer string, becoming "1" when the stored text does not
     * parse.
     */
    private String canExpire = "0";
    private String groupID = null;
    private String forceAuthMethod = "0";
    private String primaryUID = "";
    /**
     * crights is filled by loadFromDB for display, while addMembers is rebuilt from the request
     * and becomes the complete set of confidential UIDs written by saveUser.
     */
    private List<ConfidentialRight> crights = new ArrayList<ConfidentialRight>();
    private List<ConfidentialRight> addMembers = new ArrayList<ConfidentialRight>();
    /**
     * UID and ACL hold the full value vectors of the session tokens of the same names; FN is kept
     * index-parallel to UID with display names.
     */
    private Vector<String> UID = new Vector<String>();
    private Vector<String> FN = new Vector<String>();
    private Vector<String> ACL = new Vector<String>();
    private String primaryFN = "none";



    // ----------------------------------------------------------------------------------------------------
    public UserOption(HttpSession session, ASConfig cfg)
    {
        // Admin status means the ACLRights token holds the admin.search right.
        isAdmin = SessionToken.doesTokenContainValue(session, "ACLRights", "admin.search", false);
        // Password changes are allowed unless the cantChangePassword token holds "1"; a missing
        // token therefore allows them.
        canChangePassword = !SessionToken.doesTokenContainValue(session, "cantChangePassword", "1", false);
        userID = SessionPropertyManager.getUserID(session);
        lUserID = userID.toLowerCase();
        comment[0] = "";
        comment[1] = "";
        // Must run after lUserID is set, because the property lookup is keyed by it.
        loadOfflinePasswordHash();
        mySalt = Salt.getCachedSalt(session);
    }



    // ----------------------------------------------------------------------------------------------------
    /** loadOfflinePasswordHash will get the user property offline password hash from the RC database and assign it to offlinePasswordHash variable */
    private void loadOfflinePasswordHash()
    {
        UserPropertyDaoImpl dao = DbManagerSpringImpl.getInstance().getUserPropertyDao();
        try
        {
            // If the property row is absent or the lookup fails, offlinePasswordHash stays the
            // empty string set at declaration.
            UserProperty prop = dao.getByUserIdAndPropertyName(lUserID, "OfflinePasswordHash");
            if (prop != null)
            {
                offlinePasswordHash = prop.getPropertyValue();
            }
        }
        catch (RetainConfigDataAccessException ex)
        {
            ErrorHandle.reportError("UserOption.getOLH", ex);
        }
    }



    // ----------------------------------------------------------------------------------------------------
    /**
     * saveUser will save the loaded options of this user to the RC database.
     * @param localizer
     * @param session
     * @return the status text to display
     */
    @SuppressWarnings("deprecation")
    public String saveUser(Localizer localizer, HttpSession session)
    {
        // In demo mode nothing is written and the session tokens are not rebuilt.
        if (AppController.getInstance().isDemo())
        {
            // demo mode
            return "Not Saved - Demo Mode";
        }
        // Starts as the localized success text; password problems are appended to it, so the
        // caller can show several notes in one string.
        String DivText = localizer.localize("search_myoptions.SaveOptions");
        UserDaoImpl userDao = DbManagerSpringImpl.getInstance().getUserDao();
        // Every write below shares this transaction; setExceptionObject in the catch records a
        // failure before commitOrRollback runs in the finally block.
        ITransactionHolder txMgr = new TransactionHolder();
        try
        {
            txMgr.begin();
            // A missing user is turned into an exception so the catch returns "Not Saved" instead
            // of writing orphan rows.
            User user = userDao.getByNaturalId(lUserID);
            if (user == null)
            {
                throw new RetainConfigDataAccessException("User missing");
            }

            UserUIDDaoImpl udao = DbManagerSpringImpl.getInstance().getUserUIDDao();
            // Loads every UID row and keeps only this user's by a case-insensitive name match.
            List<UserUID> uidlist = udao.getAll();
            String ownerUUID = SessionToken.getBestUID(session);

            if (uidlist != null)
            {
                for (Iterator<UserUID> it = uidlist.iterator(); it.hasNext();)
                {
                    UserUID u = it.next();
                    if (!user.getUserId().equalsIgnoreCase(u.getUserName()))
                    {
                        continue;
                    }
                    // Only confidential group and confidential user UIDs are deleted, other UID
                    // types are kept, so each save replaces this user's confidential entries with
                    // addMembers; an empty addMembers leaves none.
                    if (u.getUidType() == UIDTypes.confidentialGroup.ordinal() || u.getUidType() == UIDTypes.confidentialUser.ordinal())
                    {
                        // Removing through the iterator keeps uidlist in step with the deletes
                        // without a ConcurrentModificationException.
                        it.remove();
                        System.out.println("Delete " + u.getUid());
                        udao.delete(u);
                    }
                }
            }

            if (uidlist != null && !addMembers.isEmpty())
            {
                for (ConfidentialRight r : addMembers)
                {
                    UserUID u = new UserUID();
                    u.setUid(r.getGuid());
                    u.setUserName(user.getUserId().toLowerCase());
                    // Type 1 maps to a confidential group and any other value to a confidential
                    // user; the request entry "1!!abc" therefore stores guid "abc" as a group.
                    u.setUidType((r.getType() == 1) ? UIDTypes.confidentialGroup.ordinal() : UIDTypes.confidentialUser.ordinal());
                    u.setUser(user);
                    udao.save(u);
                }
            }

            // Drops the cached rights for the session owner's UID so later reads see the UIDs just
            // written.
            ConfidentialRights.getInstance().clear(ownerUUID);

            // Indexes the user's existing properties by name so the helpers update rows instead of
            // adding duplicates; UID and ACLRights are left out, so no helper here updates or
            // deletes them.
            Map<String, UserProperty> map = new HashMap<String, UserProperty>();
            Set<UserProperty> userproperties = user.getProperties();
            if (userproperties != null)
            {
                for (Iterator<UserProperty> it = userproperties.iterator(); it.hasNext();)
                {
                    UserProperty userProperty = it.next();
                    String PN = userProperty.getPropertyName();
                    if (!"UID".equals(PN) && !"ACLRights".equals(PN))
                    {
                        map.put(PN, userProperty);
                    }
                }
            }

            // The auth method is cut to at most 128 characters before storing.
            updateOrCreateUserProperty(user, "AuthMethod", StringUtils.enforceLimit(authMethod, 128),
                    map);

            // Without the change-password right the whole password block is skipped and no message
            // is added.
            if (canChangePassword)
            {
                boolean passwordChanged = false;
                boolean passwordChangeAttempt = false;
                // if new password then determine its validity as well as the old password
                if (newpassword.length() > 0)
                {
                    passwordChangeAttempt = true;
                    if (newpassword.equals(newpassword2))
                    {
                        // change own password
                        try
                        {
                            // Complexity failures throw PasswordComplexityException, whose error
                            // name picks the localized reason; since passwordChanged stays false,
                            // NoPasswordChange is appended after it too.
                            AppController.getInstance().getPasswordValidator().validatePassword(newpassword);
                            // The old password is proven by hashing salt plus old password and
                            // comparing with the stored hash, for example salt "s" and password
                            // "a" hash "sa"; a wrong old password adds no reason, only the
                            // NoPasswordChange note.
                            if (MD5Utils.getMD5Hash(mySalt + oldpassword).equals(offlinePasswordHash))
                            {
                                // they knew the old password
                                offlinePasswordHash = MD5Utils.getMD5Hash(mySalt + newpassword);
                                passwordChanged = true;
                            }
                        }
                        catch (PasswordComplexityException pce)
                        {
                            DivText += (" (" + localizer.localize("policy.fail." + pce.getError().name()) + ")");
                        }
                    }
                }
                // The stored hash is written only after a successful check, so a failed attempt
                // leaves the database value as it was.
                if (passwordChanged)
                {
                    // update offline password hash
                    updateOrCreateUserProperty(user, "OfflinePasswordHash", offlinePasswordHash, map);
                }
                else
                {
                    if (passwordChangeAttempt)
                    {
                        DivText += (" " + localizer.localize("search_myOptions.NoPasswordChange"));
                    }
                }
            }

            // save the comment
            for (int i = 0; i < comment.length; i++)
            {
                int commentType = (i == 1) ? SessionToken.CommentType.user_description.ordinal() : SessionToken.CommentType.user_forward.ordinal();
                CommentDaoImpl commentDao = DbManagerSpringImpl.getInstance().getCommentDao();
                // Only the first stored comment of this type is used: an empty text deletes it, a
                // non-empty text overwrites it or creates a new row when none exists.
                List<Comment> list = commentDao.getByIdAndType(lUserID, commentType);
                Comment comm = null;
                if (list != null && !list.isEmpty())
                {
                    comm = list.get(0);
                    if (comment[i].length() == 0)
                    {
                        commentDao.delete(comm);
                    }
                }
                if (comment[i].length() != 0)
                {
                    if (comm == null)
                    {
                        comm = new Comment();
                        comm.setNaturalId(lUserID);
                        comm.setType(commentType);
                    }
                    int max = 200;
                    // The text is cut to 200 characters and Base64-encoded as an object;
                    // loadFromDB reverses this with Base64.decodeToObject.
                    comm.setComment(Base64.encodeObject(StringUtils.enforceLimit(comment[i], max), 8));
                    commentDao.save(comm);
                }
            }

            boolean ins = false;

            // Worked clamp: 300 seconds becomes 600, 7200 stays 7200, and 30000 becomes 1800.
            int iSessionInterval = sessionInterval;
            if (iSessionInterval < 600) iSessionInterval = 600;
            if (iSessionInterval > 28800) iSessionInterval = 1800;
            updateOrCreateUserProperty(user, "SessionInterval", Integer.toString(iSessionInterval), map);

            // The custom begin and end dates are always written, even when the form left them at
            // today's default.
            updateOrCreateUserProperty(user, "customBeginDate", beginDate + "", map);

            updateOrCreateUserProperty(user, "customEndDate", endDate + "", map);

            // deleteInsert removes the property when its value is empty or, for DisplayNumber, not
            // positive, instead of storing an empty or zero value.
            ins = !StringUtils.isEmpty(forwardDomain);
            deleteInsert(user, "defaultIFDomain", forwardDomain, map, ins);

            ins = viewDays.length() > 0;
            deleteInsert(user, "ViewDays", viewDays, map, ins);

            ins = displayNumber > 0;
            deleteInsert(user, "DisplayNumber", displayNumber + "", map, ins);

            ins = dateLocale.length() != 0;
            deleteInsert(user, "DateLocale", dateLocale, map, ins);

            ins = timeLocale.length() != 0;
            deleteInsert(user, "TimeLocale", timeLocale, map, ins);

        }
        catch (Exception e)
        {
            // On any failure the token refresh below is skipped and "Not Saved" replaces the
            // collected status text.
            ErrorHandle.reportError("UserOption.saveUser", e);
            txMgr.setExceptionObject(e);
            return "Not Saved";
        }
        finally
        {
            txMgr.commitOrRollback();
        }
        // Runs only after a successful commit, rebuilding the session tokens from the stored
        // options so the session sees the new values.
        SessionToken.initTokens(session, userID, null);
        return DivText;
    }// end save user



    // ----------------------------------------------------------------------------------------------------
    private void deleteInsert(User user, String name, String value, Map<String, UserProperty> map, boolean insertToo) throws RetainConfigDataAccessException
    {
        // Chooses between writing the value and deleting the stored property, keeping map in step
        // either way.
        if (insertToo)
        {
            updateOrCreateUserProperty(user, name, value, map);
        }
        else
        {
            deleteIfExists(user, name, map);
        }
    }



    // ----------------------------------------------------------------------------------------------------
    private void deleteIfExists(User user, String name, Map<String, UserProperty> map) throws RetainConfigDataAccessException
    {
        // Only properties present in map are deleted; UID and ACLRights are never in map, so they
        // cannot be removed here.
        UserProperty property = map.get(name);
        if (property != null)
        {
            UserPropertyDaoImpl userPropDao = DbManagerSpringImpl.getInstance().getUserPropertyDao();
            userPropDao.delete(property);
            // Removing from the user's collection and from map keeps both in step with the delete
            // within the current transaction.
            user.getProperties().remove(property);
            map.remove(name);
        }
    }



    // ----------------------------------------------------------------------------------------------------
    public void loadFromRequest(HttpServletRequest request)
    {
        // Cleared first so repeated calls on the same instance do not add the same members twice.
        addMembers.clear();

        authMethod = Parm.returnRequestMember(request, "AuthMethod", "soap");
        comment[0] = Parm.returnRequestMember(request, "Comment");
        // The form sends minutes and the field holds seconds; a missing or unparseable value
        // becomes 10 minutes, 600 seconds, and "30" becomes 1800.
        sessionInterval = StringUtils.stringToInt(Parm.returnRequestMember(request, "SessionInterval"), 10) * 60;
        forwardDomain = Parm.returnRequestMember(request, "defaultIFDomain");
        viewDays = Parm.returnRequestMember(request, "ViewDays", "month");
        displayNumber = StringUtils.stringToInt(Parm.returnRequestMember(request, "DisplayNumber"), 25);
        // These two may become empty strings here; sanityCheck replaces empty values with the
        // defaults.
        dateLocale = Parm.returnRequestMember(request, "DateLocale");
        timeLocale = Parm.returnRequestMember(request, "TimeLocale");

        // Uses the server's default time zone and today's date as the fallback for any missing
        // date part.
        Calendar cal = new GregorianCalendar();

        range_y1[CINDEX_FORWARD] = Parm.returnRequestMember(request, "range_y1", "" + cal.get(Calendar.YEAR));
        range_d1[CINDEX_FORWARD] = Parm.returnRequestMember(request, "range_d1", "" + cal.get(Calendar.DAY_OF_MONTH));
        range_m1[CINDEX_FORWARD] = Parm.returnRequestMember(request, "range_m1", "" + (cal.get(Calendar.MONTH) + 1));
        // The form's range_*2 parameters land in index 1 of the same arrays, which holds the end
        // date.
        range_y1[CINDEX_DESC] = Parm.returnRequestMember(request, "range_y2", "" + cal.get(Calendar.YEAR));
        range_d1[CINDEX_DESC] = Parm.returnRequestMember(request, "range_d2", "" + cal.get(Calendar.DAY_OF_MONTH));
        range_m1[CINDEX_DESC] = Parm.returnRequestMember(request, "range_m2", "" + (cal.get(Calendar.MONTH) + 1));
        // Depends on all six range strings being set just above.
        beginDate = constructTimeStamp(CINDEX_FORWARD);
        endDate = constructTimeStamp(CINDEX_DESC);
        // Each password field is cut to 128 characters before use.
        oldpassword = StringUtils.enforceLimit(Parm.returnRequestMember(request, "oldpassword"), 128);
        newpassword = StringUtils.enforceLimit(Parm.returnRequestMember(request, "newpassword"), 128);
        newpassword2 = StringUtils.enforceLimit(Parm.returnRequestMember(request, "newpassword2"), 128);

        // Each value has the form type!!guid, the same format getGroups writes; values that do not
        // split into exactly two parts are skipped, the guid is trimmed, and an unparseable type
        // becomes 0, meaning confidential user.
        String add[] = request.getParameterValues("incJobMember");
        if (add != null)
        {
            for (String a : add)
            {
                String aa[] = a.split("!!");
                if (aa.length == 2)
                {
                    addMembers.add(new ConfidentialRight(StringUtils.stringToInt(aa[0], 0), aa[1].trim()));
                }
            }
        }
    }



    // ----------------------------------------------------------------------------------------------------
    public String loadFromDB(HttpSession session)
    {
        // DivText is never changed, so this method returns an empty string on success and on
        // failure alike.
        String PN = "";
        String PV = "";
        // UID is reset on every call but FN is not, so the display names built below are filled
        // only on the first call that finds UIDs.
        UID = new Vector<String>();
        String DivText = "";
        ITransactionHolder txMgr = new TransactionHolder();
        UserDaoImpl dao = DbManagerSpringImpl.getInstance().getUserDao();
        try
        {
            txMgr.begin();
            User user = dao.getByNaturalId(lUserID);
            if (user != null)
            {
                // canExpire stays at its previous value, "0" initially, if the user row is
                // missing.
                canExpire = "" + user.getCanExpire();
            }
            // The description comment comes from the stored comments rather than a token and is
            // Base64-decoded like the forwarding comment below.
            String PVE = SessionToken.getComment(SessionPropertyManager.getUserID(session).toLowerCase(), SessionToken.CommentType.user_description);
            if (Service.hasLength(PVE))
            {
                comment[1] = (String) Base64.decodeToObject(PVE);
            }

            // Token names are matched one by one; only the first value of each token is used for
            // scalar fields, and unrecognized names are ignored.
            Vector<String> myTokens = SessionToken.getAllTokenNames(session);
            for (int l = 0; l < myTokens.size(); l++)
            {
                PN = myTokens.get(l);
                Vector<String> TC = SessionToken.getTokenCopy(session, PN);
                PV = TC.get(0);

                if (PN.equals("ForceAuthMethod"))
                {
                    forceAuthMethod = PV;
                }
                else if (PN.equals("GroupID"))
                {
                    groupID = PV;
                }
                else if (PN.equals("ViewDays"))
                {
                    viewDays = PV;
                }
                else if (PN.equals("DateLocale"))
                {
                    dateLocale = PV;
                }
                else if (PN.equals("TimeLocale"))
                {
                    timeLocale = PV;
                }
                else if (PN.equals("AuthMethod"))
                {
                    authMethod = PV;
                }
                else if (PN.equals("Comment"))
                {
                    comment[0] = (String) Base64.decodeToObject(PV);
                }
                else if (PN.equals("DisplayNumber"))
                {
                    displayNumber = StringUtils.stringToInt(PV, 25);
                }
                else if (PN.equals("SessionInterval"))
                {
                    sessionInterval = StringUtils.stringToInt(PV, 600);
                }
                else if (PN.equals("defaultIFDomain"))
                {
                    forwardDomain = PV;
                }
                else if (PN.equals("PrimaryUID"))
                {
                    primaryUID = PV;
                }
                else if (PN.equals("customBeginDate"))
                {
                    beginDate = StringUtils.stringToLong(PV, TimestampUtil.getCurrentUnixTimestamp());
                    // Splits the stored timestamp back into the day, month and year strings the
                    // form displays.
                    constructIndividualsFromTS(beginDate, CINDEX_FORWARD);
                }
                else if (PN.equals("customEndDate"))
                {
                    endDate = StringUtils.stringToLong(PV, TimestampUtil.getCurrentUnixTimestamp());
                    constructIndividualsFromTS(endDate, CINDEX_DESC);
                }
                else if (PN.equals("UID"))
                {
                    // UID and ACL take the whole token vector, because these tokens carry several
                    // values.
                    UID = TC;
                }
                else if (PN.equals("ACLRights"))
                {
                    ACL = TC;
                }
            }

            // primaryUID is empty unless a PrimaryUID token was seen in the loop, so this lookup
            // depends on the loop above.
            crights = ConfidentialRights.getInstance().get(primaryUID);

            AddressBookDaoImpl aBookDao = DbManagerSpringImpl.getInstance().getAddressBookDao();
            AddressBook primaryAddrBook = aBookDao.getById(primaryUID, AddressBookDaoImpl.ALL_ABTYPE);
            if (primaryAddrBook != null)
            {
                // Display names are built as first name, a space, then last name; primaryFN stays
                // "none" if no entry is found.
                primaryFN = primaryAddrBook.getFirstName() + " " + primaryAddrBook.getLastName();
            }
            if (UID.size() > 0 && FN.size() == 0)
            {
                // only fill the names once
                for (String uid : UID)
                {
                    AddressBook secondaryAddrBook = aBookDao.getById(uid, AddressBookDaoImpl.ALL_ABTYPE);
                    if (secondaryAddrBook != null)
                    {
                        FN.add(secondaryAddrBook.getFirstName() + " " + secondaryAddrBook.getLastName());
                    }
                    else
                    {
                        // unknown UID must have been deleted in address book
                        FN.add("Unknown (" + uid + ")");
                    }
                }
            }
        }
        catch (RuntimeException ex)
        {
            // Runtime failures are reported and the transaction is marked failed; fields already
            // set by the loop keep their new values.
            ErrorHandle.reportError("UserOption.loadFromDB", ex);
            txMgr.setExceptionObject(ex);
            return DivText;
        }
        finally
        {
            txMgr.commitOrRollback();
        }

        return DivText;
    }// end loadFromDB



    // ----------------------------------------------------------------------------------------------------
    private void constructIndividualsFromTS(long TS, int myindex)
    {
        // Uses the server's default time zone, matching the calendar used for the request
        // defaults.
        GregorianCalendar cal = new GregorianCalendar();
        cal.setTime(TimestampUtil.getDateFromUnixTimestamp(TS));
        range_y1[myindex] = "" + cal.get(Calendar.YEAR);
        range_d1[myindex] = "" + cal.get(Calendar.DAY_OF_MONTH);
        range_m1[myindex] = "" + (cal.get(Calendar.MONTH) + 1);
    }



    // ----------------------------------------------------------------------------------------------------
    private long constructTimeStamp(int myindex)
    {
        // The begin date starts at 00:00 and the end date at 23:59, so the range covers both whole
        // days.
        String term = (myindex == CINDEX_FORWARD) ? "00:00" : "23:59";
        String stringConstruct = range_m1[myindex] + "/" + range_d1[myindex] + "/" + range_y1[myindex] + " " + term;
        // SimpleDateFormat is lenient by default, so single-digit parts such as month "3" parse,
        // and out-of-range parts such as day 32 roll into the next month.
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm");
        Date parsedDate = null;
        long d = 0;
        try
        {
            parsedDate = sdf.parse(stringConstruct);
            d = TimestampUtil.getUnixTimestampFromDate(parsedDate);
        }
        catch (ParseException e)
        {
            // Text that cannot be parsed, for example a non-numeric year, falls back to the
            // current time instead of failing the request.
            ErrorHandle.reportError("UserOptions.constructTimestamp", e);
            d = TimestampUtil.getCurrentUnixTimestamp();
        }
        return d;
    }// end construct timestamp



    // ----------------------------------------------------------------------------------------------------
    public void sanityCheck()
    {
        // Replaces empty text fields with the same defaults as the field declarations, so a blank
        // form value is never saved or shown.
        if (authMethod.length() == 0)
        {
            authMethod = "soap";
        }
        if (dateLocale.length() == 0)
        {
            dateLocale = "Day-ShortMonth-Year";
        }
        if (timeLocale.length() == 0)
        {
            timeLocale = "24 Hour";
        }
        canExpire = Integer.toString(StringUtils.stringToInt(canExpire, 1));
    }



    // ----------------------------------------------------------------------------------------------------
    public Vector<String> grabACLs(Localizer localizer)
    {
        // Returns the localized names of the rights with expose type 1 that also appear in this
        // user's ACLRights token; a database failure yields an empty vector.
        Vector<String> ACL_checkArray = new Vector<String>();
        AclRightDaoImpl dao = DbManagerSpringImpl.getInstance().getAclRightDao();
        List<AclRight> aclList = null;
        ITransactionHolder txMgr = new TransactionHolder();
        try
        {
            txMgr.begin();
            aclList = dao.getByExposeType(1);
        }
        catch (RuntimeException ex)
        {
            ErrorHandle.reportError("UserOption.grabACLs", ex);
            txMgr.setExceptionObject(ex);
        }
        finally
        {
            txMgr.commitOrRollback();
        }
        if (aclList != null)
        {
            for (AclRight acl : aclList)
            {
                String PV = acl.getName();
                String PN = localizer.localize("acl." + PV);
                // Duplicates are detected on the localized name, so two rights that localize to
                // the same text appear once.
                if (ACL.contains(PV) && !ACL_checkArray.contains(PN))
                {
                    ACL_checkArray.add(PN);
                }
            }
        }
        return ACL_checkArray;
    }



    // ----------------------------------------------------------------------------------------------------
    public String getDateLocale()
    {
        return dateLocale;
    }
    public String getTimeLocale()
    {
        return timeLocale;
    }
    public String getAuthMethod()
    {
        return authMethod;
    }



    // ----------------------------------------------------------------------------------------------------
    public boolean isCanChangePassword()
    {
        return canChangePassword;
    }



    // ----------------------------------------------------------------------------------------------------
    public String getCanExpire()
    {
        return canExpire;
    }



    // ----------------------------------------------------------------------------------------------------
    public String getComment(int index)
    {
        // Index 0 is the forwarding comment and index 1 the description; any other index throws
        // ArrayIndexOutOfBoundsException.
        return comment[index];
    }



    // ----------------------------------------------------------------------------------------------------
    public int getDisplayNumber()
    {
        return displayNumber;
    }



    // ----------------------------------------------------------------------------------------------------
    public Vector<String> getFN()
    {
        // Entries line up by index with the UID token values loaded in loadFromDB.
        return FN;
    }



    // ----------------------------------------------------------------------------------------------------
    public String getForceAuthMethod()
    {
        return forceAuthMethod;
    }



    // ----------------------------------------------------------------------------------------------------
    public String getGroupID()
    {
        // Stays null unless loadFromDB found a GroupID token.
        return groupID;
    }



    // ----------------------------------------------------------------------------------------------------
    public boolean isAdmin()
    {
        return isAdmin;
    }



    // ----------------------------------------------------------------------------------------------------
    public String getPrimaryFN()
    {
        return primaryFN;
    }



    // ----------------------------------------------------------------------------------------------------
    public String getPrimaryUID()
    {
        return primaryUID;
    }



    // ----------------------------------------------------------------------------------------------------
    public String getRange_d1(int i)
    {
        return range_d1[i];
    }
    public String getRange_m1(int i)
    {
        return range_m1[i];
    }
    public String getRange_y1(int i)
    {
        return range_y1[i];
    }



    // ----------------------------------------------------------------------------------------------------
    public int getSessionInterval()
    {
        return sessionInterval;
    }



    // ----------------------------------------------------------------------------------------------------
    public String getDefaultDomain()
    {
        return forwardDomain;
    }



    // ----------------------------------------------------------------------------------------------------
    public String getUserID()
    {
        return userID;
    }
    public void setUserID(String userID)
    {
        this.userID = userID;
    }



    // ----------------------------------------------------------------------------------------------------
    public String getViewDays()
    {
        return viewDays;
    }



    // ----------------------------------------------------------------------------------------------------
    public String[] getTabList(Localizer localizer)
    {
        // The tab titles
        return new String[] { localizer.localize("search_myoptions.CoreSettings"), localizer.localize("search_myoptions.UserRights"), localizer.localize("search_myoptions.Mailboxes"),
                localizer.localize("options.confidential.exceptions"), localizer.localize("search_myoptions.Miscellaneous") };
    }



    // ----------------------------------------------------------------------------------------------------
    private void updateOrCreateUserProperty(User targetUser, String name, String value, Map<String, UserProperty> map) throws RetainConfigDataAccessException
    {
        // An existing row found in map is updated in place; otherwise a new row is saved, and
        // since it is not added to map each name is written once per save by the callers.
        UserProperty property = map.get(name);
        if (property == null)
        {
            saveUserProperty(targetUser, name, value);
        }
        else
        {
            UserPropertyDaoImpl userPropDao = DbManagerSpringImpl.getInstance().getUserPropertyDao();
            property.setPropertyValue(value);
            userPropDao.save(property);
        }
    }



    // ----------------------------------------------------------------------------------------------------
    private void saveUserProperty(User user, String propertyName, String propertyValue) throws RetainConfigDataAccessException
    {
        UserPropertyDaoImpl userPropDao = DbManagerSpringImpl.getInstance().getUserPropertyDao();
        // The new row is tied to the owning user through the constructor and saved separately.
        UserProperty userProp = new UserProperty(user, propertyName, propertyValue);
        userPropDao.save(userProp);
    }



    // ----------------------------------------------------------------------------------------------------
    public List<ConfidentialRight> getConfidentialExceptions()
    {
        // Holds the list loaded by the last loadFromDB call, or an empty list if it never ran.
        return crights;
    }



    // ----------------------------------------------------------------------------------------------------
    public String getFriendly(ConfidentialRight right)
    {
        // Delegates to the shared rights cache for a display name.
        return ConfidentialRights.getInstance().getFriendly(right);
    }



    // ----------------------------------------------------------------------------------------------------
    public String getGroups()
    {
        // Builds an HTML option element for each group, with the value "1!!" plus the quoted group
        // name, so a chosen entry comes back to loadFromRequest as a type 1 confidential group.
        GroupBaseDaoImpl groupDao = DbManagerSpringImpl.getInstance().getGroupBaseDao();
        Set<String> groupIdSet = null;
        try
        {
            groupIdSet = groupDao.getAllGroupIds(null);
        }
        catch (RuntimeException ex)
        {
            // A failure leaves groupIdSet null, so an empty string is returned.
            ErrorHandle.reportError("Group.grabListOfAllGroups", ex);
        }
        String selected = "";
        StringBuilder grouplist = new StringBuilder();
        if (groupIdSet != null)
        {
            for (String groupName : groupIdSet)
            {
                // selected is always empty, so no option is preselected, and Parm.quote is applied
                // to the name both in the value and in the visible label.
                grouplist.append("<option " + selected + " value=\"" + 1 + "!!" + Parm.quote(groupName) + "\">" + Parm.quote(groupName) + "</option>");
            }
        }
        return grouplist.toString();
    }
}
