/*
 * Checks a password against the salted hash stored locally for the lowercased user name. Both
 * values are read as user properties, and a hash of salt plus password is compared with the stored
 * hash. The result never carries proxies, and the method reports no capabilities.
 */
package com.dorroren.authenticate;

import com.dorroren.cfg.dao.RetainConfigDataAccessException;
import com.dorroren.cfg.dao.hibernate.UserPropertyDaoImpl;
import com.dorroren.cfg.dao.interfaces.DbManagerSpringImpl;
import com.dorroren.cfg.model.UserProperty;
import com.dorroren.cfg.model.enumerator.AddressBookSystemTypes;
import com.dorroren.utils.ErrorHandle;
import com.dorroren.utils.MD5Utils;
import com.pelvidex.logging.MNLogger;
import com.pelvidex.logging.MNLoggerImpl;

import java.util.List;
import java.util.Vector;

/**
 * Authenticates against the locally stored offline password hash.
 * 
 */
public class OfflineAuthenticatorMethod implements AuthenticationMethod {
	private static final MNLogger log = MNLoggerImpl.getMNLogger(OfflineAuthenticatorMethod.class);

	@Override
	public AuthenticationResult authenticate(AuthenticationParams ap) {
		// Get the username, password and uid from the parameters
		String user = ap.getUser();
		String pass = ap.getPass();
		String internalUID = ap.getUid();

		// an empty user or password fails
		if ((pass.length()==0)||(user.length()==0)) {
			// An empty user or password fails before any lookup, with a null proxy list and null
			// application UID.
			return new AuthenticationResult(false, null,	internalUID,  user, null, Authenticator.Methods.offline);
		}
		
		// Check it against the local database
		UserPropertyDaoImpl dao = DbManagerSpringImpl.getInstance().getUserPropertyDao();		
		
		String LittleUser = user.toLowerCase();
		
		List< UserProperty> nvList = null;
		try {
			// A lookup failure is reported and leaves nvList null, which ends in a failed result.
			nvList =  dao.getByUserIdAndPropertyNames(LittleUser, new String[]{"OfflinePasswordHash", "PasswordSalt"} );
		} catch (RetainConfigDataAccessException ex) {
			ErrorHandle.reportError("OfflineAuthenticatorMethod.authenticate", ex);
		}
			
			boolean result = false;
			String hash = null;
			String salt = null;
			if (nvList!=null) {
				for (UserProperty nv:nvList) {
					String PN = nv.getPropertyName();
					String PV = nv.getPropertyValue();
					// If a property name repeats, the last value read wins.
					if (PN.equals("OfflinePasswordHash")) {
						hash = PV;
					} 
					if (PN.equals("PasswordSalt")) {
						salt = PV;
					}
				}
			}
			// Both values must be present. The salt is prepended to the password before hashing,
			// and the comparison is an exact string match.
			if (salt!=null && hash != null) {
				String newHash = MD5Utils.getMD5Hash(salt+pass);
				if (newHash.equals(hash)) {
					result = true;
				}
			}
		if (!result) { log.debug("Bad Offline Password"); }
		// The internal UID from the parameters fills both UID fields, and the user name keeps its
		// original case.
		return new AuthenticationResult(result, new Vector<ProxyObject>(),  internalUID, user, internalUID, Authenticator.Methods.offline);
	}

	@Override
	public boolean hasCapability(
			com.dorroren.authenticate.AuthenticationMethod.AuthenticatorCapability capability) {
		// Every capability returns false.
		switch (capability) {
		case handles_proxies:
			return false;
		case syncs_password:
			return false;
		default:
			return false;
		}
	}

	@Override
	public void service(AuthenticationResult ar,
			com.dorroren.authenticate.AuthenticationMethod.AuthenticatorCapability capability) {
		// Any call throws; hasCapability reports no capability that would lead here.
		throw new IllegalArgumentException("Not implemented");
	}

	@Override
	public AddressBookSystemTypes getType() {
		return null;
	}


}
