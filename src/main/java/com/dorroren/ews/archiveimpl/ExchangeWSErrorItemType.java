package com.dorroren.ews.archiveimpl;

import com.microsoft.schemas.exchange.services._2006.types.ItemType;

/**
 * Stands in the result list for an item the web service refused; carries the service's error code.
 */
public class ExchangeWSErrorItemType extends ItemType {

	private final String ec;

	public ExchangeWSErrorItemType(String ec) {
		this.ec = ec;
	}

	public String getEc() {
		return ec;
	}
}
