/*
 * Declares the per-request controller that the publish API drives through a session: initialize
 * builds a cached session with salt, challenge and session id, authenticate checks the client's
 * answer, validateSession guards later calls, and finished or removePersistance end the session.
 * It also exposes the request parameters and the response streams, and a mode enum selects which
 * authenticator is used.
 */
package com.dorroren.publish.objects;

import com.dorroren.publish.api.PubError;
import com.dorroren.publish.api.PublishException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Writer;
import java.util.Map;

/**
 * Defines an interface for extracting or storing control
 * variables for a running API invocation.
 *
 */
public interface APIController {

	/**
	 * PublishAPIController picks Credentials only when the request's "authMode" parameter equals
	 * "credentials", ignoring case; a missing, empty or other value gives Legacy.
	 */
	enum AuthenticationMode {
		Legacy,
		Credentials;
	}

    public abstract PublisherStatistics statistics();

	public abstract String getLanguageCode();

	public abstract String getAdminName();

	public abstract PublisherIdentity identity();

	public abstract Map<String, String[]> getParameterMap();

	public abstract Writer getWriter() throws IOException;

	public abstract OutputStream getOutputStream() throws IOException;

	public abstract InputStream getInputStream() throws IOException;

	public abstract void initialize(
		    final String clientVersion,
	        final String adminName,
	        final String adminPassword,
	        final String remoteAddress,
	        final String languageCode
	) throws PublishException, IllegalArgumentException;

	public abstract PubError authenticate(final String hashRequestStr, final int requiredApi);

	public abstract void finished();

	public abstract void validateSession() throws PublishException;

	public abstract boolean isAuthenticated();

	public abstract void removePersistance();

	public abstract String getSessionID();

	public abstract int getRequiredApiVersion();

	/**
	 * Provides access to the object containing the security details
	 * of the cached session.
	 */
	public abstract PersistentSecurity getSecurity();

}
