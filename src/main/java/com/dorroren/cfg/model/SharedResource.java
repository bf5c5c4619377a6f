package com.dorroren.cfg.model;

/**
 * A resource (resourceOID, for example a saved query name) of an owner (the owner's user id) shared with
 * a sharee.
 */
public class SharedResource {
	private long id;
	private String resourceOwner;
	private String resourceOID;
	private int resourceType;
	private int resourceAccess;
	private String shareeID;
	private int shareeType;

	public SharedResource() {
	}

	public SharedResource(String resourceOwner, String resourceOID, String shareeID) {
		this.resourceOwner = resourceOwner;
		this.resourceOID = resourceOID;
		this.shareeID = shareeID;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getResourceOwner() {
		return resourceOwner;
	}

	public void setResourceOwner(String resourceOwner) {
		this.resourceOwner = resourceOwner;
	}

	public String getResourceOID() {
		return resourceOID;
	}

	public void setResourceOID(String resourceOID) {
		this.resourceOID = resourceOID;
	}

	public int getResourceType() {
		return resourceType;
	}

	public void setResourceType(int resourceType) {
		this.resourceType = resourceType;
	}

	public int getResourceAccess() {
		return resourceAccess;
	}

	public void setResourceAccess(int resourceAccess) {
		this.resourceAccess = resourceAccess;
	}

	public String getShareeID() {
		return shareeID;
	}

	public void setShareeID(String shareeID) {
		this.shareeID = shareeID;
	}

	public int getShareeType() {
		return shareeType;
	}

	public void setShareeType(int shareeType) {
		this.shareeType = shareeType;
	}
}
