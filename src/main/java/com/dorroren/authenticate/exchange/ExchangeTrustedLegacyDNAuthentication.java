package com.dorroren.authenticate.exchange;

import com.dorroren.authenticate.AuthenticationMethod;
import com.dorroren.authenticate.AuthenticationParams;
import com.dorroren.authenticate.AuthenticationResult;
import com.dorroren.authenticate.Authenticator;
import com.dorroren.authenticate.holders.AuthenticationSessionHolder;
import com.dorroren.cfg.dao.RetainConfigDataAccessException;
import com.dorroren.cfg.dao.interfaces.DbManagerSpringImpl;
import com.dorroren.cfg.model.ApplicationUID;
import com.dorroren.cfg.model.enumerator.AddressBookSystemTypes;
import com.dorroren.utils.ErrorHandle;
import com.dorroren.utils.StringUtils;

/**
 * Trusted (single sign-on by legacy DN) login for Exchange when the users come from the static CSV
 * export: single sign-on has already tied the legacy DN to an internal UID, and the login succeeds
 * if that UID belongs to a known Exchange mailbox.
 */
public class ExchangeTrustedLegacyDNAuthentication implements AuthenticationMethod {

	public ExchangeTrustedLegacyDNAuthentication(AuthenticationSessionHolder holder) {
	}

	@Override
	public AuthenticationResult authenticate(AuthenticationParams ap) {
		String internalUID = ap.getUid();
		if (StringUtils.isEmpty(internalUID)) {
			return new AuthenticationResult(false, null, internalUID, ap.getUser(), null, Authenticator.Methods.trustedex);
		}
		ApplicationUID auid = null;
		try {
			auid = DbManagerSpringImpl.getInstance().getApplicationUIDDao().getFromInternalUID(internalUID, AddressBookSystemTypes.exchange);
		} catch (RetainConfigDataAccessException e) {
			ErrorHandle.reportError("ExchangeTrustedLegacyDNAuthentication.authenticate", e);
		}
		if (auid == null) {
			return new AuthenticationResult(false, null, internalUID, ap.getUser(), null, Authenticator.Methods.trustedex);
		}
		return new AuthenticationResult(true, null, internalUID, ap.getUser(), auid.getApplicationUID(), Authenticator.Methods.trustedex);
	}

	@Override
	public void service(AuthenticationResult ar, AuthenticationMethod.AuthenticatorCapability capability) {
		throw new IllegalArgumentException("Not implemented");
	}

	@Override
	public boolean hasCapability(AuthenticationMethod.AuthenticatorCapability capability) {
		return false;
	}

	@Override
	public AddressBookSystemTypes getType() {
		return AddressBookSystemTypes.exchange;
	}
}
