package com.dorroren.authenticate;

/**
 * The login input handed to every AuthenticationMethod.
 */
public final class AuthenticationParams {

	private final String user;
	private final String uid;
	private final String pass;

	/**
	 * @param user the name the user logs in with
	 * @param uid the internal UID known for the user so far, may be null or empty
	 * @param pass the password
	 */
	public AuthenticationParams(String user, String uid, String pass) {
		this.user = user;
		this.uid = uid;
		this.pass = pass;
	}

	public String getUser() {
		return user;
	}

	public String getUid() {
		return uid;
	}

	public String getPass() {
		return pass;
	}
}
