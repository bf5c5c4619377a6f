/*
 * Wraps one connection to an LDAP directory for lookups. The caller builds it with a host and
 * port, calls connect, optionally bind, then search, passes the results to analyzeSearchResults to
 * get a flat attribute map, and finally calls close. connect and bind both install a referral
 * handler holding the same credentials on the shared constraints object. That way, referrals
 * followed during a search authenticate as the last DN given. The search results are reduced to
 * the first matching entry only.
 */
package com.dorroren.authenticate.ldap;

import com.dorroren.authenticate.AuthenticationParams;
import com.dorroren.authenticate.AuthenticationResult;
import com.dorroren.authenticate.gw.GWLDAPAuthenticationMethod;
import com.dorroren.utils.Codecs;
import com.pelvidex.logging.MNLogger;
import com.pelvidex.logging.MNLoggerImpl;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.ietf.ldap.LDAPAttribute;
import org.ietf.ldap.LDAPAttributeSet;
import org.ietf.ldap.LDAPAuthHandler;
import org.ietf.ldap.LDAPAuthProvider;
import org.ietf.ldap.LDAPConnection;
import org.ietf.ldap.LDAPConstraints;
import org.ietf.ldap.LDAPEntry;
import org.ietf.ldap.LDAPException;
import org.ietf.ldap.LDAPJSSESecureSocketFactory;
import org.ietf.ldap.LDAPSearchConstraints;
import org.ietf.ldap.LDAPSearchResults;
import org.ietf.ldap.LDAPSocketFactory;

  public class LDAPUtil {

	/**
	 * Stays null until connect runs. search and close test it before use, while bind assumes
	 * connect has already been called.
	 */
	private LDAPConnection ld=null;
	private final String host;
	private final int port;
	private final LDAPConstraints cons;

	private static final MNLogger log = MNLoggerImpl.getMNLogger(LDAPUtil.class);

	public LDAPUtil(String host, int port) {
		// Each instance built this way gets its own constraints object, so the referral handler
		// set later by connect and bind does not leak into other instances.
		this(host,port,new LDAPSearchConstraints(5000,10000,0,100,true,0,null,3));
	}

	public LDAPUtil(String host, int port, LDAPSearchConstraints cons) {
		// Ports outside 1..65536 are refused before any field is assigned.
		if (port < 1 || port > 65536) {
			throw new IllegalArgumentException("TCP port size violation");
		}
		this.host = host;
		this.port = port;
		this.cons = cons;
	}
	public void connect(String loginDN, String password,boolean ssl) throws LDAPException {
		if (ssl) {
			ld = new LDAPConnection((LDAPSocketFactory) new LDAPJSSESecureSocketFactory());
		} else {
			ld=new LDAPConnection();
		}
		// The referral handler must be on the constraints before connect, so any referral met on
		// this connection reuses these credentials.
		cons.setReferralHandler(new LDAPAuthHandlerImpl(loginDN, password));
		ld.setConstraints(cons);

		ld.connect(host,port);
	}

	public void bind(String loginDN,String password) throws LDAPException {
		cons.setReferralHandler(new LDAPAuthHandlerImpl(loginDN, password));
		ld.setConstraints(cons);
		// An empty DN skips the bind entirely and leaves the connection unauthenticated. The first
		// argument 3 is the LDAP protocol version passed to bind.
		if (loginDN.length()!=0) {
			try {
				ld.bind(3, loginDN, password.getBytes("UTF8"), cons);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	}

	public void close() {
		if (ld!=null && ld.isConnected()) {
			try {
				ld.disconnect();
			} catch (LDAPException e) {

			}
		}
	}

	public LDAPSearchResults search(String searchBase, int searchScope, String searchFilter, List<String> attributesToReturn) throws LDAPException {
		if( ld!=null && ld.isConnected()){
			// The false argument asks for attribute values as well as names. Calling this before
			// connect, or after close, raises IllegalStateException instead of reaching the
			// server.
			return ld.search(searchBase, searchScope, searchFilter, attributesToReturn.toArray(new String[0]), false);
		} else {
			throw new IllegalStateException("Not connected to LDAP Server");
		}
	}

	/**
	 * Returns an empty map when nothing matched. Otherwise it reads only the first entry, giving
	 * keys DN, each requested attribute (null when absent), and GUID as hex. For example, asking
	 * for GUID, mail and nGWObjectID yields DN, mail and nGWObjectID, plus GUID if the entry has
	 * one.
	 */
	public Map<String, String> analyzeSearchResults(LDAPSearchResults searchResults, List<String> returnAttributes) throws LDAPException {
		Map<String, String> results = new HashMap<String, String>();
		if (searchResults.hasMore()) {
			LDAPEntry nextEntry=searchResults.next();

			results.put("DN", nextEntry.getDN());

			LDAPAttributeSet attributeSet=nextEntry.getAttributeSet();


			for (String attribute : returnAttributes) {
				// GUID is binary, so reading it as a string value would corrupt it; it is
				// hex-encoded separately below.
				if ("GUID".equals(attribute)) {
					continue;
				}
				results.put(attribute,getFirstItem(attributeSet, attribute));
			}
			LDAPAttribute GUID_a = attributeSet.getAttribute("GUID");
			if (GUID_a != null) {
				byte[][] guidBytes= GUID_a.getByteValueArray();
				if (guidBytes[0]!=null) {
					results.put("GUID", Codecs.encodeHex(guidBytes[0]));
				}
			}

			// A second entry means the filter was not unique; it is only traced, and the first
			// entry is kept.
			if (searchResults.hasMore()) {
				log.trace("Warning: Ambiguous results returned in LDAP Search. Taking first match");
			}
		}
		return results;
	}

	private String getFirstItem(LDAPAttributeSet attributeSet,String attribName) {
		LDAPAttribute e=attributeSet.getAttribute(attribName);
		// A missing attribute and an attribute with no values both give null; with several values,
		// the first wins.
		if (e==null) {
			return null;
		}

		String[] values=e.getStringValueArray();
		if (values==null || values.length==0) {
			return null;
		}
		if (values.length>1) {
			log.trace("Warning: Multiple Attributes returned in LDAP Search. Taking first Attribute");
		}
		return values[0];
	}




	/**
	 * Returns the same DN and UTF-8 password bytes for whatever host and port a referral points
	 * to. The bytes are encoded once in the constructor.
	 */
	private static final class LDAPAuthHandlerImpl implements LDAPAuthHandler {
		private final String dn;
		private final byte[] passwd;

		public LDAPAuthHandlerImpl(String dn, String password) {
			this.dn = dn;
			byte[] b=null;
			try {
				b=password.getBytes("UTF8");
			} catch (UnsupportedEncodingException e) {

			}
			passwd=b;
		}

		public LDAPAuthProvider getAuthProvider(String host, int port) {
			if (log.isTraceEnabled()) {
				log.trace("ldap:" + host + ":" + port);
			}
			return new LDAPAuthProvider(dn,passwd);
		}
	}


	public static void main (String[] args) throws Exception {

		if (System.currentTimeMillis()>0) {
			return;
		}
		LDAPParams lp = new LDAPParams("192.168.2.3" , 389,  "cn=admin,o=exampleorg", "PASSWORD" , true, "o=exampleorg", 0, false);
		String email="someone@exampleorg.example";
		String userPassword="PASSWORD";

		GWLDAPAuthenticationMethod lm=new GWLDAPAuthenticationMethod(null);
		AuthenticationResult good =  lm.authenticate(new AuthenticationParams(email, null, userPassword), lp );

		System.out.println(good);
	}




}
