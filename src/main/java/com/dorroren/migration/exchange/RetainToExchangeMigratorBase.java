package com.dorroren.migration.exchange;

import com.dorroren.engine.EngineGlobals;
import com.dorroren.ews.autodiscover.AutoDiscover;
import com.dorroren.exceptions.RetainServerException;
import com.dorroren.ldap.model.ExchangeCacheObject;
import com.dorroren.utils.StringUtils;

/**
 * Base of the migrators that write items into Exchange mailboxes.
 */
public abstract class RetainToExchangeMigratorBase {

	/**
	 * The web-service URL for a mailbox: misc exchange.ewsurl, else the forest's URL, else the one
	 * autodiscover names for the address.
	 * @param sid the mailbox owner's SID, for the log
	 * @throws RetainServerException if no URL can be found
	 */
	public static String getServiceURL(ExchangeCacheObject eco, String email, String sid) throws RetainServerException {
		String url = EngineGlobals.safeReturnString("config/misc", "exchange.ewsurl", eco.getEwsURL());
		if (!StringUtils.isEmpty(url)) {
			return url;
		}
		if (StringUtils.isEmpty(email)) {
			throw new RetainServerException("No web-service URL configured and no address to discover one for " + sid);
		}
		String[] endpoint = AutoDiscover.getEWSUrl(sid, email, eco, null);
		if (endpoint == null) {
			throw new RetainServerException("Autodiscover found no web-service URL for " + email);
		}
		return endpoint[0];
	}
}
