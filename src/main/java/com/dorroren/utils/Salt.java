package com.dorroren.utils;

import com.dorroren.authenticate.Authenticator;
import com.dorroren.cfg.dao.RetainConfigDataAccessException;
import com.dorroren.cfg.dao.hibernate.DbInfoDaoImpl;
import com.dorroren.cfg.dao.hibernate.ITransactionHolder;
import com.dorroren.cfg.dao.hibernate.TransactionHolder;
import com.dorroren.cfg.dao.hibernate.UserDaoImpl;
import com.dorroren.cfg.dao.hibernate.UserPropertyDaoImpl;
import com.dorroren.cfg.dao.interfaces.DbManagerSpringImpl;
import com.dorroren.cfg.model.DbInfo;
import com.dorroren.cfg.model.User;
import com.dorroren.cfg.model.UserProperty;
import com.pelvidex.logging.MNLogger;
import com.pelvidex.logging.MNLoggerImpl;

import javax.servlet.http.HttpSession;

public class Salt{
	private static final MNLogger log = MNLoggerImpl.getMNLogger(Salt.class);

	public final static String SALT_ATTR = "retain.salt";
	private static final Object sync_object = new Object();

	/**
	 * Create a new salt and store it in the database, either as the system
	 * salt (no user given) or as the salt of the given user
	 * 
	 * @param userID
	 * @return the newly created salt
	 */
	private static String createStoredSalt(String userID)
	{
		log.debug("Removing any old salts, creating and storing a new one");
		String mySalt = StringUtils.getInitialSalt();
		// Same property name as getSystemSalt and getStoredSalt use; changing it in one place
		// alone would make the salts unreadable.
		final String propertyName = "PasswordSalt";
		ITransactionHolder txMgr = new TransactionHolder();
		try{
			txMgr.begin();
			if (userID == null){ // not specified use system salt
				DbInfoDaoImpl dao = DbManagerSpringImpl.getInstance().getDbInfoDao();
				DbInfo info = dao.getGlobalByPropertyName(propertyName);
				// The system salt row is only written when absent, so an existing system salt is
				// never overwritten.
				if (info == null){
					info = new DbInfo();
					info.setPropertyName(propertyName);
					info.setPropertyValue(mySalt);
					info.setPropertyGroup(0);
					info.setServerId("0");
					dao.save(info);
				} else{
					mySalt = info.getPropertyValue();
				}
			} else{ // user specified
				UserPropertyDaoImpl dao = DbManagerSpringImpl.getInstance().getUserPropertyDao();
				UserProperty info = dao.getByUserIdAndPropertyName(userID, propertyName);
				if (info == null){							 	
					UserDaoImpl userDao = DbManagerSpringImpl.getInstance().getUserDao();
					User user = userDao.getByNaturalId(userID);				
					info = new UserProperty();
					info.setPropertyName(propertyName);
					info.setPropertyValue(mySalt);
					info.setUser(user);
				} else{
					mySalt = info.getPropertyValue();
				}
				// This save runs whether the property was found or newly built.
				dao.save(info);
			}
		} catch(RuntimeException e){
			txMgr.setExceptionObject(e);
			throw e;
		}finally {     
			txMgr.commitOrRollback();
		}

		// The stored value is returned; a failed save rolls back and rethrows instead of returning.
		return mySalt;
	}

	// Salt pertaining to a given server instance
	public static String getSystemSalt(){
		String mySalt = "";
		// Serialises the read-then-create sequence so concurrent callers in this JVM do not each
		// generate and store a system salt.
		synchronized (sync_object){
			DbInfoDaoImpl dao = DbManagerSpringImpl.getInstance().getDbInfoDao();
			DbInfo info = null;
			try{
				info = dao.getGlobalByPropertyName("PasswordSalt");			        
			} catch (RetainConfigDataAccessException ex){
				ErrorHandle.reportError("Salt.getSystemSalt", ex);			        
			}
			// A lookup failure leaves info null, which also leads to creating a new salt.
			if (info == null){
				log.info("No current Salt, generating new one!");
				mySalt = createStoredSalt(null);
			} else{
				mySalt = info.getPropertyValue();
			}			    	
		}
		return mySalt;
	}

	/**
	 * Retrieve the salt of a user from the database, creating and storing one
	 * if none exists yet
	 * 
	 * @param userID
	 * @return the user's salt, or the initial salt if no user is given
	 */
	public static String getStoredSalt(String userID)
	{
		return getStoredSalt(userID, true, false); 
	}

	public static String getStoredSalt(String userID, boolean createSaltIfNotExists,
			boolean verifyIfUserExistsBeforeCreatingSalt)
	{
		// A null user gets the initial salt without any database access, so nothing is read or
		// stored for it.
		if (userID == null){
			return StringUtils.getInitialSalt();
		}
		final String propertyName = "PasswordSalt";
		String mySalt = "";     
		UserPropertyDaoImpl dao = DbManagerSpringImpl.getInstance().getUserPropertyDao();
		UserProperty info = null;
		try
		{
			info = dao.getByUserIdAndPropertyName(userID, propertyName);
		} catch (RetainConfigDataAccessException ex)	{
			ErrorHandle.reportError("Salt.getStoredSalt", ex);	
		}
		if (info == null){
			// Returns an empty string rather than null when creation is turned off, so callers can
			// tell this case apart from the rejected-user case below.
			if (!createSaltIfNotExists){
				return "";
			}
			if (verifyIfUserExistsBeforeCreatingSalt){
				// ..verify/make sure the caller passed a valid userID
				// * this method is for user/individual SALT values; i.e., individual,
				// user rows in the UserProperties tables which are exclusive to the
				// server ID
				// [i.e. the pseudo-user 'retain/sa' UserProperties row should never be read
				// nor written here or perhaps anywhere.  Any attempt to create a SALT
				// for a pseudo-user, like 'retain/sa', should be identified here.]
				//
				// * if this method is ever called for userID 'retain/sa' here
				// [and for all other pseudo-users], abort this operation and DOES
				// NOT WRITE ANY ROWS TO THE DB!
				Authenticator.UserExists userExists = Authenticator.userDefinedInUserTable(userID);
				if (!userExists.equals(Authenticator.UserExists.YES)){
					log.debug("Non existent user " + userID + " attempting to access system");
					// Null here means the user is not defined in the user table; no row has been
					// written.
					return null;
				}
			}
			// Creation re-reads the property inside its own transaction, so an existing row is
			// kept and its value is written back unchanged.
			mySalt = createStoredSalt(userID);	   			    	
		} else{
			mySalt = info.getPropertyValue();
		}
		return mySalt;
	}

	// Return the salt for a given session, reducing DB hits
	public static String getCachedSalt(HttpSession session){

		String mySalt = null;
		String userID = null;;
		if (session != null){		    	
			mySalt = (String) SessionToken.getSessionAttribute(session, SALT_ATTR);
			userID = SessionToken.getUserID(session);
			// A session without a user ID is invalidated and gets an empty salt, not the initial
			// salt.
			if (userID == null){
				session.invalidate();
				return "";
			}				
			userID = userID.toLowerCase();
		}
		// Only a miss in the session cache goes to the database. A null session also lands here
		// with a null user ID and gets the initial salt.
		if (mySalt == null){
			mySalt = getStoredSalt(userID);
			SessionToken.putSessionAttribute(session, Salt.SALT_ATTR, mySalt);
		}
		return mySalt;
	}
}
