/*
 * Authenticates an admin login from an encrypted password, checked against the session's challenge
 * string and the "admin.publish" right, then fills in the cached session's security data.
 * authenticate records the required API version and asks AuthenticationController to verify the
 * credentials. On success it runs verifyRights to set the primary UUID, the admin-search flag and
 * the secondary UIDs. Every attempt is audited, and a session not marked authenticated is removed
 * from PublishAPIController.publishSessionCache.
 */
package com.dorroren.publish.auth;

import com.dorroren.authenticate.Authenticator;
import com.dorroren.publish.api.PubError;
import com.dorroren.publish.objects.PersistentSecurity;
import com.dorroren.publish.objects.PublishAPICacheObject;
import com.dorroren.publish.objects.PublishAPIController;
import com.dorroren.utils.AuditUtils;
import com.dorroren.utils.AuthenticationController;
import com.dorroren.utils.Service;
import com.dorroren.utils.SessionToken;
import com.pelvidex.logging.MNLogger;
import com.pelvidex.logging.MNLoggerImpl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * Authenticates against dbAuth and PublishAccess using chapstr
 * ids.
 * <i>don't use this class</i>
 */
public class LegacyAPIAuthenticator implements APIAuthenticator {
	private final PublishAPICacheObject persist;
	private final String pwd;
	private final int reqVersion;
	
	public LegacyAPIAuthenticator(PublishAPICacheObject persist, String pwd, int reqVersion) {
		this.persist = persist;
		this.pwd = pwd;
		this.reqVersion = reqVersion;
	}
	
	/*
	 * public interface implementation
	 */
	@Override
	public PubError authenticate() {
		// Delegates with the values captured by the constructor, so the instance can be used
		// through the APIAuthenticator interface.
		return authenticate(persist, pwd, reqVersion);
	}
	
	private static final MNLogger log = MNLoggerImpl.getMNLogger(PublishAPIController.class);
	/**
	 * Authenticates an attempted login by an admin.
	 */
	public PubError authenticate(PublishAPICacheObject persistent, String password, int reqApiVersion) {
		// Only enforced when the JVM runs with assertions enabled.
		assert password != null;
		if( (persistent == null) || (persistent.getSecurity() == null) ) {
			return PubError.AUTHENTICATION_ILLEGAL_STATE; 
		}
		final String requiredAcl = "admin.publish";
		PubError pubError;
		// Stored before the credential check, so it stays on the cached object even when
		// authentication fails.
		persistent.setRequiredApiVersion(reqApiVersion);
		try {
			AuthenticationController.AuthenticationResultEnum authResult = AuthenticationController.getInstance().processEncryptedAuth(password, persistent.getSecurity().getChallengeStr(), persistent.getIdentity().getAdminName(), requiredAcl);
			if (authResult == AuthenticationController.AuthenticationResultEnum.AUTH_HAS_RIGHTS) {
				log.debug("login successful; sessionIdStr = " + persistent.getSecurity().getSessionId());
				pubError = verifyRights(persistent);
				// Set after verifyRights, so only a session with rights counts as
				// authenticated and stays cached; otherwise the returned error is
				// AUTHENTICATION_INVALID_RIGHTS.
				persistent.setAuthenticated(pubError == PubError.NO_ERROR);
			} else {
				// Maps every non-success result, e.g. BAD_LOGIN becomes AUTHENTICATION_FAILED;
				// setAuthenticated is not called on this path.
				pubError = convertErrorIntToEnum(authResult);
				log.error("authentication error: " + authResult);
			}
			AuditUtils.auditLogin(persistent.getIdentity().getIpAddress(), persistent.isAuthenticated(), persistent.getIdentity().getAdminName(), persistent.getSecurity().getPrimaryUuid(), null);
		} finally {
			// Runs even if the controller, the rights check or the audit throws, so an
			// unauthenticated session does not stay in the cache under its session id.
			if (!persistent.isAuthenticated())
				PublishAPIController.publishSessionCache.remove(persistent.getSecurity().getSessionId());
		}
		if (log.isDebugEnabled()) {
			log.debug("requiredApiVersion = " + reqApiVersion);
			log.debug("identity = " + persistent.getIdentity());
			log.debug("security = " + persistent.getSecurity());
		}
		return pubError;
	}
	
	/**
	 * Succeeds outright with the "admin.search" right; otherwise it needs a primary UUID accepted
	 * by Service.hasLength or at least one secondary UID. The primary UUID is set, upper-cased, on
	 * every call. Example: no admin.search, an empty primary UUID and UID values {"ab"} give the
	 * secondary UID "AB" and NO_ERROR.
	 */
	private synchronized PubError verifyRights(PublishAPICacheObject persistent) {
		PubError pubError = PubError.AUTHENTICATION_INVALID_RIGHTS; 
		PersistentSecurity security = persistent.getSecurity();
		String adminName = persistent.getIdentity().getAdminName();
		security.setHasAdminSearch(AuthenticationController.getInstance().verifyRights("admin.search", adminName.toLowerCase()) == AuthenticationController.AuthenticationResultEnum.AUTH_HAS_RIGHTS);
		security.setPrimaryUuid(Authenticator.getUIDOffline(adminName).toUpperCase());
		if (security.isHasAdminSearch()) {
			pubError = PubError.NO_ERROR;
		} else {
			Set<String> secondaryUuids = returnAllSafeSecondaryUIDs(adminName);
			for (String uid : secondaryUuids) {
				security.addSecondaryUID(uid);
			}
			if (Service.hasLength(security.getPrimaryUuid()) || security.getSecondaryUuid().size() > 0) {
				pubError = PubError.NO_ERROR;
			}
		}
		return pubError;
	}
	private PubError convertErrorIntToEnum(AuthenticationController.AuthenticationResultEnum authResult) {
		PubError pubError;
		// AUTH_HAS_RIGHTS is handled by the caller, so it would fall to the default here along
		// with any other unlisted result, giving AUTHENTICATION_ERROR_UNKNOWN.
		switch (authResult) {
			case ILLEGAL_STATE:
				pubError = PubError.AUTHENTICATION_ILLEGAL_STATE;
				break;
			case BAD_LOGIN:
				pubError = PubError.AUTHENTICATION_FAILED;
				break;
			case ERROR:
				pubError = PubError.AUTHENTICATION_SQL_ERROR;
				break;
			case AUTH_NO_RIGHTS:
				pubError = PubError.AUTHENTICATION_INVALID_RIGHTS;
				break;
			default:
				pubError = PubError.AUTHENTICATION_ERROR_UNKNOWN;
		}
		return pubError;
	}
	/**
	 * Collects the values under the exact key "UID" from SessionToken's property map, upper-cased
	 * and de-duplicated, so {"a1","A1"} yields {"A1"}. Other keys are ignored, and no match gives
	 * an empty set.
	 */
	private Set<String> returnAllSafeSecondaryUIDs(String adminName) {
		HashMap<String, Vector<String>> propertyMap = SessionToken.genHashMap(adminName, null);
		Set<java.util.Map.Entry<String, Vector<String>>> set = propertyMap.entrySet();
		Set<String> tmpSet = new HashSet<String>(20);
		Set<String> uuidSet = new HashSet<String>(20);
		for (Map.Entry<String, Vector<String>> entry : set) {
			if (entry.getKey().equals("UID"))
				tmpSet.addAll(entry.getValue());
		}
		for (String uuid : tmpSet) {
			uuidSet.add(uuid.toUpperCase());
		}
		return uuidSet;
	}
}
