package com.dorroren.ews.autodiscover;

import com.dorroren.engine.EngineGlobals;
import com.dorroren.ldap.model.ExchangeCacheObject;
import com.dorroren.utils.StringUtils;
import com.pelvidex.logging.MNLogger;
import com.pelvidex.logging.MNLoggerImpl;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.bind.DatatypeConverter;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Finds the web-service URL and server version of a mailbox through the autodiscover service. The
 * service is the one of misc exchange.autodiscoverurl; without it nothing is asked. Answers are
 * cached per address.
 */
public class AutoDiscover {
	private static final MNLogger log = MNLoggerImpl.getMNLogger(AutoDiscover.class);

	private static final String REQUEST_SCHEMA = "http://schemas.microsoft.com/exchange/autodiscover/outlook/requestschema/2006";
	private static final String RESPONSE_SCHEMA = "http://schemas.microsoft.com/exchange/autodiscover/outlook/responseschema/2006a";

	private static final Map<String, String[]> cache = new ConcurrentHashMap<String, String[]>();

	private AutoDiscover() {
	}

	/**
	 * @param applicationUid the mailbox's application UID, for the log
	 * @param email the mailbox's address
	 * @param eco the directory settings whose service account authenticates
	 * @param autodiscoverUrl the autodiscover service to ask, null for the one of the settings
	 * @return the web-service URL and the server version as "major.minor", or null
	 */
	public static String[] getEWSUrl(String applicationUid, String email, ExchangeCacheObject eco, String autodiscoverUrl) {
		String key = email.toLowerCase();
		String[] cached = cache.get(key);
		if (cached != null) {
			return cached;
		}
		String service = autodiscoverUrl;
		if (StringUtils.isEmpty(service)) {
			service = EngineGlobals.safeReturnString("config/misc", "exchange.autodiscoverurl", "");
		}
		if (StringUtils.isEmpty(service)) {
			log.warn("Autodiscover for " + email + ": misc exchange.autodiscoverurl is not set");
			return null;
		}
		String request = "<?xml version=\"1.0\" encoding=\"utf-8\"?><Autodiscover xmlns=\"" + REQUEST_SCHEMA + "\"><Request><EMailAddress>"
				+ email.replace("&", "&amp;").replace("<", "&lt;") + "</EMailAddress><AcceptableResponseSchema>" + RESPONSE_SCHEMA
				+ "</AcceptableResponseSchema></Request></Autodiscover>";
		HttpURLConnection con = null;
		try {
			con = (HttpURLConnection) new URL(service).openConnection();
			con.setRequestMethod("POST");
			con.setDoOutput(true);
			con.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
			String credentials = eco.getLdapServer().getUser() + ":" + eco.getLdapServer().getPassword();
			con.setRequestProperty("Authorization", "Basic " + DatatypeConverter.printBase64Binary(credentials.getBytes("UTF-8")));
			OutputStream out = con.getOutputStream();
			try {
				out.write(request.getBytes("UTF-8"));
			} finally {
				out.close();
			}
			if (con.getResponseCode() != 200) {
				log.warn("Autodiscover for " + applicationUid + " (" + email + ") at " + service + ": HTTP " + con.getResponseCode());
				return null;
			}
			Document doc;
			InputStream in = con.getInputStream();
			try {
				DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
				dbf.setNamespaceAware(true);
				dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
				doc = dbf.newDocumentBuilder().parse(in);
			} finally {
				in.close();
			}
			String[] result = parse(doc);
			if (result != null) {
				cache.put(key, result);
			} else {
				log.warn("Autodiscover for " + email + " at " + service + " named no web-service URL");
			}
			return result;
		} catch (Exception e) {
			log.warn("Autodiscover for " + email + " at " + service + " failed: " + e.getMessage());
			return null;
		} finally {
			if (con != null) {
				con.disconnect();
			}
		}
	}

	/**
	 * The EwsUrl of the first protocol that has one, with the version from its ServerVersion
	 * (hex; bits 22-27 major, 16-21 minor).
	 */
	private static String[] parse(Document doc) {
		NodeList protocols = doc.getElementsByTagNameNS("*", "Protocol");
		for (int i = 0; i < protocols.getLength(); i++) {
			Element protocol = (Element) protocols.item(i);
			String ews = childText(protocol, "EwsUrl");
			if (StringUtils.isEmpty(ews)) {
				continue;
			}
			String hex = childText(protocol, "ServerVersion");
			String version = "8.0";
			if (!StringUtils.isEmpty(hex)) {
				long v = Long.parseLong(hex.trim(), 16);
				version = ((v >> 22) & 0x3F) + "." + ((v >> 16) & 0x3F);
			}
			return new String[] { ews.trim(), version };
		}
		return null;
	}

	private static String childText(Element e, String localName) {
		NodeList list = e.getElementsByTagNameNS("*", localName);
		return list.getLength() == 0 ? null : list.item(0).getTextContent();
	}

	/**
	 * Forgets all cached answers.
	 */
	public static void shutDown() {
		cache.clear();
	}
}
