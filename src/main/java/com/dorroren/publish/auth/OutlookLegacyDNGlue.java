/*
 * Builds an Exchange authentication request for an Outlook client identified by email. It sends
 * the publish password as a request parameter and the session's challenge string as the password.
 * The constructor validates its inputs into a parameter map and keeps any failure as initError.
 * initialize reports that error, or resolves the email to an address-book UID and that UID to a
 * legacy DN, which it adds to the map. initialize must therefore run before getSessionHolder for
 * the holder's map to carry the legacy DN.
 */
package com.dorroren.publish.auth;

import com.dorroren.authenticate.holders.APISessionHolder;
import com.dorroren.authenticate.holders.AuthenticationSessionHolder;
import com.dorroren.cfg.dao.hibernate.AddressBookDaoImpl;
import com.dorroren.cfg.dao.hibernate.ExchangeDaoImpl;
import com.dorroren.cfg.dao.interfaces.DbManagerSpringImpl;
import com.dorroren.cfg.model.AddressBook;
import com.dorroren.cfg.model.ExchangeObject;
import com.dorroren.cfg.model.enumerator.AddressBookSystemTypes;
import com.dorroren.publish.api.ErrorCodeException;
import com.dorroren.publish.api.PubError;
import com.dorroren.publish.objects.PublishAPICacheObject;
import com.dorroren.utils.StringUtils;
import com.pelvidex.logging.MNLogger;
import com.pelvidex.logging.MNLoggerImpl;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Glue for authenticating Outlook clients against
 * Exchange by their legacy DN.
 */
public class OutlookLegacyDNGlue implements AuthenticationGlue {
	private static final MNLogger log = MNLoggerImpl.getMNLogger(OutlookLegacyDNGlue.class);
    //// constant values for any request parameters
    private static final String REQUEST_WEBACCESS_CREDENTIALS = "webacc.credentials";
    private static final String REQUEST_EMAIL = "email";
    private static final String REQUEST_EMAIL_SYSTEM = "emailSystem";
    private static final String REQUEST_LEGACY_DN = "legacyDN";
	
	private final PublishAPICacheObject persist;
	private final Map<String, String[]> paramMap;
	private final String email;
	private final String publishPassword;
	private final String authPassword;
	private final String remoteAddress;
	
	/**
	 * Cached by lookupUUID after the first successful lookup, so later initialize calls reuse it
	 * without querying the address book again.
	 */
	private String uuid = null;
	/**
	 * Null when the constructor's validation passed; otherwise it holds the error initialize
	 * returns, and paramMap is then null.
	 */
	private PubError initError;
	public OutlookLegacyDNGlue(PublishAPICacheObject persist,
			AuthenticationSessionHolder holder,
			String publishUser, String publishPass) {
		this.persist = persist;
		String tmpEmail = holder.getParameterValue(REQUEST_EMAIL, null);
		// Only a missing parameter falls back to publishUser; an empty string is kept and later
		// rejected by initParams.
		if(tmpEmail == null) {
			tmpEmail = publishUser;
		}
		this.email = tmpEmail;
		this.publishPassword = publishPass;
		// The challenge string, not the publish password, is what getPassword hands to the
		// authenticator.
		this.authPassword = this.persist.getSecurity().getChallengeStr();
		this.remoteAddress = holder.getRemoteAddress();
		Map<String, String[]> pMap;
		try {
			pMap = initParams();
			this.initError = null;
		} catch (ErrorCodeException ece) {
			pMap = null;
			this.initError = ece.getCode();
			log.error(ece);
		}
		paramMap = pMap;
	}
	private Map<String, String[]> initParams() throws ErrorCodeException {
		Map<String, String[]> params = new HashMap<String, String[]>();
		// The password is checked first, so when both values are empty the error is
		// AUTHENTICATION_FAILED rather than AUTHENTICATION_USER_INVALID.
		if(StringUtils.isEmpty(publishPassword)) {
			throw new ErrorCodeException(PubError.AUTHENTICATION_FAILED,
					"Empty publisher password.");
		}
		if(StringUtils.isEmpty(email)) { 
			throw new ErrorCodeException(PubError.AUTHENTICATION_USER_INVALID,
					"Empty email.");
		}
		params.put(REQUEST_WEBACCESS_CREDENTIALS, toArray(publishPassword));
		params.put(REQUEST_EMAIL, toArray(email));
		params.put(REQUEST_EMAIL_SYSTEM, toArray(AddressBookSystemTypes.exchange.toString()));
		return params;
	}
	
	private static String[] toArray(String value) {
		return new String[] { value };
	}

	@Override
	public AuthenticationSessionHolder getSessionHolder() {
		// Builds a new holder on every call; paramMap is null if the constructor's checks failed,
		// which initialize reports first.
		return new APISessionHolder(paramMap, remoteAddress);
	}

	@Override
	public String getUser() {
		return email;
	}

	@Override
	public String getPassword() {
		return authPassword;
	}
	@Override
	public String getReason() {
		return "outlook2";
	}

	@Override
	public PubError initialize() {
		// Returning the constructor's error here keeps the put below from running on a null
		// paramMap.
		if(this.initError != null) {
			return this.initError;
		}
		String legacyDN;
		try {
			legacyDN = lookupLegacyDN();
		} catch (ErrorCodeException ece) {
			log.error(ece);
			return ece.getCode();
		}
		this.paramMap.put(REQUEST_LEGACY_DN, toArray(legacyDN));
		return PubError.NO_ERROR;
	}
	private void lookupUUID() throws ErrorCodeException {
		if(this.uuid != null) {
			return;
		}
		AddressBookDaoImpl abookDao = DbManagerSpringImpl.getInstance().getAddressBookDao();
        List<AddressBook> abooks = abookDao.getByEmail(this.email, AddressBookSystemTypes.exchange);
        if((abooks == null) || (abooks.size() == 0)) {
			throw new ErrorCodeException(PubError.AUTHENTICATION_USER_INVALID, 
					"Unable to find UUID for email " + this.email);
		}
        // Duplicate address-book matches are tolerated: a warning is logged and the first entry
        // returned by the DAO is used.
        if(abooks.size() > 1) {
        	log.warn("There is more than one UUID for email " + this.email
        			+ " in Exchange address book. Using the first result.");
        }
        AddressBook abook = abooks.iterator().next();
		if(abook == null) {
			throw new ErrorCodeException(PubError.AUTHENTICATION_USER_INVALID, 
					"Unable to find UUID for email " + this.email);
		}
		String tmpUuid = abook.getUid();
		if (StringUtils.isEmpty(tmpUuid)) {
			throw new ErrorCodeException(PubError.AUTHENTICATION_USER_INVALID, 
					"Blank UUID for email " + this.email);
		}
		this.uuid = tmpUuid;
	}
	private String lookupLegacyDN() throws ErrorCodeException {
		lookupUUID();
		ExchangeDaoImpl exchDao = DbManagerSpringImpl.getInstance().getExchangeObjectDao();
		ExchangeObject eo = exchDao.getLegacyDNHashByUID(this.uuid);
		if(eo == null) {
			throw new ErrorCodeException(PubError.AUTHENTICATION_USER_INVALID, 
					"Unable to find legacy DN for user ID " + this.uuid);
		}
		String result = eo.getValue();
		if (StringUtils.isEmpty(result)) {
			// A record found with an empty value is reported as AUTHENTICATION_ILLEGAL_STATE,
			// unlike a missing record, which gives AUTHENTICATION_USER_INVALID.
			throw new ErrorCodeException(PubError.AUTHENTICATION_ILLEGAL_STATE, 
					"LegacyDN is empty for user ID " + this.uuid);
		}
		return result;
	}
}
