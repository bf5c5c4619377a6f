/*
 * Holds the state kept in the session cache for one Folder and Attachment API session: the
 * caller's identity, the statistics, the security object and the authenticated flag.
 * PublishAPIController builds it in initialize, attaches a PersistentSecurity, and stores it under
 * the session id. Later lookups use validateIpAddress and getLanguageCode before the session is
 * used. cleanup runs when a request finishes or the cache expires the entry; it clears
 * authentication and traces a summary of the statistics.
 */
package com.dorroren.publish.objects;

import com.dorroren.publish.api.PubRetain;
import com.dorroren.utils.ProgramGlobals;
import com.pelvidex.logging.MNLogger;
import com.pelvidex.logging.MNLoggerImpl;

/**
 * Data cached for each API session.  This class in particular is for
 * storing data used for the Folder and Attachment API.
 *
 */
public class PublishAPICacheObject implements APICacheObject {

	@Override
	public String toString() {
		return "PublishAPICacheObject [identity=" + identity + ", statistics="
				+ statistics + ", clientVersion=" + clientVersion
				+ ", security=" + security + ", authenticated=" + authenticated
				+ "]";
	}

	/**
	 * The logger is registered under the interface's class, not this class, so its output appears
	 * under the APICacheObject logger name.
	 */
	final static MNLogger						log				= MNLoggerImpl.getMNLogger(APICacheObject.class);

	private final PublisherIdentity				identity;
	private final PublisherStatistics			statistics		= new PublisherStatistics();		//contains performance statistics
	private final String							clientVersion;
	/**
	 * Stays null until initialize attaches a PersistentSecurity, so readers must handle null; the
	 * getter and setter are synchronized so that a value set by one thread is seen by others.
	 */
	private PersistentSecurity					security		= null;								//contains the security properties associated with the session
	/**
	 * Volatile so a flag set by authentication on one request thread is seen by later requests
	 * that read the same cached object.
	 */
	private volatile boolean					authenticated	= false;
	private volatile int						requiredApiVersion;

	public int getRequiredApiVersion() {
		return requiredApiVersion;
	}

	public void setRequiredApiVersion(
			int requiredApiVersion) {
		this.requiredApiVersion = requiredApiVersion;
	}

	public boolean isAuthenticated() {
		return authenticated;
	}

	public void setAuthenticated(
			boolean authenticated) {
		this.authenticated = authenticated;
	}

	public PublishAPICacheObject(
			final String clientVersion,
			final PublisherIdentity identity
	){
		this.identity=identity;
		this.clientVersion = clientVersion;
		// This default holds until setRequiredApiVersion changes it;
		// PublishAPIController.getRequiredApiVersion reads the value from here.
		requiredApiVersion = 100;
	}

	public PublisherStatistics getStatistics() {
		return statistics;
	}

	public PublisherIdentity getIdentity() {
		return identity;
	}

	public String getClientVersion() {
		return clientVersion;
	}

	public synchronized PersistentSecurity getSecurity() {
		return security;
	}

	public synchronized void setSecurity(
			PersistentSecurity security) {
		this.security = security;
	}


	/**
	 * Marks the session as no longer authenticated and traces the
	 * session statistics.
	 */
	public void cleanup(){
		// Cleared first, so any thread that still holds this object fails validateSession even
		// while the trace below is being built.
		authenticated = false;
		// Security is null when the session never completed initialize, so the trace shows "null
		// session" instead of an id.
		String sID = security == null ? "null session" : security.getSessionId();
		log.trace("session is closing: " + sID);
		// The whole report is built only when trace is enabled on the PubRetain logger, so closing
		// a session costs nothing extra otherwise.
		if(PubRetain.log.isTraceEnabled()) {
			StringBuilder traceBuf = new StringBuilder(500);
			// Math.abs keeps the elapsed time non-negative even if the system clock is now earlier
			// than the recorded start time.
			long elapsedTime = Math.abs(System.currentTimeMillis() - getStatistics().getStartTime()) ;
			traceBuf.append("session " + sID + " for user " + identity.getAdminName() + " is closed");
			traceBuf.append(PubRetain.NEWLINE);
			traceBuf.append("  session time (hh:mm:ss.ms): " + PubRetain.getElapsedStr(elapsedTime));
			traceBuf.append(PubRetain.NEWLINE);
			traceBuf.append("  folders returned: " + getStatistics().getFolders());
			traceBuf.append(PubRetain.NEWLINE);
			traceBuf.append("  items returned: " + getStatistics().getItems());
			traceBuf.append(PubRetain.NEWLINE);
			traceBuf.append("  attachments returned: " + getStatistics().getAttachments());
			traceBuf.append(PubRetain.NEWLINE);
			traceBuf.append("  maxGetDomains (hh:mm:ss.ms): " + PubRetain.getElapsedStr(getStatistics().getMaxTimeDomains()));
			traceBuf.append(PubRetain.NEWLINE);
			traceBuf.append("  maxGetPostOffices (hh:mm:ss.ms): " + PubRetain.getElapsedStr(getStatistics().getMaxTimePostOffices()));
			traceBuf.append(PubRetain.NEWLINE);
			traceBuf.append("  maxGetUsers (hh:mm:ss.ms): " + PubRetain.getElapsedStr(getStatistics().getMaxTimeGetUsers()));
			traceBuf.append(PubRetain.NEWLINE);
			traceBuf.append("  maxGetUserCount (hh:mm:ss.ms): " + PubRetain.getElapsedStr(getStatistics().getMaxTimeUserCount()));
			traceBuf.append(PubRetain.NEWLINE);
			traceBuf.append("  maxGetFolders (hh:mm:ss.ms): " + PubRetain.getElapsedStr(getStatistics().getMaxTimeFolders()));
			traceBuf.append(PubRetain.NEWLINE);
			traceBuf.append("  maxGetItems (hh:mm:ss.ms): " + PubRetain.getElapsedStr(getStatistics().getItems()));
			traceBuf.append(PubRetain.NEWLINE);
			traceBuf.append("  maxGetAttachment (hh:mm:ss.ms): " + PubRetain.getElapsedStr(getStatistics().getAttachments()));
			PubRetain.log.trace(traceBuf.toString());
		}
	}

	/**
	 * Tests whether the IP Address that authenticated the session matches the
	 * current IP address.
	 *
	 * @param curIpAddress
	 * @return true if the addresses match or the session is not locked to an IP address
	 */
	@Override
	public boolean validateIpAddress(
			String curIpAddress) {
		assert  curIpAddress != null && curIpAddress.length() > 0;
		boolean validated = true;
		// The check runs only when the global IP-lock setting is on and an identity with an IP
		// address exists; in every other case the method returns true.
		if(ProgramGlobals.PUBLISH_LOCK_SESSION_IP && getIdentity() != null && getIdentity().getIpAddress() != null){
			String ip = getIdentity().getIpAddress();
			log.debug("validateIpAddress " + ip + " : " + curIpAddress);
			// Comparison is exact string equality, so two spellings of the same address count as
			// different.
			validated =  ip.equals(curIpAddress);
		}
		return validated;
	}


		@Override
	public String getLanguageCode() {
		String l = null;
		if(getIdentity() != null){
			l = getIdentity().getLanguageCode();
		}
		// Falls back to "en" when there is no identity or it has no language code, so status
		// elements always get a language.
		return l == null ? "en" : l;
	}
}
