package com.dorroren.ews.archiveimpl;

import com.microsoft.schemas.exchange.services._2006.types.ExchangeVersionType;
import com.microsoft.schemas.exchange.services._2006.types.RequestServerVersion;

/**
 * Settings sent with every web-service request.
 */
public class ExchangeEnvironmentSettings {

	private ExchangeEnvironmentSettings() {
	}

	/**
	 * @return the request version header: the lowest schema level all supported servers accept
	 */
	public static RequestServerVersion getRequestServerVersion() {
		RequestServerVersion version = new RequestServerVersion();
		version.setVersion(ExchangeVersionType.EXCHANGE_2007_SP_1);
		return version;
	}
}
