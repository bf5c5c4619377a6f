package com.dorroren.authenticate.googleapps;

import com.dorroren.authenticate.AuthenticationMethod;
import com.dorroren.authenticate.AuthenticationParams;
import com.dorroren.authenticate.AuthenticationResult;
import com.dorroren.authenticate.Authenticator;
import com.dorroren.authenticate.holders.AuthenticationSessionHolder;
import com.dorroren.engine.EngineGlobals;
import com.dorroren.cfg.dao.RetainConfigDataAccessException;
import com.dorroren.cfg.dao.interfaces.DbManagerSpringImpl;
import com.dorroren.cfg.model.AddressBook;
import com.dorroren.cfg.model.ApplicationUID;
import com.dorroren.cfg.model.enumerator.AddressBookSystemTypes;
import com.dorroren.utils.ErrorHandle;
import com.dorroren.utils.StringUtils;
import com.pelvidex.logging.MNLogger;
import com.pelvidex.logging.MNLoggerImpl;

import java.util.List;
import java.util.Properties;

import javax.mail.AuthenticationFailedException;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Store;

/**
 * Authenticates a Google Apps user with an IMAP login to the IMAP server of the config/misc
 * settings googleapps.imap.host, googleapps.imap.port and googleapps.imap.ssl.
 */
public class GoogleIMAPAuthenticationMethod implements AuthenticationMethod {
	private static final MNLogger log = MNLoggerImpl.getMNLogger(GoogleIMAPAuthenticationMethod.class);

	public GoogleIMAPAuthenticationMethod(AuthenticationSessionHolder holder) {
	}

	@Override
	public AuthenticationResult authenticate(AuthenticationParams ap) {
		String user = ap.getUser();
		String pass = ap.getPass();
		String host = EngineGlobals.safeReturnString("config/misc", "googleapps.imap.host", "");
		int port = StringUtils.stringToInt(EngineGlobals.safeReturnString("config/misc", "googleapps.imap.port", "993"), 993);
		boolean ssl = !"false".equals(EngineGlobals.safeReturnString("config/misc", "googleapps.imap.ssl", "true"));
		if (StringUtils.isEmpty(host)) {
			log.warn("No IMAP host configured for Google Apps");
			return new AuthenticationResult(false, null, ap.getUid(), user, null, Authenticator.Methods.gmail_imap);
		}
		if (StringUtils.isEmpty(user) || pass == null || pass.length() == 0) {
			return new AuthenticationResult(false, null, ap.getUid(), user, null, Authenticator.Methods.gmail_imap);
		}
		String protocol = ssl ? "imaps" : "imap";
		Properties props = new Properties();
		props.put("mail." + protocol + ".connectiontimeout", "10000");
		props.put("mail." + protocol + ".timeout", "10000");
		Store store = null;
		try {
			store = Session.getInstance(props).getStore(protocol);
			store.connect(host, port, user, pass);
		} catch (AuthenticationFailedException e) {
			log.debug("IMAP refused " + user);
			return new AuthenticationResult(false, null, ap.getUid(), user, null, Authenticator.Methods.gmail_imap);
		} catch (MessagingException e) {
			log.warn("IMAP login to " + host + ":" + port + " failed: " + e.getMessage());
			return new AuthenticationResult(false, null, ap.getUid(), user, null, Authenticator.Methods.gmail_imap);
		} finally {
			if (store != null) {
				try {
					store.close();
				} catch (MessagingException ignore) {
				}
			}
		}
		String internalUID = ap.getUid();
		String applicationUID = null;
		try {
			List<AddressBook> entries = DbManagerSpringImpl.getInstance().getAddressBookDao().getByEmail(user.toLowerCase(), AddressBookSystemTypes.googleapps);
			if (entries != null && !entries.isEmpty()) {
				internalUID = entries.get(0).getUid();
				ApplicationUID auid = DbManagerSpringImpl.getInstance().getApplicationUIDDao().getFromInternalUID(internalUID, AddressBookSystemTypes.googleapps);
				applicationUID = auid == null ? null : auid.getApplicationUID();
			}
		} catch (RetainConfigDataAccessException e) {
			ErrorHandle.reportError("GoogleIMAPAuthenticationMethod.authenticate", e);
		}
		return new AuthenticationResult(true, null, internalUID, user, applicationUID, Authenticator.Methods.gmail_imap);
	}

	@Override
	public void service(AuthenticationResult ar, AuthenticationMethod.AuthenticatorCapability capability) {
		throw new IllegalArgumentException("Not implemented");
	}

	@Override
	public boolean hasCapability(AuthenticationMethod.AuthenticatorCapability capability) {
		return false;
	}

	@Override
	public AddressBookSystemTypes getType() {
		return AddressBookSystemTypes.googleapps;
	}
}
