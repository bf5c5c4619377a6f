/*
 * Holds one user's fields for a view-scoped JSF page. load fills every field with fixed sample
 * values, while save and delete do nothing. Callers must run load before reading, or the getters
 * return null.
 */
package com.dorroren.jsfui.members;

import java.io.Serializable;

import javax.faces.bean.ManagedBean;
import javax.faces.bean.ViewScoped;

@ManagedBean
@ViewScoped
public class UserMember implements Serializable, PersistentObject {
	private static final long serialVersionUID = 383956120070380L;

	private Integer userID;
	private String userDisplayName;
	private Long lastLogin;
	private Boolean canExpire;
	private Long eTime;
	private Boolean isAdmin;

	/**
	 * Because the body is empty, a display name entered through setUserDisplayName is never
	 * stored.
	 */
	public void save() {
	}

	public void delete() {

	}

	// fills in fixed sample values
	public void load() {
		userID = 1;
		userDisplayName = "admin";
		lastLogin = 1234567890000L;
		canExpire = false;
		eTime = 1234560000000L;
		isAdmin = true;
	}

	public Long getLastLogin() {
		return lastLogin;
	}

	public Boolean getCanExpire() {
		return canExpire;
	}

	/**
	 * Per JavaBeans naming, EL refers to this getter as property eTime.
	 */
	public Long geteTime() {
		return eTime;
	}

	public String getUserDisplayName() {
		return userDisplayName;
	}

	public void setUserDisplayName(String userDisplayName) {
		this.userDisplayName = userDisplayName;
	}

	public Integer getUserID() {
		return userID;
	}

	public Boolean getIsAdmin() {
		return isAdmin;
	}
}
