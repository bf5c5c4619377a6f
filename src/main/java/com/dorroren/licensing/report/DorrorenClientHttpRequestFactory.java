package com.dorroren.licensing.report;

import com.dorroren.engine.EngineGlobals;

import java.io.IOException;
import java.net.URI;

import org.springframework.http.HttpMethod;
import org.springframework.http.client.ClientHttpRequest;
import org.springframework.http.client.ClientHttpRequestFactory;
import org.springframework.http.client.SimpleClientHttpRequestFactory;

/**
 * Request factory of the license reporter. Requests never go to the address written in the code:
 * they go only to the license portal address set as "license.portal.url" in config/misc. When that
 * setting is empty no request is made.
 */
public class DorrorenClientHttpRequestFactory implements ClientHttpRequestFactory {
  public static final String PORTAL_SETTING = "license.portal.url";
  private static final int TIMEOUT_MILLIS = 30000;

  private final SimpleClientHttpRequestFactory delegate = new SimpleClientHttpRequestFactory();

  public DorrorenClientHttpRequestFactory() {
    delegate.setConnectTimeout(TIMEOUT_MILLIS);
    delegate.setReadTimeout(TIMEOUT_MILLIS);
  }

  public ClientHttpRequest createRequest(URI uri, HttpMethod httpMethod) throws IOException {
    String configured = EngineGlobals.safeReturnString("config/misc", PORTAL_SETTING, "").trim();
    if (configured.length() == 0) {
      throw new IOException("No license portal address set (" + PORTAL_SETTING + "), request to " + uri.getHost() + " not made");
    }
    URI target;
    try {
      target = URI.create(configured);
    }
    catch (IllegalArgumentException e) {
      throw new IOException("Bad license portal address " + configured, e);
    }
    if (target.getHost() == null) {
      throw new IOException("Bad license portal address " + configured + ", it names no host");
    }
    return delegate.createRequest(target, httpMethod);
  }
}
