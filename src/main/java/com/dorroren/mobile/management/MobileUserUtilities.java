/*
 * Creates mobile address-book contacts and provisions local user accounts tied to them, each step
 * running inside its own TransactionHolder that is begun, given any exception, and then committed
 * or rolled back in a finally block. createAddressBookEntry writes a contact and returns the
 * internal UID the provisioner hands back. provisionUserAccount takes such an internal UID, or an
 * application UID it resolves to one, and creates the account if the lowercased name is unknown.
 * It then updates login and expiry data and links the account to the UID as primary or secondary.
 * The class is reached only through its single shared instance.
 */
package com.dorroren.mobile.management;

import com.dorroren.address.sync.AbstractProvision;
import com.dorroren.address.sync.AddressBookException;
import com.dorroren.cfg.dao.RetainConfigDataAccessException;
import com.dorroren.cfg.dao.hibernate.GroupBaseDaoImpl;
import com.dorroren.cfg.dao.hibernate.ITransactionHolder;
import com.dorroren.cfg.dao.hibernate.InternalUIDDaoImpl;
import com.dorroren.cfg.dao.hibernate.TransactionHolder;
import com.dorroren.cfg.dao.hibernate.UserDaoImpl;
import com.dorroren.cfg.dao.hibernate.UserPropertyDaoImpl;
import com.dorroren.cfg.dao.hibernate.UserUIDDaoImpl;
import com.dorroren.cfg.dao.interfaces.DbManagerSpringImpl;
import com.dorroren.cfg.model.AddressBook;
import com.dorroren.cfg.model.Domain;
import com.dorroren.cfg.model.GroupBase;
import com.dorroren.cfg.model.GroupMember;
import com.dorroren.cfg.model.InternalUID;
import com.dorroren.cfg.model.PostOffice;
import com.dorroren.cfg.model.User;
import com.dorroren.cfg.model.UserProperty;
import com.dorroren.cfg.model.UserUID;
import com.dorroren.cfg.model.enumerator.AddressBookSystemTypes;
import com.dorroren.cfg.model.enumerator.UIDTypes;
import com.dorroren.db.config.ConfigDBPropertyManager;
import com.dorroren.utils.SessionPropertyManager;
import com.pelvidex.logging.MNLogger;
import com.pelvidex.logging.MNLoggerImpl;

import java.util.List;

/**
 * This class provides useful methods to be used from the application for user management.
 */
public class MobileUserUtilities {

	private static final MobileUserUtilities INSTANCE = new MobileUserUtilities();
	
	private MobileUserUtilities() {/* */}
	
	public static MobileUserUtilities getInstance() { return INSTANCE; }
	

	private static final MNLogger log = MNLoggerImpl.getMNLogger( MobileController.class );
	
	
	/**
	 * Builds a mobile-typed Domain, a PostOffice inside it and a contact that refers to both, then
	 * writes the contact within one transaction. Any exception from the write is recorded so the
	 * holder rolls back, and is rethrown wrapped in AddressBookException.
	 */
	public String createAddressBookEntry(String applicationUID, String po, String domain, String emailAddress,
			String displayName) throws AddressBookException {

		ITransactionHolder txMgr = new TransactionHolder();
		AbstractProvision provision = new MobileProvisionAddressBook();

		Domain domainEntry = new Domain();
		domainEntry.setType(AddressBookSystemTypes.mobile.ordinal());
		domainEntry.setName(domain);

		PostOffice postOffice = new PostOffice();
		postOffice.setDomain(domainEntry);
		postOffice.setPostOfficeName(po);

		AddressBook contactEntry = new AddressBook();
		contactEntry.setPostOffice(postOffice);
		contactEntry.setDomain(domainEntry);
		contactEntry.setDisplayName(displayName);
		contactEntry.setEmail(emailAddress);
		// The system email flag reuses the domain type, which is the ordinal of the mobile system
		// type.
		contactEntry.setSysEmailFlag(domainEntry.getType());
		contactEntry.setUid(applicationUID);

		// The email doubles as the mailbox, and a lowercase copy is kept. emailAddress must be
		// non-null, because this runs before the try and a NullPointerException here would escape
		// unwrapped.
		contactEntry.setMailBox(emailAddress);
		contactEntry.setlMailBox(contactEntry.getMailBox().toLowerCase());
		try {

			txMgr.begin();
			String internalUID = provision.writeContact(contactEntry, "servlet");

			return internalUID;

		} catch (Exception e) {
			txMgr.setExceptionObject(e);
			throw new AddressBookException(e);
		} finally {
			txMgr.commitOrRollback();
		}
	}// end of createAddressBookEntry method

	
	/**
	 * @param uid an application UID if uidIsApplicationUID is true, an internal UID otherwise
	 * @param uidIsApplicationUID whether uid represents an application UID or otherwise
	 * @return boolean flag indicating whether a newly-provisioned account->uuid mapping was created
	 */
	public boolean provisionUserAccount(String uid, boolean uidIsApplicationUID, String myUserAccountName, String password) throws AddressBookException {
		// Account names are lowercased once here, so lookups, the new user's id, group membership
		// and UID links all use the same case-folded name. A null name throws before any
		// transaction starts.
		String myUserAccount = myUserAccountName.toLowerCase();
		String myPassword = password;
		String internalUID = null;
		String applicationUID = null;
		UserDaoImpl userDao = DbManagerSpringImpl.getInstance().getUserDao();
		ITransactionHolder txMgr = new TransactionHolder();
		GroupBaseDaoImpl groupdao = DbManagerSpringImpl.getInstance()
				.getGroupBaseDao();
		InternalUIDDaoImpl internalDao = DbManagerSpringImpl.getInstance()
				.getInternalUIDDao();
		User user = null;
		boolean newUser = false;
		boolean linkPrimary = false;
		try {
			txMgr.begin();
			// An application UID is mapped to the internal UID of the mobile system. If no mapping
			// exists, internalUID stays null and no linking is done later.
			if (uidIsApplicationUID) {
				applicationUID = uid;
				InternalUID intUID = internalDao.getFromApplicationUID(applicationUID,
						AddressBookSystemTypes.mobile);
				if (intUID != null) {
					internalUID = intUID.getInternalUID();
				}
			}
			else {
				internalUID = uid;
			}
			user = userDao.getByNaturalId(myUserAccount);
			// Only an unknown account name is created; an existing user is left unchanged in this
			// transaction.
			newUser = (user == null);
			if (newUser) {
				log.debug("Generate new account");
				user = new User();
				user.setCanExpire(1);
				user.setExpireTime(0);
				user.setLastLoginTime(0);
				user.setUserId(myUserAccount);
				userDao.save(user);
				// put in default group to hold logon access ?
				GroupBase g = groupdao.getByNaturalId("default");
				// If no group named default exists, the account is created without any group
				// membership.
				if (g != null) {
					GroupMember gm = new GroupMember();
					gm.setGroup(g);
					gm.setUserID(myUserAccount);
					g.addMember(gm);
					groupdao.save(g);
				}
				// These properties are written while the first transaction is still open, before
				// the offline password is stored below.
				saveUserProperty(user, "AuthMethod", "offline"); //$NON-NLS-1$ //$NON-NLS-2$
				saveUserProperty(user, "ForceAuthMethod", "1"); //$NON-NLS-1$ //$NON-NLS-2$
			}
		} catch (RuntimeException e) {
			txMgr.setExceptionObject(e);
			throw new AddressBookException(e);
		} finally {
			txMgr.commitOrRollback();
		}
		// Login and expiry data are updated for every caller, new or existing, and only after the
		// first transaction has been committed or rolled back.
		ConfigDBPropertyManager.updateLogin(myUserAccount);
		ConfigDBPropertyManager.updateExpire(myUserAccount, 1, 0);
		// Only a new account gets the supplied password stored; for an existing account the
		// password argument is ignored.
		if (newUser) {
			SessionPropertyManager.updateOfflinePassword(myPassword, myUserAccount);
		}
		if (internalUID != null) {
			if (!newUser) {
				// check account is linked properly to uid.
				log.info("Check account if linked...");
				// Linking an existing account uses a second, separate transaction.
				txMgr = new TransactionHolder();
				UserUIDDaoImpl dao = DbManagerSpringImpl.getInstance().getUserUIDDao();
				try {
					txMgr.begin();
					// All UID links of the account are read regardless of type. For example, links
					// [u1, u2] with internalUID u2 add nothing, [u1] adds u2 as secondary, and no
					// links at all set linkPrimary.
					List<UserUID> ulist = dao.getByUserIdAndUIDType(myUserAccount, null);
					if ((ulist != null) && !ulist.isEmpty()) {
						boolean found = false;
						for (UserUID userUID : ulist) {
							if (internalUID.equals(userUID.getUid())) {
								found = true;
								break;
							}
						}
						if (!found) {
							log.info("No, not linked.");
							UserUID u = new UserUID();
							u.setUid(internalUID);
							u.setUserName(myUserAccount);
							u.setUidType(UIDTypes.secondary.ordinal());
							u.setUidSubType(0);
							u.setUser(user);
							dao.save(u);
						} else {
							log.debug("Yes, linked.");
						}
					} else {
						// existing user account without any uid mapping
						linkPrimary = true;
					}
				} catch (RuntimeException e) {
					// A failure while linking is recorded so this transaction rolls back, but it
					// is not rethrown, so the method goes on and still returns its flag.
					txMgr.setExceptionObject(e);
				} finally {
					txMgr.commitOrRollback();
				}
			}
			// New accounts and existing accounts without any mapping get their mapping stored as
			// primary through the session manager; only a new account makes the method return true.
			if (newUser || linkPrimary) {
				// This primary link is stored through SessionPropertyManager rather than the
				// UserUID DAO, outside any transaction opened here.
				UserUID u = new UserUID();
				u.setUid(internalUID);
				u.setUserName(myUserAccount);
				u.setUidType(UIDTypes.primary.ordinal());
				u.setUidSubType(0);
				SessionPropertyManager.updateUID(u);
			}
		} else {
			// With no internal UID, the account is still created or updated but left unlinked.
			log.warn("Couldn't figure out internal uid for user " + myUserAccount);
		}
		// True only when the account was created in this call, whether or not a UID link was made.
		return newUser;
	}

	
	/**
	 * Saves one name/value property for the given user through the UserProperty DAO; the caller
	 * provides the surrounding transaction.
	 */
	private void saveUserProperty(User user, String propertyName, String propertyValue)
			throws RetainConfigDataAccessException {
		UserPropertyDaoImpl userPropDao = DbManagerSpringImpl.getInstance()
				.getUserPropertyDao();
		UserProperty userProp = new UserProperty(user, propertyName,
				propertyValue);
		userPropDao.save(userProp);
	}
	
}
