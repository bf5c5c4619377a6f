/*
 * Handles the initialize, login and logout methods of the publishing API for one APIController and
 * returns the dom4j elements of the response. processAuthentication reads request parameters from
 * the controller and dispatches on the method name. Bad parameters or an unknown method produce a
 * single status element in the returned list, while illegal states throw a PublishException that
 * carries a status element. initialize sets up the controller's security state and returns its
 * challenge, optional salt and session id. login then authenticates the password through the same
 * controller, and logout validates and ends the session, both while holding the controller's lock.
 */
package com.dorroren.publish.api;

import com.dorroren.branding.BrandingFactory;
import com.dorroren.cfg.AppController;
import com.dorroren.licensing.LicenseUtil;
import com.dorroren.messaging.index.IndexingOperations;
import com.dorroren.messaging.index.IndexingOperationsImpl;
import com.dorroren.publish.objects.APIController;
import com.dorroren.publish.objects.PersistentSecurity;
import com.dorroren.utils.Parm;
import com.dorroren.utils.ProgramGlobals;
import com.dorroren.utils.Service;
import com.dorroren.utils.StringUtils;
import com.pelvidex.cfg.ASConfig;
import com.pelvidex.logging.MNLogger;
import com.pelvidex.logging.MNLoggerImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;

final class PubAuthentication
{
	private static final MNLogger log = MNLoggerImpl.getMNLogger(PubAuthentication.class);
	private PubAuthentication()
	{
		/* closed constructor */
	}

	/**
	 * Initialize the PDF API control thread's state for authentication
	 * 
	 * @throws PublishException
	 */
	private static List<Element> initialize(final APIController controller, final String adminName, final String languageCode, final String clientVersion, final String remoteAddress) throws PublishException
	{
		// Checked only when assertions are enabled; processAuthentication has already rejected an
		// empty admin name.
		assert (Service.hasLength(remoteAddress) && Service.hasLength(adminName));
		log.info("initialize ; user: " + adminName);

		final ASConfig cfg = ASConfig.getCfg();
		final Element challengeNode = DocumentHelper.createElement("challenge");
		final Element configNode = DocumentHelper.createElement("serverConfiguration");
		final List<Element> nodeList = new ArrayList<Element>(5);
		final Element saltNode = DocumentHelper.createElement("salt");
		final Element serverVersionNode = DocumentHelper.createElement("serverVersion");
		final Element sessionIdNode = DocumentHelper.createElement("sessionId");
		Element statusNode;

		// Two checks run before any controller state changes: a stubbing edition and an expired
		// base license each throw with their own status code.
		if (AppController.getInstance().isM_isStubbingEdition())
		{
			statusNode = PubUtils.createStatusElement(languageCode, PubError.PUBLISHING_NOT_SUPPORTED);
			throw new PublishException("publishing is not supported in this version", statusNode);
		}
		boolean evalExpired = LicenseUtil.baseExpired();

		if (evalExpired)
		{
			statusNode = PubUtils.createStatusElement(languageCode, PubError.EXPIRED_LICENSE);
			throw new PublishException(BrandingFactory.getInstance().getProductName() + " license has expired", statusNode);
		}

		// Sets up the session on the controller; its security object, read next, supplies the
		// challenge, salt and session id that are sent back.
		controller.initialize(clientVersion, adminName, null, remoteAddress, languageCode);

		// send back the contents of the challenge element to the user.	
		final PersistentSecurity security = controller.getSecurity();
		
		// Response order is version, salt when present, challenge, session id, server version,
		// server configuration, then status; the capacity of 5 is only a hint, and the list grows
		// past it.
		final Element apiVersion = DocumentHelper.createElement("version");
		apiVersion.setText(String.valueOf(PubRetain.PUBLISHING_API_VERSION));
		nodeList.add(apiVersion);
		
		boolean hasSalt;
		// A salt element is sent only when the security object has a salt string; a null security
		// object is rejected below with AUTHENTICATION_ILLEGAL_STATE.
		hasSalt = security==null ? false : (security.getSaltStr()!=null);
		
		if (security != null)
		{
			if (hasSalt) {
				saltNode.setText(security.getSaltStr());
			}
			challengeNode.setText(security.getChallengeStr());
			sessionIdNode.setText(security.getSessionId());
			if (hasSalt) {
				nodeList.add(saltNode);
			}
			nodeList.add(challengeNode);
			nodeList.add(sessionIdNode);
		}
		else
		{
			statusNode = PubUtils.createStatusElement(languageCode, PubError.AUTHENTICATION_ILLEGAL_STATE);
			throw new PublishException("Invalid security state", statusNode);
		}

		serverVersionNode.addAttribute("major", ProgramGlobals.PRODUCT_VERSION_MAJOR);
		serverVersionNode.addAttribute("minor", ProgramGlobals.PRODUCT_VERSION_MINOR);
		serverVersionNode.addAttribute("revision", ProgramGlobals.PRODUCT_VERSION_REVISION);
		serverVersionNode.addAttribute("patch", ProgramGlobals.PRODUCT_VERSION_PATCH);
		serverVersionNode.addAttribute("build", ProgramGlobals.PRODUCT_BUILD);
		serverVersionNode.addAttribute("availability", ProgramGlobals.PRODUCT_AVAILABILITY);
		nodeList.add(serverVersionNode);
		
		final IndexingOperations indexOps = IndexingOperationsImpl.getInstance();

		configNode.addAttribute("indexing-engine", indexOps.getIndexingConfig().getType().toString());
		configNode.addAttribute("storage-engine", cfg.getStorageType());

		nodeList.add(configNode);
		
		// Reads the language code back from the controller rather than using the languageCode
		// argument.
		statusNode = PubUtils.createStatusElement(controller.getLanguageCode(), PubError.NO_ERROR);
		
		nodeList.add(statusNode);
		
		return nodeList;
	}

	/**
	 * 
	 * @throws PublishException
	 */
	private static List<Element> login(final APIController controller, final String adminPassword, final int requiredApiVersion) throws PublishException
	{
		assert (controller != null && Service.hasLength(adminPassword));

		log.trace("login");

		final List<Element> nodeList = new ArrayList<Element>(1);
		PubError authenticateError;
		
		// The lock covers both the authenticated check and authenticate, so two concurrent logins
		// on one controller cannot both pass the check.
		synchronized (controller)
		{
			if (controller.isAuthenticated()) {
				final String languageCode = controller.getLanguageCode();
				final String sessionId = controller.getSessionID();
				final String errMessage = "sessionId has already been authenticated: " + sessionId;
				final Element statusNode = PubUtils.createStatusElement(languageCode, PubError.AUTHENTICATION_ILLEGAL_STATE, sessionId);
				throw new PublishException(errMessage, statusNode);
			}
			
			// Requested versions above the server's own API version fail here: persistence is
			// removed and API_VERSION_TOO_OLD is returned as a status rather than thrown. With the
			// minimum check in processAuthentication, only versions from
			// MIN_PUBLISHING_API_VERSION to PUBLISHING_API_VERSION reach authenticate.
			if (PubRetain.PUBLISHING_API_VERSION < requiredApiVersion) {
				controller.removePersistance();
				log.error("API version: 320; required: " + requiredApiVersion);
				authenticateError = PubError.API_VERSION_TOO_OLD;
			} else {
				authenticateError = controller.authenticate(adminPassword, requiredApiVersion);
			}
			
			// Whatever authenticate returns, success or failure, becomes the single status
			// element; only an already authenticated controller throws.
			final Element statusNode = PubUtils.createStatusElement(controller.getLanguageCode(), authenticateError);
			nodeList.add(statusNode);
		}
			
		if (authenticateError == PubError.NO_ERROR)
			log.trace("session " + controller.getSessionID() + " for user " + controller.getAdminName() + " logged in");
		
		return nodeList;
	}

	/**
	 * 
	 * @throws PublishException
	 */
	private static List<Element> logoutSession(final APIController controller) throws PublishException
	{
		assert (controller != null);
		log.trace("logout");
		final List<Element> nodeList = new ArrayList<Element>(1);

		synchronized (controller)
		{
			// validateSession runs before finished under the same lock; if it throws, finished is
			// not called and the exception reaches the caller.
			controller.validateSession();
			controller.finished();
		}
		final Element statusNode = PubUtils.createStatusElement(controller.getLanguageCode(), PubError.NO_ERROR);
		nodeList.add(statusNode);
		return nodeList;
	}
	
	/**
	 * Dispatches on exact, case-sensitive method names; any other name yields API_METHOD_INVALID.
	 */
	static List<Element> processAuthentication(final APIController apiController, final String methodStr, final String remoteAddr) throws PublishException
	{
		Element statusNode;
		List<Element> nodeList = new ArrayList<Element>(1);
		final Map<String, String[]> parameterMap = apiController.getParameterMap();

		if (methodStr.equals("initialize"))
		{
			final String adminName = Parm.returnMapMemberString(parameterMap, "adminUser");
			final String clientVersion = Parm.returnMapMemberString(parameterMap, "cver");
			// The lang parameter falls back to en.
			final String languageCode = Parm.returnMapMemberString(parameterMap, "lang", "en");

			if (!Service.hasLength(adminName))
			{
				PubRetain.log.error("Invalid adminName value: " + adminName);
				// Parameter errors are reported with a null language code.
				statusNode = PubUtils.createStatusElement(null, PubError.AUTHENTICATION_USER_INVALID, adminName);
				nodeList.add(statusNode);
			}
			else
				nodeList = initialize(apiController, adminName, languageCode, clientVersion, remoteAddr);
		}
		else if (methodStr.equals("login"))
		{
			final String adminPassword = Parm.returnMapMemberString(parameterMap, "adminPassword");
			// aver is parsed with MIN_PUBLISHING_API_VERSION as the fallback value; a parsed value
			// below that minimum is rejected with REQUIRED_API_VERSION_INVALID before login is
			// called.
			final int requiredApiVersion = StringUtils.stringToInt(Parm.returnMapMemberString(parameterMap, "aver"), PubRetain.MIN_PUBLISHING_API_VERSION);

			if (!Service.hasLength(adminPassword)) {
				PubRetain.log.error("Invalid adminPassword value: " + adminPassword);
				statusNode = PubUtils.createStatusElement(null, PubError.AUTHENTICATION_FAILED, adminPassword);
				nodeList.add(statusNode);
			} else if (requiredApiVersion < PubRetain.MIN_PUBLISHING_API_VERSION) {
				PubRetain.log.error("Required API version (aver parameter) is not supported: " + requiredApiVersion);
				statusNode = PubUtils.createStatusElement(null, PubError.REQUIRED_API_VERSION_INVALID);
				nodeList.add(statusNode);
			} else {
				nodeList = login(apiController, adminPassword, requiredApiVersion);
			}
		}
		else if (methodStr.equals("logout"))
			nodeList = logoutSession(apiController);
		else
		{
			PubRetain.log.error("Invalid method: " + methodStr);
			statusNode = PubUtils.createStatusElement(null, PubError.API_METHOD_INVALID, methodStr);
			nodeList.add(statusNode);
		}
		return nodeList;
	}
}
