/*
 * Provisions address book data for a source type chosen at construction, defaulting to exchange.
 * Distribution lists are saved through the DL DAO, matched by DL id and type. After each contact
 * write, an ABEntry keyed by uid is put into an in-memory map that callers read with
 * getAddressBookCache. Domain and post office resolution is delegated to SyncABJobUtils, with
 * per-instance maps passed along as lookup state for the run.
 */
package com.dorroren.address.sync;

import com.dorroren.address.ABEntry;
import com.dorroren.address.ABTime;
import com.dorroren.address.AddressBookDescription;
import com.dorroren.cfg.dao.RetainConfigDataAccessException;
import com.dorroren.cfg.dao.hibernate.DLDaoImpl;
import com.dorroren.cfg.dao.interfaces.DbManagerSpringImpl;
import com.dorroren.cfg.model.AddressBook;
import com.dorroren.cfg.model.DL;
import com.dorroren.cfg.model.Domain;
import com.dorroren.cfg.model.PostOffice;
import com.dorroren.cfg.model.enumerator.AddressBookSystemTypes;
import com.dorroren.utils.TimestampUtil;
import com.pelvidex.jobs.GWUser;

import java.util.HashMap;
import java.util.Map;

public class ProvisionExchangeAB extends AbstractProvision {
	/**
	 * Keyed by contact uid, so a later write with the same uid replaces the earlier entry.
	 */
	protected final Map<String, ABEntry> addressBookCache = new HashMap<String, ABEntry>(2048);
	protected final Map<String, Domain> friendlyDomain_to_dao = new HashMap<String, Domain>(16);
	protected final Map<String, PostOffice> poid_to_dao = new HashMap<String, PostOffice>(128);

	/**
	 * Stamped on new DL rows as its ordinal, and reported as the application UID type.
	 */
	protected final AddressBookSystemTypes type;

	public ProvisionExchangeAB() {
		this(AddressBookSystemTypes.exchange);
	}

	public ProvisionExchangeAB(AddressBookSystemTypes type){
		this.type = type;
	}

	public Map<String, ABEntry> getAddressBookCache() {
		return addressBookCache;
	}

	/**
	 * A DL already stored for this id and type keeps its store time and type. A new one starts
	 * with store time 0 and this provisioner's type ordinal. Either way, the name, post office and
	 * cache time are then overwritten and the row is saved. The item must carry a post office with
	 * a domain.
	 */
	public void writeDistributionList(DL addressBookItem) throws RetainConfigDataAccessException {
		String dlid = addressBookItem.getDlId();
		String dlFriendlyName = addressBookItem.getName();
		String postOfficeFriendlyName = addressBookItem.getPostOffice().getPostOfficeName();
		String domainFriendlyName = addressBookItem.getPostOffice().getDomain().getName();

		DLDaoImpl dao = DbManagerSpringImpl.getInstance().getDLDao();
		DL info = dao.getFirstByDlId(dlid, this.type);
		if (info == null) {
			info = new DL();
			info.setDlId(dlid);
			info.setStoreTime(0L);
			info.setType(this.type.ordinal());
		}

		// The domain is resolved first because resolving the post office needs it.
		Domain domainDao = getOrCreateDomain(domainFriendlyName);
		PostOffice postOfficeDao = getOrCreatePostOffice(postOfficeFriendlyName, domainDao);

		info.setName(dlFriendlyName);
		info.setPostOffice(postOfficeDao);

		info.setCacheTime(TimestampUtil.getCurrentUnixTimestamp());

		dao.save(info);
	}

	@Override
	public void postWriteContact(AddressBook ab) {
		if ((addressBookCache != null) && (ab != null)) {
			// The cache time is taken now; the store, item and journal times come from the saved
			// record. The record must have its post office and domain set.
			ABTime abtime = new ABTime(TimestampUtil.getCurrentUnixTimestamp(),ab.getStoreTime(), ab.getItemTime(), ab.getJournalTime());
			addressBookCache.put(ab.getUid(), new ABEntry(
					new GWUser(ab.getMailBox(), ab.getPostOffice().getPostOfficeName(), ab.getDomain().getName()),
					new AddressBookDescription(
							ab.getFirstName(), ab.getLastName(), ab
							.getType(), ab.getEmail(), ab.getUid(), getApplicationUIDType(),
							ab.getDisplayName(), ab.getTitle(), ab
							.getLocation()), ab.getDepartment(), abtime));
		}
	}

	@Override
	public AddressBookSystemTypes getApplicationUIDType() {
		return type;
	}

	@Override
	public Domain getOrCreateDomain(String domainFriendlyName) {
		return SyncABJobUtils.getDomainDao(domainFriendlyName, friendlyDomain_to_dao, getApplicationUIDType());
	}

	@Override
	public PostOffice getOrCreatePostOffice(String postOfficeFriendlyName,
			Domain domainDao) {
		return SyncABJobUtils.getPostOfficeDao(postOfficeFriendlyName, poid_to_dao, domainDao);
	}
}
