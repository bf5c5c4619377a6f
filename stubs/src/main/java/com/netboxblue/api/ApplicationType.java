/*
 * Stand-in for com.netboxblue.api.ApplicationType, the enum of social applications of the
 * NetBox Blue gateway API, which no registry serves. Written from its caller
 * (com.dorroren.management.Profile stores value() as the profile "app" phrase and reads it back
 * with valueOf of the upper-cased phrase).
 */
package com.netboxblue.api;

public enum ApplicationType {
	FACEBOOK("facebook"),
	TWITTER("twitter");

	private final String value;

	private ApplicationType(String value) {
		this.value = value;
	}

	public String value() {
		return value;
	}
}
