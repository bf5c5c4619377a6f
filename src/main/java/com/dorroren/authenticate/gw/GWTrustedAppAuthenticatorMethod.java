/*
 * Authenticates GroupWise SOAP users as a trusted application. It reuses the parent SOAP
 * authenticator but builds each connection from the trusted application name and key, reports
 * itself as the trusted method, and claims proxy handling without password sync.
 */
package com.dorroren.authenticate.gw;

import com.dorroren.authenticate.AuthenticationMethod;
import com.dorroren.authenticate.Authenticator;
import com.dorroren.authenticate.holders.AuthenticationSessionHolder;
import com.dorroren.gweasysoap.EasySoap;
import com.dorroren.gweasysoap.GWSoapAPIException;
import com.dorroren.gweasysoap.GWSoapConnection;

public class GWTrustedAppAuthenticatorMethod extends  GWSoapAuthenticatorMethod {
  public GWTrustedAppAuthenticatorMethod(AuthenticationSessionHolder holder) {
    super(holder);
  }

  @Override
  protected EasySoap getEasySoap(String host, String port, String user, String pass, boolean ssl) throws GWSoapAPIException {
    // The connection authenticates with the trusted application name and key from the inherited
    // soap object in place of a user password, so only the user name identifies the mailbox.
    return new EasySoap(
        new GWSoapConnection(host, port, soap.getTAName(), user, soap.getTAKey(), ssl, null)
    );
  }

  @Override
  public Authenticator.Methods getMethod() {
    return Authenticator.Methods.trusted;
  }

  @Override
  public boolean hasCapability(AuthenticationMethod.AuthenticatorCapability capability) {
    // Only handles_proxies answers true; every other capability, including ones added later to the
    // enum, falls to false.
    switch(capability) {
      case handles_proxies: return true;
      case syncs_password: return false;
      default: return false;
    }
  }
}
