/*
 * Decides whether a user may log in by trying an ordered list of authentication methods until one
 * succeeds. authenticateUser checks lockout, runs single sign-on processing and looks the user up
 * in the user table. An existing user gets their configured method order; a new user gets the
 * default list without offline. Some sign-on consumers replace the list with one trusted method.
 * removeDisallowedAuthentication then filters the list, and each remaining method is built by
 * authenticationMethodFactory and run through processAuthenticationMethod. Success updates
 * lockout, the preferred method, UID records and the session holder, and every exit past the
 * parameter check writes an audit record.
 */
package com.dorroren.authenticate;

import com.dorroren.address.sync.GWSoapServer;
import com.dorroren.address.sync.SyncABJobUtils;
import com.dorroren.address.sync.csv.CSVUtil;
import com.dorroren.authenticate.exchange.ExchangeLDAPAuthentication2;
import com.dorroren.authenticate.exchange.ExchangeStaticAuthentication;
import com.dorroren.authenticate.exchange.ExchangeTrustedLegacyDNAuthentication;
import com.dorroren.authenticate.exchange.ExchangeTrustedMultiAuthentication2;
import com.dorroren.authenticate.googleapps.GoogleIMAPAuthenticationMethod;
import com.dorroren.authenticate.gw.GWCloudAuthenticatorMethod;
import com.dorroren.authenticate.gw.GWCloudTrustedAuthenticatorMethod;
import com.dorroren.authenticate.gw.GWLDAPAuthenticationMethod;
import com.dorroren.authenticate.gw.GWSoapAuthenticatorMethod;
import com.dorroren.authenticate.gw.GWTrustedAppAuthenticatorMethod;
import com.dorroren.authenticate.holders.AuthenticationSessionHolder;
import com.dorroren.authenticate.holders.InteractiveSessionHolder;
import com.dorroren.caching.ModuleConfig;
import com.dorroren.caching.UserAuthenticatorCache;
import com.dorroren.cfg.AppController;
import com.dorroren.cfg.dao.RetainConfigDataAccessException;
import com.dorroren.cfg.dao.hibernate.AddressBookDaoImpl;
import com.dorroren.cfg.dao.hibernate.GroupMemberDaoImpl;
import com.dorroren.cfg.dao.hibernate.GroupPropertyDaoImpl;
import com.dorroren.cfg.dao.hibernate.UserACLDaoImpl;
import com.dorroren.cfg.dao.hibernate.UserDaoImpl;
import com.dorroren.cfg.dao.hibernate.UserPropertyDaoImpl;
import com.dorroren.cfg.dao.hibernate.UserUIDDaoImpl;
import com.dorroren.cfg.dao.interfaces.DbManagerSpringImpl;
import com.dorroren.cfg.model.AddressBook;
import com.dorroren.cfg.model.GroupProperty;
import com.dorroren.cfg.model.User;
import com.dorroren.cfg.model.UserAclRight;
import com.dorroren.cfg.model.UserProperty;
import com.dorroren.cfg.model.UserUID;
import com.dorroren.cfg.model.enumerator.AddressBookSystemTypes;
import com.dorroren.cfg.model.enumerator.MessagingSystemTypes;
import com.dorroren.cfg.model.enumerator.UIDTypes;
import com.dorroren.dao.AuditProperty;
import com.dorroren.engine.EngineGlobals;
import com.dorroren.management.ManagementUtil;
import com.dorroren.utils.AuditUtils;
import com.dorroren.utils.ErrorHandle;
import com.dorroren.utils.ProgramGlobals;
import com.dorroren.utils.Service;
import com.dorroren.utils.SessionPropertyManager;
import com.dorroren.utils.StringUtils;
import com.dorroren.utils.TimestampUtil;
import com.pelvidex.archive.MetaNames;
import com.pelvidex.logging.MNLogger;
import com.pelvidex.logging.MNLoggerImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

/***************************************************************************
 * Authenticator is a static class used to confirm if a user should be able to log into the system or not.
 * 
 * The order of authentication methods tried is configurable by an AuthMethod setting in a group, individually, or both.
 * Methods that are disabled or not configured are skipped.
 */
public class Authenticator {
	
	private static final MNLogger	log	= MNLoggerImpl.getMNLogger(Authenticator.class);
	
	/**
	 * Outcomes returned by authenticateUser; every value except SUCCESS means the login is
	 * refused.
	 */
	public enum Result {
		SUCCESS, FAILURE, EXPIRED, BADPARAM, PROHIBITED, UID_MISSING, TEMPORARY_LOCKED
	};
	
	/**
	 * getAuthMethodsForUser and getAuthMethodFromGroup lower-case stored AuthMethod values and
	 * pass them to valueOf, so each constant's spelling is also its configuration value, and
	 * renaming one breaks stored settings.
	 */
	public enum Methods {
		offline, ldap, soap, trusted, exchange, trustedex, gmail_imap;
	};
	
	/**
	 * Default try order: every Methods constant in declaration order except trusted and trustedex,
	 * so it holds offline, ldap, soap, exchange, gmail_imap. The two trusted methods only enter a
	 * list when a sign-on consumer forces them or a group property names one. The list is
	 * unmodifiable, so code copies it into an ArrayList before removing entries.
	 */
	private static final List<Methods>	AUTH_METHODS;
	static {
		final List<Methods> allMethods = Arrays.asList(Methods.values());
		final List<Methods> authMethods = new ArrayList<Methods>(allMethods);
		authMethods.remove(Methods.trusted);
		authMethods.remove(Methods.trustedex);
		AUTH_METHODS = Collections.unmodifiableList(authMethods);
	}
	
	public enum UserExists {
		NO, YES, EXPIRED
	};
	
	/**
	 * Returns the shared unmodifiable default list; a caller that needs to change it must copy it
	 * first.
	 */
	public static List<Methods> getAllAuthMethods() {
		return AUTH_METHODS;
	}
	
	private Authenticator() {
	}
	
	/**
	 * An expire time above zero and at or before now gives EXPIRED, and any other found record
	 * gives YES, so an expire time of 0 or less never expires. A missing record or a data-access
	 * error both give NO.
	 */
	public static UserExists userDefinedInUserTable(String user) {
		UserExists result = UserExists.NO;
		UserDaoImpl userDao = DbManagerSpringImpl.getInstance().getUserDao();
		User userInfo = null;
		try {
			userInfo = userDao.getByNaturalId(user);
		} catch (RetainConfigDataAccessException ex) {
			ErrorHandle.reportError("Authenticator.userExistsinDB", ex);
		}
		if (userInfo != null) {
			long etime = userInfo.getExpireTime();
			if (etime > 0 && etime <= TimestampUtil.getCurrentUnixTimestamp()) {
				log.debug("User has expired");
				result = UserExists.EXPIRED;
			} else {
				result = UserExists.YES;
			}
		}
		return result;
	}
	
	private static List<Methods> getAuthMethod(String user) {
		return getAuthMethodsForUser(user);
	}
	
	/**
	 * The lookup uses the lower-cased name. The result is an empty string when no primary UID is
	 * stored or the lookup fails, and authenticateUser treats that empty string as "no UID known".
	 */
	public static String getUIDOffline(String user) {
		String UID = "";
		UserUID info = null;
		UserUIDDaoImpl dao = DbManagerSpringImpl.getInstance().getUserUIDDao();
		try {
			info = dao.getPrimaryUID(user.toLowerCase());
		} catch (RetainConfigDataAccessException ex) {
			ErrorHandle.reportError("Authenticator.getUIDOffline", ex);
		}
		if (info != null) {
			UID = info.getUid();
		}
		return UID;
	}
	
	/**
	 * Runs only the offline method, with a null UID and no session holder, so configured method
	 * order, lockout and auditing all play no part here.
	 */
	public static boolean authenticateOfflineUser(String user, String pass) {
		String uid = null;
		return authenticationMethodFactory(Methods.offline, null)
				.authenticate(new AuthenticationParams(user, uid, pass)).isSuccessful();
	}
	
	/**
	 * Wraps the servlet request in an interactive holder so web logins share the holder-based flow
	 * below.
	 */
	public static Result authenticateUser(HttpServletRequest request, String myLanguage, String user, String pass, String reason) {
		AuthenticationSessionHolder holder = new InteractiveSessionHolder(request);
		return authenticateUser(holder, myLanguage, user, pass, reason);
	}
	
	
	/**
	 * Lockout is checked on the name as passed in, before single sign-on processing can replace
	 * it.
	 */
	public static Result authenticateUser(AuthenticationSessionHolder holder, String myLanguage, String user, String pass, String reason) {
		
		String language = myLanguage;
		
		if (!StringUtils.isEmpty(user)) {
			if (LockoutManager.getInstance().isLocked(user)) {
				return Result.TEMPORARY_LOCKED;
			}
		}
		
		// The emailSystem parameter is turned into an address book type, with the default e-mail
		// system passed as the fallback; the type later picks the trusted method for forcing
		// consumers.
		String emailStr = holder.getParameterValue("emailSystem", "unknown");
		AddressBookSystemTypes type = ManagementUtil.stringToType(emailStr, ManagementUtil.getDefaultEMailSystem());
		ArrayList<Methods> authList = new ArrayList<Methods>(AUTH_METHODS);
		String internalUID = "";

		// From here on, the user and password that get checked are the ones returned by sign-on
		// processing, not the arguments.
		SingleSignOnProcessor.SingleSignOn ssoc = new SingleSignOnProcessor().processSSOCredentials(holder, user, pass, type, reason);
		String ssoUser = ssoc.getUser();
		String ssoPassword = ssoc.getPassword();

		// An empty password or user name ends here with BADPARAM; this return comes before the try
		// block, so no audit record is written for it.
		if (!Service.hasLength(ssoPassword) || StringUtils.isEmpty(ssoUser)) {
			return Result.BADPARAM;
		}
	
		String lowerUser = ssoUser.toLowerCase();
		// Failed placeholder result, so the finally block has something to audit when the try
		// block returns early.
		AuthenticationResult goodlogin = new AuthenticationResult(false, new Vector<ProxyObject>(), internalUID, lowerUser, null, null);
		
	
		try {
	
			// A failed sign-on check returns FAILURE, but because it is inside the try it is still
			// audited.
			if (!ssoc.getPassed().equals(Result.SUCCESS)) {
				return Result.FAILURE;
			}
	
			// single sign-on may force a specific internal uid
			if (ssoc.getForcedUUID() != null) {
				// Nulling language stops the holder's language from being set after a successful
				// login.
				internalUID = ssoc.getForcedUUID();
				language=null;
			}
	
			boolean newUser = false;
			String cuser = ssoUser;
			
			UserExists ude = userDefinedInUserTable(lowerUser);
			
			// This check runs after the user table lookup but before the lookup result is used, so
			// a prohibited account returns PROHIBITED whether or not it exists.
			if (UserAuthenticatorCache.inAccountsNotPermitted(lowerUser)) {
				log.debug("User " + lowerUser + " is prohibited in Server Configuration");
				return Result.PROHIBITED;
			}
			
			// YES reuses or creates a primary UID and takes the user's configured method order,
			// where an empty order means FAILURE. NO removes offline from the default list and
			// refuses the login unless new accounts are allowed.
			switch (ude) {
				case YES: // we are an existing user that could possibly authenticate offline
					// how did this user get logged in before?
					if (internalUID.length() == 0) {
						internalUID = getUIDOffline(lowerUser);
					}
		
					// no uid known for this user, so make up a new one
					if (internalUID.length() == 0) {
						log.info("Creating primary UID for " + lowerUser + " -- user will not be linked directly to mailbox");
						internalUID = createNewPrimaryUID(lowerUser);
					}
					authList = new ArrayList<Methods>(getAuthMethod(lowerUser));
					if (authList.size() == 0) {
						return Result.FAILURE;
					}
					break;
				case NO:
					authList.remove(Methods.offline);
					if (!AppController.getInstance().isNewAccountsAllowed()) {
						log.debug("User " + lowerUser + " doesn't currently exist and automatic creation is disabled in Server Configuration");
						return Result.PROHIBITED;
					}
					newUser = true;
					break;
				case EXPIRED:
					return Result.EXPIRED;
				default:
					throw new IllegalStateException("Don't know how to handle this");
			}
		
			// The c3po, outlook and outlook_legacydn consumers discard whatever list was chosen
			// and use only the trusted method that getAppropriateTrustedMethod picks for the
			// address book type.
			if (ssoc.getConsumer().equals(SingleSignOnProcessor.SingleSignOnConsumer.c3po) || ssoc.getConsumer().equals(SingleSignOnProcessor.SingleSignOnConsumer.outlook) || ssoc.getConsumer().equals(SingleSignOnProcessor.SingleSignOnConsumer.outlook_legacydn)) {
				authList = new ArrayList<Methods>();
	
				// if original call was outlook, force authentication as trusted
				Methods m = ManagementUtil.getAppropriateTrustedMethod(type);
				authList.add(m);
			}
		
	
			// Legacy-DN mode is the only case in which trustedex survives a user name without an
			// '@' in removeDisallowedAuthentication.
			boolean isLegacyDnMode = ssoc.getConsumer().equals(SingleSignOnProcessor.SingleSignOnConsumer.outlook_legacydn);
		
			removeDisallowedAuthentication(authList, lowerUser, isLegacyDnMode);
			
			// Rebuilt with the final internalUID so the audit in finally records that UID if every
			// method fails.
			goodlogin = new AuthenticationResult(false, new Vector<ProxyObject>(), internalUID, lowerUser, null, null);
			int foundAt = 0;

			// Methods are tried in list order until the first success. An exception from a method
			// is logged and counts as that method failing; goodlogin then keeps the earlier
			// result, which can only be unsuccessful. On success, the user name becomes the one
			// the method returned.
			for (int i = 0; i < authList.size(); i++) {
				try {
					goodlogin = processAuthenticationMethod(authList.get(i), cuser, ssoPassword, internalUID, holder);
				} catch (Throwable t) {
					log.error("", t);
				}
				if (goodlogin.isSuccessful()) {
					lowerUser = goodlogin.getMyUser().toLowerCase();
					cuser = goodlogin.getMyUser();
					foundAt = i;
					break;
				}
			}
		
			// A failure is counted against the name from sign-on, while a success is recorded
			// against the name returned by the successful method.
			if (!goodlogin.isSuccessful()) {
				LockoutManager.getInstance().badLogin(lowerUser);
			}
		
			if (goodlogin.isSuccessful())
				LockoutManager.getInstance().goodLogin(lowerUser);
		
			if (goodlogin.isSuccessful()) {
				// The method that worked is saved as the user's preferred method only when it is
				// neither offline nor trusted.
				if (!(authList.size() > 0 && authList.get(foundAt).equals(Methods.offline))) {
					Methods myMethod = authList.get(foundAt);
					if (!isTrusted(myMethod)) {
						SessionPropertyManager.updatePrefAuth(authList.get(foundAt), lowerUser);
					}
				}
			}
		
			if (goodlogin.isSuccessful()) {			
				// A new user is put into the default group. If the method supplied a UID, that UID
				// is stored as the user's primary UID with subtype 0.
				if (newUser) {
					internalUID = goodlogin.getMyUID();
					SessionPropertyManager.updateGroup("default", lowerUser);
					if (Service.hasLength(internalUID)) {
						UserUID u = new UserUID();
						u.setUid(internalUID);
						u.setUserName(lowerUser);
						u.setUidType(UIDTypes.primary.ordinal());
						u.setUidSubType(0);
						SessionPropertyManager.updateUID(u);
					}
				}
			
			
				// The holder receives the user name in the case the method returned, while
				// setLoggedIn gets the lower-cased form.
				holder.successfulAuthentication(cuser, goodlogin);

				if (language != null) {
					holder.setLanguage(language);
				}
				holder.setLoggedIn(lowerUser);	

			}

			
		} finally {
			// Runs on every exit from the try, including the early PROHIBITED, EXPIRED and FAILURE
			// returns and any exception. Returns before the method loop audit the empty UID of the
			// placeholder result.
			auditAuthentication(holder, reason, goodlogin.getMyUID(), lowerUser, goodlogin);
		}
	
		return goodlogin.isSuccessful() ? Result.SUCCESS : Result.FAILURE;
	}
	
	/* has it has been identified as a trusted auth method */
	private static boolean isTrusted(Methods myMethod) {
		if (myMethod.equals(Methods.trusted)) {
			return true;
		}
		if (myMethod.equals(Methods.trustedex)) {
			return true;
		}
		return false;
	}
	
	
	/**
	 * A non-null reason is attached as a single comment audit property; with no reason, a null
	 * property set is passed.
	 */
	private static void auditAuthentication(AuthenticationSessionHolder holder, String reason, String internalUID, String lowerUser,
			AuthenticationResult goodlogin) {
		// record the reason as a comment, if given
		Set<AuditProperty> apSet = null;

		if (reason != null) {
			apSet = new HashSet<AuditProperty>();
			AuditProperty property = new AuditProperty("comment", reason, 2, 0);
			apSet.add(property);
		}

		AuditUtils.auditLogin(holder.getRemoteAddress(), goodlogin.isSuccessful(), lowerUser, internalUID, apSet);
		if (log.isDebugEnabled()) {
			log.debug("AUDIT/Login: " + lowerUser + " || " + (goodlogin.isSuccessful() ? true : false));
		}
	}
	
	/**
	 * A messaging module is usable only when its enableAuthentication setting is exactly "true"
	 * (the default is "false") and a configured module instance exists for that type.
	 */
	private static boolean goodMethod(MessagingSystemTypes mst) {
		boolean enabled = ModuleConfig.getInstance().get("enableAuthentication", mst, "false").equals("true");
		boolean configured = ModuleConfig.getInstance().getConfiguredModule(mst, SyncABJobUtils.getInstanceFromType(mst)) != null;
		return enabled && configured;
	}
	
	/**
	 * Edits the list in place. The first pass uses the iterator so entries can be removed while
	 * traversing, and drops methods whose backing module is unusable; offline always passes this
	 * step. The second pass filters by name form: a name containing '@' loses soap, while a plain
	 * name loses exchange, ldap and, outside legacy-DN mode, trustedex.
	 */
	private static void removeDisallowedAuthentication(ArrayList<Methods> a, String user, boolean isLegacyDnMode) {
		Iterator<Methods> it = a.iterator();
		
		// disallow authentication types that are disabled
		while (it.hasNext()) {
			boolean remove = false;
			Methods method = it.next();
			switch (method) {
				case exchange:
					remove = !goodMethod(MessagingSystemTypes.exchange);
					break;
				case gmail_imap:
					remove = !goodMethod(MessagingSystemTypes.googleapps);
					break;
				case soap:
					remove = !goodMethod(MessagingSystemTypes.gw);
					break;
				case ldap:
					remove = !AppController.getInstance().getLDAPParams().isLDAPEnabled();
					break;
				case trusted:
					remove = !goodMethod(MessagingSystemTypes.gw);
					break;
				case trustedex:
					remove = !goodMethod(MessagingSystemTypes.exchange);
					break;
				default:
					break;			
			}
			if (remove) {
				it.remove();
			}
		}
		
		// disallow certain authentication methods for user names without an @
		if (user.indexOf('@') == -1) {
			a.remove(Methods.exchange);
			if (!isLegacyDnMode) {
				a.remove(Methods.trustedex);
			}
			a.remove(Methods.ldap);
		} else {
			a.remove(Methods.soap);
		}
	}
	
	/**
	 * Generates a random UUID string and stores it as the user's primary UID with subtype 1,
	 * unlike the subtype 0 records written when an authentication method supplies the UID.
	 */
	private static String createNewPrimaryUID(String lowerUser) {
		
		String UID = UUID.randomUUID().toString();
		
		UserUID u = new UserUID();			
		u.setUid(UID);
		u.setUserName(lowerUser);
		u.setUidType(UIDTypes.primary.ordinal());
		u.setUidSubType(1);
		SessionPropertyManager.updateUID(u);
		return UID;
	}
	
	/**
	 * True only when the offline password check passes and the user holds at least one of the
	 * user.readworker or admin.manageserver ACL rights. A data-access error leaves the list null
	 * and gives false.
	 */
	public static boolean checkRedline(String user, String pass) {
		boolean isLoggedIn = authenticateOfflineUser(user, pass);
		UserACLDaoImpl dao = DbManagerSpringImpl.getInstance().getUserACLDao();
		if (isLoggedIn) {
			List<UserAclRight> propList = null;
			try {
				propList = dao.getSpecificAclRightsByUserId(user, new String[] { "user.readworker", "admin.manageserver" });
			} catch (RetainConfigDataAccessException ex) {
				ErrorHandle.reportError("Authenticator.checkRedline", ex);
			}
			isLoggedIn = propList != null && !(propList.isEmpty());
		}
		return isLoggedIn;
	}
	
	/**
	 * Creates a new implementation object on each call. For exchange and trustedex,
	 * CSVUtil.useStatic chooses the variant; for soap and trusted, the CLOUD_APIENABLE flag does.
	 * The holder may be null, as from authenticateOfflineUser; the offline branch does not receive
	 * it.
	 */
	private static AuthenticationMethod authenticationMethodFactory(Methods authmethod, AuthenticationSessionHolder holder) {
		switch (authmethod) {
			case exchange:
				if(new CSVUtil().useStatic()){
					return new ExchangeStaticAuthentication();
				} else {
					return new ExchangeLDAPAuthentication2(holder);	
				}
			case gmail_imap:
				return  new GoogleIMAPAuthenticationMethod (holder);
			case offline:
				return new OfflineAuthenticatorMethod();
			case soap:
				if (!ProgramGlobals.CLOUD_APIENABLE) {
					return new GWSoapAuthenticatorMethod(holder);
				}
				return new GWCloudAuthenticatorMethod(holder);				
			case ldap:
				return getGWLDAPMethod(holder);
			case trusted:
				if (!ProgramGlobals.CLOUD_APIENABLE) {
					return new GWTrustedAppAuthenticatorMethod(holder);
				}
				return new GWCloudTrustedAuthenticatorMethod(holder);
			case trustedex:
				if(new CSVUtil().useStatic()){
					return new ExchangeTrustedLegacyDNAuthentication(holder);
				}else {
					return new ExchangeTrustedMultiAuthentication2(holder);	
				}
		}
		
		// fallback for any other method
		return new GWSoapAuthenticatorMethod(holder);
	}
	
	/**
	 * When custom.ldap.enable is set and custom.ldap.class names a class, that class is loaded by
	 * reflection and built with its no-argument constructor, so it never receives the holder. Any
	 * failure to load, instantiate or cast is logged and falls back to the built-in LDAP method.
	 */
	private static AuthenticationMethod getGWLDAPMethod(final AuthenticationSessionHolder holder) {
		if (EngineGlobals.getMisc("custom.ldap.enable")) {
			String clazz = EngineGlobals.safeReturnString("config/misc", "custom.ldap.class", "");
			clazz = clazz.trim();
			if (StringUtils.isEmpty(clazz) == false) {
				try {
					@SuppressWarnings("rawtypes")
					Class methodClass = Class.forName(clazz);
					return (AuthenticationMethod) methodClass.newInstance();
				} catch (Exception e) {
					log.error("", e);
				}
			}
		}
		return new GWLDAPAuthenticationMethod(holder);
	}
	
	// A central entry point for authentication requests.
	private static AuthenticationResult processAuthenticationMethod(Methods authMethod, String user, String pass, String internalUID,
			AuthenticationSessionHolder holder) {
		log.debug("Trying " + authMethod);
		AuthenticationResult ar;
		// Each attempt builds a fresh method object, so no state carries over from one attempt to
		// the next.
		AuthenticationMethod authMethodImpl = authenticationMethodFactory(authMethod, holder);
		ar = authMethodImpl.authenticate(new AuthenticationParams(user, internalUID, pass));
		if (ar != null) {
			if (ar.isSuccessful()) {
				SessionPropertyManager.updateLogin(ar.getMyUser().toLowerCase());
				// Only methods with the handles_proxies capability get the proxy service and the
				// UID update below; the proxy service itself runs only when proxies are enabled
				// for the method's messaging system.
				if (authMethodImpl.hasCapability(AuthenticationMethod.AuthenticatorCapability.handles_proxies)) {
					if (AppController.getInstance().isProxyEnabled(authMethodImpl.getType().toMessageSystem())) {
						authMethodImpl.service(ar, AuthenticationMethod.AuthenticatorCapability.handles_proxies);
					}
					String internalUIDPostMutation = ar.getMyUID();
					log.debug("Internal UID:" + internalUIDPostMutation);
					// The method or its proxy service may change the UID. When the result's UID
					// differs from the one passed in, it is stored as the primary UID with subtype
					// 0, and password-syncing methods also save the password for offline use.
					if (!internalUIDPostMutation.equals(internalUID)) {
						UserUID u = new UserUID();
						u.setUid(internalUIDPostMutation);
						u.setUserName(ar.getMyUser().toLowerCase());
						u.setUidType(UIDTypes.primary.ordinal());
						u.setUidSubType(0);
						SessionPropertyManager.updateUID(u);
						
						if (authMethodImpl.hasCapability(AuthenticationMethod.AuthenticatorCapability.syncs_password)) {
							SessionPropertyManager.updateOfflinePassword(pass, ar.getMyUser().toLowerCase());
						}
					}
				}
			}
			return ar;
		}
		// A null result from a method becomes a failed result that carries the method and the
		// caller's UID and name.
		return new AuthenticationResult(false, new Vector<ProxyObject>(), internalUID, user, null, authMethod);
	}

	// multiple:
	// true, remove all instances found
	// false, remove only the last instance found
	public static void removeInstanceOf(List<ProxyObject> list, String uid, boolean multiple) {
		// A null list or a null uid makes this a no-op.
		if (list == null) {
			return;
		}
		if (uid == null) {
			return;
		}
		if (list.size() > 0) {
			// Scans from the end, so removing index i does not shift entries not yet visited. With
			// uids a, b, a and uid a, multiple false removes only index 2, while multiple true
			// removes index 2 and then index 0.
			for (int i = list.size() - 1; i >= 0; i--) {
				ProxyObject p = list.get(i);
				if (p.getUid().equals(uid)) {
					list.remove(i);
					if (multiple) {
						continue;
					}
					return;
				}
			}
		}
	}
	
	/**
	 * Defaults to the configured server's host and port as strings. If the user has exactly one gw
	 * address book entry and its post office has a non-empty login redirect, the redirect is split
	 * with MetaNames.COLON_SEP instead, so the array length depends on that string. No match,
	 * several matches or a lookup error keep the default.
	 */
	public static String[] getSoapParams(String user) {
		GWSoapServer soap = ModuleConfig.getInstance().getGroupWiseServer();
		String[] myParams = { soap.getHost(), soap.getPort() + "" };
		AddressBookDaoImpl aBookDao = DbManagerSpringImpl.getInstance().getAddressBookDao();
		List<AddressBook> aBookList = null;
		try {
			aBookList = aBookDao.getByLMailBox(user.toLowerCase(), AddressBookSystemTypes.gw);
		} catch (RetainConfigDataAccessException ex) {
			ErrorHandle.reportError("Authenticator.getSoapParams", ex);
		}
		if (aBookList != null && !aBookList.isEmpty()) {
			if (aBookList.size() == 1) {
				String p = UserAuthenticatorCache.getLoginRedirect(aBookList.get(0).getPostOffice().getPostOfficeId());
				if (p.length() > 0) {
					myParams = MetaNames.COLON_SEP.split(p);
				}
			} else {
				log.error("Warning: ambiguous user");
			}
		}
		return myParams;
	}
	
	/**
	 * A valid AuthMethod moves that method to the front of the default list. With ForceAuthMethod
	 * equal to "1", the list becomes that method alone. For example, AuthMethod LDAP without force
	 * gives ldap, offline, soap, exchange, gmail_imap. Unlike the user-level method, trusted
	 * methods are accepted here. If a property repeats, the last AuthMethod read wins.
	 */
	private static List<Methods> getAuthMethodFromGroup(String groupID) {
		ArrayList<Methods> authList = new ArrayList<Methods>(AUTH_METHODS);
		String temp = "";
		List<GroupProperty> nvPairList = null;
		try {
			GroupPropertyDaoImpl dao = DbManagerSpringImpl.getInstance().getGroupPropertyDao();
			nvPairList = dao.getByGroupIdAndPropertyNames(groupID, new String[] { "AuthMethod", "ForceAuthMethod" });
		} catch (RetainConfigDataAccessException ex) {
			ErrorHandle.reportError("Authenticator.getAuthMethodFromUserOrGroup", ex);
		}
		
		Methods preferredMethod = null;
		boolean forceAuthenticationMethod = false;
		
		try {
			if (nvPairList != null) {
				for (GroupProperty nv : nvPairList) {
					String PN = nv.getPropertyName();
					String PV = nv.getPropertyValue();
					if (PN.equals("AuthMethod")) {
						try {
							// Lower-cased with Locale.US so a value such as LDAP matches the
							// constant name whatever the default locale is.
							PV = PV.toLowerCase(Locale.US);
							preferredMethod = Methods.valueOf(PV);
							
						} catch (IllegalArgumentException e) {
							log.error("This item " + temp + " doesn't appear to be a valid AuthMethod and we'll skip it");
							// An unparsable AuthMethod returns the unchanged default list at once,
							// even if ForceAuthMethod was already seen.
							return authList;
						}
						
					} else if (PN.equals("ForceAuthMethod") && PV.equals("1")) {
						forceAuthenticationMethod = true;
					}
				}
			}
			if (preferredMethod != null) {
				if (forceAuthenticationMethod) {
					authList.clear();
					authList.add(preferredMethod);
				} else {
					authList.remove(preferredMethod);
					authList.add(0, preferredMethod);
				}
			}
		} catch (RetainConfigDataAccessException e) {
			ErrorHandle.reportError("getAuthMethod1", e);
			authList = new ArrayList<Methods>();
		}
		
		return authList;
	}
	
	// Allows the java name of an authentication method to be used here.
	private static List<Methods> getAuthMethodsForUser(String userID) {
		// Reads the user's AuthMethod and ForceAuthMethod properties and applies them the same way
		// getAuthMethodFromGroup applies a group's, except that a trusted AuthMethod is dropped.
		ArrayList<Methods> authList = new ArrayList<Methods>(AUTH_METHODS);
		
		String temp = "";
		
		List<UserProperty> nvPairList = null;
		try {
			UserPropertyDaoImpl dao = DbManagerSpringImpl.getInstance().getUserPropertyDao();
			nvPairList = dao.getByUserIdAndPropertyNames(userID, new String[] { "AuthMethod", "ForceAuthMethod" });
		} catch (RetainConfigDataAccessException ex) {
			ErrorHandle.reportError("Authenticator.getAuthMethodFromUserOrGroup", ex);
		}
		
		Methods preferredMethod = null;
		boolean forceAuthenticationMethod = false;
		
		try {
			if (nvPairList != null) {
				for (UserProperty nv : nvPairList) {
					String PN = nv.getPropertyName();
					String PV = nv.getPropertyValue();
					
					if (PN.equals("AuthMethod")) {
						try {
							PV = PV.toLowerCase(Locale.US);
							preferredMethod = Methods.valueOf(PV);
							if (isTrusted(preferredMethod)) {
								// trusted methods cannot be chosen as a preferred method
								preferredMethod = null;
							} 
						} catch (IllegalArgumentException e) {
							log.error("This item " + temp + " doesn't appear to be a valid AuthMethod and we'll skip it");
							return authList;
						}
					} else if (PN.equals("ForceAuthMethod") && PV.equals("1")) {
						forceAuthenticationMethod = true;
					}
				}
			}
			if (preferredMethod != null) {
				if (forceAuthenticationMethod) {
					authList.clear();
					authList.add(preferredMethod);
				} else {
					authList.remove(preferredMethod);
					authList.add(0, preferredMethod);
				}
			}
			// A non-forced user list can still be overridden by the first group that the set's
			// iterator yields.
			if (!forceAuthenticationMethod) {
				GroupMemberDaoImpl groupmem = DbManagerSpringImpl.getInstance().getGroupMemberDao();
				Set<String> groups = groupmem.getAllGroupsForUser(userID);
				if (groups != null && groups.size() > 0) {
					List<Methods> m = getAuthMethodFromGroup(groups.iterator().next());
					// A group list that still contains every default method only reorders them and
					// is ignored. In practice only a group that forces a single method takes
					// effect: for example, user AuthMethod soap without force plus group
					// AuthMethod ldap with force gives just ldap.
					if (m.size() > 0 && !m.containsAll(AUTH_METHODS)) {
						authList = new ArrayList<Methods>(m);
					}
					
				}
			}
			
		} catch (RetainConfigDataAccessException e) {
			// A RetainConfigDataAccessException in this block yields an empty list, which
			// authenticateUser turns into FAILURE for an existing user.
			ErrorHandle.reportError("getAuthMethod1", e);
			authList = new ArrayList<Methods>();
		}
		return authList;
	}
}
