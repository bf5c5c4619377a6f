package com.dorroren.authenticate.exchange;

import com.dorroren.authenticate.AuthenticationMethod;
import com.dorroren.authenticate.AuthenticationParams;
import com.dorroren.authenticate.AuthenticationResult;
import com.dorroren.authenticate.Authenticator;
import com.dorroren.engine.EngineGlobals;
import com.dorroren.cfg.model.enumerator.AddressBookSystemTypes;
import com.dorroren.ews.ExchangeAuthenticator;
import com.dorroren.ews.RetainEWSPortExtensions;
import com.dorroren.ews.archiveimpl.ExchangeEnvironmentSettings;
import com.dorroren.ldap.model.ExchangeCacheObject;
import com.dorroren.caching.ExchangeDomainCache;
import com.dorroren.utils.StringUtils;
import com.pelvidex.logging.MNLogger;
import com.pelvidex.logging.MNLoggerImpl;
import com.microsoft.schemas.exchange.services._2006.messages.ConvertIdResponseType;
import com.microsoft.schemas.exchange.services._2006.messages.ConvertIdType;
import com.microsoft.schemas.exchange.services._2006.types.AlternateIdType;
import com.microsoft.schemas.exchange.services._2006.types.IdFormatType;
import com.microsoft.schemas.exchange.services._2006.types.NonEmptyArrayOfAlternateIdsType;

import javax.xml.ws.Holder;

/**
 * Exchange login when the users come from the static CSV export and no directory is reachable:
 * the user's name and password must be accepted by the Exchange web service (misc
 * exchange.ewsurl, else the forest's EWS URL).
 */
public class ExchangeStaticAuthentication implements AuthenticationMethod {
	private static final MNLogger log = MNLoggerImpl.getMNLogger(ExchangeStaticAuthentication.class);

	@Override
	public AuthenticationResult authenticate(AuthenticationParams ap) {
		String user = ap.getUser();
		String pass = ap.getPass();
		ExchangeCacheObject eco = ExchangeDomainCache.getInstance().getExchangeForestCache();
		String ewsUrl = EngineGlobals.safeReturnString("config/misc", "exchange.ewsurl", eco == null ? "" : eco.getEwsURL());
		if (StringUtils.isEmpty(user) || pass == null || pass.length() == 0 || StringUtils.isEmpty(ewsUrl)) {
			return new AuthenticationResult(false, null, ap.getUid(), user, null, Authenticator.Methods.exchange);
		}
		try {
			RetainEWSPortExtensions port = new ExchangeAuthenticator().getExchangeServicePort(user, pass, "", null, ewsUrl);
			ConvertIdType request = new ConvertIdType();
			request.setDestinationFormat(IdFormatType.EWS_ID);
			NonEmptyArrayOfAlternateIdsType ids = new NonEmptyArrayOfAlternateIdsType();
			AlternateIdType id = new AlternateIdType();
			id.setFormat(IdFormatType.EWS_ID);
			id.setId("");
			id.setMailbox(user);
			ids.getAlternateIdOrAlternatePublicFolderIdOrAlternatePublicFolderItemId().add(id);
			request.setSourceIds(ids);
			port.convertId(request, ExchangeEnvironmentSettings.getRequestServerVersion(), new Holder<ConvertIdResponseType>());
		} catch (Exception e) {
			log.debug("EWS refused " + user + ": " + e.getMessage());
			return new AuthenticationResult(false, null, ap.getUid(), user, null, Authenticator.Methods.exchange);
		}
		String[] uids = ExchangeLDAPAuthentication2.lookupUIDs(user);
		return new AuthenticationResult(true, null, uids == null ? ap.getUid() : uids[0], user, uids == null ? null : uids[1],
				Authenticator.Methods.exchange);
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
		return AddressBookSystemTypes.exchange;
	}
}
