package com.dorroren.cfg.model;

/**
 * Directory attribute of an object (uid) kept for a server: objectType names the attribute (for
 * example "sid"), long values are split over several rows numbered by part.
 */
public class ExchangeObject {
	private long id;
	private String uid;
	private String server;
	private String objectType;
	private int objectSubType;
	private int part;
	private String value;

	public ExchangeObject() {
	}

	public ExchangeObject(String uid, String server) {
		this.uid = uid;
		this.server = server;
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

	public String getServer() {
		return server;
	}

	public void setServer(String server) {
		this.server = server;
	}

	public String getObjectType() {
		return objectType;
	}

	public void setObjectType(String objectType) {
		this.objectType = objectType;
	}

	public int getObjectSubType() {
		return objectSubType;
	}

	public void setObjectSubType(int objectSubType) {
		this.objectSubType = objectSubType;
	}

	public int getPart() {
		return part;
	}

	public void setPart(int part) {
		this.part = part;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
