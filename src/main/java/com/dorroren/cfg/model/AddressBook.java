package com.dorroren.cfg.model;

import com.dorroren.cfg.model.enumerator.AddressBookSystemTypes;

/**
 * Address book entry: one mailbox, resource or group of a mail system, with the domain and post
 * office it belongs to. sysEmailFlag holds the AddressBookSystemTypes ordinal of the system it comes
 * from. The entry is also exchanged as XML, so the field names are part of that format.
 */
public class AddressBook {
	/**
	 * System type to pass when looking up an entry whose system is not known: the entry is worth
	 * looking for in the database. Both markers stand for "any system" (null).
	 */
	public static final AddressBookSystemTypes NULL_WARRANTSLOOKING = null;

	/**
	 * System type to pass when the entry of an unknown system is only used for information.
	 */
	public static final AddressBookSystemTypes NULL_ONLYINFORMATIONAL = null;

	private long id;
	private String uid;
	private int type;
	private String firstName;
	private String lastName;
	private String mailBox;
	private String lMailBox;
	private String displayName;
	private String email;
	private String idomain;
	// empty until a system names one: contacts written from entries without a department lowercase it
	private String department = "";
	private String location;
	private String title;
	private String altHash;
	private int sysEmailFlag;
	private long createTime;
	private long cacheTime;
	private long storeTime;
	private long itemTime;
	private long journalTime;
	private Domain domain;
	private PostOffice postOffice;

	public AddressBook() {
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public String getMailBox() {
		return mailBox;
	}

	public void setMailBox(String mailBox) {
		this.mailBox = mailBox;
	}

	public String getLMailBox() {
		return lMailBox;
	}

	public void setLMailBox(String lMailBox) {
		this.lMailBox = lMailBox;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getIdomain() {
		return idomain;
	}

	public void setIdomain(String idomain) {
		this.idomain = idomain;
	}

	public String getDepartment() {
		return department;
	}

	public void setDepartment(String department) {
		this.department = department;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAltHash() {
		return altHash;
	}

	public void setAltHash(String altHash) {
		this.altHash = altHash;
	}

	public int getSysEmailFlag() {
		return sysEmailFlag;
	}

	public void setSysEmailFlag(int sysEmailFlag) {
		this.sysEmailFlag = sysEmailFlag;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public long getCacheTime() {
		return cacheTime;
	}

	public void setCacheTime(long cacheTime) {
		this.cacheTime = cacheTime;
	}

	public long getStoreTime() {
		return storeTime;
	}

	public void setStoreTime(long storeTime) {
		this.storeTime = storeTime;
	}

	public long getItemTime() {
		return itemTime;
	}

	public void setItemTime(long itemTime) {
		this.itemTime = itemTime;
	}

	public long getJournalTime() {
		return journalTime;
	}

	public void setJournalTime(long journalTime) {
		this.journalTime = journalTime;
	}

	public Domain getDomain() {
		return domain;
	}

	public void setDomain(Domain domain) {
		this.domain = domain;
	}

	public PostOffice getPostOffice() {
		return postOffice;
	}

	public void setPostOffice(PostOffice postOffice) {
		this.postOffice = postOffice;
	}

	/**
	 * Lower-cased mailbox name; the same value as {@link #getLMailBox()}.
	 */
	public String getlMailBox() {
		return lMailBox;
	}

	public void setlMailBox(String lMailBox) {
		this.lMailBox = lMailBox;
	}
}
