package com.dorroren.gwarchive;

/**
 * Display name, e-mail address and uuid of a sender or recipient.
 */
public class NameAndEmail {

	protected String displayName;
	protected String email;
	protected String uuid;

	public void setDisplayName(String value) {
		this.displayName = value;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String value) {
		this.email = value;
	}

	public void setUuid(String value) {
		this.uuid = value;
	}
}
