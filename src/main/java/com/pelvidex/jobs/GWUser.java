package com.pelvidex.jobs;

/**
 * A mailbox identity: user id (mailbox name), post office and domain.
 */
public class GWUser {

	private String userID;
	private String postOffice;
	private String domain;

	public GWUser(String userID, String postOffice, String domain) {
		this.userID = userID;
		this.postOffice = postOffice;
		this.domain = domain;
	}

	public String getUserID() {
		return userID;
	}

	public String getPostOffice() {
		return postOffice;
	}

	public String getDomain() {
		return domain;
	}

	@Override
	public String toString() {
		return userID + "." + postOffice + "." + domain;
	}
}
