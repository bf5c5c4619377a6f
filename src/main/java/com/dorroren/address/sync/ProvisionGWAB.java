/*
 * Maps GroupWise SOAP address book items onto local AddressBook records and DL rows, reusing the
 * parent's cache and lookup maps with the type fixed to gw. writeContact turns a Contact, Resource
 * or other item into an AddressBook and hands it to the configuration's collector when that is
 * enabled. Unless in test mode, it then passes the record to the inherited two-argument
 * writeContact. writeDistributionList derives a DL id from the item id and upserts the row.
 * postWriteContact adds each written contact to the uid-keyed cache.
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
import com.dorroren.utils.AddressBookUtils;
import com.dorroren.utils.DMS;
import com.dorroren.utils.Service;
import com.dorroren.utils.StringUtils;
import com.dorroren.utils.TimestampUtil;
import com.pelvidex.archive.MetaNames;
import com.pelvidex.jobs.GWUser;
import com.pelvidex.logging.MNLogger;
import com.pelvidex.logging.MNLoggerImpl;
import com.novell.groupwise.ws2.AddressBookItem;
import com.novell.groupwise.ws2.Contact;
import com.novell.groupwise.ws2.EmailAddressList;
import com.novell.groupwise.ws2.FullName;
import com.novell.groupwise.ws2.OfficeInfo;
import com.novell.groupwise.ws2.Resource;

import java.util.Locale;
import java.util.Map;

public class ProvisionGWAB extends ProvisionExchangeAB {

	private static final MNLogger log = MNLoggerImpl.getMNLogger(ProvisionGWAB.class);

	public ProvisionGWAB() {
		super(AddressBookSystemTypes.gw);
	}

	public Map<String, ABEntry> getAddressBookCache() {
		return addressBookCache;
	}

	/**
	 * Returns null when the domain or post office is missing, or in test mode. Otherwise it
	 * returns whatever the inherited writer returns. The userid must be non-null because it is
	 * lowercased.
	 */
	public String writeContact(AddressBookItem contactEntry, String comment, SyncConfiguration configuration) throws RetainConfigDataAccessException {
		String domainFriendlyName = contactEntry.getDomain();
		String postOfficeFriendlyName = contactEntry.getPostOffice();
		if (domainFriendlyName == null || postOfficeFriendlyName == null) {
			log.warn("Skipping contact entry with null po / domain");
			return null;
		}
		// The alternate hash is built from domain, post office and userid.
		String altHash = AddressBookUtils.generateAltHash(domainFriendlyName, postOfficeFriendlyName, contactEntry.getUserid());
		AddressBook aBook = new AddressBook();
		// These Domain and PostOffice objects are new and carry only names; no lookup map is used
		// here, unlike for DLs.
		Domain d = new Domain();
		d.setName(domainFriendlyName);
		PostOffice po = new PostOffice();
		po.setPostOfficeName(postOfficeFriendlyName);
		aBook.setPostOffice(po);
		aBook.setDomain(d);
		aBook.setUid(contactEntry.getUuid());
		aBook.setAltHash(altHash);
		aBook.setMailBox(contactEntry.getUserid());
		aBook.setlMailBox(contactEntry.getUserid().toLowerCase());
		String display = contactEntry.getName();
		String f = "";
		String l = "";
		// Type 0 marks a Contact; any other item, such as a Resource, gets type 1.
		int t =0;
		String department = "";
		String location = "";
		String title = "";
		String ea = "";
		// Creation defaults to now in epoch seconds. A created date replaces it, e.g.
		// 1700000000123 ms becomes 1700000000.
		long creation = TimestampUtil.getCurrentUnixTimestamp();
		if (contactEntry.getCreated() != null) {
			creation = contactEntry.getCreated().toGregorianCalendar().getTimeInMillis()/1000;
		}

		if (contactEntry instanceof Contact) {
			Contact ca = (Contact)contactEntry;

			FullName fn = ca.getFullName();
			if(fn!=null){
				f = fn.getFirstName();
				l = fn.getLastName();
				// The full name's display name overrides the item name only when it is present.
				if(fn.getDisplayName()!=null) display = fn.getDisplayName();
			}

			OfficeInfo officeInfo = ca.getOfficeInfo();
			if (officeInfo != null) {
				if (officeInfo.getDepartment() != null)
					department = officeInfo.getDepartment();
				if(officeInfo.getLocation()!=null) location = officeInfo.getLocation();
				if(officeInfo.getTitle()!=null) title = officeInfo.getTitle();
			}
			EmailAddressList el = ca.getEmailList();
			if(el!=null && el.getPrimary()!=null) ea = el.getPrimary();
		}
		else{
			t=1;
			// A non-contact uses its userid as first name and has an empty last name.
			f = contactEntry.getUserid();
			if (contactEntry instanceof Resource){
				ea = ((Resource)contactEntry).getEmail()+"";
			}
		}
		// A null or empty display name falls back to the mailbox, which is the userid.
		if (!Service.hasLength(display)) {
			display = aBook.getMailBox();
		}

		// first and last names can't be null, put empty string
		if (f == null){
			f = "";
		}

		if (l == null){
			l = "";
		}

		aBook.setDisplayName(display);
		// The department is lowercased with Locale.US and passed through StringUtils.enforceLimit
		// with a limit of 64.
		aBook.setDepartment(StringUtils.enforceLimit(department.toLowerCase(Locale.US), 64));
		aBook.setFirstName(f);
		aBook.setLastName(l);
		aBook.setType(t);
		aBook.setEmail(ea.toLowerCase(Locale.US));
		// The internal domain is derived from the email after it has been lowercased.
		aBook.setIdomain(DMS.getDomain(aBook.getEmail()));
		aBook.setTitle(title);
		aBook.setLocation(location);

		aBook.setCreateTime(creation);

		// The collector receives the record even in test mode, because the test-mode return comes
		// after it.
		if(configuration.isUseCollector()){
			configuration.addEntry(aBook);
		}
		if(configuration.isTestMode()) return null;
		return writeContact(aBook, comment);
	}

	public void writeDistributionList(AddressBookItem addressBookItem) throws RetainConfigDataAccessException {
		// Only the text before the first AT_SEP match is kept, so all ids sharing that prefix
		// resolve to the same DL row.
		String dlid = MetaNames.AT_SEP.split(addressBookItem.getId())[0];
		String dlFriendlyName = addressBookItem.getName();
		String domainFriendlyName = addressBookItem.getDomain();
		String poFriendlyName = addressBookItem.getPostOffice();

		if (dlid == null || dlFriendlyName == null || domainFriendlyName == null || poFriendlyName == null) {
			log.warn("Skipping distribution list with null id, domain, po, name");
			return;
		}

		DLDaoImpl dao = DbManagerSpringImpl.getInstance().getDLDao();
		DL info = dao.getFirstByDlId(dlid, this.type);
		if (info == null) {
			info = new DL();
			info.setDlId(dlid);
			info.setStoreTime(0L);
		}
		// Unlike the parent, the type ordinal is set on existing rows as well as new ones.
		info.setType(this.type.ordinal());
		
		info.setName(dlFriendlyName);
		// gw is passed explicitly; it is the same value getApplicationUIDType returns for this
		// class.
		Domain domainDao = SyncABJobUtils.getDomainDao(domainFriendlyName, friendlyDomain_to_dao, AddressBookSystemTypes.gw);
		PostOffice postOfficeDao = SyncABJobUtils.getPostOfficeDao(poFriendlyName, poid_to_dao, domainDao);
		info.setPostOffice(postOfficeDao);

		info.setCacheTime(TimestampUtil.getCurrentUnixTimestamp());
		dao.save(info);
	}

	@Override
	public void postWriteContact(AddressBook ab) {
		if ((addressBookCache != null) && (ab != null)) {
			// Builds the same entry shape as the parent: the current time as cache time, plus the
			// record's store, item and journal times.
			ABTime abtime = new ABTime(TimestampUtil.getCurrentUnixTimestamp(),ab.getStoreTime(), ab.getItemTime(), ab.getJournalTime());
			addressBookCache.put(
					ab.getUid(),
					new ABEntry(new GWUser(ab.getMailBox(), ab
							.getPostOffice().getPostOfficeName(), ab
							.getDomain().getName()),
							new AddressBookDescription(
									ab.getFirstName(), ab.getLastName(), ab
									.getType(), ab.getEmail(), ab.getUid(), getApplicationUIDType(),
									ab.getDisplayName(), ab.getTitle(), ab
									.getLocation()), ab
									.getDepartment(), abtime));
		}
	}
}
