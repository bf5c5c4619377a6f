package com.dorroren.authenticate.exchange;

import com.dorroren.authenticate.AuthenticationMethod;
import com.dorroren.authenticate.Authenticator;
import com.dorroren.authenticate.holders.AuthenticationSessionHolder;
import com.dorroren.authenticate.ldap.LDAPUtil;

import org.ietf.ldap.LDAPEntry;

/**
 * Trusted (single sign-on) login for Exchange: single sign-on has already vouched for the user, so
 * the user only has to exist in the directory of the user's forest; no password bind is made.
 */
public class ExchangeTrustedMultiAuthentication2 extends ExchangeLDAPAuthentication2 {

	public ExchangeTrustedMultiAuthentication2(AuthenticationSessionHolder holder) {
		super(holder);
	}

	@Override
	protected boolean checkPassword(LDAPUtil ldap, LDAPEntry entry, String pass) {
		return true;
	}

	@Override
	protected Authenticator.Methods getMethod() {
		return Authenticator.Methods.trustedex;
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
