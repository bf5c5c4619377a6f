package com.dorroren.authenticate.gw;

import com.dorroren.authenticate.holders.AuthenticationSessionHolder;
import com.dorroren.utils.ProgramGlobals;
import com.pelvidex.logging.MNLogger;
import com.pelvidex.logging.MNLoggerImpl;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * The SOAP login made against the configured cloud API endpoint (misc cloud.api.uri) instead of
 * the user's post office.
 */
public class GWCloudAuthenticatorMethod extends GWSoapAuthenticatorMethod {
	private static final MNLogger log = MNLoggerImpl.getMNLogger(GWCloudAuthenticatorMethod.class);

	public GWCloudAuthenticatorMethod(AuthenticationSessionHolder holder) {
		super(holder);
	}

	@Override
	protected String[] getSoapEndpoint(String user) {
		try {
			URL url = new URL(ProgramGlobals.CLOUD_APIURL);
			int port = url.getPort() > 0 ? url.getPort() : url.getDefaultPort();
			return new String[] { url.getHost(), port + "" };
		} catch (MalformedURLException e) {
			log.error("cloud.api.uri is not a URL: " + ProgramGlobals.CLOUD_APIURL);
			return super.getSoapEndpoint(user);
		}
	}

	@Override
	protected boolean isSsl() {
		return ProgramGlobals.CLOUD_APIURL.toLowerCase().startsWith("https:");
	}
}
