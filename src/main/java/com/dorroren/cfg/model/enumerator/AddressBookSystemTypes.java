package com.dorroren.cfg.model.enumerator;

/**
 * Mail or directory system an address book entry comes from. The ordinal is stored in the
 * configuration database (AddressBook.sysEmailFlag, Domain.type, DL.type), so the order of the
 * constants must not change; it is the same order as in {@link MessagingSystemTypes}.
 */
public enum AddressBookSystemTypes {
	gw,
	exchange,
	netboxblue,
	googleapps,
	mobile,
	blackberry;

	/**
	 * @return the messaging system of the same name
	 */
	public MessagingSystemTypes toMessageSystem() {
		return MessagingSystemTypes.valueOf(name());
	}
}
