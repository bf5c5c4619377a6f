package com.dorroren.cfg.model;

/**
 * Domain of a mail system; type holds the AddressBookSystemTypes ordinal. Also exchanged as XML, so the
 * field names are part of that format.
 */
public class Domain {
	private long id;
	private String name;
	private int type;
	private long cacheTime;
	private long storeTime;

	public Domain() {
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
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
}
