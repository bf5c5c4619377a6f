package com.dorroren.cfg.model;

import java.util.HashSet;
import java.util.Set;

/**
 * Entity (person) that the internal ids of several mail systems are mapped to.
 */
public class UIDBase {
	private long id;
	private String creator;
	private long created;
	private Set<InternalUID> internalUIDs = new HashSet<InternalUID>();

	public UIDBase() {
	}

	public UIDBase(String creator) {
		this.creator = creator;
		this.created = System.currentTimeMillis() / 1000L;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getCreator() {
		return creator;
	}

	public void setCreator(String creator) {
		this.creator = creator;
	}

	public long getCreated() {
		return created;
	}

	public void setCreated(long created) {
		this.created = created;
	}

	public Set<InternalUID> getInternalUIDs() {
		return internalUIDs;
	}

	public void setInternalUIDs(Set<InternalUID> internalUIDs) {
		this.internalUIDs = internalUIDs;
	}

	public void addInternalUID(InternalUID internalUID) {
		internalUID.setEntity(this);
		internalUIDs.add(internalUID);
	}
}
