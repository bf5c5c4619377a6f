package com.dorroren.cfg.model;

/**
 * Request to provision one address book entry, exchanged as XML.
 */
public class Provision {
	private AddressBook addressBook;
	private String domainName;
	private String postOfficeName;
	private ApplicationUID uidMap;
	private String processOrder;

	public Provision() {
	}

	public Provision(AddressBook addressBook, String domainName, String postOfficeName, ApplicationUID uidMap,
			String processOrder) {
		this.addressBook = addressBook;
		this.domainName = domainName;
		this.postOfficeName = postOfficeName;
		this.uidMap = uidMap;
		this.processOrder = processOrder;
	}

	public AddressBook getAddressBook() {
		return addressBook;
	}

	public String getDomainName() {
		return domainName;
	}

	public String getPostOfficeName() {
		return postOfficeName;
	}

	public ApplicationUID getUidMap() {
		return uidMap;
	}

	public String getProcessOrder() {
		return processOrder;
	}
}
