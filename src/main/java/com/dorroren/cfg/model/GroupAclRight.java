package com.dorroren.cfg.model;

/**
 * Right granted to a group.
 */
public class GroupAclRight {
	private long id;
	private String name;
	private GroupBase group;

	public GroupAclRight() {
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

	public GroupBase getGroup() {
		return group;
	}

	public void setGroup(GroupBase group) {
		this.group = group;
	}
}
