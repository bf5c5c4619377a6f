package com.dorroren.cfg.model;

/**
 * Uid (mailbox) a group may access; uidType holds the UIDTypes ordinal.
 */
public class GroupUID {
	private long id;
	private String uid;
	private String userName;
	private int uidType;
	private int uidSubType;
	private GroupBase group;

	public GroupUID() {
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

	public GroupBase getGroup() {
		return group;
	}

	public void setGroup(GroupBase group) {
		this.group = group;
	}
}
