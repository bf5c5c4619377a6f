/*
 * Contract for a synchronizer that runs a sync and reports its system type and configuration.
 */
package com.dorroren.address.sync;

import com.dorroren.cfg.model.enumerator.AddressBookSystemTypes;

public interface AddressBookSync {
	
	public void sync() throws AddressBookException;

	public AddressBookSystemTypes getType();
	SyncConfiguration getConfiguration();

}
