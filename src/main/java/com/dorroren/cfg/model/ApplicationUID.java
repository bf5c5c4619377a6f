package com.dorroren.cfg.model;

import com.dorroren.cfg.model.enumerator.AddressBookSystemTypes;

/**
 * Id of a person or object in one mail system (applicationUID), with the name of its
 * AddressBookSystemTypes as applicationType, linked to the InternalUID it maps to.
 */
public class ApplicationUID {
	private long id;
	private String applicationUID;
	private String applicationType;
	private String applicationInstance;
	private int applicationSubType;
	private String applicationReserved;
	private InternalUID internalUID;

	public ApplicationUID() {
	}

	public ApplicationUID(String applicationUID, AddressBookSystemTypes type) {
		this.applicationUID = applicationUID;
		this.applicationType = type.name();
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getApplicationUID() {
		return applicationUID;
	}

	public void setApplicationUID(String applicationUID) {
		this.applicationUID = applicationUID;
	}

	public String getApplicationType() {
		return applicationType;
	}

	public void setApplicationType(String applicationType) {
		this.applicationType = applicationType;
	}

	public String getApplicationInstance() {
		return applicationInstance;
	}

	public void setApplicationInstance(String applicationInstance) {
		this.applicationInstance = applicationInstance;
	}

	public int getApplicationSubType() {
		return applicationSubType;
	}

	public void setApplicationSubType(int applicationSubType) {
		this.applicationSubType = applicationSubType;
	}

	public String getApplicationReserved() {
		return applicationReserved;
	}

	public void setApplicationReserved(String applicationReserved) {
		this.applicationReserved = applicationReserved;
	}

	public InternalUID getInternalUID() {
		return internalUID;
	}

	public void setInternalUID(InternalUID internalUID) {
		this.internalUID = internalUID;
	}
}
