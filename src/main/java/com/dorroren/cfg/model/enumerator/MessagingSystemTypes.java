package com.dorroren.cfg.model.enumerator;

import java.util.ArrayList;
import java.util.List;

/**
 * Mail system of a module or job. Job types are derived from the ordinal (gw is job type 0,
 * every other system is its ordinal + 1), so the order of the constants must not change.
 */
public enum MessagingSystemTypes {
	gw,
	exchange,
	netboxblue,
	googleapps,
	mobile,
	blackberry;

	/**
	 * @return the address book types that belong to this messaging system
	 */
	public List<AddressBookSystemTypes> toAddressBookType() {
		List<AddressBookSystemTypes> list = new ArrayList<AddressBookSystemTypes>();
		for (AddressBookSystemTypes t : AddressBookSystemTypes.values()) {
			if (t.toMessageSystem() == this) {
				list.add(t);
			}
		}
		return list;
	}
}
