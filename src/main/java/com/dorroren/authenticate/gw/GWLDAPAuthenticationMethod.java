package com.dorroren.authenticate.gw;

import com.dorroren.authenticate.AuthenticationMethod;
import com.dorroren.authenticate.AuthenticationParams;
import com.dorroren.authenticate.AuthenticationResult;
import com.dorroren.authenticate.Authenticator;
import com.dorroren.authenticate.ProxyObject;
import com.dorroren.authenticate.holders.AuthenticationSessionHolder;
import com.dorroren.authenticate.ldap.LDAPParams;
import com.dorroren.authenticate.ldap.LDAPUtil;
import com.dorroren.cfg.AppController;
import com.dorroren.cfg.model.enumerator.AddressBookSystemTypes;
import com.dorroren.utils.StringUtils;
import com.pelvidex.logging.MNLogger;
import com.pelvidex.logging.MNLoggerImpl;

import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.ietf.ldap.LDAPConnection;
import org.ietf.ldap.LDAPException;

/**
 * Authenticates a GroupWise user by LDAP: the admin account finds the user's entry by e-mail
 * address below the search base, then the user's own password must bind to that entry.
 */
public class GWLDAPAuthenticationMethod implements AuthenticationMethod {
	private static final MNLogger log = MNLoggerImpl.getMNLogger(GWLDAPAuthenticationMethod.class);

	private static final String USER_FILTER = "(&(objectClass=person)(mail={0}))";

	private final AuthenticationSessionHolder holder;

	public GWLDAPAuthenticationMethod(AuthenticationSessionHolder holder) {
		this.holder = holder;
	}

	@Override
	public AuthenticationResult authenticate(AuthenticationParams ap) {
		return authenticate(ap, AppController.getInstance().getLDAPParams());
	}

	public AuthenticationResult authenticate(AuthenticationParams ap, LDAPParams params) {
		String user = ap.getUser();
		String pass = ap.getPass();
		if (StringUtils.isEmpty(user) || pass == null || pass.length() == 0) {
			return new AuthenticationResult(false, null, ap.getUid(), user, null, Authenticator.Methods.ldap);
		}
		boolean success = false;
		LDAPUtil ldap = new LDAPUtil(params.getHost(), params.getPort());
		try {
			ldap.connect(params.getAdminDN(), params.getAdminPass(), params.isSsl());
			ldap.bind(params.getAdminDN(), params.getAdminPass());
			String filter = LDAPParams.buildSearchFilter(USER_FILTER, new String[] { user });
			List<String> attributes = params.getRelevantAttributes();
			Map<String, String> found = ldap.analyzeSearchResults(
					ldap.search(params.getSearchTop(), LDAPConnection.SCOPE_SUB, filter, attributes), attributes);
			String dn = found.get("DN");
			if (dn == null) {
				log.debug("LDAP: no entry for " + user);
			} else {
				ldap.bind(dn, pass);
				success = true;
			}
		} catch (LDAPException e) {
			log.debug("LDAP login failed for " + user + ": " + e.getMessage());
		} finally {
			ldap.close();
		}
		if (!success) {
			return new AuthenticationResult(false, null, ap.getUid(), user, null, Authenticator.Methods.ldap);
		}
		String mailbox = user.indexOf('@') > 0 ? user.substring(0, user.indexOf('@')) : user;
		AuthenticationResult byMailbox = GWSoapAuthenticatorMethod.resultFor(true, new Vector<ProxyObject>(), ap.getUid(), mailbox,
				AddressBookSystemTypes.gw, Authenticator.Methods.ldap);
		return new AuthenticationResult(true, new Vector<ProxyObject>(), byMailbox.getMyUID(), user,
				byMailbox.getMyApplicationUUID(), Authenticator.Methods.ldap);
	}

	@Override
	public void service(AuthenticationResult ar, AuthenticationMethod.AuthenticatorCapability capability) {
		throw new IllegalArgumentException("Not implemented");
	}

	@Override
	public boolean hasCapability(AuthenticationMethod.AuthenticatorCapability capability) {
		switch (capability) {
		case syncs_password:
			return true;
		default:
			return false;
		}
	}

	@Override
	public AddressBookSystemTypes getType() {
		return AddressBookSystemTypes.gw;
	}
}
