package com.dorroren.publish.auth;

import com.dorroren.publish.api.PubError;

/**
 * Authenticates against the IdP using various protocols and
 * credentials, as well as updates the given 
 * {@link PublishAPICacheObject}.
 */
public interface APIAuthenticator {
	/**
	 * Performs authentication.
	 * @return PubError result.
	 */
	public PubError authenticate();
}
