package com.dorroren.cfg.model;

/**
 * Membership of a user (userID) in a group.
 */
public class GroupMember {
	private long id;
	private String userID;
	private GroupBase group;

	public GroupMember() {
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public GroupBase getGroup() {
		return group;
	}

	public void setGroup(GroupBase group) {
		this.group = group;
	}
}
