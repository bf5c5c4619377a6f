package com.dorroren.authenticate.holders;

import com.dorroren.authenticate.AuthenticationResult;
import com.dorroren.cfg.model.enumerator.MessagingSystemTypes;

/**
 * Abstraction over where authentication state is stored, so the same login code serves interactive
 * web sessions and API requests.
 */
public interface AuthenticationSessionHolder {
  /**
   * Get a parameter from the authentication (http/api request) object
   */
  String getParameterValue(String key, String defaultV);

  /**
   * Save the interactive session in the cache.
   * synchronized
   */
  void bindToSessionCache(String value);

  /**
   * Get the remoteAddress of the client submitting the request.
   */
  String getRemoteAddress();

  /**
   * Notifies the holder that the authentication was successful.
   * @param myUser The user that was authenticated
   * @param goodlogin The authentication result
   */
  void successfulAuthentication(String myUser, AuthenticationResult goodlogin);

  /**
   * Return the instance variable goodLogin.getMyUID()
   */
  String getInternalUUID();

  /**
   * Sets the session variable Language, leaves blank if null
   */
  void setLanguage(String language);

  /**
   * sets the authentication token in a session
   */
  void setLoggedIn(String user);


  /**
   * Lets the holder record the proxy mailboxes of the authenticated user for the given messaging
   * system.
   */
  void processProxies(AuthenticationResult ar, MessagingSystemTypes email);
}
