/*
 * Decides whether a session may act for a set of internal UIDs, and loads a user's proxy lists
 * into the session. checkUIDs lets admins through and skips UIDs the session already trusts. Every
 * other UID must be in the session's unverified list and must map to an application UID; the
 * mapped pairs then go to the GroupWise or Exchange checker. processProxies builds that unverified
 * list from the authentication result, inside one transaction. It deletes expired stored proxies
 * and treats the rest as verified, removing them from the unverified list. checkUIDs reads the
 * unverified attribute that processProxies writes.
 */
package com.dorroren.authenticate;

import com.dorroren.authenticate.exchange.ExchangeProxy;
import com.dorroren.authenticate.gw.GroupWiseProxy;
import com.dorroren.cfg.AppController;
import com.dorroren.cfg.dao.RetainConfigDataAccessException;
import com.dorroren.cfg.dao.hibernate.ApplicationUIDDaoImpl;
import com.dorroren.cfg.dao.hibernate.ITransactionHolder;
import com.dorroren.cfg.dao.hibernate.InternalUIDDaoImpl;
import com.dorroren.cfg.dao.hibernate.TransactionHolder;
import com.dorroren.cfg.dao.hibernate.UserUIDDaoImpl;
import com.dorroren.cfg.dao.interfaces.DbManagerSpringImpl;
import com.dorroren.cfg.model.ApplicationUID;
import com.dorroren.cfg.model.InternalUID;
import com.dorroren.cfg.model.UserUID;
import com.dorroren.cfg.model.enumerator.AddressBookSystemTypes;
import com.dorroren.utils.ErrorHandle;
import com.dorroren.utils.Service;
import com.dorroren.utils.SessionToken;
import com.dorroren.utils.TimestampUtil;
import com.pelvidex.logging.MNLogger;
import com.pelvidex.logging.MNLoggerImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.servlet.http.HttpSession;

/**
 * Process the proxy list from authentication system such as exchange or groupwise.
 *
 */
public abstract class AbstractProxyProcessor implements ProxyProcessor{
	protected static final MNLogger log = MNLoggerImpl.getMNLogger(AbstractProxyProcessor.class);
	protected final HttpSession session;
	protected final AddressBookSystemTypes emailSystem;
	
	public AbstractProxyProcessor(HttpSession session, AddressBookSystemTypes emailSystem) {
		this.session = session;
		this.emailSystem = emailSystem;
	}
	
	/**
	 * An empty string means every UID passed; otherwise the result is the first rejected internal
	 * UID or a message. A session with the "admin.search" right gets "" without the array being
	 * looked at.
	 */
	public static String checkUIDs(HttpSession session, String[] internalUIDS, AddressBookSystemTypes emailSystem) {
		if (SessionToken.canDoIt(session, "admin.search"))  { 
			return ""; 
		}
		if (internalUIDS == null) {
			log.warn("Attempted hack?");
			return "No array";
		}
		
		// This is the list of proxies that have not been verified.
		Vector<String> unverified = SessionToken.getProxyUID(session,"retain.proxy.unverified");	
		
		// remove any uids that we know to be true.
		Vector<String> testInternalUIDs = new Vector<String>();
		// A UID the session already trusts skips every check. For any other UID, the first one is
		// returned at once if proxies are disabled for this email system, or if it is absent from
		// the unverified list.
		for(String internalUID:internalUIDS) {
			if (!SessionToken.isSafeUID(session,  internalUID)) {
				if (!AppController.getInstance().isProxyEnabled(emailSystem.toMessageSystem())) {
					// No proxies allowed.
					return internalUID;
				} else {
					testInternalUIDs.add(internalUID);
					if (!unverified.contains(internalUID)) {
						// This is a potential hack.
						log.warn("Attempted hack?");
						return internalUID;
					}
				}
			}
		}
	
		// Every UID was already trusted, so no database lookups are needed.
		if (testInternalUIDs.isEmpty()) { return ""; }

		// Go through the internal UIDS and get the corresponding application UID
		ApplicationUIDDaoImpl dao = DbManagerSpringImpl.getInstance().getApplicationUIDDao();
		List<String> targetApplicationUIDS = new ArrayList<String>();
		List<String> targetInternalUIDS = new ArrayList<String>();
		for(String internalUID:testInternalUIDs) {
			ApplicationUID auid = null;
			try {
				// A data-access failure is reported and leaves auid null, so that UID ends the
				// loop with "Not Valid: <uid>".
				auid = dao.getFromInternalUID(internalUID, emailSystem);	// get application UID from internal UID
			} catch (RetainConfigDataAccessException e) {
				ErrorHandle.reportError("conert", e);
			}	
			if (auid!=null) {
				String appUID  = auid.getApplicationUID();

				// Keep track of the matching UID pairs.
				targetApplicationUIDS.add(appUID);
				// Both lists grow together, so index i of one matches index i of the other when
				// they are passed to checkMultipleUIDs.
				targetInternalUIDS.add(internalUID);
			} else {
				// No item of this name.
				return "Not Valid: " +internalUID;
			}
		}
		if (targetApplicationUIDS.isEmpty()) {
			return "No valid uids";
		}

		String result = null;
		// Only gw and exchange get a real check, each through a new checker built on this session;
		// any other system yields "Not Supported".
		switch(emailSystem) {
			case gw: 		result  = new GroupWiseProxy(session).checkMultipleUIDs(targetInternalUIDS, targetApplicationUIDS);
							break;
			case exchange: 	result = new ExchangeProxy(session).checkMultipleUIDs(targetInternalUIDS, targetApplicationUIDS);
							break;
			default:		result = "Not Supported";
		}
		return result;
	}

	/**
	 * Load the cached proxies into the session.
	 * 
	 */
	public void processProxies(AuthenticationResult ar) {

		// If the session is null then do not do this.
		if (session ==null) { return; }  

		List<ProxyObject> proxiesFromUser = ar.getUserProxy();
		// These two lists become the session attributes written at the end.
		List<ProxyObject> proxiesUnverified = new Vector<ProxyObject>();
		List<ProxyObject> verified_proxies = new Vector<ProxyObject>();

		// The holder receives any RuntimeException in the catch, and commitOrRollback in finally
		// ends the transaction. The exception is not rethrown, so the session attributes are still
		// written with whatever the lists hold by then.
		ITransactionHolder txMgr = new TransactionHolder();
		try {
			txMgr.begin();

			// Cutoff time for cached proxies
			long adj = 86400L * AppController.getInstance().getProxyCache(emailSystem.toMessageSystem());
			// The cache setting is multiplied by 86400 seconds per day and subtracted from the
			// current Unix time. For example, 7 days gives 604800, and a time of 1,700,000,000
			// gives a cutoff of 1,699,395,200.
			long myTime = TimestampUtil.getCurrentUnixTimestamp() - (adj);
			if (proxiesFromUser != null) {
				for (ProxyObject proxyObject : proxiesFromUser) {
					// The authentication result carries application UIDs. Each one is translated
					// to an internal UID, and entries without a mapping are dropped. Name,
					// last-verified time and the proxy's own email system are kept.
					String internalUID = getInternalUUIDFromApplication(proxyObject.getUid(), getEMailSystem());
					if (internalUID !=null) {
						proxiesUnverified.add(new ProxyObject(internalUID,
								proxyObject.getFullName(),proxyObject.getLastVerified(),
								proxyObject.getEmailSystem()));
					}
				}
			}

			//	Remove Proxies that are too old.
			UserUIDDaoImpl dao = DbManagerSpringImpl.getInstance().getUserUIDDao();
			// Expired rows are deleted using the cutoff before the remaining stored proxies for
			// this user are read.
			dao.deleteExpiredProxyItems(ar.getMyUser(), myTime);
			List<UserUID> proxyList = dao.getProxies(ar.getMyUser());
			if (proxyList != null) {
				for (UserUID info:proxyList) {
					String dbUID = info.getUid();
					long dbProxy = info.getChecked();
					String dbFN = info.getUserName();
					// Rows with an empty UID are skipped.
					if (!Service.hasLength(dbUID)) { continue; }
					// A stored proxy counts as verified with its stored check time and this
					// processor's email system. Removing the same UID from the unverified list
					// keeps a UID out of both lists.
					verified_proxies.add(new ProxyObject(dbUID, dbFN, dbProxy, emailSystem));
					// This proxy has been verified. remove any others
					Authenticator.removeInstanceOf(proxiesUnverified, dbUID, true);
				}
			}

		} catch (RuntimeException ex) {
			txMgr.setExceptionObject(ex);
		} finally {
			txMgr.commitOrRollback();
		}
		
		// Both attributes are written on every call that has a session, even when the lists are
		// empty or the transaction failed.
		SessionToken.putSessionAttribute(session, "retain.proxy.verified", verified_proxies);
		SessionToken.putSessionAttribute(session, "retain.proxy.unverified", proxiesUnverified);
	}

	public AddressBookSystemTypes getEMailSystem() {
		return this.emailSystem;
	}
	
	/**
	 * Returns null when the application UID has no internal mapping for the given email system.
	 */
	private String getInternalUUIDFromApplication(String applicationUUID, AddressBookSystemTypes type) throws RetainConfigDataAccessException {
		InternalUIDDaoImpl internalDao = DbManagerSpringImpl.getInstance().getInternalUIDDao(); 	
		InternalUID internal = internalDao.getFromApplicationUID(applicationUUID, type);
    	if (internal==null) { return null; }
    	return internal.getInternalUID();
	}
}
