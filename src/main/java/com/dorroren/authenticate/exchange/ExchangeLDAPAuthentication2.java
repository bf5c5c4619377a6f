package com.dorroren.authenticate.exchange;

import com.dorroren.authenticate.AuthenticationParams;
import com.dorroren.authenticate.AuthenticationResult;
import com.dorroren.authenticate.Authenticator;
import com.dorroren.authenticate.ProxyAuthenticationMethod;
import com.dorroren.authenticate.ProxyObject;
import com.dorroren.authenticate.holders.AuthenticationSessionHolder;
import com.dorroren.caching.ExchangeDomainCache;
import com.dorroren.caching.ModuleConfig;
import com.dorroren.cfg.dao.RetainConfigDataAccessException;
import com.dorroren.cfg.dao.interfaces.DbManagerSpringImpl;
import com.dorroren.cfg.model.AddressBook;
import com.dorroren.cfg.model.ApplicationUID;
import com.dorroren.cfg.model.enumerator.AddressBookSystemTypes;
import com.dorroren.cfg.model.enumerator.MessagingSystemTypes;
import com.dorroren.authenticate.ldap.LDAPParams;
import com.dorroren.authenticate.ldap.LDAPUtil;
import com.dorroren.ldap.model.ExchangeCacheObject;
import com.dorroren.ldap.model.LDAPServer;
import com.dorroren.utils.ErrorHandle;
import com.dorroren.utils.StringUtils;
import com.dorroren.utils.TimestampUtil;
import com.pelvidex.logging.MNLogger;
import com.pelvidex.logging.MNLoggerImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import org.ietf.ldap.LDAPAttribute;
import org.ietf.ldap.LDAPConnection;
import org.ietf.ldap.LDAPEntry;
import org.ietf.ldap.LDAPException;
import org.ietf.ldap.LDAPSearchResults;

/**
 * Authenticates an Exchange user against the directory of the user's forest: the configured
 * service account finds the user's entry by e-mail address or user principal name below the
 * search DNs, then the user's own password must bind to that entry. The mailboxes the user is a
 * delegate of are returned as proxies.
 */
public class ExchangeLDAPAuthentication2 extends ProxyAuthenticationMethod {
	private static final MNLogger log = MNLoggerImpl.getMNLogger(ExchangeLDAPAuthentication2.class);

	private static final String USER_FILTER = "(|(mail={0})(userPrincipalName={0}))";
	private static final String DN_FILTER = "(distinguishedName={0})";
	private static final String[] USER_ATTRIBUTES = { "mail", "publicDelegatesBL", "publicDelegates" };

	public ExchangeLDAPAuthentication2(AuthenticationSessionHolder holder) {
		super(holder, MessagingSystemTypes.exchange);
	}

	@Override
	public AuthenticationResult authenticate(AuthenticationParams ap) {
		String user = ap.getUser();
		String pass = ap.getPass();
		if (StringUtils.isEmpty(user) || pass == null || pass.length() == 0) {
			return new AuthenticationResult(false, null, ap.getUid(), user, null, getMethod());
		}
		ExchangeCacheObject eco = getForest(user);
		if (eco == null) {
			log.warn("No directory configured for " + user);
			return new AuthenticationResult(false, null, ap.getUid(), user, null, getMethod());
		}
		LDAPUtil ldap = null;
		try {
			ldap = connect(eco);
			LDAPEntry entry = findEntry(ldap, eco, USER_FILTER, user);
			if (entry == null) {
				log.debug("Directory: no entry for " + user);
				return new AuthenticationResult(false, null, ap.getUid(), user, null, getMethod());
			}
			if (!checkPassword(ldap, entry, pass)) {
				return new AuthenticationResult(false, null, ap.getUid(), user, null, getMethod());
			}
			String mail = firstValue(entry, "mail");
			Vector<ProxyObject> proxies = delegatesOf(ldap, eco, entry, 0L);
			String[] uids = lookupUIDs(mail != null ? mail : user);
			String internalUID = (uids != null) ? uids[0] : ap.getUid();
			String applicationUID = (uids != null) ? uids[1] : null;
			return new AuthenticationResult(true, proxies, internalUID, user, applicationUID, getMethod());
		} catch (LDAPException e) {
			log.debug("Directory login failed for " + user + ": " + e.getMessage());
			return new AuthenticationResult(false, null, ap.getUid(), user, null, getMethod());
		} finally {
			if (ldap != null) {
				ldap.close();
			}
		}
	}

	/**
	 * Binds to the found entry with the user's password; the trusted variants skip this.
	 */
	protected boolean checkPassword(LDAPUtil ldap, LDAPEntry entry, String pass) {
		try {
			ldap.bind(entry.getDN(), pass);
			return true;
		} catch (LDAPException e) {
			log.debug("Directory: bad password for " + entry.getDN());
			return false;
		}
	}

	protected Authenticator.Methods getMethod() {
		return Authenticator.Methods.exchange;
	}

	/**
	 * The directory settings of the user's domain when several forests are set up, else those of
	 * the forest.
	 */
	static ExchangeCacheObject getForest(String user) {
		ExchangeDomainCache cache = ExchangeDomainCache.getInstance();
		int at = user.indexOf('@');
		if (ModuleConfig.getInstance().multipleForest() && at > 0) {
			ExchangeCacheObject eco = cache.getUserForest(user.substring(at + 1));
			if (eco != null) {
				return eco;
			}
		}
		return cache.getExchangeForestCache();
	}

	/**
	 * Connects and binds with the service account of the directory.
	 */
	static LDAPUtil connect(ExchangeCacheObject eco) throws LDAPException {
		LDAPServer server = eco.getLdapServer();
		LDAPUtil ldap = new LDAPUtil(server.getHost(), server.getPort());
		ldap.connect(server.getUser(), server.getPassword(), "ssl".equals(server.getSecurity()));
		ldap.bind(server.getUser(), server.getPassword());
		return ldap;
	}

	/**
	 * The first entry matching the filter below any of the search DNs.
	 */
	static LDAPEntry findEntry(LDAPUtil ldap, ExchangeCacheObject eco, String pattern, String value) throws LDAPException {
		String filter = LDAPParams.buildSearchFilter(pattern, new String[] { value });
		List<String> searchDNs = eco.getSearchDNs();
		if (searchDNs == null || searchDNs.isEmpty()) {
			searchDNs = Arrays.asList("");
		}
		for (String base : searchDNs) {
			LDAPSearchResults results = ldap.search(base, LDAPConnection.SCOPE_SUB, filter, Arrays.asList(USER_ATTRIBUTES));
			if (results.hasMore()) {
				return results.next();
			}
		}
		return null;
	}

	static String firstValue(LDAPEntry entry, String attribute) {
		List<String> values = allValues(entry, attribute);
		return values.isEmpty() ? null : values.get(0);
	}

	static List<String> allValues(LDAPEntry entry, String attribute) {
		LDAPAttribute a = entry.getAttributeSet().getAttribute(attribute);
		if (a == null || a.getStringValueArray() == null) {
			return new ArrayList<String>();
		}
		return Arrays.asList(a.getStringValueArray());
	}

	/**
	 * @return internal and application UID of the Exchange address book entry with this e-mail
	 *         address, or null if there is none
	 */
	static String[] lookupUIDs(String mail) {
		try {
			List<AddressBook> entries = DbManagerSpringImpl.getInstance().getAddressBookDao().getByEmail(mail, AddressBookSystemTypes.exchange);
			if (entries == null || entries.isEmpty()) {
				return null;
			}
			String internalUID = entries.get(0).getUid();
			ApplicationUID auid = DbManagerSpringImpl.getInstance().getApplicationUIDDao().getFromInternalUID(internalUID, AddressBookSystemTypes.exchange);
			return new String[] { internalUID, auid == null ? null : auid.getApplicationUID() };
		} catch (RetainConfigDataAccessException e) {
			ErrorHandle.reportError("ExchangeLDAPAuthentication2.lookupUIDs", e);
			return null;
		}
	}

	/**
	 * @return the mailboxes the user with this e-mail address is a delegate of, as proxies with
	 *         their application UID and the current time
	 */
	static Vector<ProxyObject> delegatedMailboxes(String mail) throws LDAPException {
		ExchangeCacheObject eco = getForest(mail);
		if (eco == null) {
			return new Vector<ProxyObject>();
		}
		LDAPUtil ldap = connect(eco);
		try {
			LDAPEntry entry = findEntry(ldap, eco, USER_FILTER, mail);
			if (entry == null) {
				return new Vector<ProxyObject>();
			}
			return delegatesOf(ldap, eco, entry, TimestampUtil.getCurrentUnixTimestamp());
		} finally {
			ldap.close();
		}
	}

	/**
	 * @return the mailboxes the directory entry is a delegate of (publicDelegatesBL) that have an
	 *         application UID, as proxies with that UID and the given time
	 */
	private static Vector<ProxyObject> delegatesOf(LDAPUtil ldap, ExchangeCacheObject eco, LDAPEntry entry, long time) throws LDAPException {
		Vector<ProxyObject> proxies = new Vector<ProxyObject>();
		for (String dn : allValues(entry, "publicDelegatesBL")) {
			LDAPEntry target = findEntry(ldap, eco, DN_FILTER, dn);
			String targetMail = target == null ? null : firstValue(target, "mail");
			String[] uids = targetMail == null ? null : lookupUIDs(targetMail);
			if (uids != null && uids[1] != null) {
				proxies.add(new ProxyObject(uids[1], targetMail, time, AddressBookSystemTypes.exchange));
			}
		}
		return proxies;
	}

	/**
	 * @return true if the mailbox targetMail names sourceMail among its delegates
	 */
	static boolean isDelegate(String targetMail, String sourceMail) throws LDAPException {
		ExchangeCacheObject eco = getForest(targetMail);
		if (eco == null) {
			return false;
		}
		LDAPUtil ldap = connect(eco);
		try {
			LDAPEntry target = findEntry(ldap, eco, USER_FILTER, targetMail);
			LDAPEntry source = findEntry(ldap, eco, USER_FILTER, sourceMail);
			if (target == null || source == null) {
				return false;
			}
			for (String dn : allValues(target, "publicDelegates")) {
				if (dn.equalsIgnoreCase(source.getDN())) {
					return true;
				}
			}
			return false;
		} finally {
			ldap.close();
		}
	}

	@Override
	public AddressBookSystemTypes getType() {
		return AddressBookSystemTypes.exchange;
	}
}
