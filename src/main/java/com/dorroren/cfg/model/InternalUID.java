package com.dorroren.cfg.model;

import java.util.HashSet;
import java.util.Set;

/**
 * Internal id of a person or object, with the ids it has in the mail systems (applicationUIDs); entity
 * groups the internal ids that belong to the same person.
 */
public class InternalUID {
	private long id;
	private String internalUID;
	private UIDBase entity;
	private Set<ApplicationUID> applicationUIDs = new HashSet<ApplicationUID>();

	public InternalUID() {
	}

	public InternalUID(String internalUID) {
		this.internalUID = internalUID;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getInternalUID() {
		return internalUID;
	}

	public void setInternalUID(String internalUID) {
		this.internalUID = internalUID;
	}

	public UIDBase getEntity() {
		return entity;
	}

	public void setEntity(UIDBase entity) {
		this.entity = entity;
	}

	public Set<ApplicationUID> getApplicationUIDs() {
		return applicationUIDs;
	}

	public void setApplicationUIDs(Set<ApplicationUID> applicationUIDs) {
		this.applicationUIDs = applicationUIDs;
	}

	public void addApplicationUID(ApplicationUID applicationUID) {
		applicationUID.setInternalUID(this);
		applicationUIDs.add(applicationUID);
	}
}
