/*
 * Provisions Google Apps address book data, reporting googleapps as the application UID type. It
 * keeps its own uid-keyed ABEntry map and its own domain and post office lookup maps, passed to
 * SyncABJobUtils. After a contact write it builds a cache entry the same way the Exchange
 * provisioner does. No distribution list writer or cache getter is defined here.
 */
package com.dorroren.address.sync;

import com.dorroren.address.ABEntry;
import com.dorroren.address.ABTime;
import com.dorroren.address.AddressBookDescription;
import com.dorroren.cfg.model.AddressBook;
import com.dorroren.cfg.model.Domain;
import com.dorroren.cfg.model.PostOffice;
import com.dorroren.cfg.model.enumerator.AddressBookSystemTypes;
import com.dorroren.utils.TimestampUtil;
import com.pelvidex.jobs.GWUser;

import java.util.HashMap;
import java.util.Map;

public class ProvisionGoogleAppsAB extends AbstractProvision {
	/**
	 * A later write with the same uid replaces the earlier entry.
	 */
	protected final Map<String, ABEntry> addressBookCache = new HashMap<String, ABEntry>(2048);
	protected final Map<String, Domain> friendlyDomain_to_dao = new HashMap<String, Domain>(16);
	protected final Map<String, PostOffice> poid_to_dao = new HashMap<String, PostOffice>(128);

	@Override
	public AddressBookSystemTypes getApplicationUIDType() {
		return AddressBookSystemTypes.googleapps;
	}

	@Override
	protected void postWriteContact(AddressBook ab) {
		if ((addressBookCache != null) && (ab != null)) {
			// The cache time is taken now; the other times come from the saved record. The record
			// must have its post office and domain set.
			ABTime abtime = new ABTime(TimestampUtil.getCurrentUnixTimestamp(),ab.getStoreTime(), ab.getItemTime(), ab.getJournalTime());
			GWUser gwUser = new GWUser(ab.getMailBox(), ab.getPostOffice().getPostOfficeName(), ab.getDomain().getName());
			AddressBookDescription addressBookDescription = new AddressBookDescription(ab.getFirstName(), ab.getLastName(), ab.getType(), 
					ab.getEmail(), ab.getUid(), getApplicationUIDType(), ab.getDisplayName(), ab.getTitle(), ab.getLocation());
			addressBookCache.put(ab.getUid(), new ABEntry(gwUser, addressBookDescription, ab.getDepartment(), abtime));
		}
	}

	@Override
	public PostOffice getOrCreatePostOffice(String postOfficeFriendlyName,
			Domain domainDao) {
		return SyncABJobUtils.getPostOfficeDao(postOfficeFriendlyName, poid_to_dao, domainDao);
	}

	@Override
	public Domain getOrCreateDomain(String domainFriendlyName) {
		// googleapps is passed through, so domains are resolved for this source type.
		return SyncABJobUtils.getDomainDao(domainFriendlyName, friendlyDomain_to_dao, getApplicationUIDType());
	}
}
