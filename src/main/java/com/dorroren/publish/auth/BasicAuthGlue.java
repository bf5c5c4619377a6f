package com.dorroren.publish.auth;

import com.dorroren.authenticate.holders.APISessionHolder;
import com.dorroren.authenticate.holders.AuthenticationSessionHolder;
import com.dorroren.publish.api.PubError;
import com.dorroren.utils.StringUtils;

import java.util.HashMap;

/**
 * Glue for authentication where the user and password are
 * directly passed in. This is assumed to be a user account
 * on the IdP.
 */
public class BasicAuthGlue implements AuthenticationGlue {
	private final APISessionHolder holder;
	private final String userName, pass;
	public BasicAuthGlue(AuthenticationSessionHolder holder,
			String publishUser, String publishPass) {
		if(StringUtils.isEmpty(publishUser)) {
			throw new IllegalArgumentException("Empty user name.");
		}
		this.userName = publishUser;
		this.pass = publishPass;
		// Builds a fresh holder with an empty parameter map, so only the remote address of the
		// incoming request is forwarded to the IdP.
		this.holder = new APISessionHolder(new HashMap<String, String[]>(), holder.getRemoteAddress());
	}
	@Override
	public PubError initialize() {
		// Nothing to check or cache; the user name was already validated in the constructor.
		return PubError.NO_ERROR;
	}
	@Override
	public AuthenticationSessionHolder getSessionHolder() {
		return holder;
	}

	@Override
	public String getUser() {
		return userName;
	}

	@Override
	public String getPassword() {
		return pass;
	}
	@Override
	public String getReason() {
		return null;
	}
}
