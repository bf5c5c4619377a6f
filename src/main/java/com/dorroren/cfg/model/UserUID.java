package com.dorroren.cfg.model;

/**
 * Uid (mailbox) a user may access; uidType holds the UIDTypes ordinal, checked the time the access was
 * last confirmed.
 */
public class UserUID {
	private long id;
	private User user;
	private String uid;
	private String userName;
	private int uidType;
	private int uidSubType;
	private long checked;

	public UserUID() {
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

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public int getUidType() {
		return uidType;
	}

	public void setUidType(int uidType) {
		this.uidType = uidType;
	}

	public int getUidSubType() {
		return uidSubType;
	}

	public void setUidSubType(int uidSubType) {
		this.uidSubType = uidSubType;
	}

	public long getChecked() {
		return checked;
	}

	public void setChecked(long checked) {
		this.checked = checked;
	}
}
