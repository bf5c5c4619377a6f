/*
 * Verifies and lists GroupWise proxy access for a web session. checkMultipleUIDs walks the
 * requested targets, resolves each internal UID to a mailbox, and logs in to that mailbox as the
 * trusted application. It then checks the mailbox's proxy access list or resource owner. Granted
 * targets move from the unverified to the verified proxy set in the session, and refused targets
 * come back as an HTML fragment. generateProxyList instead asks the injected IEasySoap for the
 * current user's proxy list and removes duplicate UUIDs, so it needs the two-argument constructor
 * with a non-null soap.
 */
package com.dorroren.authenticate.gw;

import com.dorroren.address.sync.GWSoapServer;
import com.dorroren.authenticate.AbstractProxyProcessor;
import com.dorroren.authenticate.Authenticator;
import com.dorroren.authenticate.ProxyObject;
import com.dorroren.caching.ABCache;
import com.dorroren.caching.ModuleConfig;
import com.dorroren.cfg.model.enumerator.AddressBookSystemTypes;
import com.dorroren.gweasysoap.GWSoapAPIException;
import com.dorroren.gweasysoap.GWSoapClient;
import com.dorroren.gweasysoap.GWSoapConnection;
import com.dorroren.gweasysoap.IEasySoap;
import com.dorroren.utils.ErrorHandle;
import com.dorroren.utils.ProgramGlobals;
import com.dorroren.utils.SessionToken;
import com.dorroren.utils.TimestampUtil;
import com.novell.groupwise.ws2.AccessRight;
import com.novell.groupwise.ws2.AccessRightEntry;
import com.novell.groupwise.ws2.ProxyUser;

import java.util.List;
import java.util.Vector;

import javax.servlet.http.HttpSession;

public class GroupWiseProxy extends AbstractProxyProcessor {

	/**
	 * This is null when the one-argument constructor is used; only generateProxyList reads it.
	 */
	private final IEasySoap soap;

	public GroupWiseProxy(HttpSession session) {
		this(session, null);
	}

	public GroupWiseProxy(HttpSession session, IEasySoap soap) {
		super(session, AddressBookSystemTypes.gw);
		this.soap = soap;
	}

	/**
	 * Any GWSoapAPIException while logging in or reading rights is logged at debug level only and
	 * yields false, so a mailbox that cannot be reached counts as not granted.
	 */
	private boolean isProxyGranted(String targetUserMailbox, String applicationUID, String sourceMailboxUser) {
		GWSoapServer groupWiseServer = ModuleConfig.getInstance().getGroupWiseServer();
		String[] myParams = getSoapParams(targetUserMailbox, groupWiseServer);
		boolean result = false;
		GWSoapConnection gsc = new GWSoapConnection(myParams[0], myParams[1],
				groupWiseServer.getTAName(), targetUserMailbox, groupWiseServer.getTAKey(), groupWiseServer.isSsl());
		try {
			result = userHasProxyRightsTo(gsc, applicationUID, sourceMailboxUser);
		} catch (GWSoapAPIException e) {
			if (log.isDebugEnabled()) {
				log.debug("isProxyGranted: Couldn't log in as " + targetUserMailbox);
			}
		} finally {
			gsc = null;
		}
		return result;
	}

	/**
	 * Checks whether the given application UUID has read access to the mail of
	 * the connected mailbox, or whether the accessing user owns the connected
	 * resource.
	 *
	 * @param gwscon
	 *            connection to the target mailbox
	 * @param gwApplicationUUID
	 *            application UUID of the accessing user
	 * @param accessingUserMailbox
	 *            mailbox of the accessing user
	 * @return true if access is granted
	 * @throws GWSoapAPIException
	 */
	private boolean userHasProxyRightsTo(GWSoapConnection gwscon, String gwApplicationUUID, String accessingUserMailbox)
			throws GWSoapAPIException {
		boolean result = false;
		GWSoapClient client = new GWSoapClient(gwscon);
		// Removing non-word characters and lowercasing lets differently formatted UUIDs compare
		// equal, e.g. "{1A2B-3C}" becomes "1a2b3c".
		String targetUUID = gwApplicationUUID.replaceAll("\\W", "").toLowerCase();
		List<AccessRightEntry> proxyAccessList = client.getEasyMailbox().getProxyAccessList();
		if (proxyAccessList != null) {
			for (int i = 0; i < proxyAccessList.size(); i++) {
				AccessRightEntry accessRightEntry = proxyAccessList.get(i);
				String uuid = accessRightEntry.getUuid();
				if (uuid != null) {
					uuid = uuid.replaceAll("\\W", "").toLowerCase();
					boolean match = uuid.equals(targetUUID);
					// An access entry whose normalized UUID is "alluseraccess" matches any caller,
					// but only while ProgramGlobals.PROXY_ALLUSERS is set.
					if (uuid.equals("alluseraccess") && ProgramGlobals.PROXY_ALLUSERS) {
						match = true;
					}
					// Only the mail read right grants access; a null AccessRight or a null Boolean
					// counts as denied, and the first granting entry ends the loop.
					if (match) {
						AccessRight ar = accessRightEntry.getMail();
						if (ar != null) {
							Boolean r = ar.isRead();
							if ((r != null) && (r.booleanValue())) {
								result = true;
								break;
							}
						}
					}
				}
			}
		}
		// Fallback: the accessing mailbox owns the connected resource (case-insensitive match); a
		// failure to fetch the owner leaves the result false.
		if (!result) {
			try {
				String owner = client.getConnectedResourceOwner();

				if ((owner != null) && (owner.toLowerCase().equalsIgnoreCase(accessingUserMailbox))) {
					result = true;
				}
			} catch (GWSoapAPIException e) {

			}
		}
		client.logout();
		client = null;
		return result;
	}

	/**
	 * The returned host and port come from Authenticator.getSoapParams for the target user;
	 * callers read index 0 as host and index 1 as port.
	 */
	private String[] getSoapParams(String targetUser, GWSoapServer groupWiseServer) {
		String[] myParams = { groupWiseServer.getHost(), groupWiseServer.getPort() + "" };
		myParams = Authenticator.getSoapParams(targetUser);
		return myParams;
	}

	/**
	 * The two lists are parallel by index. An empty string means either no ApplicationUID in the
	 * session or no refused target. Example: targets A (granted) and B (refused) return "<br>B".
	 */
	public String checkMultipleUIDs(List<String> targetInternalUIDs, List<String> targetApplicationUIDS) {
		boolean sessionDirty = false;
		StringBuilder result = new StringBuilder();
		String sourceGWApplicationUID = SessionToken.getFirstValueOfToken(session, "ApplicationUID", "");
		// Without a source ApplicationUID token nothing is checked and the session is left
		// unchanged.
		if (sourceGWApplicationUID.length() > 0) {
			String sourceMailboxUser = ABCache.getMailboxFromUID(sourceGWApplicationUID, AddressBookSystemTypes.gw);

			Vector<String> removeUnsafeProxies = new Vector<>();

			Vector<ProxyObject> safeProxyIntUIDs = SessionToken.getProxyCopy(session, "retain.proxy.verified");
			Vector<String> safeUIDs = SessionToken.returnAllSafeSecondaryUIDs(session);
			Vector<String> unsafeProxyIntUIDs = SessionToken.getProxyUID(session, "retain.proxy.unverified");
			long now = TimestampUtil.getCurrentUnixTimestamp();
			for (int i = 0; i < targetApplicationUIDS.size(); i++) {
				String targetApplicationUID = targetApplicationUIDS.get(i);
				// The name reported for a refused target is its application UID, not the resolved
				// mailbox.
				String targetUserMailBox = targetApplicationUID;
				boolean badUser = false;
				// A target equal to the caller's own application UID is skipped, since a user
				// needs no proxy rights to itself.
				if (!sourceGWApplicationUID.equals(targetApplicationUID)) {
					String targetInternalUID = targetInternalUIDs.get(i);
					if (targetInternalUID != null) {
						String targetUserMailbox = ABCache.getMailboxFromUID(targetInternalUID, AddressBookSystemTypes.gw);

						boolean okToProxy = isProxyGranted(targetUserMailbox, sourceGWApplicationUID, sourceMailboxUser);
						if (okToProxy) {
							safeUIDs.add(targetInternalUID);
							safeProxyIntUIDs.add(new ProxyObject(targetInternalUID, targetUserMailbox, now, AddressBookSystemTypes.gw));
						} else {
							badUser = true;
						}

						// A target leaves the unverified list whether it was granted or refused. A
						// null internal UID only marks the target bad and does not touch the
						// session.
						unsafeProxyIntUIDs.remove(targetInternalUID);
						removeUnsafeProxies.add(targetInternalUID);
						sessionDirty = true;
					} else {
						badUser = true;
					}
					if (badUser) {
						result.append("<br>" + targetUserMailBox);
					}
				}
			}

			// The session is written once at the end with the accumulated verified and removed
			// lists.
			if (sessionDirty) {
				SessionToken.addAndRemoveProxies(session, safeProxyIntUIDs, removeUnsafeProxies);
			}

		}
		return result.toString();
	}

	/**
	 * A missing soap raises an exception, while a SOAP failure during the fetch is reported and
	 * gives an empty list.
	 */
	public Vector<ProxyObject> generateProxyList() throws GWSoapAPIException {
		if (soap != null) {
			List<ProxyUser> proxyList = null;
			try {
				proxyList = soap.getProxyList();
			} catch (GWSoapAPIException wse) {
				ErrorHandle.reportError("generateProxyList", wse);
				return new Vector<ProxyObject>();
			}
			return generateProxyObject(proxyList);
		} else {
			throw new GWSoapAPIException("GWSC not set");
		}
	}

	/**
	 * Duplicates are dropped by UUID, keeping the first entry's display name; each entry gets
	 * timestamp 0. A null or empty list yields an empty vector.
	 */
	private Vector<ProxyObject> generateProxyObject(List<ProxyUser> proxyList) {
		Vector<ProxyObject> p = new Vector<ProxyObject>();
		Vector<String> u = new Vector<String>();
		if (proxyList != null && proxyList.size() > 0) {
			for (int i = 0; i < proxyList.size(); i++) {
				if (!u.contains(proxyList.get(i).getUuid())) {
					p.add(new ProxyObject(proxyList.get(i).getUuid(), proxyList.get(i).getDisplayName(), 0L, AddressBookSystemTypes.gw));
					u.add(proxyList.get(i).getUuid());
				}
			}
		}

		return p;
	}
}
