/*
 * Writes a synchronized contact into the local address book under an internal id mapped from the
 * source system's id. writeContact resolves that id, loads the stored contact or builds a new one,
 * attaches a domain and a post office supplied by the subclass, copies the fields over, saves the
 * contact, then calls the subclass hook. The subclass fixes the system type that scopes every id
 * lookup.
 */
package com.dorroren.address.sync;

import com.dorroren.cfg.dao.RetainConfigDataAccessException;
import com.dorroren.cfg.dao.hibernate.AddressBookDaoImpl;
import com.dorroren.cfg.dao.hibernate.InternalUIDDaoImpl;
import com.dorroren.cfg.dao.interfaces.DbManagerSpringImpl;
import com.dorroren.cfg.model.AddressBook;
import com.dorroren.cfg.model.Domain;
import com.dorroren.cfg.model.InternalUID;
import com.dorroren.cfg.model.PostOffice;
import com.dorroren.cfg.model.enumerator.AddressBookSystemTypes;
import com.dorroren.utils.DMS;
import com.dorroren.utils.TimestampUtil;

import java.util.Locale;

public abstract class AbstractProvision {
	
	public abstract AddressBookSystemTypes getApplicationUIDType();
	
	/**
	 * Looks up the contact by internal id within the subclass's system type; callers treat null as
	 * not stored.
	 */
	public AddressBook getExistingContact(String uuid)
	{  
		AddressBookDaoImpl addressBookDao=DbManagerSpringImpl.getInstance().getAddressBookDao();
		return addressBookDao.getById(uuid, getApplicationUIDType());
	}
	
	public String getOrCreateInternalUIDFromSuppliedUID(final AddressBook sourceContact, final String newUuid,String source) {
		return SyncABJobUtils.getInternalUUIDFromApplication(sourceContact,newUuid, getApplicationUIDType(),source);
	}

	public String writeContact(AddressBook contactEntry,String source) throws RetainConfigDataAccessException {
		String domainName = contactEntry.getDomain().getName();
		String postOfficeName = contactEntry.getPostOffice().getPostOfficeName();
		
		AddressBookDaoImpl addressBookDao=DbManagerSpringImpl.getInstance().getAddressBookDao();
		// The entry's own uid is the source id; the internal id returned here is both the lookup
		// key and this method's result.
		String id = getOrCreateInternalUIDFromSuppliedUID(contactEntry, contactEntry.getUid(), source);
		AddressBook aBook = getExistingContact(id);
		boolean isNew = aBook == null;
		if (aBook == null) {
			aBook = getNewAddressBook(id);
			
		}
		// The domain is resolved first because post office resolution takes it; a null domain or
		// post office on the entry throws before anything is saved.
		Domain domainDao = getOrCreateDomain(domainName);
		aBook.setDomain(domainDao);
		
		PostOffice postOfficeDao = getOrCreatePostOffice(postOfficeName, domainDao);
		aBook.setPostOffice(postOfficeDao);
		
		updateContact(aBook, contactEntry, isNew);
		
		// Saved before postWriteContact, so the hook receives the persisted entry.
		addressBookDao.save(aBook);
		
		postWriteContact(aBook);
		return id;

	}
	
	public AddressBook getNewAddressBook(final String newUuid) {
		return getNewAddressBookByInternalUUID(newUuid);
	}

	public AddressBook getNewAddressBookByInternalUUID(final String newUuid) {
		
		AddressBook aBook = new AddressBook();
		aBook.setUid(newUuid);
		aBook.setCreateTime(TimestampUtil.getCurrentUnixTimestamp());
		// The system type's ordinal is stored as the sys email flag.
		aBook.setSysEmailFlag(getApplicationUIDType().ordinal());
		
		
		return aBook;
	}

	public AddressBook getAddressBookByApplicationUUID(final String applicationUUID)
			throws RetainConfigDataAccessException {
		// Returns null only when no mapping exists; this path reads the mapping and does not
		// create one.
		final String internalUID = getInternalUUIDFromApplicationUUID(applicationUUID);
		if (internalUID == null) {
			return null;
		}
		// The stored contact is returned; a new, unsaved entry carrying the internal id is returned when none is stored.
		AddressBook existing = getExistingContact(internalUID);
		return existing != null ? existing : getNewAddressBookByInternalUUID(internalUID);
	}


	public String getInternalUUIDFromApplicationUUID(final String applicationUUID)
			throws RetainConfigDataAccessException {
		InternalUIDDaoImpl internalDao=DbManagerSpringImpl.getInstance().getInternalUIDDao();
		InternalUID iid=internalDao.getFromApplicationUID(applicationUUID, getApplicationUIDType());
		
		if(iid==null) return null;
		
		return iid.getInternalUID();
	}


	public void updateContact(AddressBook aBook,
			final AddressBook original, final boolean isNew) {
		aBook.setDisplayName(original.getDisplayName());
		aBook.setMailBox(original.getMailBox());
		aBook.setlMailBox(original.getLMailBox());
		// Department and email are lowercased here; a null department is kept, a null email on the source contact throws.
		aBook.setDepartment(original.getDepartment() == null ? null : original.getDepartment().toLowerCase(Locale.US));
		aBook.setAltHash(original.getAltHash());

		// any type other than 0 is stored as 1
		int t = original.getType();
		if (t != 0)
			t = 1;

		aBook.setType(t);
		aBook.setCacheTime(TimestampUtil.getCurrentUnixTimestamp());

		// For a new entry the creation time is now; otherwise the source's createTime is used, and
		// a value of zero or less leaves the stored one. Example: an existing entry whose source
		// createTime is 0 keeps its saved createTime.
		long creation = 0;
		if (isNew) {
			creation = TimestampUtil.getCurrentUnixTimestamp();
		} else {
			creation = original.getCreateTime();
		}
		if (creation > 0) {
			aBook.setCreateTime(creation);
		}
		aBook.setFirstName(original.getFirstName());
		aBook.setLastName(original.getLastName());
		aBook.setLocation(original.getLocation());
		aBook.setTitle(original.getTitle());
		// The email is lowercased before the internal domain is derived, so the domain is taken
		// from the lowercased address.
		aBook.setEmail(original.getEmail().toLowerCase(Locale.US));
		aBook.setIdomain(DMS.getDomain(aBook.getEmail()));		
	}
	
	protected abstract void postWriteContact(AddressBook entry);
	
	public abstract PostOffice getOrCreatePostOffice(final String postOfficeString,
			final Domain domain);
	
	public abstract Domain getOrCreateDomain(final String domain);

}
