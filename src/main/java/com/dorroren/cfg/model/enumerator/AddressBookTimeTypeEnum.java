package com.dorroren.cfg.model.enumerator;

/**
 * Which timestamp of an address book entry is meant.
 */
public enum AddressBookTimeTypeEnum {
	ITEM_TIME,
	JOURNAL_TIME,
	CACHE_TIME,
	STORE_TIME
}
