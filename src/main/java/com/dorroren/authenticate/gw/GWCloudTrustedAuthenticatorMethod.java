package com.dorroren.authenticate.gw;

import com.dorroren.authenticate.AuthenticationMethod;
import com.dorroren.authenticate.Authenticator;
import com.dorroren.authenticate.holders.AuthenticationSessionHolder;
import com.dorroren.gweasysoap.EasySoap;
import com.dorroren.gweasysoap.GWSoapAPIException;
import com.dorroren.gweasysoap.GWSoapConnection;
import com.dorroren.utils.ProgramGlobals;

/**
 * Trusted login through the cloud API endpoint: the cloud API user and password stand in for the
 * trusted application, so the user's password is not sent.
 */
public class GWCloudTrustedAuthenticatorMethod extends GWCloudAuthenticatorMethod {

	public GWCloudTrustedAuthenticatorMethod(AuthenticationSessionHolder holder) {
		super(holder);
	}

	@Override
	protected EasySoap getEasySoap(String host, String port, String user, String pass, boolean ssl) throws GWSoapAPIException {
		return new EasySoap(new GWSoapConnection(host, port, ProgramGlobals.CLOUD_APIUSER, user, ProgramGlobals.CLOUD_APIPASSWORD, ssl, null));
	}

	@Override
	public Authenticator.Methods getMethod() {
		return Authenticator.Methods.trusted;
	}

	@Override
	public boolean hasCapability(AuthenticationMethod.AuthenticatorCapability capability) {
		switch (capability) {
		case handles_proxies:
			return true;
		default:
			return false;
		}
	}
}
