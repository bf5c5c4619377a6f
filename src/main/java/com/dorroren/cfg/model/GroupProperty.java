package com.dorroren.cfg.model;

/**
 * Setting of a group.
 */
public class GroupProperty {
	private long id;
	private String propertyName;
	private String propertyValue;
	private GroupBase group;

	public GroupProperty() {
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

	public GroupBase getGroup() {
		return group;
	}

	public void setGroup(GroupBase group) {
		this.group = group;
	}
}
