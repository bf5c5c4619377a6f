package com.dorroren.authenticate;

import com.dorroren.cfg.model.enumerator.AddressBookSystemTypes;

/**
 * A single way of checking credentials. Proxy and password-sync work is only requested through
 * service() for capabilities that hasCapability reports.
 */
public interface AuthenticationMethod {
	
	// Return any capabilities this auth method supports
	public enum AuthenticatorCapability { 
		/**
		 * If true, then the authenticator can handle getting and authenticating proxy shares.
		 */
		handles_proxies,
		
		/**
		 * If true, then the authenticator can synchronize the old password against the new password
		 */
		syncs_password
	};
	
	/**
	 * Check username and password
	 * @param ap
	 * @return the result of the authentication
	 */
	public AuthenticationResult authenticate(AuthenticationParams ap);

	/**
	 * Perform the service for the given capability
	 * @param ar
	 * @param capability
	 */
	public void service(AuthenticationResult ar, AuthenticatorCapability capability);
	
	
	/**
	 * Check to see if the type supports the particular capability
	 * @param capability
	 * @return true if the capability is supported
	 */
	public boolean hasCapability(AuthenticatorCapability capability);

	/**
	 * May return null, as OfflineAuthenticatorMethod does, so callers must handle a missing type.
	 */
	public AddressBookSystemTypes getType();


}
