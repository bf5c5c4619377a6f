/*
 * Stand-in for com.opentext.ll.EasyLAPI, a client of the Livelink content server API, which no
 * registry serves. Written from its callers (com.dorroren.engine.livelink.LLConfig creates it,
 * com.dorroren.management.Profile asks whether a category rule exists and reports any exception
 * as "could not connect"). It asks the content server stand-in whose base address is the system
 * property "livelink.url": GET <url>/categoryrules/<rule>?comment=<true|false> answers 200 when
 * the rule exists and 404 when it doesn't. Without that property there is no server to ask.
 */
package com.opentext.ll;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class EasyLAPI {

	public EasyLAPI() {
	}

	/**
	 * @param comment whether the rule sets a comment (true) or a category (false)
	 */
	public boolean doesCategoryRuleExist(String ruleName, boolean comment) throws IOException {
		String base = System.getProperty("livelink.url");
		if (base == null || base.trim().length() == 0) {
			throw new IOException("No Livelink content server configured (livelink.url)");
		}
		URL url = new URL(base.trim() + "/categoryrules/" + URLEncoder.encode(ruleName, "UTF-8") + "?comment=" + comment);
		HttpURLConnection c = (HttpURLConnection) url.openConnection();
		try {
			c.setConnectTimeout(10000);
			c.setReadTimeout(10000);
			int status = c.getResponseCode();
			if (status == HttpURLConnection.HTTP_OK) {
				return true;
			}
			if (status == HttpURLConnection.HTTP_NOT_FOUND) {
				return false;
			}
			throw new IOException("Livelink content server answered " + status);
		} finally {
			c.disconnect();
		}
	}
}
