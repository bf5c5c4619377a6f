package com.dorroren.publish.auth;

import com.dorroren.authenticate.holders.AuthenticationSessionHolder;
import com.dorroren.publish.api.PubError;

/**
 * Glue for performing authentication properly. This is essentially
 * a set of values for authentication-related parameters.
 */
public interface AuthenticationGlue  {
	/**
	 * Verifies the validity of data inputs and data and caches results
	 * of any slow operations.
	 * @return PubError authentication error code or error that was
	 * encountered during prepare.
	 */
	public PubError initialize();
	/**
	 * Gets the AuthenticationSessionHolder to use during authentication.
	 * @return AuthenticationSessionHolder Authentication request. 
	 */
	public AuthenticationSessionHolder getSessionHolder();
	/**
	 * Gets the user to authenticate as.
	 * @return String User, null if anonymous.
	 */
	public String getUser();
	/**
	 * Gets the password to use during authentication.
	 * @return String Password, null if not applicable or server-provided.
	 */
	public String getPassword();
	/**
	 * Gets the reason to pass in.
	 * @return String Reason, null if none is needed.
	 */
	public String getReason();
}
