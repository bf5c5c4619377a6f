/*
 * Handles one API request on top of the shared session cache. A request arrives with the cache
 * object found for it, or without one. initialize creates a fresh cache object, gets a salt and
 * challenge (from a salt lookup in Legacy mode, or a random challenge in Credentials mode),
 * generates a session id and puts the object into publishSessionCache. authenticate then passes
 * the object to the authenticator for the mode read from the request. The static getSession finds
 * cached sessions by id and checks the caller's IP. finished runs the session's cleanup, and
 * removePersistance drops the session from the cache.
 */
package com.dorroren.publish.objects;

import com.dorroren.authenticate.WebAccessPublicKey;
import com.dorroren.authenticate.holders.InteractiveSessionHolder;
import com.dorroren.cache.TimedCache;
import com.dorroren.publish.api.ErrorCodeException;
import com.dorroren.publish.api.PubError;
import com.dorroren.publish.api.PubUtils;
import com.dorroren.publish.api.PublishException;
import com.dorroren.publish.auth.CredentialAPIAuthenticator;
import com.dorroren.publish.auth.LegacyAPIAuthenticator;
import com.dorroren.utils.AuthenticationController;
import com.dorroren.utils.Parm;
import com.dorroren.utils.ProgramGlobals;
import com.dorroren.utils.Service;
import com.dorroren.utils.StringUtils;
import com.pelvidex.logging.MNLogger;
import com.pelvidex.logging.MNLoggerImpl;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Writer;
import java.security.SecureRandom;
import java.util.Map;
import java.util.Random;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.dom4j.Element;

/**
 * API Controller to extract/store control variables for a running service invocation.
 *
 */
public class PublishAPIController implements APIController {

	final static MNLogger									log										= MNLoggerImpl.getMNLogger(PublishAPIController.class);
	//the cache of active publish sessions, keyed by session id
	public final static TimedCache							publishSessionCache						= new TimedCache(
																												128,
																												60000L * ProgramGlobals.PUBLISH_SESSION_TIMEOUT,
																												60000L,
																												true,
																												new PublishAPIExpireSessionListener()
																										);
	/**
	 * One SecureRandom shared by all controllers; generateSessionID synchronizes on it while
	 * drawing a value.
	 */
	private static final Random								random									= new SecureRandom();
	private final HttpServletRequest						request;
	private final HttpServletResponse						response;
	private final AuthenticationMode						authMode;

	/**
	 * This is the object that goes into the cache; every access goes through the synchronized
	 * getter and setter below.
	 */
	private PublishAPICacheObject							persistent;																			//specific class that will be kept in the cache

	private synchronized PublishAPICacheObject getPersistent() {
		return persistent;
	}

	private synchronized void setPersistent(
			PublishAPICacheObject persistent) {
		this.persistent = persistent;
	}

	@Override
	public int getRequiredApiVersion(){
		// Assumes a persistent object is present; without one the call throws
		// NullPointerException.
		return getPersistent().getRequiredApiVersion();
	}

	public PublishAPIController(
			HttpServletRequest request,
			HttpServletResponse response,
			PublishAPICacheObject persistentObjectState
	) {
		this.request=request;
		this.response=response;
		// The mode is fixed for the life of this controller, so authenticate always uses the mode
		// of the request that created it.
		this.authMode = getAuthModeFromRequest(request);
		setPersistent(persistentObjectState);
	}

	private static AuthenticationMode getAuthModeFromRequest(
			HttpServletRequest request) {
		final String authModeStr=Parm.returnMapMemberString(request.getParameterMap(), "authMode");
		if(StringUtils.isEmpty(authModeStr)){
			return AuthenticationMode.Legacy;
		}else{
			if("credentials".equalsIgnoreCase(authModeStr)){
				return AuthenticationMode.Credentials;
			}else{
				return AuthenticationMode.Legacy;
			}
		}
	}

	@Override
	public PublisherStatistics statistics(){
		return getPersistent().getStatistics();
	}

	@Override
	public String getLanguageCode() {
		return getPersistent().getIdentity().getLanguageCode();
	}

	@Override
	public String getAdminName() {
		return getPersistent().getIdentity().getAdminName();
	}

	@Override
	public Map<String, String[]> getParameterMap() {
		return request.getParameterMap();
	}

	@Override
	public Writer getWriter() throws IOException {
		return response.getWriter();
	}

	@Override
	public InputStream getInputStream() throws IOException {
		return request.getInputStream();
	}

	/**
	 *  This routine is synchronized and still thread-safe because
	 *  the session object is not put into the cache until the calculation
	 *  is complete.
	 *
	 * @throws IllegalArgumentException
	 */

	@Override
	public synchronized void initialize(
			final String clientVersion,
			final String adminName,
			final String adminPassword,
			final String remoteAddress,
			final String languageCode
	) throws PublishException, IllegalArgumentException{

		//get persistent session, throw exception if it already exists
		if(getPersistent() != null && getPersistent().getSecurity() != null){
			// A session counts as initialized once its security object exists, so a second
			// initialize on the same controller is rejected.
			throw new IllegalArgumentException("already initialized");
		}

		//build object for API, will get set later
		APICacheObject c=newPersistence(
				clientVersion,
				adminName,
				null,
				remoteAddress,
				languageCode
		);
		// Replaces any cache object given to the constructor; the new identity holds the remote
		// address and language code and has a null password.
		setPersistent((PublishAPICacheObject) c);

		//validate adminName
		if(!Service.hasLength(getAdminName())){
			throw new IllegalArgumentException("specified adminUser does not exist: " + getAdminName());
		}
		//validate IP address
		String remoteAddresss = getRemoteAddress();
		if(!Service.hasLength(remoteAddresss)){
			// The address checked is the one just stored in the identity, so a null or empty
			// remoteAddress argument ends here.
			throw new IllegalArgumentException("remoteAddress value invalid: " + getPersistent().getIdentity().getIpAddress());
		}

		//create sessionId
		String sessionId = generateSessionID();

		//getSalt
		String saltStr = null;
		String challengeStr = null;
		try{
			// getSaltAndChallenge returns {salt, challenge}; in Credentials mode the salt is null
			// and only the challenge is set.
			String[] strArray = getSaltAndChallenge();
			if (strArray == null || strArray.length != 2){
				throw new ErrorCodeException(
						PubError.AUTHENTICATION_SALT_RESPONSE_INVALID,
						"Invalid response from getSaltAndChallenge()"
				);
			}
			saltStr = strArray[0];
			challengeStr = strArray[1];
		}catch (ErrorCodeException ece){
			// Converts the internal error code into a PublishException whose status element uses
			// the session's language code.
			Element statusNode = PubUtils.createStatusElement(
					getLanguageCode(),
					ece.getCode(),
					ece.getMessage()
			);
			throw new PublishException(
					ece.getMessage(),
					statusNode
			);
		}

		//create security object and save in cache
		PersistentSecurity sec = new PersistentSecurity(saltStr, challengeStr, sessionId);
		// Security is attached before the object goes into the cache, so any session found by id
		// already carries its session id, salt and challenge.
		getPersistent().setSecurity(sec);
		publishSessionCache.put(sessionId, getPersistent());

		if(log.isDebugEnabled()){
			log.debug("adminName = " + getAdminName());
			log.debug("languageCode = " + getLanguageCode());
			log.debug("PUBLISHING_API_VERSION = 320");
			log.debug("clientVersion = " + getPersistent().getClientVersion());
			log.debug("authenticatedIpAddress = " + remoteAddresss);
			log.debug("sessionIdStr = <redacted>");
		}//end log.debug
	}

	private String[] getSaltAndChallenge()
	throws ErrorCodeException {
		String tmpSalt = null;

		// Credentials mode needs no salt lookup: the salt stays null and only a random challenge
		// is returned.
		if(authMode != AuthenticationMode.Legacy){ // this is part of credentials authentication, make a random challenge, avoid a db hit and return
			String challenge = WebAccessPublicKey.getRandomString();
			return new String[]{tmpSalt, challenge};
		}
		// The lookup uses the lowercased admin name, so "Admin" and "admin" get the same salt.
		String saltResponse =
			AuthenticationController.getInstance().getSalt(getAdminName().toLowerCase());
		// Both of these exact replies are reported as an unknown admin user and not as a bad salt
		// response.
		if ("OK: PASSED".equals(saltResponse) || saltResponse.equals("ERROR: BAD MAILBOX")) {
			String errMessage =
					"specified adminUser does not exist: " + getAdminName();
			PubError pubError = PubError.AUTHENTICATION_USER_INVALID;
			throw new ErrorCodeException(pubError, errMessage);
		}else{
			String delimeter = "::";
			// Expected form is "OK: <salt>::<challenge>"; for "OK: abc::xyz", sIndex is 0 and
			// delimIndex is 7, giving salt "abc" and challenge "xyz".
			int delimIndex = saltResponse.indexOf(delimeter);
			int sIndex = saltResponse.indexOf("OK: ");
			// This rejects a reply with no "OK: " prefix, and also one where "::" is missing
			// (delimIndex -1) or comes before the prefix.
			if(sIndex < 0 || delimIndex <= sIndex){
				String errMessage =
						"invalid response from getSalt(): " + saltResponse;
				PubError pubError = PubError.AUTHENTICATION_SALT_RESPONSE_INVALID;
				throw new ErrorCodeException(pubError, errMessage);
			}else{
				tmpSalt = saltResponse.substring(
						sIndex + "OK: ".length(),
						delimIndex
					);
				String challenge = saltResponse.substring(delimIndex + delimeter.length());
				// Both parts must be non-empty; for example "OK: ::xyz" gives an empty salt and is
				// rejected.
				if(Service.hasLength(tmpSalt) && Service.hasLength(challenge)){
					//good
					return new String[]{tmpSalt, challenge};
				}else{
					//bad
					String errMessage =
							"invalid response from getSalt(): " + saltResponse;
					PubError pubError = PubError.AUTHENTICATION_SALT_RESPONSE_INVALID;
					throw new ErrorCodeException(pubError, errMessage);
				}
			}
		}
	}

	private String generateSessionID() {
		final StringBuilder sessionIdSb = new StringBuilder(50);
		long r;
		synchronized (random) {
			r = random.nextLong();
		}
		// Math.abs(Long.MIN_VALUE) is still negative, so that single value is mapped to 0 to keep
		// the random part free of a minus sign.
		if(r == Long.MIN_VALUE){
			r = 0L;
		}else{
			r = Math.abs(r);
		}
		// Base 32 uses the digits 0-9 and a-v; for example r = 1000 = 31*32 + 8 becomes "v8".
		String rnd=Long.toString(r, 32);
		sessionIdSb.append(rnd);
		// The session start time and the admin name's hash are appended to the random part; a
		// negative hashCode adds a leading '-' in its base-32 form.
		sessionIdSb.append(Long.toString(getPersistent().getStatistics().getStartTime(), 32));
		sessionIdSb.append(Integer.toString(getAdminName().hashCode(), 32));
		return sessionIdSb.toString();
	}

	private String getRemoteAddress() {
		return getPersistent().getIdentity().getIpAddress();
	}

	@Override
	public synchronized PubError authenticate(final String password, final int reqApiVersion) {
		assert password != null;
		// An uninitialized controller returns an error code here instead of throwing, so callers
		// must check the returned PubError.
		if(getPersistent() == null || getPersistent().getSecurity() == null){
			return PubError.AUTHENTICATION_ILLEGAL_STATE;
		}else{
			// Legacy passes the required API version to its authenticator; Credentials instead
			// passes a holder wrapping the current servlet request.
			switch (authMode) {
			case Legacy:
				return new LegacyAPIAuthenticator(getPersistent(), password,reqApiVersion).authenticate();
			case Credentials:
				return new CredentialAPIAuthenticator(getPersistent(), password, new InteractiveSessionHolder(request)).authenticate();
			default:
				throw new IllegalStateException("Undefined AuthMode = " + authMode);
			}


		}
	}


	@Override
	public void finished(){
		// Only cleans up the cached object; the entry stays in publishSessionCache until
		// removePersistance, logout or expiry removes it.
		if( getPersistent() != null){
			getPersistent().cleanup();
		}
	}





	@Override
	public OutputStream getOutputStream() throws IOException{
		return response.getOutputStream();
	}

	@Override
	public String toString() {
		return "PublishAPIController [persistent=" + getPersistent() + "]";
	}

	@Override
	public void validateSession() throws PublishException {
		boolean auth = false;
		if(getPersistent() != null){
			auth= getPersistent().isAuthenticated();
		}
		if(!auth){
			String errMessage =	"sessionId has not been authenticated: ";
			Element statusNode = PubUtils.createStatusElement(
					getPersistent() != null ? getLanguageCode() : null,
					PubError.SESSION_ID_INVALID,
					"no session"
			);
			throw new PublishException(
					errMessage,
					statusNode
			);
		}
	}

	@Override
	public PublisherIdentity identity() {
		return getPersistent().getIdentity();
	}

	@Override
	public boolean isAuthenticated() {
		if(getPersistent()==null){
			return false;
		}
		return getPersistent().isAuthenticated();
	}

	@Override
	public synchronized void removePersistance(){
		// The id is null when initialize never attached security, and that null is passed straight
		// to the cache.
		String sessionID = getSessionID();
		publishSessionCache.remove(sessionID);
	}


	/**
	 * Looks up the cached session (removing it on logout) and checks that
	 * the request comes from the IP address the session was created for.
	 *
	 *
	 * @param sessionId
	 * @throws PublishException
	 *
	 */
	public static APICacheObject getSession(
			final String sessionId,
			final String methodStr,
			final String remoteAddr
	) throws PublishException {
		// A missing session id returns null instead of throwing, so callers must handle a null
		// result.
		if(sessionId == null){
			return null;
		}
		APICacheObject	sessionInfo = null;
		// For logout the lookup also removes the entry, so the session cannot be used after this
		// request; methodStr must not be null.
		if(methodStr.equals("logout")){
			sessionInfo = (APICacheObject) publishSessionCache.remove(sessionId);
		}else{
			sessionInfo = (APICacheObject) publishSessionCache.get(sessionId);
		}

		if(sessionInfo != null){
			//verify IP address
			if(!sessionInfo.validateIpAddress(remoteAddr)){
				// With assertions enabled, an AssertionError is raised here in place of the
				// PublishException below.
				assert(false);
				throw new PublishException(
						"sessionId was authenticated from different IP address: " + sessionId,
						PubUtils.createStatusElement(sessionInfo.getLanguageCode(), PubError.SESSION_ID_INVALID, sessionId)
				);
			}

			return sessionInfo;
		}else{
			// The cache has no entry for this id, either because it was never created, has expired
			// or was removed on logout; the status element gets a null language.
			String errMessage =	"sessionId is not valid, may have expired: " +	sessionId;
			Element statusNode = PubUtils.createStatusElement(
					null,
					PubError.SESSION_ID_INVALID,
					sessionId
			);
			throw new PublishException(
					errMessage,
					statusNode
			);
		}
	}


	@Override
	public String getSessionID() {
		String sessionID = null;
		// Returns null until initialize has attached a security object.
		if(getPersistent() != null && getPersistent().getSecurity() != null){
			sessionID = getPersistent().getSecurity().getSessionId();
		}
		return sessionID;
	}

	private APICacheObject newPersistence(
		final String clientVersion,
		final String adminName,
		final String adminPassword,
		final String ipAddress,
		final String languageCode
	){
		// The identity is created with the default redacted toString, so logging the cache object
		// never prints the password.
		PublisherIdentity identity = new PublisherIdentity(adminName, adminPassword, ipAddress, languageCode);
		return new PublishAPICacheObject(clientVersion, identity);
	}

	@Override
	public PersistentSecurity getSecurity(){
		// Returns null for a controller that has no cache object yet, or whose object has no
		// security.
		if(getPersistent()!=null){
			return getPersistent().getSecurity();
		}
		return null;
	}
}
