/*
 * Keeps per-user settings in step between the HTTP session and the configuration database, and
 * also handles a few other database tasks: group membership, the primary UID, the install date and
 * job abort flags. Session-aware updates go through updateSessionAndDBProperties, which drops
 * unchanged values, writes the rest to session tokens and then passes them to
 * updateOrCreateUserProperties for an upsert. Each database method opens its own TransactionHolder
 * and begins it inside a try. It records any RuntimeException on the holder instead of rethrowing
 * it, and ends with commitOrRollback in finally.
 */
package com.dorroren.utils;

import com.dorroren.authenticate.Authenticator;
import com.dorroren.cfg.AppController;
import com.dorroren.cfg.dao.hibernate.DbInfoDaoImpl;
import com.dorroren.cfg.dao.hibernate.GroupBaseDaoImpl;
import com.dorroren.cfg.dao.hibernate.GroupMemberDaoImpl;
import com.dorroren.cfg.dao.hibernate.ITransactionHolder;
import com.dorroren.cfg.dao.hibernate.JobOptionDaoImpl;
import com.dorroren.cfg.dao.hibernate.TransactionHolder;
import com.dorroren.cfg.dao.hibernate.UserDaoImpl;
import com.dorroren.cfg.dao.hibernate.UserPropertyDaoImpl;
import com.dorroren.cfg.dao.hibernate.UserUIDDaoImpl;
import com.dorroren.cfg.dao.interfaces.DbManagerSpringImpl;
import com.dorroren.cfg.model.DbInfo;
import com.dorroren.cfg.model.GroupBase;
import com.dorroren.cfg.model.GroupMember;
import com.dorroren.cfg.model.Job;
import com.dorroren.cfg.model.JobOption;
import com.dorroren.cfg.model.User;
import com.dorroren.cfg.model.UserProperty;
import com.dorroren.cfg.model.UserUID;
import com.dorroren.cfg.model.enumerator.AddressBookSystemTypes;
import com.dorroren.cfg.model.enumerator.UIDTypes;
import com.dorroren.db.config.ConfigDBPropertyManager;
import com.pelvidex.logging.MNLogger;
import com.pelvidex.logging.MNLoggerImpl;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class SessionPropertyManager {
	private static final MNLogger log = MNLoggerImpl.getMNLogger(SessionPropertyManager.class);

	/**
	 * Falls back to the literal "noOne" when the session has no user token, so callers can call
	 * toLowerCase on the result without a null check.
	 */
	public static String getUserID(HttpSession session) {
		String UserID = "noOne";
		String me = SessionToken.getUserID(session);
		if (me != null) {
			UserID = me;
		}
		return UserID;
	}

	public static boolean deleteUserFromDB(String userID) {
		return ConfigDBPropertyManager.deleteUserFromDB(userID);
	}

	public static void updateLogin(String UserID) {
		ConfigDBPropertyManager.updateLogin(UserID);
	}

	public static void updateExpire(String UserID, int canExpire, long personalExpiration) {
	  ConfigDBPropertyManager.updateExpire(UserID, canExpire, personalExpiration);
	}

	public static void updateCustomDates(HttpSession session, long bd, long ed) {
		long t1 = StringUtils.stringToLong(
				SessionToken.getFirstValueOfToken(session, "customBeginDate", "nada"), -1);
		long t2 = StringUtils.stringToLong(
				SessionToken.getFirstValueOfToken(session, "customEndDate", "nada"), -1);
		// The stored tokens are parsed with -1 as the fallback, so with tokens "100" and "200" a
		// call with bd=100 and ed=200 returns here without touching session or database.
		if (t1 == bd && t2 == ed)
			return;

		// Both dates are saved even if only one differs. The upsert does not rethrow
		// RuntimeExceptions, so the session tokens below are written after it either way.
		String UserID = getUserID(session).toLowerCase();
		List<UserProperty> userProperties = new ArrayList<UserProperty>();
		userProperties.add(new UserProperty(null, "customBeginDate", bd + ""));
		userProperties.add(new UserProperty(null, "customEndDate", ed + ""));
		updateOrCreateUserProperties(UserID, userProperties);

		SessionToken.blindUpdateSessionToken(session, "customBeginDate", bd + "");
		SessionToken.blindUpdateSessionToken(session, "customEndDate", ed + "");
	}

  public static void updatePrefAuth(Authenticator.Methods AuthMethod, String UserID) {
    updateOrCreateUserProperty(UserID, "AuthMethod",AuthMethod.toString());
  }

	// updateDB lets callers change only the session without touching the database.
	// The switch is audited only when something actually changed.
	public static void updateLastUID(HttpServletRequest request, String lastUID,
			String lastFN, AddressBookSystemTypes emailSystem, boolean updateDB) {
		HttpSession session = request.getSession();
		List<UserProperty> properties = new ArrayList<UserProperty>();
		properties.add(new UserProperty(null, "lastMailboxUID", lastUID));
		properties.add(new UserProperty(null, "lastMailboxFN", lastFN));
		// The address book system is stored by its enum constant name, so a null emailSystem
		// throws here before anything is written.
		properties.add(new UserProperty(null, "lastMailboxES", emailSystem.name()));
		boolean good = updateSessionAndDBProperties(session, properties, true, true, updateDB);
		if (!good)
			return;
		// Auditing also needs bit 0x20 of the audit mode: a mode of 0x21 goes on to audit, while
		// 0x01 returns here.
		if ((AppController.getInstance().getAuditMode() & 0x20) == 0)
			return;

		AuditUtils.auditSwitch(AuditUtils.buildAuditSkeleton(request), lastFN, lastUID);
	}

	public static void updateViewDays(HttpSession session, String viewDays) {
		updateProperty(session, "ViewDays", viewDays);
	}

	/**
	 * Filters the caller's list in place. With discardIfSame, each property whose session token
	 * already equals its new value is removed, so the database step only sees changed entries. A
	 * missing token yields the fallback string, which counts as a change unless the new value
	 * equals it. Returns true when at least one property survived. With updateSession, each
	 * surviving entry goes to the session. With updateDB, the trimmed list goes to the upsert,
	 * which returns early when the list is empty.
	 */
	private static boolean updateSessionAndDBProperties(HttpSession session, List<UserProperty> properties,
			boolean discardIfSame, boolean updateSession, boolean updateDB) {
	  boolean good = false;

		Iterator<UserProperty> it = properties.iterator();
		while (it.hasNext()) {
			UserProperty userProperty = it.next();

      if (discardIfSame) {
        String test = SessionToken.getFirstValueOfToken(session,
            userProperty.getPropertyName(), "booger");
        if (test.equals(userProperty.getPropertyValue())) {
          it.remove();
          continue;
        }
      }
      good = true;
			if (updateSession)
				SessionToken.blindUpdateSessionToken(session,
										   userProperty.getPropertyName(),
										   userProperty.getPropertyValue());
		}

		String UserID = getUserID(session).toLowerCase();
		if (updateDB) {
			updateOrCreateUserProperties(UserID, properties);
		}

		return good;
	}

	/**
	 * Single-property form with every flag on. It returns false and writes nothing to session or
	 * database when the session already holds newV.
	 */
	public static boolean updateProperty(HttpSession session, String PropertyName, String newV) {
		List<UserProperty> properties = new ArrayList<UserProperty>();
		properties.add(new UserProperty(null, PropertyName, newV));
		return updateSessionAndDBProperties(session, properties, true, true, true);
	}

	/**
	 * The hash is MD5 over the user's stored salt followed by the password, with the salt looked
	 * up under the lowercased ID. Only the hash is persisted.
	 */
	public static void updateOfflinePassword(String Password, String UserID) {
		String mySalt = Salt.getStoredSalt(UserID.toLowerCase());
		String passwordHash = MD5Utils.getMD5Hash(mySalt + Password);
    updateOrCreateUserProperty(UserID, "OfflinePasswordHash", passwordHash);
	}

	/**
	 * Wraps one name/value pair in a list for the batch upsert. The property carries no user,
	 * which the upsert fills in if it has to create the row.
	 */
	private static void updateOrCreateUserProperty(String UserID,
      String propertyName, String propertyValue) {
	  // now the magic of get or create.
	  UserProperty property = new UserProperty();
	  property.setPropertyName(propertyName);
	  property.setPropertyValue(propertyValue);

	  List<UserProperty> list = new ArrayList<UserProperty>();
	  list.add(property);
	  updateOrCreateUserProperties(UserID, list);
	}

	/**
	 * Upserts by property name. One DAO call loads the user's existing rows for the given
	 * properties. Each incoming property either copies its value onto the matching row or, when
	 * none matches, is itself linked to the user and saved as a new row, so the caller's objects
	 * may be mutated and persisted. The User is fetched at most once and reused. If the user does
	 * not exist, the method returns from inside the try, so properties saved earlier in the loop
	 * still reach commitOrRollback.
	 */
	private static void updateOrCreateUserProperties(String UserID,
	    List<UserProperty> userProperties) {
	  // An empty list, such as one emptied by updateSessionAndDBProperties, opens no transaction.
	  if (userProperties.size() == 0)
	    return;

	  ITransactionHolder txMgr = new TransactionHolder();
	  try {
	    txMgr.begin();
	    UserPropertyDaoImpl dao =
	      DbManagerSpringImpl.getInstance().getUserPropertyDao();
	    List<UserProperty> list =
	      dao.getListByUserPropertyExample(UserID.toLowerCase(), userProperties);

	    User user = null;
	    for (UserProperty userProperty : userProperties) {
	      UserProperty info = null;
	      // Names are compared with equals, so matching is case-sensitive. If several loaded rows
	      // share a name, only the first one in the returned list is updated.
	      for (UserProperty dbuserProperty : list) {
	        if (dbuserProperty.getPropertyName().equals
	            (userProperty.getPropertyName())) {
	          info = dbuserProperty;
	          break;
	        }
	      }
	      if (info == null) {
	        UserDaoImpl userdao = DbManagerSpringImpl.getInstance().getUserDao();
	        if (user == null)
	          user = userdao.getByNaturalId(UserID.toLowerCase());
	        if (user != null) {
	          info = userProperty;
	          info.setUser(user);
	        } else {
	          log.warn("USER " + UserID + " doesn't exist...disarding update of "
	              + userProperties);
	          return;
	        }
	      } else {
	        info.setPropertyValue(userProperty.getPropertyValue());
	      }
	      if (info != null)
	        dao.save(info);
	    }
	  } catch (RuntimeException e) {
	    txMgr.setExceptionObject(e);
	  } finally {
	    txMgr.commitOrRollback();
	  }
	}

	/**
	 * Adds the user to the group only if they are not already a member and the group exists. The
	 * new member is saved and then the group, inside one transaction. Here the user ID is used as
	 * given, while the property methods lowercase it.
	 */
	public static void updateGroup(String GroupID, String UserID) {
	  ITransactionHolder txMgr = new TransactionHolder();
	  try {
	    txMgr.begin();
	    GroupMemberDaoImpl dao =
	      DbManagerSpringImpl.getInstance().getGroupMemberDao();
	    Set<String> groupIDSet = dao.getAllGroupsForUser(UserID);
	    if (!groupIDSet.contains(GroupID)) {
	      GroupBaseDaoImpl groupBaseDao =
	        DbManagerSpringImpl.getInstance().getGroupBaseDao();
	      GroupBase groupBase = groupBaseDao.getByNaturalId(GroupID);
	      if (groupBase == null) {
	        log.warn("Cannnot add " + UserID + " to " + GroupID + " since the group doesn't exist");
	      } else {
	        GroupMember gm = new GroupMember();
	        gm.setUserID(UserID);
	        groupBase.addMember(gm);
	        dao.save(gm);
	        groupBaseDao.save(groupBase);
	      }
	    }
	  } catch (RuntimeException e) {
	    txMgr.setExceptionObject(e);
	  } finally {
	    txMgr.commitOrRollback();
	  }

	}

	/**
	 * Writes the user's primary UID. An existing primary row is overwritten in place; otherwise
	 * the passed object becomes the new row once it is linked to its user. Either way, the UID,
	 * primary type ordinal, subtype and user name are taken from the argument. The name keeps its
	 * original case, while lookups use the lowercased form. Nothing is saved when neither a
	 * primary row nor the user exists.
	 */
	public static void updateUID(UserUID exampleDao) {
		String UserID = exampleDao.getUserName();
		ITransactionHolder txMgr = new TransactionHolder();
		try {
			txMgr.begin();
			UserUID info = null;
			User user = null;
			UserUIDDaoImpl dao =
				DbManagerSpringImpl.getInstance().getUserUIDDao();
			info = dao.getPrimaryUID(UserID.toLowerCase());

			if (info == null) {
				UserDaoImpl userdao =
					DbManagerSpringImpl.getInstance().getUserDao();
				user = userdao.getByNaturalId(UserID.toLowerCase());
				if (user != null) {
					info = exampleDao;
					info.setUser(user);
				} else {
					log.warn("USER " + UserID + " doesn't exist...disarding update of UID=" + exampleDao.getUid());
				}
			}
			if (info != null) {
				info.setUid(exampleDao.getUid());
				info.setUidType(UIDTypes.primary.ordinal());
				info.setUidSubType(exampleDao.getUidSubType());
				info.setUserName(UserID);
				dao.save(info);
			}

		} catch (RuntimeException e) {
			txMgr.setExceptionObject(e);
		} finally {
			txMgr.commitOrRollback();
		}
	}

	/**
	 * Returns "unknown" when the local host name cannot be resolved, and the exception is not
	 * logged.
	 */
	public static String getLocalHostName() {
	  try {
	    InetAddress addr = InetAddress.getLocalHost();

	    // Get hostname
	    String hostname = addr.getHostName();
	    return "" + hostname + "";
	  } catch (UnknownHostException e) {
	  }
	  return "unknown";
	}

  /**
   * Reads a global DbInfo value by name and encodes the outcome in the return value: the parsed
   * value; 0 if it does not parse or a RuntimeException is caught; or -1 when the property is
   * absent and the name is anything other than "installDate". An absent "installDate" is created
   * with the current timestamp, in property group 0 and server ID "0", so later calls read that
   * value back.
   */
  public static long getInstallDate(String override) {
    long n = 0;
    ITransactionHolder txMgr = new TransactionHolder();
    try {
      txMgr.begin();
      DbInfoDaoImpl dao =
        DbManagerSpringImpl.getInstance().getDbInfoDao();
      DbInfo info = dao.getGlobalByPropertyName(override);
      if (info != null) {
        n = StringUtils.stringToLong(info.getPropertyValue(), 0);
      }
      else if ("installDate".equals(override)){	// no Install date?- just set it to now!
        n = TimestampUtil.getCurrentUnixTimestamp();
        info = new DbInfo();
        info.setPropertyName("installDate");
        info.setPropertyValue(""+ n);
        info.setPropertyGroup(0);
        info.setServerId("0");
        dao.save(info);
      } else {
        n = -1;
      }
    } catch (RuntimeException e) {
      txMgr.setExceptionObject(e);
      n = 0;
    } finally {
      txMgr.commitOrRollback();
    }
    return n;
  }

  public static long getInstallDate() {
  	return getInstallDate("installDate");
  }

  /**
   * Sets the job's "abortjob" option to "true". It reuses an existing option of that name or
   * creates one linked to the Job of the first option returned. A job with no options gets no flag
   * and the method returns false. It also returns false if a RuntimeException was caught, and true
   * once the save has run.
   */
  public static boolean abortJob(String jobID, int jobType) {
  	boolean result = false;

    ITransactionHolder txMgr = new TransactionHolder();
    try {
      txMgr.begin();
      JobOptionDaoImpl dao =
        DbManagerSpringImpl.getInstance().getJobOptionDao();

      List<JobOption> infoList = dao.getByJobId(jobID, jobType);
      if (infoList != null && !infoList.isEmpty()) {
      	log.debug("The info list is "+ infoList+ " and the first job option is " + infoList.get(0));
	      JobOption info = dao.getByJobIdAndPropertyName(jobID, "abortjob", jobType);
	      if (info == null) info = new JobOption();
				Job job = infoList.get(0).getJob();
	      info.setPropertyName("abortjob");
	      info.setPropertyValue("true");
	      info.setPropertyOrder(0);
	      info.setJob(job);
	      dao.save(info);
	      result = true;
      }
    } catch (RuntimeException e) {
      txMgr.setExceptionObject(e);
      result = false;
    } finally {
      txMgr.commitOrRollback();
    }
    return result;
  }

  /**
   * Returns the last path segment of the request URI: "/app/reports/view.jsp" gives "view.jsp".
   * With no slash, lastIndexOf gives -1 and the whole URI is returned; a trailing slash gives "".
   */
  public static String getPage(HttpServletRequest request) {
  	String r = request.getRequestURI();
  	return r.substring(r.lastIndexOf('/') + 1);
  }

  /**
   * Resets the "jobrunning" and "abortjob" options to "0" across all jobs, with both updates in a
   * single transaction.
   */
  public static void marksJobsTerminated(){
    ITransactionHolder txMgr = new TransactionHolder();
    try {
      txMgr.begin();
      JobOptionDaoImpl dao =
        DbManagerSpringImpl.getInstance().getJobOptionDao();
      dao.updateAllByPropertyName("jobrunning", "0");
      dao.updateAllByPropertyName("abortjob", "0");
    } catch (RuntimeException e) {
      txMgr.setExceptionObject(e);
    } finally {
      txMgr.commitOrRollback();
    }
  }
}
