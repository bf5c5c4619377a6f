/*
 * Holds the outcome of one authentication: success flag, proxy list, internal and application
 * UIDs, user name and method, all fixed at construction.
 */
package com.dorroren.authenticate;

import java.util.List;
import java.util.Vector;

public final class AuthenticationResult {
	private final boolean successful;
	
	// Proxy shares list - the UIDs are application UIDs
	private final Vector<ProxyObject> userProxy;
	
	private final String myUID;
	private final String myUser;
	private final String myApplicationUUID;
	
	private final Authenticator.Methods method;

	/**
	 * The internalUUID argument is stored as myUID, which getMyUID returns.
	 */
	public AuthenticationResult(boolean success, Vector<ProxyObject> userProxy, String internalUUID, String myUser, String applicationUUID, Authenticator.Methods method ) {
		this.successful = success;
		this.userProxy=userProxy;
		this.myUID=internalUUID;
		this.myUser = myUser;
		this.method = method;
		this.myApplicationUUID = applicationUUID;
	}

	public String getMyApplicationUUID() {
		return myApplicationUUID;
	}

	public Authenticator.Methods getMethod() {
		return method;
	}

	@Override
	public String toString() {
		return "AuthenticationResult [method=" + method
				+ ", myApplicationUUID=" + myApplicationUUID + ", myUID="
				+ myUID + ", myUser=" + myUser + ", successful=" + successful
				+ ", userProxy=" + userProxy + "]";
	}

	public boolean isSuccessful() {
		return successful;
	}

	public List<ProxyObject> getUserProxy() {
		// Callers get a fresh copy, empty rather than null when no list was given, so changing it
		// never alters the stored vector.
		return userProxy == null ? new Vector<ProxyObject>() : new Vector<ProxyObject>(userProxy);
	}

	public String getMyUID() {
		return myUID;
	}

	public String getMyUser() {
		return myUser;
	}
}
