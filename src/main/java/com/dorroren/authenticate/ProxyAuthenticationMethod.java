package com.dorroren.authenticate;

import com.dorroren.authenticate.holders.AuthenticationSessionHolder;
import com.dorroren.cfg.model.enumerator.MessagingSystemTypes;

/**
 * Base of the logins of a messaging system that also find the mailboxes the user may open as a
 * proxy: the session holder takes those proxies in, and the password can be synced.
 */
public abstract class ProxyAuthenticationMethod implements AuthenticationMethod {

	protected final AuthenticationSessionHolder holder;
	private final MessagingSystemTypes messagingSystem;

	protected ProxyAuthenticationMethod(AuthenticationSessionHolder holder, MessagingSystemTypes messagingSystem) {
		this.holder = holder;
		this.messagingSystem = messagingSystem;
	}

	@Override
	public void service(AuthenticationResult ar, AuthenticationMethod.AuthenticatorCapability capability) {
		switch (capability) {
		case handles_proxies:
			if (holder != null) {
				holder.processProxies(ar, messagingSystem);
			}
			break;
		default:
			throw new IllegalArgumentException("Not implemented");
		}
	}

	@Override
	public boolean hasCapability(AuthenticationMethod.AuthenticatorCapability capability) {
		switch (capability) {
		case handles_proxies:
			return true;
		case syncs_password:
			return true;
		default:
			return false;
		}
	}
}
