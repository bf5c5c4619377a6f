package com.dorroren.cfg.model;

/**
 * Name/value setting of the configuration database, either global or for one server (serverId).
 */
public class DbInfo {
	private long id;
	private String propertyName;
	private String propertyValue;
	private int propertyGroup;
	private int removeWhen;
	private String serverId;

	public DbInfo() {
	}

	public DbInfo(String propertyName, String propertyValue, int propertyGroup, int removeWhen, String serverId) {
		this.propertyName = propertyName;
		this.propertyValue = propertyValue;
		this.propertyGroup = propertyGroup;
		this.removeWhen = removeWhen;
		this.serverId = serverId;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getPropertyName() {
		return propertyName;
	}

	public void setPropertyName(String propertyName) {
		this.propertyName = propertyName;
	}

	public String getPropertyValue() {
		return propertyValue;
	}

	public void setPropertyValue(String propertyValue) {
		this.propertyValue = propertyValue;
	}

	public int getPropertyGroup() {
		return propertyGroup;
	}

	public void setPropertyGroup(int propertyGroup) {
		this.propertyGroup = propertyGroup;
	}

	public int getRemoveWhen() {
		return removeWhen;
	}

	public void setRemoveWhen(int removeWhen) {
		this.removeWhen = removeWhen;
	}

	public String getServerId() {
		return serverId;
	}

	public void setServerId(String serverId) {
		this.serverId = serverId;
	}
}
