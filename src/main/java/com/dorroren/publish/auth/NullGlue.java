/*
 * Fallback glue that supplies no session holder or credentials; its initialize reports
 * AUTHENTICATION_FAILED, so a caller that checks initialize first stops before using the null
 * values.
 */
package com.dorroren.publish.auth;

import com.dorroren.authenticate.holders.AuthenticationSessionHolder;
import com.dorroren.publish.api.PubError;

/**
 * The "defaultGlue" for when nothing
 * else can be found.
 */
public class NullGlue implements AuthenticationGlue {
	@Override
	public AuthenticationSessionHolder getSessionHolder() {
		return null;
	}
	@Override
	public String getUser() {
		return null;
	}
	@Override
	public String getPassword() {
		return null;
	}
	@Override
	public String getReason() {
		return null;
	}
	@Override
	public PubError initialize() {
		return PubError.AUTHENTICATION_FAILED;
	}
}
