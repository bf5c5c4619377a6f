package com.dorroren.authenticate.exchange;

import com.dorroren.address.ABEntry;
import com.dorroren.authenticate.AbstractProxyProcessor;
import com.dorroren.authenticate.ProxyObject;
import com.dorroren.cfg.model.AddressBook;
import com.dorroren.cfg.model.enumerator.AddressBookSystemTypes;
import com.dorroren.utils.ErrorHandle;
import com.dorroren.utils.SessionToken;
import com.dorroren.utils.TimestampUtil;

import java.util.List;
import java.util.Vector;

import javax.servlet.http.HttpSession;

import org.ietf.ldap.LDAPException;

/**
 * Proxy access for Exchange: a user may open another mailbox when the directory lists the user
 * among that mailbox's delegates.
 */
public class ExchangeProxy extends AbstractProxyProcessor {

	public ExchangeProxy(HttpSession session) {
		super(session, AddressBookSystemTypes.exchange);
	}

	/**
	 * Returns "<br>"-prefixed addresses of targets the session's user may not open; an empty string
	 * means all were accepted. Both lists are read by the same index.
	 */
	@Override
	public String checkMultipleUIDs(List<String> targetInternalUIDs, List<String> targetApplicationUIDs) {
		StringBuilder result = new StringBuilder();
		String sourceMail = getMail(SessionToken.getBestUID(session));
		if (sourceMail == null) {
			return result.toString();
		}
		Vector<ProxyObject> safeProxies = SessionToken.getProxyCopy(session, "retain.proxy.verified");
		Vector<String> checked = new Vector<String>();
		long now = TimestampUtil.getCurrentUnixTimestamp();
		for (int i = 0; i < targetApplicationUIDs.size(); i++) {
			String targetInternalUID = targetInternalUIDs.get(i);
			String targetMail = getMail(targetInternalUID);
			boolean granted = false;
			if (targetMail != null) {
				try {
					granted = ExchangeLDAPAuthentication2.isDelegate(targetMail, sourceMail);
				} catch (LDAPException e) {
					ErrorHandle.reportError("ExchangeProxy.checkMultipleUIDs", e);
				}
				checked.add(targetInternalUID);
				if (granted) {
					safeProxies.add(new ProxyObject(targetInternalUID, targetMail, now, AddressBookSystemTypes.exchange));
				}
			}
			if (!granted) {
				result.append("<br>" + (targetMail != null ? targetMail : targetApplicationUIDs.get(i)));
			}
		}
		if (!checked.isEmpty()) {
			SessionToken.addAndRemoveProxies(session, safeProxies, checked);
		}
		return result.toString();
	}

	/**
	 * The mailboxes the session's user is a delegate of, read from the directory.
	 */
	@Override
	public Vector<ProxyObject> generateProxyList() {
		String mail = getMail(SessionToken.getBestUID(session));
		if (mail == null) {
			return new Vector<ProxyObject>();
		}
		try {
			return ExchangeLDAPAuthentication2.delegatedMailboxes(mail);
		} catch (LDAPException e) {
			ErrorHandle.reportError("ExchangeProxy.generateProxyList", e);
			return new Vector<ProxyObject>();
		}
	}

	private static String getMail(String internalUID) {
		if (internalUID == null) {
			return null;
		}
		AddressBook entry = ABEntry.getABEntry(internalUID, AddressBookSystemTypes.exchange);
		return entry == null ? null : entry.getEmail();
	}
}
