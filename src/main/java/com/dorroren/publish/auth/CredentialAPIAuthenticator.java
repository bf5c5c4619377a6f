package com.dorroren.publish.auth;

import com.dorroren.authenticate.Authenticator;
import com.dorroren.authenticate.holders.AuthenticationSessionHolder;
import com.dorroren.publish.api.PubError;
import com.dorroren.publish.objects.PersistentSecurity;
import com.dorroren.publish.objects.PublishAPICacheObject;
import com.dorroren.utils.StringUtils;
import com.pelvidex.logging.MNLogger;
import com.pelvidex.logging.MNLoggerImpl;

/**
 * Authenticates against the IdP using a plaintext password
 * and an {@link AuthenticationGlue} provider, then caches
 * the results.
 */
public class CredentialAPIAuthenticator implements APIAuthenticator {
	private static final MNLogger log = MNLoggerImpl.getMNLogger(CredentialAPIAuthenticator.class);
	
	private final PublishAPICacheObject persist;
	private final AuthenticationGlue glue;
	/**
	 * Initializes the object and glue for authentication against the IdP.
	 * <br/>
	 * The password will be used to initialize the underlying {@link AuthenticationGlue}. 
	 * @param persist Cached API container.
	 * @param password Plaintext password to use for authentication.
	 * @param holder Incoming request to find credentials in and forward to IdP.
	 */
	public CredentialAPIAuthenticator(PublishAPICacheObject persist,
			String password,
			AuthenticationSessionHolder holder) {
		this.persist = persist;
		this.glue  = AuthenticationGlueFactory.getAuthenticationGlue(persist, holder,
				persist.getIdentity().getAdminName(), password);
	}

	/**
	 * Authenticates against the IdP with the session's language code and the glue's
	 * username and password.
	 * @return PubError Authentication success or failure.
	 */
	@Override
	public PubError authenticate() {
		// Glue errors, including NullGlue's AUTHENTICATION_FAILED, are returned before any call to
		// the IdP.
		PubError initResult = glue.initialize();
		if(!initResult.equals(PubError.NO_ERROR)) {
			return initResult;
		}
		// The same holder instance must be read again for the UUID below, since getInternalUUID()
		// is taken from the holder passed here.
		Authenticator.Result result = Authenticator.authenticateUser(glue.getSessionHolder(),
				persist.getLanguageCode(), glue.getUser(), glue.getPassword(), glue.getReason());
		PubError authResult = resultToPubError(result);
		if(PubError.NO_ERROR.equals(authResult)) {
			persist.setAuthenticated(true);
			PersistentSecurity ps = persist.getSecurity();
			
			// Cache UUID in session
			String uuid = glue.getSessionHolder().getInternalUUID();
			// A successful login without a UUID throws rather than returning, leaving the session
			// marked authenticated but without a primary UUID.
			if(StringUtils.isEmpty(uuid)) {
				log.warn("Unable to get UUID for authenticated user "+ persist.getIdentity()
						+". This is probably an error with the AuthenticationGlue implementation.");
				throw new IllegalStateException("Unable to get internal UUID for user " + glue.getUser());
			}
			log.trace("Setting Primary UUID for "+ persist.getIdentity() + " to " + uuid);
			ps.setPrimaryUuid(uuid);
		}
		return authResult;
	}

	/**
	 * Only UID_MISSING gets its own code; every other non-success result becomes
	 * AUTHENTICATION_FAILED.
	 */
	private static PubError resultToPubError(Authenticator.Result result) {
		switch(result) {
		case SUCCESS:
			return PubError.NO_ERROR;
		case UID_MISSING:
			return PubError.AUTHENTICATION_USER_INVALID;
		default:
			return PubError.AUTHENTICATION_FAILED;
		}
	}

}
