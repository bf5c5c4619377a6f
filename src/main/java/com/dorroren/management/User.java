/*
 * Holds the editable settings of one user account for an admin web form and moves them between the
 * HTTP request, an in-memory option map and the configuration database. populateFromRequest fills
 * the fields from form parameters. loadFromDB fills them from the stored user row, its properties,
 * ACL rights, UIDs, group membership and comments, and saveToDB writes them back in one
 * transaction and then audits. Most settings are strings in userOptions, read through safeNullGet
 * so a missing key yields a default rather than null, while dates travel as year, day and month
 * strings that constructIndividualsFromTS and constructTimeStamp convert to and from Unix
 * timestamps.
 */
package com.dorroren.management;

import com.dorroren.caching.ABCache;
import com.dorroren.cfg.AppController;
import com.dorroren.cfg.dao.RetainConfigDataAccessException;
import com.dorroren.cfg.dao.hibernate.AclRightDaoImpl;
import com.dorroren.cfg.dao.hibernate.AddressBookDaoImpl;
import com.dorroren.cfg.dao.hibernate.CommentDaoImpl;
import com.dorroren.cfg.dao.hibernate.GroupAclDaoImpl;
import com.dorroren.cfg.dao.hibernate.GroupBaseDaoImpl;
import com.dorroren.cfg.dao.hibernate.GroupMemberDaoImpl;
import com.dorroren.cfg.dao.hibernate.ITransactionHolder;
import com.dorroren.cfg.dao.hibernate.TransactionHolder;
import com.dorroren.cfg.dao.hibernate.UserACLDaoImpl;
import com.dorroren.cfg.dao.hibernate.UserDaoImpl;
import com.dorroren.cfg.dao.hibernate.UserPropertyDaoImpl;
import com.dorroren.cfg.dao.hibernate.UserUIDDaoImpl;
import com.dorroren.cfg.dao.interfaces.DbManagerSpringImpl;
import com.dorroren.cfg.model.AclRight;
import com.dorroren.cfg.model.AddressBook;
import com.dorroren.cfg.model.Comment;
import com.dorroren.cfg.model.GroupBase;
import com.dorroren.cfg.model.UserAclRight;
import com.dorroren.cfg.model.UserProperty;
import com.dorroren.cfg.model.UserUID;
import com.dorroren.cfg.model.enumerator.UIDTypes;
import com.dorroren.dao.Audit;
import com.dorroren.db.config.PopulateConfigDB;
import com.dorroren.search.table.Localizer;
import com.dorroren.utils.AuditUtils;
import com.dorroren.utils.Base64;
import com.dorroren.utils.ErrorHandle;
import com.dorroren.utils.MD5Utils;
import com.dorroren.utils.Parm;
import com.dorroren.utils.Service;
import com.dorroren.utils.SessionPropertyManager;
import com.dorroren.utils.SessionToken;
import com.dorroren.utils.StringUtils;
import com.dorroren.utils.TimestampUtil;
import com.pelvidex.cfg.ASConfig;
import com.pelvidex.jobs.GWUser;
import com.pelvidex.logging.MNLogger;
import com.pelvidex.logging.MNLoggerImpl;
import com.platinum.pcv.PasswordComplexityException;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

public class User {
  	private static final MNLogger log = MNLoggerImpl.getMNLogger(User.class);
	public static final int TEXT_SIZE = 20;
	/**
	 * Most settings live here as strings. The keys match stored property names, so loadFromDB
	 * copies properties straight in and saveToDB writes chosen keys back under the same names.
	 */
	private final HashMap<String, String> userOptions = new HashMap<String, String>(128);
	private String userID;
	private boolean personalExpire;
	/**
	 * The description and forward texts are stored Base64-encoded as two separate comment types,
	 * and saveToDB caps each at 200 characters.
	 */
	private String[] comment = new String[2];   //0=description, 1=forwardTo   should ALWAYS have values even if it's "" for consistency when displaying.
	public static final int CINDEX_FORWARD = 1;
	public static final int CINDEX_DESC = 0;
	private boolean userIsAdmin = false;
	/**
	 * These are right names; saveChildSets reconciles the stored ACL rows against this list on
	 * save.
	 */
	private Vector<String> aclRights;
	/**
	 * This HTML fragment is rebuilt by grabGroupACLSelection as a "<br>" plus the localized name
	 * for each right the group grants.
	 */
	private String groupACL = "";
	/**
	 * Holds secondary UIDs only; the primary UID is kept in userOptions under "PrimaryUID".
	 */
	private Vector<String> uid;
	/**
	 * saveToDB acts on the new password only when it is non-empty and equal to newpassword2.
	 */
	private String newpassword = "";
	private String newpassword2 = "";
	private Vector<String> FN = new Vector<String>(); // first and last name strings corresponding to uid above having the same order of representation
	private long lastLogin = 0;
	/**
	 * Each array is indexed by DATE_BEGIN, DATE_END or DATE_EXP and holds strings, with the month
	 * stored 1-based.
	 */
	private String[] range_y1 = new String[3];
	private String[] range_d1 = new String[3];
	private String[] range_m1 = new String[3];
	/**
	 * Stays null unless prepareAudit built it; it is passed to every AuditUtils.auditUser call.
	 */
	private Audit audit;
	/** index into arrays above */
	public static final int DATE_END = 1;
	public static final int DATE_BEGIN = 0;
	public static final int DATE_EXP = 2;

	/**
	 * Starts with an empty user ID and all three dates set to today, then applies the default
	 * options.
	 */
	public User(ASConfig cfg) {
		super();

		this.userID = "";
		final long now = TimestampUtil.getCurrentUnixTimestamp();
		constructIndividualsFromTS(now, DATE_BEGIN);
		constructIndividualsFromTS(now, DATE_END);
		constructIndividualsFromTS(now, DATE_EXP);
		this.personalExpire = false;
		initUser();
	}

	/**
	 * Resets rights, UIDs and passwords and sets default options. It does not clear userID, the
	 * dates, FN or option keys it does not name, such as preserved items.
	 */
	public void initUser() {
		aclRights = new Vector<String>();
		uid = new Vector<String>();
		newpassword = "";
		newpassword2 = "";
		
		userOptions.put("ViewDays", "month");
		userOptions.put("GroupID", "");
		userOptions.put("Language", "en");
		userOptions.put("canExpire", "0");
		this.setAuthMethod("soap");
		userOptions.put("defaultIFDomain", "");
		userOptions.put("ForceAuthMethod", "0");
		userOptions.put("OfflinePasswordHash", "");
		comment[CINDEX_DESC] = "";
		comment[CINDEX_FORWARD] = "";
		// The value is in seconds; 600 is ten minutes. populateFromRequest converts the form's
		// minutes by multiplying by 60.
		userOptions.put("SessionInterval", "600");
		userOptions.put("cantChangePassword", "0");
		userOptions.put("PrimaryUID", "");
		userOptions.put("DateLocale","Day-ShortMonth-Year");
		userOptions.put("TimeLocale", "24 Hour");
		userOptions.put("DisplayNumber", "25");
	}

	/**
	 * In demo mode it returns a fixed message without touching the database. Otherwise it removes
	 * the user by userID, audits the deletion and returns the localized "User.deleted" text.
	 */
	public String deleteUserFromDB(Localizer localizer) {

		String DivText = "";

		if (AppController.getInstance().isDemo()) {
			return "Not Saved - Demo Mode";
		}
		SessionPropertyManager.deleteUserFromDB(userID);
		AuditUtils.auditUser(audit, "deleted", getClass(), userID, null);
		String[] p = { userID };
		DivText = localizer.localize("User.deleted", p);
		return DivText;
	}

	public void populateFromRequest(HttpServletRequest request ) {
		// Rights and UID replace the current lists only when the parameter is present, so an
		// absent parameter keeps the earlier values.
		String[] tarray = request.getParameterValues("Rights");
		if (tarray != null) {
			aclRights = new Vector<String>(Arrays.asList(tarray));
		}
		tarray = request.getParameterValues("UID");
		if (tarray != null) {
			uid = new Vector<String>(Arrays.asList(tarray));
		}

		setAuthMethod(Parm.returnRequestMember(request, "AuthMethod", "soap"));

		userOptions.put("PrimaryUID", Parm.returnRequestMember(request, "PrimaryUID"));

		userOptions.put("ForceAuthMethod", Parm.returnRequestMember(request, "ForceAuthMethod", "0"));
		userOptions.put("GroupID", Parm.returnRequestMember(request, "GroupID", "default"));

	    tarray = request.getParameterValues("Comment");
		
		// The Comment parameter must carry at least two values, description first and forward
		// address second, matching CINDEX_DESC and CINDEX_FORWARD.
		if (tarray != null) {
			this.comment[CINDEX_FORWARD] = tarray[CINDEX_FORWARD];
			this.comment[CINDEX_DESC] = tarray[CINDEX_DESC];
		} 
				
	    // The form gives minutes, with 10 as the fallback. For example "30" is stored as "1800",
	    // and a missing value as "600".
	    userOptions.put("SessionInterval",StringUtils.stringToLong(Parm.returnRequestMember(request, "SessionInterval"),10)*60+"");
	    userOptions.put("defaultIFDomain", Parm.returnRequestMember(request, "defaultIFDomain", ""));
		userOptions.put("ViewDays", Parm.returnRequestMember(request, "ViewDays", "month"));
		userOptions.put("DisplayNumber", Parm.returnRequestMember(request, "DisplayNumber","25"));
		userOptions.put("DateLocale", Parm.returnRequestMember(request, "DateLocale","Day-ShortMonth-Year"));
		userOptions.put("TimeLocale", Parm.returnRequestMember(request, "TimeLocale","24 Hour"));
		userOptions.put("cantChangePassword", Parm.returnRequestMember(request, "cantChangePassword","0"));
		userOptions.put("canExpire", Parm.returnRequestMember(request, "CanExpire","0"));
		userOptions.put("Language", Parm.returnRequestMember(request, "Language","en"));
		Map<String ,?> map = request.getParameterMap();
		// Only preserved keys with a non-empty parameter are overwritten.
		populatePreservedItems(map);

		this.lastLogin = StringUtils.stringToLong(Parm.returnRequestMember(request, "LastLogin"), TimestampUtil.getCurrentUnixTimestamp());
		// The user ID is capped at 64 characters and both password fields at 128.
		this.userID = StringUtils.enforceLimit(Parm.returnRequestMember(request, "UserID"), 64);
		this.newpassword = StringUtils.enforceLimit(Parm.returnRequestMember(request, "newpassword", ""), 128);
		this.newpassword2 = StringUtils.enforceLimit(Parm.returnRequestMember(request, "newpassword2", ""), 128);	
		GregorianCalendar cal = new GregorianCalendar();
		// Only the exact string "true" turns on personal expiry.
		personalExpire = Parm.returnRequestMember(request, "personalExpire").equals("true");
		
		// Parameters range_y1..range_y3, range_d1..range_d3 and range_m1..range_m3 fill indexes 0
		// to 2, that is begin, end and expiry. A missing part defaults to today, with the month
		// adding 1 because Calendar.MONTH is zero-based.
		for (int i = 0; i < range_y1.length; i++) {
			range_y1[i] = Parm.returnRequestMember(request, "range_y" + (i + 1), "" + cal.get(Calendar.YEAR));
			range_d1[i] = Parm.returnRequestMember(request, "range_d" + (i + 1), "" + cal.get(Calendar.DATE));
			range_m1[i] = Parm.returnRequestMember(request, "range_m" + (i + 1), "" + (cal.get(Calendar.MONTH)+1));
		}
				
	}

	/**
	 * Returns the localized "User.loaded" text, "nothing" when the user or its properties are
	 * missing, or "Not Loaded" on a runtime error. The begin, end and expiry dates start from the
	 * current arrays, so any value not found in storage keeps what the form held.
	 */
	public String loadFromDB(final Localizer localizer) {
		String DivText = "";
		userIsAdmin = false;
		aclRights = new Vector<String>();
		long customBeginDate = constructTimeStamp(DATE_BEGIN);
		long customEndDate = constructTimeStamp(DATE_END);
		long customExpDate = constructTimeStamp(DATE_EXP);
		final UserDaoImpl userDao = DbManagerSpringImpl.getInstance().getUserDao();
		final ITransactionHolder txMgr = new TransactionHolder();
		try {
			txMgr.begin();
			//use the first group the user is a member of
			final Set<String> groupSet = DbManagerSpringImpl.getInstance().getGroupMemberDao().getAllGroupsForUser(userID);
			// GroupID keeps its previous value when the user belongs to no group.
			if(groupSet != null && !groupSet.isEmpty()) {
				userOptions.put("GroupID", groupSet.iterator().next());
			}
			
		
			
			final com.dorroren.cfg.model.User user = userDao.getByNaturalId(userID);

			if (user != null) {
				lastLogin = user.getLastLoginTime();
				userOptions.put("canExpire", user.getCanExpire() + "");
				// The sign of the stored expiry time carries the personal-expiry flag; it is
				// decoded after the comments are read.
				customExpDate = user.getExpireTime();
			}
			
			String PN = "";
			String PV = "";

			// ACL rights and UIDs are read only inside this branch, so a user with no properties
			// reports "nothing" and loads no rights or UIDs.
			if (user != null && user.getProperties() != null && !user.getProperties().isEmpty()) {
				DivText = localizer.localize("User.loaded", new String[] { userID });
				for (UserProperty prop : user.getProperties()) {
					PN = prop.getPropertyName();
					PV = prop.getPropertyValue();
					// The two date properties go to local timestamps. Every other property,
					// including PasswordSalt and OfflinePasswordHash, is copied into userOptions
					// as it stands.
					if (PN.equals("customBeginDate")) {
						customBeginDate = StringUtils.stringToLong(PV, 0);
					} else if (PN.equals("customEndDate")) {
						customEndDate = StringUtils.stringToLong(PV, 0);
					} else {
						userOptions.put(PN, PV);
					}
				}
				
				final Set<UserAclRight> acls = user.getAcls();
				if (acls != null) {
					for (UserAclRight userAclRight : acls) {
						PV = userAclRight.getName();
						// A right counts as admin only when its name is longer than five
						// characters and starts with "admin". For example "admin.restore"
						// qualifies but "admin" alone does not.
						if (PV.length() > 5 && PV.substring(0, 5).equals("admin"))
							userIsAdmin=true;
						aclRights.add(PV);
					}
				}
				final Set<UserUID> uids = user.getUids();
				if (uids != null) {
					for (UserUID suid : uids) {
						// Secondary UIDs are appended to the uid list, which this method does not
						// clear. The primary UID goes into the option map, and other UID types are
						// ignored.
						if (suid.getUidType() == UIDTypes.secondary.ordinal())
							this.uid.add(suid.getUid());
						else if (suid.getUidType() == UIDTypes.primary.ordinal())
							userOptions.put("PrimaryUID", suid.getUid());
					}
				}
				
				
				AuditUtils.auditUser(audit, "loaded", getClass(), userID, this.getPrimaryUID());
			} else {
				DivText = "nothing";
			}
			
		} catch (RuntimeException e) {
			// Records the failure so that commitOrRollback in the finally block can act on it.
			txMgr.setExceptionObject(e);
			ErrorHandle.reportError("User.loadFromDB", e);
			DivText = "Not Loaded";
		} finally {
			txMgr.commitOrRollback();
		}
		
		// Comments and address-book names are read after the transaction has closed, and they are
		// read even when the load failed.
		try {
			final CommentDaoImpl commentDao = DbManagerSpringImpl.getInstance().getCommentDao();
			final List<Comment> commentList = commentDao.getById(userID);
			for (Comment commentInfo : commentList) {
				final int t = commentInfo.getType();
				// Comment text is decoded back into a String, the reverse of Base64.encodeObject
				// in saveToDB.
				if (t == SessionToken.CommentType.user_description.ordinal())
					comment[CINDEX_DESC] = (String) Base64.decodeToObject(commentInfo.getComment());
				else if (t == SessionToken.CommentType.user_forward.ordinal())
					comment[CINDEX_FORWARD] = (String) Base64.decodeToObject(commentInfo.getComment());
			}
			// FN gets one entry per secondary UID, in the same order. It is filled only while
			// still empty, so a repeated load does not append again, and a UID with no
			// address-book entry shows as "Unknown (uid)".
			if ((uid.size() > 0) && (this.FN.size()==0)) {
				final AddressBookDaoImpl aBookDao = DbManagerSpringImpl.getInstance().getAddressBookDao();
				for (String d : uid) {
					com.dorroren.cfg.model.AddressBook aBook = aBookDao.getById(d,AddressBookDaoImpl.ALL_ABTYPE);
					if(aBook != null) {
						FN.add(aBook.getFirstName() + " " + aBook.getLastName());
					} else {
						FN.add("Unknown (" + d + ")");
					}
				}
			}
		} catch (RetainConfigDataAccessException ex) {
			ErrorHandle.reportError("User.getAddressBookAndComments", ex);
		}
		// A positive stored expiry means personal expiry is on. For example, -1700000000 gives
		// personalExpire false with 1700000000 as the date, and 0 gives false with today as the
		// date.
		personalExpire = (customExpDate > 0);
		customExpDate = Math.abs(customExpDate);
		if (customExpDate == 0) {
			customExpDate = TimestampUtil.getCurrentUnixTimestamp();
		}
		constructIndividualsFromTS(customBeginDate, DATE_BEGIN);
		constructIndividualsFromTS(customEndDate, DATE_END);
		constructIndividualsFromTS(customExpDate, DATE_EXP);


		return DivText;
	}

	/**
	 * convert a timestamp into the range components
	 * 
	 * @param TS
	 * @param myindex
	 */
	private void constructIndividualsFromTS(long TS, int myindex) {
		// The conversion uses the default time zone and stores the month 1-based, the inverse of
		// constructTimeStamp.
		GregorianCalendar cal = new GregorianCalendar();

		cal.setTime(TimestampUtil.getDateFromUnixTimestamp(TS));
		range_y1[myindex] = "" + cal.get(Calendar.YEAR);
		range_d1[myindex] = "" + cal.get(Calendar.DATE);
		range_m1[myindex] = "" + (cal.get(Calendar.MONTH) + 1);
	}

	/**
	 * save data to the database.
	 * 
	 * @param testOldItem
	 *          id of item to delete if this is a clone (id has been changed)
	 *          
	 * @return A string that informs the user of what happened
	 */
	public String saveToDB(final String testOldItem, final Localizer localizer) {
		String DivText = "";
		// Demo mode returns before any database work.
		if (AppController.getInstance().isDemo()) {
			return "Not Saved - Demo Mode";
		}
		
		final UserDaoImpl userDao = DbManagerSpringImpl.getInstance().getUserDao();
		final ITransactionHolder txMgr = new TransactionHolder();
		boolean newUser = false;
		try {
			txMgr.begin();
			
			com.dorroren.cfg.model.User targetUser = userDao.getByNaturalId(userID);
			newUser = (targetUser == null);
			com.dorroren.cfg.model.User originalUser = null;
			// This is the clone or rename case, where testOldItem is set and differs from userID.
			// If the old user exists, any record already under the new ID is deleted along with
			// its group memberships and comments. The old record is then reused, and setUserId
			// below renames it.
			if (!StringUtils.isEmpty(testOldItem) && !userID.equals(testOldItem)) {
				/*
				 * 1st case: 	as has targetuser
				 2nd case: 	as no targetuser, but has originaluser
				 3rd case: 	as no targetuser, and no originaluser, simulate creation
				 */
				 newUser = false;
				 originalUser =userDao.getByNaturalId(testOldItem); 
				 if (originalUser != null) {  //we need to delete the 1st and make the second one official
					 log.info("Deleting target user (for overwriting " + testOldItem + " => " + userID);
					 if(targetUser != null) {
						 userDao.delete(targetUser); //delete everything
					 }
					 DbManagerSpringImpl.getInstance().getGroupMemberDao().deleteByUserId(userID);
					 // The comments of both types for the new ID are removed so that the comment
					 // loop later starts from none.
					 for (int i = 0; i < comment.length; i++) {
						 int commentType = (i == CINDEX_DESC ? SessionToken.CommentType.user_description.ordinal() : SessionToken.CommentType.user_forward.ordinal());
						 CommentDaoImpl commentDao = DbManagerSpringImpl.getInstance().getCommentDao();
						 commentDao.deleteByIdAndType(userID, commentType);
					 }
					 targetUser = originalUser;

				 }
			}
			// A user counts as new only when there is neither an existing record nor an original
			// record to reuse.
			if (targetUser == null) {
				newUser = true;
				targetUser = new com.dorroren.cfg.model.User();
			}
			long customExpDate = constructTimeStamp(DATE_EXP);
	        // The stored sign encodes personal expiry. For example, an expiry timestamp of 1000
	        // with personalExpire false is saved as -1000, which loadFromDB reads back as false.
	        if (!personalExpire) {
	             customExpDate *=-1;
	        }
	        
			targetUser.setCanExpire(StringUtils.stringToInt(getCanExpire(), 0));
			targetUser.setExpireTime(customExpDate);
			// Every save stamps the last login with the current time.
			targetUser.setLastLoginTime(TimestampUtil.getCurrentUnixTimestamp());
			targetUser.setUserId(userID);
			userDao.save(targetUser);
			

	        // The existing properties are indexed by name so the helpers update a row in place
	        // instead of inserting a duplicate. deleteIfExists also removes entries from this map.
	        Map<String, UserProperty> map = new HashMap<String, UserProperty>();
	        Set<UserProperty> userproperties = targetUser.getProperties();
	        if (userproperties != null) {
	            Iterator<UserProperty> it = userproperties.iterator();
	            while (it.hasNext()) {
	                UserProperty userProperty = it.next();
	                String PN = userProperty.getPropertyName();
	                map.put(PN, userProperty);
	            }
	        }
			
			updateOrCreateUserProperty(targetUser, "cantChangePassword", StringUtils.enforceLimit(this.getCantChangePassword(), 128),map);

			// An existing salt is kept so that earlier password hashes remain valid; only a user
			// without one gets a fresh salt.
			String mySalt = "";
			final UserProperty prop = map.get("PasswordSalt");
			if (prop == null) {
				mySalt = StringUtils.getInitialSalt();
			} else {
				mySalt = prop.getPropertyValue();
			}
			updateOrCreateUserProperty(targetUser, "PasswordSalt", mySalt,map);

			// A non-empty password that differs from its confirmation is skipped with no message,
			// and the stored hash stays unchanged.
			if (newpassword.length() > 0) {
				if (this.newpassword.equals(this.newpassword2)) {
					try {
						// A policy failure appends a localized reason to the result text and
						// leaves the hash untouched, but the rest of the save continues.
						AppController.getInstance().getPasswordValidator().validatePassword(newpassword);
						// The offline hash is the MD5 of the salt followed by the password.
						this.userOptions.put("OfflinePasswordHash", MD5Utils.getMD5Hash(mySalt + newpassword));
						updateOrCreateUserProperty(targetUser, "OfflinePasswordHash", this.safeNullGet("OfflinePasswordHash", ""),map);
						
					} catch (PasswordComplexityException pce) {
						DivText += localizer.localize("policy.fail.change") + " (" + getFailureText(localizer, pce) + ")";
					}
				}
			}

			updateOrCreateUserProperty(targetUser, "Language", this.safeNullGet("Language", "en"),map);	
			updateOrCreateUserProperty(targetUser, "AuthMethod", StringUtils.enforceLimit(this.getAuthMethod(),  128),map);
			updateOrCreateUserProperty(targetUser, "ForceAuthMethod", this.getForceAuthMethod(), map);
			
			long customBeginDate = constructTimeStamp(DATE_BEGIN);
			long customEndDate = constructTimeStamp(DATE_END);
			updateOrCreateUserProperty(targetUser, "customBeginDate", "" + customBeginDate, map);
			updateOrCreateUserProperty(targetUser, "customEndDate", "" + customEndDate, map);
			// Clamps the interval to between 600 and 28800 seconds. For example, 300 becomes 600
			// and 36000 becomes 28800.
			if (this.getSessionInterval() < 600) {
				this.userOptions.put("SessionInterval", "600");
			} else if (this.getSessionInterval() > 28800) {  //just ensure its not a crazy great value (8 hours)
				this.userOptions.put("SessionInterval",28800+"");
			}
			updateOrCreateUserProperty(targetUser, "SessionInterval", this.getSessionInterval()+"", map);
			// The clamped interval is also applied right away to the HTTP session held by the
			// localizer.
			localizer.getSession().setMaxInactiveInterval((int) this.getSessionInterval());

			// For these options an empty value removes the stored property instead of saving an
			// empty string.
			if (StringUtils.isEmpty(this.getDefaultDomain())) {
				deleteIfExists(targetUser, "defaultIFDomain", map);
			} else {
				updateOrCreateUserProperty(targetUser, "defaultIFDomain", this.getDefaultDomain() ,map);
			}
			
			if (this.getViewDays().length() > 0) {
				updateOrCreateUserProperty(targetUser, "ViewDays", this.getViewDays(), map);
			} else {
				deleteIfExists(targetUser, "ViewDays", map);
			}
			if(this.getDisplayNumber().length() != 0) {
				updateOrCreateUserProperty(targetUser, "DisplayNumber", this.getDisplayNumber(), map);
			} else {
				deleteIfExists(targetUser, "DisplayNumber", map);
			}
			String locale = this.getDateLocale();
			if(locale.length() != 0) {
				updateOrCreateUserProperty(targetUser, "DateLocale", locale, map);
			} else {
				deleteIfExists(targetUser, "DateLocale", map);
			}
			
			locale = this.getTimeLocale();
			if(locale.length() != 0) {
				updateOrCreateUserProperty(targetUser, "TimeLocale", locale, map);
			}  else {
				deleteIfExists(targetUser, "TimeLocale", map);
			}
			
			writePreservedItemsToDB(targetUser, map);
			
			// Reconciles the ACL rights and UIDs with the database.
			saveChildSets(targetUser);
		
			final GroupBaseDaoImpl groupBaseDao = DbManagerSpringImpl.getInstance().getGroupBaseDao();
		  final GroupMemberDaoImpl gmdao =   DbManagerSpringImpl.getInstance().getGroupMemberDao();
		  // All memberships are removed and flushed before the one chosen group is re-added, so a
		  // user ends up with at most one group from this form.
		  gmdao.deleteByUserId(targetUser.getUserId());
		  gmdao.flush();
			// A group ID that does not exist only logs a warning, which leaves the user with no
			// group.
			if(this.getGroupID().length() > 0) {
				  GroupBase groupBase = groupBaseDao.getByNaturalId(this.getGroupID());
				  if(groupBase == null)
					  log.warn("Cannnot add  to " + this.getGroupID() + " since the group doesn't exist");
				  else {
					  PopulateConfigDB.getInstance().saveGroupMember(groupBase, targetUser.getUserId() , " ");
				  }
			}

			String commentValue = null;
			int max = 0;
			// For each comment type the first stored comment is reused. It is deleted when the
			// text is empty, updated when it exists, and created when it is missing, with the
			// saved text capped at 200 characters and Base64-encoded.
			for (int i = 0; i < comment.length; i++) {

				int commentType = (i == CINDEX_DESC ? SessionToken.CommentType.user_description.ordinal() : SessionToken.CommentType.user_forward.ordinal());
				final CommentDaoImpl commentDao = DbManagerSpringImpl.getInstance().getCommentDao();
				 List<Comment> list = commentDao.getByIdAndType(userID, commentType);
				 Comment comm = null;
				 if(list != null && !list.isEmpty()) {
					 comm = list.get(0);
					 if (comment[i].length() == 0) {
						 //if we have no comment, then delete the one in the db if there is one 
						 commentDao.delete(comm);
					 }
				 }
				 
				if (comment[i].length() != 0) {
					if(comm == null) {
						comm = new Comment();
						comm.setNaturalId(userID);
						comm.setType(commentType);
					}
					max = 200;
					commentValue = Base64.encodeObject(StringUtils.enforceLimit(comment[i], max), 8);
					comm.setComment(commentValue);
					commentDao.save(comm);
				}
			}
		} catch (Exception ex) {
			// Any exception rolls back through the finally block and returns "Not Saved", dropping
			// any password-policy message gathered so far.
			txMgr.setExceptionObject(ex);
			ErrorHandle.reportError("User.saveToDB", ex);
			return "Not Saved";
		} finally {
			txMgr.commitOrRollback();
		}
		String[] p = { userID };
		// The audit entries and the added or saved message are produced only after the transaction
		// has been committed.
		if (newUser) {
			DivText = localizer.localize("User.added", p) + " " + DivText;
			AuditUtils.auditUser(audit, "created", getClass(), userID, this.getPrimaryUID());
		} else {
			DivText = localizer.localize("User.saved", p) + " " + DivText;
			AuditUtils.auditUser(audit, "edit", getClass(), userID, this.getPrimaryUID());
		}
		return DivText;
	}


	public String getDefaultDomain() {
		return this.safeNullGet("defaultIFDomain");
	}
	
	/**
	 * Synchronizes the stored ACL and UID rows with aclRights, uid and PrimaryUID. For example,
	 * stored rights {a,b} with form rights [b,c] delete a and insert c.
	 */
	private void saveChildSets(final com.dorroren.cfg.model.User targetUser) throws RetainConfigDataAccessException {

			  Set<UserAclRight> aclSet  = targetUser.getAcls();
			  // The LinkedHashSet drops duplicate names but keeps their order. Names still left
			  // after the scan are the ones to insert.
			  Set<String> copySet = new LinkedHashSet<String>(aclRights);
			  // A null set is treated as empty. New rights are attached through addACL, not
			  // through this local set.
			  if(aclSet == null) {
				  aclSet = new HashSet<UserAclRight>();
			  }
			  Iterator<UserAclRight> itacl = aclSet.iterator();
			  final UserACLDaoImpl dao = DbManagerSpringImpl.getInstance().getUserACLDao();
			  while(itacl.hasNext()) {
				  final UserAclRight acl = itacl.next();
					if (!copySet.contains(acl.getName())) {
					      dao.delete(acl);
					      itacl.remove();
					      
					} else {
						copySet.remove(acl.getName());
					}
			  }
			    
			    Iterator<String> targetACL = copySet.iterator();
			    while(targetACL.hasNext()) {
					final UserAclRight acl = new UserAclRight();
			    	acl.setUser(targetUser);
			    	acl.setName(targetACL.next());
				    targetUser.addACL(acl);
			    	dao.save(acl);
			    }

				  Set<UserUID>  uidset = targetUser.getUids();
				  if(uidset == null)
					  uidset = new HashSet<UserUID>();
				  copySet = new LinkedHashSet<String>(uid);	//copySet contains secondary only
				  Iterator<UserUID> ituid = uidset.iterator();
				  boolean addPrimaryUID = true;
				  String primaryUID = this.getPrimaryUID();
				  // The primary UID is taken out of the secondary set so it is never stored twice.
				  copySet.remove(primaryUID);
				  final UserUIDDaoImpl daouid = DbManagerSpringImpl.getInstance().getUserUIDDao();
				  while(ituid.hasNext()) {
					  final UserUID uuid = ituid.next();
						// Confidential and proxy UIDs are neither compared nor deleted here.
						if (uuid.getUidType() == UIDTypes.confidentialGroup.ordinal() || uuid.getUidType() == UIDTypes.confidentialUser.ordinal() || uuid.getUidType() == UIDTypes.proxy.ordinal()) {
						      continue;
						} else if (uuid.getUidType() == UIDTypes.primary.ordinal()) {
							addPrimaryUID = false;
							if(uuid.getUid().equals(primaryUID) || StringUtils.isEmpty(primaryUID)) {
								continue;
						    }
							uuid.setUid(primaryUID);
							GWUser g = ABCache.getGWUserFromUID(primaryUID, AddressBook.NULL_WARRANTSLOOKING);
							if(g!=null)
								uuid.setUserName(g.getUserID());
							daouid.save(uuid);

						} else {
						      // Secondary rows no longer listed are deleted; the listed ones found
						      // in storage are removed from copySet so that only the new ones get
						      // inserted.
						      if(!copySet.contains(uuid.getUid())) {
						    	  daouid.delete(uuid);
					    	      ituid.remove();
						      } else {
						    	  copySet.remove(uuid.getUid());
						      }
						}
				  }
				  
				  Iterator<String> targetUIDset = copySet.iterator();
				  while(targetUIDset.hasNext()) {
					 String secondaryUID = targetUIDset.next();
					 UserUID u = new UserUID();
					 u.setUser(targetUser);
					 u.setUid(secondaryUID);
					 u.setUidType(UIDTypes.secondary.ordinal());
						GWUser g = ABCache.getGWUserFromUID(secondaryUID, AddressBook.NULL_WARRANTSLOOKING);
						if(g!=null)
							u.setUserName(g.getUserID());
					 targetUser.addUID(u);
					 daouid.save(u);
				 }
				  
				  // A primary row is created only when none existed. An empty PrimaryUID is
				  // replaced by a random UUID, and the value is capped at 128 characters.
				  if (addPrimaryUID) {  //need to do it from scratch and add into the mix.
					  String p = this.getPrimaryUID();
					  if(StringUtils.isEmpty(p)) {
						  p = UUID.randomUUID().toString();
					  }
					  saveUserUID(targetUser, StringUtils.enforceLimit(p, 128), UIDTypes.primary);
				}
	}

	/**
	 * When the named property exists, it is removed from the database, from the user's property
	 * set and from the map; otherwise nothing happens.
	 */
	private void deleteIfExists(final com.dorroren.cfg.model.User user, final String name, Map<String, UserProperty> map ) throws RetainConfigDataAccessException {
		final UserProperty property = map.get(name);
		if (property != null) {
			final UserPropertyDaoImpl userPropDao = DbManagerSpringImpl.getInstance().getUserPropertyDao();
			userPropDao.delete(property);
			user.getProperties().remove(property);
			map.remove(name);
		}
		
	}

	/**
	 * A property missing from the map is inserted but not added to the map. Each name should
	 * therefore be written only once per save.
	 */
	private void updateOrCreateUserProperty(final com.dorroren.cfg.model.User targetUser, String name, String value, Map<String,UserProperty> map) throws RetainConfigDataAccessException {
		final UserProperty property = map.get(name);
		if (property == null) {
			saveUserProperty(targetUser, name, value);
		} else {
			final UserPropertyDaoImpl userPropDao = DbManagerSpringImpl.getInstance().getUserPropertyDao();

			property.setPropertyValue(value);
			userPropDao.save(property);
		}
	}


	private void saveUserProperty(final com.dorroren.cfg.model.User user, String propertyName, String propertyValue) throws RetainConfigDataAccessException {
		final UserPropertyDaoImpl userPropDao = DbManagerSpringImpl.getInstance().getUserPropertyDao();
		final UserProperty  userProp = new UserProperty(user, propertyName, propertyValue);
		
		userPropDao.save(userProp);
	}

	/**
	 * The user name here comes from ABCache.getMailboxFromUID, whereas the other UID paths in
	 * saveChildSets use getGWUserFromUID.
	 */
	private void saveUserUID(final com.dorroren.cfg.model.User user, String uid, UIDTypes uidtype) throws RetainConfigDataAccessException {
		final UserUIDDaoImpl  dao = DbManagerSpringImpl.getInstance().getUserUIDDao();

		final UserUID userUID = new UserUID();
		userUID.setUid(uid);
		userUID.setUser(user);
		userUID.setUserName(ABCache.getMailboxFromUID(uid, AddressBook.NULL_WARRANTSLOOKING));
		userUID.setUidType(uidtype.ordinal());
		
		dao.save(userUID);
	}

	
	
	/**
	 * @return Returns the lastLogin.
	 */
	public long getLastLogin() {
		return lastLogin;
	}

	/**
	 * @param lastLogin
	 *          The lastLogin to set.
	 */
	public void setLastLogin(long lastLogin) {
		this.lastLogin = lastLogin;
	}

	// convert the range variables to a unix timestamp.

	public long constructTimeStamp(int myindex) {

		String term = myindex==DATE_END? "23:59":"00:00";
		String stringConstruct = range_m1[myindex] + "/" + range_d1[myindex] + "/" + range_y1[myindex] + " "+term;
		SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm");

		Date parsedDate = null;
		// Parse the date
		long d = 0;
		try {
			parsedDate = sdf.parse(stringConstruct);
			d = TimestampUtil.getUnixTimestampFromDate(parsedDate);
		} catch (ParseException e) {
			ErrorHandle.reportError("User.constructTimestamp", e);
			d = TimestampUtil.getCurrentUnixTimestamp();
		}

		return d;
	}

	// getFN accessor method.
	// returns the in order first name last name string components
	// corresponding to the uid fields. Must be called after UID has been
	// populated.

	/**
	 * @return Returns the FN.
	 */
	public Vector<String> getFN() {
		return FN;
	}

	/**
	 * @param fn
	 *          The FN to set.
	 */
	public void setFN(Vector<String> fn) {
		FN = fn;
	}

	/**
	 * Passes the stored language, "en" by default, to the localizer, which builds the language
	 * list.
	 */
	public String getLanguages(Localizer localizer) {
		return localizer.alizeLanguages(this.safeNullGet("Language", "en"));
	}
	
	/**
	 * Builds option tags for all user IDs, optionally filtered by the trimmed, lowercased
	 * differentiator. A null or empty differentiator lists every user, and a data-access error
	 * yields an empty string.
	 */
	public String grabListOfAllUsers(String differentiator) {
		String selected = "";
		boolean justOnce = false;
		String PV = "";
		final String diff = differentiator==null?null:differentiator.trim().toLowerCase();
		StringBuilder sb = new StringBuilder(2048);
		UserDaoImpl dao = DbManagerSpringImpl.getInstance().getUserDao();
	    List<com.dorroren.cfg.model.User> userList = null;
	    try {
	    	if(!Service.hasLength(diff)) {
				userList = dao.getByIdFilter(null);
			} else {
				userList = dao.getByIdFilter(diff);
			}
      } catch (RetainConfigDataAccessException ex) {
      	ErrorHandle.reportError("User.grabListOfAllUsers", ex);
      }
      if(userList != null){
	      for(com.dorroren.cfg.model.User indivUser : userList) {
	      	PV = indivUser.getUserId();
	        selected = PV.equals(userID) ? "selected" : "";
	        // With no current user ID, the first option is marked selected.
	        if (userID.length() == 0 &&  !justOnce) {
	          justOnce = true;
	          selected = "selected";
	        }
	        
	        sb.append("<option ").append(selected).append(" value=\"")
	          .append(Parm.quote(PV)).append("\">")
	          .append(Parm.quote(PV)).append("</option>");
	        
	      }
      }
			return sb.toString();
	}
	

	/**
	 * Builds group option tags and selects the user's GroupID. When NAction is "nothing", the
	 * value loadFromDB returns for an unknown user, the "default" group is selected as well.
	 */
	public String grabListOfAllGroups(String NAction) {
		final GroupBaseDaoImpl dao = DbManagerSpringImpl.getInstance().getGroupBaseDao();
		Set<String> groupIdSet = null;
		try {
			groupIdSet = dao.getAllGroupIds(null);
		} catch (RetainConfigDataAccessException ex) {
			ErrorHandle.reportError("User.grabListOfAllGroups", ex);
		}
		String selected = "";
		 StringBuilder sb = new StringBuilder(1024);

		final String g = this.getGroupID();
		if(groupIdSet != null) {
			for (String PV : groupIdSet) {
				if (PV.equals(g))
					selected = "selected";
				else
					selected = "";
				if (NAction.equals("nothing") && PV.equals("default"))
					selected = "selected";
				
				sb.append("<option ").append(selected).append(" value=\"")
				.append(Parm.quote(PV)).append("\">")
				.append(Parm.quote(PV)).append("</option>");
			}
		}
		return sb.toString();
	}

	// we may be adding to the rights selected by user here, so we have this 
	// as an extra step
	public Vector<String> grabGroupACLRights() {
		Vector<String> g = new Vector<String>();
		GroupAclDaoImpl dao = DbManagerSpringImpl.getInstance().getGroupACLDao();
		List<String> list = null;
		try {
			list = dao.getACLRightsFromGroupId(this.getGroupID());
		} catch (RetainConfigDataAccessException ex) {
	      	ErrorHandle.reportError("User.grabGroupACLRights", ex);
		}
		if(list != null) {
			for (String info : list) {
				if (info.length() > 5 && info.substring(0, 5).equals("admin"))
					userIsAdmin=true;
				g.add(info);
			}
		}
		return g;
	}

	/**
	 * Builds one checkbox per right with expose type 1, checked when the right is in aclRights. It
	 * rebuilds groupACL from the rights in groupMyACLs, and an empty list is returned on a
	 * data-access error.
	 */
	public Vector<String> grabGroupACLSelection(Vector<String> groupMyACLs, final Localizer localizer) {
		Vector<String> ACL_checkArray = new Vector<String>();
		groupACL = "";
		String checked = "";
		String temp = "";
    String PN = "";
    String PV = "";
		AclRightDaoImpl dao = DbManagerSpringImpl.getInstance().getAclRightDao();
		List<AclRight> infoList = null;
		try {
			infoList = dao.getByExposeType(1);
		} catch (RetainConfigDataAccessException ex) {
	      	ErrorHandle.reportError("grabGroupACLSelection", ex);
		}
		if(infoList != null) {
			for (AclRight info : infoList) {
				PV = info.getName();
				PN = localizer.localize("acl." + PV);
			
				checked = this.aclRights.contains(PV) ? "checked" : "";
				
				if (groupMyACLs.contains(PV))
					groupACL += "<br>" + PN;
						
				// The two restore rights also call ToggleRestoreDiv when clicked.
				String oc = (PV.equals("admin.restore")) || (PV.equals("user.restore")) ? ";ToggleRestoreDiv()" : "";
				
				temp = "<input onclick=\"SetDirty()" + oc + "\" type=\"checkbox\" " + checked + " name=\"Rights\" id=\"acl." + PV + "\" value=\"" + PV + "\">&nbsp;" + Parm.quote(PN);
				ACL_checkArray.add(temp);
			}
		}
		return ACL_checkArray;
	}

	/**
	 * Fills in blank or unparsable options. For example, DisplayNumber "abc" becomes "25", and an
	 * unparsable canExpire becomes "1", not the "0" set by initUser.
	 */
	public void sanityCheck() {
		if (getAuthMethod().length() == 0)
			setAuthMethod("soap");
		
		userOptions.put("DisplayNumber", Integer.toString(StringUtils.stringToInt(getDisplayNumber(), 25)));
		if(safeNullGet("DateLocale").length() == 0)
			userOptions.put("DateLocale", "Day-ShortMonth-Year");
		if(safeNullGet("TimeLocale").length() == 0)
			userOptions.put("TimeLocale", "24 Hour");
		userOptions.put("canExpire", Integer.toString(StringUtils.stringToInt(getCanExpire(), 1)));
	}

	public boolean isUserIsAdmin() {
		return userIsAdmin;
	}

	public String[] getTabList(final Localizer localizer) {
		return new String[] { localizer.localize("search_myoptions.CoreSettings"), localizer.localize("search_myoptions.UserRights"), localizer.localize("search_myoptions.Mailboxes"),
				localizer.localize("search_myoptions.Miscellaneous") };
	}

	/**
	 * @return Returns the userID.
	 */
	public String getUserID() {
		return userID;
	}

	/**
	 * @param userID
	 *          The userID to set.
	 */
	public void setUserID(String userID) {
		this.userID = userID;
	}

	/**
	 * @return Returns the authMethod.
	 */
	public String getAuthMethod() {
		return this.safeNullGet("AuthMethod");
	}

	/**
	 * @param authMethod
	 *          The authMethod to set.
	 */
	public void setAuthMethod(String authMethod) {
		this.userOptions.put("AuthMethod" , authMethod);
	}

	/**
	 * @return Returns the uid.
	 */
	public Vector<String> getUid() {
		return uid;
	}
	/**
	 * @param uid
	 *          The uid to set.
	 */
	public void setUid(Vector<String> uid) {
		this.uid = uid;
	}

	/**
	 * @return Returns the sessionInterval.
	 */
	public long getSessionInterval() {
		// Returns seconds, with 600 when the option is missing or unparsable.
		return StringUtils.stringToLong(safeNullGet("SessionInterval", "600"), 600);
	}

	/**
	 * @return Returns the dateLocale.
	 */
	public String getDateLocale() {
		return this.safeNullGet("DateLocale", "Day-ShortMonth-Year");
	}

	/**
	 * @return Returns the timeLocale.
	 */
	public String getTimeLocale() {
		return this.safeNullGet("TimeLocale", "24 Hour");
	}

	/**
	 * @return Returns the aclRights.
	 */
	public Vector<String> getAclRights() {
		return aclRights;
	}

	public boolean aclRightsContains(final String key) {
		return aclRights.contains(key);
	}

	/**
	 * @return Returns the primaryUID.
	 */
	public String getPrimaryUID() {
		return this.safeNullGet("PrimaryUID");
	}
	
	public String getGroupACL() {
		return groupACL;
	}

	/**
	 * @return Returns the comment.
	 */
	public String getComment(int index) {
		return comment[index];
	}

	/**
	 * @return Returns the groupID.
	 */
	public String getGroupID() {
		return this.safeNullGet("GroupID");
	}

	/**
	 * @return Returns the cantChangePassword.
	 */
	public String getCantChangePassword() {
		return this.safeNullGet("cantChangePassword");
	}

	/**
	 * @return Returns the forceAuthMethod.
	 */
	public String getForceAuthMethod() {
		return this.safeNullGet("ForceAuthMethod");
	}

	/**
	 * @return Returns the canExpire.
	 */
	public String getCanExpire() {
		return this.safeNullGet("canExpire");
	}
	private String safeNullGet(String key) {
		return safeNullGet(key, ""); //if there is no property, get return null and then  null pointer!
	}
	private String safeNullGet(String key, String def) {
		String value = userOptions.get(key);
		if(value == null) {
			return def;
		}
		return value;
	}

	/**
	 * @return Returns the displayNumber.
	 */
	public String getDisplayNumber() {
		return this.safeNullGet("DisplayNumber");
	}

	/**
	 * @return Returns the viewDays.
	 */
	public String getViewDays() {
		return this.safeNullGet("ViewDays", "month");
	}

	/**
	 * @return Returns the range_y1.
	 */
	public String getRange_y1(int index) {
		return range_y1[index];
	}

	/**
	 * @return Returns the range_d1.
	 */
	public String getRange_d1(int index) {
		return range_d1[index];
	}

	/**
	 * @return Returns the range_m1.
	 */
	public String getRange_m1(int index) {
		return range_m1[index];
	}


	public String getOfflinePasswordHash() {
		return this.safeNullGet("OfflinePasswordHash");
	}

	/**
	 * @return the lastMailBoxUID
	 */
	public String getLastMailBoxUID() {
		return  this.safeNullGet("lastMailboxUID");
	}

	/**
	 * @return the lastMailboxFN
	 */
	public String getLastMailboxFN() {
		return this.safeNullGet("lastMailboxFN");
	}

	/**
	 * @return the lastTab
	 */
	public String getLastTab() {
		return this.safeNullGet("lastTab");
	}

	/**
	 * @return the personalExpire
	 */
	public boolean isPersonalExpire() {
		return personalExpire;
	}

	/**
	 * The audit skeleton is built only when the audit mode has the bit with value 4 set; otherwise
	 * the field keeps its previous value.
	 */
	public void prepareAudit(HttpServletRequest request) {
		if ((AppController.getInstance().getAuditMode() & 4L) == 0)
			return;
		audit = AuditUtils.buildAuditSkeleton(request);
	}
	
	/**
	 * Both the name and the value are escaped with Parm.quote, and each input ends with CRLF.
	 */
	private String writeHidden(String name, String value) {
		StringBuilder sb = new StringBuilder(64);
		sb.append("<input type=\"hidden\" name=\"").append(Parm.quote(name))
			.append("\" value=\"").append(Parm.quote(value))	
			.append("\">\r\n");
			return sb.toString();
	}

	
	/**
	 * These keys are carried between requests as hidden fields. populatePreservedItems reads them
	 * back, and writePreservedItemsToDB stores them as user properties.
	 */
	private static final String[] preservedItems = {"lastTab","lastMailboxFN","lastMailboxUID","exportPSize","exportASize","exportTitle",
		"exportSubTitle","exportComment","exportEMail","exportFriendly","exportPass","exportPage","exportOutput","exportInclude",
		"exportExclude","exportDA", "ShowUsers", "ShowCache","TimeZone"};

	/**
	 * Writes one hidden input per key, with an empty value for any key that is not set.
	 */
	public String getPreservedItems() {
		StringBuilder sb = new StringBuilder(2048);
		for(int i=0 ; i < preservedItems.length ; i++) {
			sb.append(writeHidden(preservedItems[i],  this.safeNullGet(preservedItems[i])));
		}
		return sb.toString();
	}

	private void writePreservedItemsToDB(final com.dorroren.cfg.model.User user, Map<String, UserProperty> map) throws RetainConfigDataAccessException {
		// An empty value deletes the stored property; any other value updates or creates it.
		for(int i=0 ; i < preservedItems.length ; i++) {
			String value =  this.safeNullGet(preservedItems[i]);
			if(value.length()==0) {
				deleteIfExists(user, preservedItems[i] , map);
			} else {
				updateOrCreateUserProperty(user, preservedItems[i], value, map);
			}
		}
		
	}

	private void populatePreservedItems(Map<String, ?> parameterMap) {
		// An empty parameter never clears a value already held, so a value loaded from storage
		// persists through the next save.
		for(int i=0 ; i < preservedItems.length ; i++) {
			final String v =  Parm.returnMapMemberString(parameterMap, preservedItems[i]);
			if(v.length() > 0) {
				userOptions.put(preservedItems[i] , v);
			}
		}
	}

	public String getFailureText(Localizer localizer, PasswordComplexityException e) {
		// The message key is "policy.fail." followed by the name of the error enum constant.
		return localizer.localize("policy.fail." + e.getError().name());
	}
	
	}
