package com.dorroren.authenticate;

import com.dorroren.cfg.model.enumerator.AddressBookSystemTypes;

import java.io.Serializable;

/**
 * A proxy for a single user.
 * 
 * This carries around information from the authentication like the Full Name and which email system.
 * 
 */
public final class ProxyObject implements Serializable {
	/**
	 * A fixed value keeps serialized instances, such as proxy lists kept in the session, readable
	 * across builds.
	 */
	private static final long serialVersionUID = 8624490231514374599L;
	
	private final String uid;
	private final String fullName;
	private final long lastVerified;
	private final AddressBookSystemTypes emailSystem;
	/**
	 * Whether uid is an internal or an application UID depends on the caller. AuthenticationResult
	 * holds application UIDs, while processProxies builds these with internal UIDs.
	 */
	public ProxyObject(String uid,  String fullName, long lastVerified, AddressBookSystemTypes emailSystem) {
		this.uid=uid;
		this.fullName=fullName;
		this.lastVerified=lastVerified;
		this.emailSystem = emailSystem;
	}
	public String getUid() {
		return uid;
	}
	public String getFullName() {
		return fullName;
	}
	public long getLastVerified() {
		return lastVerified;
	}
	@Override 
	public String toString() {
		return "[UID: " + uid + ", FN:" + getFullName()+", LV:" + this.lastVerified +"]";
	}
	public AddressBookSystemTypes getEmailSystem() {
		return emailSystem;
	}

}
