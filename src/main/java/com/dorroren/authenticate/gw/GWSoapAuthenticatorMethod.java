package com.dorroren.authenticate.gw;

import com.dorroren.address.sync.GWSoapServer;
import com.dorroren.authenticate.AuthenticationParams;
import com.dorroren.authenticate.AuthenticationResult;
import com.dorroren.authenticate.Authenticator;
import com.dorroren.authenticate.ProxyAuthenticationMethod;
import com.dorroren.authenticate.ProxyObject;
import com.dorroren.authenticate.holders.AuthenticationSessionHolder;
import com.dorroren.caching.ModuleConfig;
import com.dorroren.cfg.dao.RetainConfigDataAccessException;
import com.dorroren.cfg.dao.interfaces.DbManagerSpringImpl;
import com.dorroren.cfg.model.AddressBook;
import com.dorroren.cfg.model.ApplicationUID;
import com.dorroren.cfg.model.enumerator.AddressBookSystemTypes;
import com.dorroren.cfg.model.enumerator.MessagingSystemTypes;
import com.dorroren.gweasysoap.EasySoap;
import com.dorroren.gweasysoap.GWSoapAPIException;
import com.dorroren.gweasysoap.GWSoapConnection;
import com.dorroren.gweasysoap.IEasySoap;
import com.dorroren.utils.ErrorHandle;
import com.dorroren.utils.StringUtils;
import com.pelvidex.logging.MNLogger;
import com.pelvidex.logging.MNLoggerImpl;

import java.util.List;
import java.util.Vector;

/**
 * Authenticates by logging into the user's GroupWise post office over SOAP with the user's own
 * name and password. The post office is the one the address book names for the user, else the
 * configured SOAP server.
 */
public class GWSoapAuthenticatorMethod extends ProxyAuthenticationMethod {
	private static final MNLogger log = MNLoggerImpl.getMNLogger(GWSoapAuthenticatorMethod.class);

	protected final GWSoapServer soap;

	public GWSoapAuthenticatorMethod(AuthenticationSessionHolder holder) {
		super(holder, MessagingSystemTypes.gw);
		this.soap = ModuleConfig.getInstance().getGroupWiseServer();
	}

	/**
	 * Opens a logged-in SOAP session; a refused login throws.
	 */
	protected EasySoap getEasySoap(String host, String port, String user, String pass, boolean ssl) throws GWSoapAPIException {
		return new EasySoap(new GWSoapConnection(host, port, null, user, pass, ssl, null));
	}

	/**
	 * @return host and port of the SOAP service that holds the user's mailbox
	 */
	protected String[] getSoapEndpoint(String user) {
		return Authenticator.getSoapParams(user);
	}

	protected boolean isSsl() {
		return soap.isSsl();
	}

	public Authenticator.Methods getMethod() {
		return Authenticator.Methods.soap;
	}

	@Override
	public AuthenticationResult authenticate(AuthenticationParams ap) {
		String user = ap.getUser();
		String pass = ap.getPass();
		String internalUID = ap.getUid();
		if (StringUtils.isEmpty(user) || pass == null || pass.length() == 0) {
			return new AuthenticationResult(false, null, internalUID, user, null, getMethod());
		}
		String[] endpoint = getSoapEndpoint(user);
		EasySoap es = null;
		Vector<ProxyObject> proxies = new Vector<ProxyObject>();
		try {
			es = getEasySoap(endpoint[0], endpoint[1], user, pass, isSsl());
			if (es instanceof IEasySoap) {
				proxies = new GroupWiseProxy(null, (IEasySoap) es).generateProxyList();
			}
		} catch (GWSoapAPIException e) {
			log.debug("SOAP login failed for " + user + ": " + e.getMessage());
			return new AuthenticationResult(false, null, internalUID, user, null, getMethod());
		} finally {
			if (es != null) {
				try {
					es.logout();
				} catch (GWSoapAPIException e) {
					log.debug("SOAP logout failed for " + user + ": " + e.getMessage());
				}
			}
		}
		return resultFor(true, proxies, internalUID, user, AddressBookSystemTypes.gw, getMethod());
	}

	/**
	 * Builds the result of a verified login: the internal UID is the one the GroupWise address
	 * book holds for the mailbox, else the one passed in.
	 */
	static AuthenticationResult resultFor(boolean success, Vector<ProxyObject> proxies, String internalUID, String user,
			AddressBookSystemTypes type, Authenticator.Methods method) {
		String uid = internalUID;
		String applicationUID = null;
		try {
			List<AddressBook> entries = DbManagerSpringImpl.getInstance().getAddressBookDao().getByLMailBox(user.toLowerCase(), type);
			if (entries != null && entries.size() == 1) {
				uid = entries.get(0).getUid();
				ApplicationUID auid = DbManagerSpringImpl.getInstance().getApplicationUIDDao().getFromInternalUID(uid, type);
				if (auid != null) {
					applicationUID = auid.getApplicationUID();
				}
			}
		} catch (RetainConfigDataAccessException e) {
			ErrorHandle.reportError("GWSoapAuthenticatorMethod.resultFor", e);
		}
		return new AuthenticationResult(success, proxies, uid, user, applicationUID, method);
	}

	@Override
	public AddressBookSystemTypes getType() {
		return AddressBookSystemTypes.gw;
	}
}
