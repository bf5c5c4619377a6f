package com.dorroren.cfg.model;

/**
 * Setting of a user.
 */
public class UserProperty {
	private long id;
	private User user;
	private String propertyName;
	private String propertyValue;

	public UserProperty() {
	}

	public UserProperty(User user, String propertyName, String propertyValue) {
		this.user = user;
		this.propertyName = propertyName;
		this.propertyValue = propertyValue;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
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
}
