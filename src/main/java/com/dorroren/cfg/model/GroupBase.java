package com.dorroren.cfg.model;

import java.util.HashSet;
import java.util.Set;

/**
 * Group of users with its properties, rights, members and accessible uids.
 */
public class GroupBase {
	private long id;
	private String groupId;
	private int groupType;
	private Set<GroupProperty> properties = new HashSet<GroupProperty>();
	private Set<GroupAclRight> acls = new HashSet<GroupAclRight>();
	private Set<GroupMember> members = new HashSet<GroupMember>();
	private Set<GroupUID> uids = new HashSet<GroupUID>();

	public GroupBase() {
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public int getGroupType() {
		return groupType;
	}

	public void setGroupType(int groupType) {
		this.groupType = groupType;
	}

	public Set<GroupProperty> getProperties() {
		return properties;
	}

	public void setProperties(Set<GroupProperty> properties) {
		this.properties = properties;
	}

	public Set<GroupAclRight> getAcls() {
		return acls;
	}

	public void setAcls(Set<GroupAclRight> acls) {
		this.acls = acls;
	}

	public Set<GroupMember> getMembers() {
		return members;
	}

	public void setMembers(Set<GroupMember> members) {
		this.members = members;
	}

	public Set<GroupUID> getUids() {
		return uids;
	}

	public void setUids(Set<GroupUID> uids) {
		this.uids = uids;
	}

	public void addAcl(GroupAclRight acl) {
		acl.setGroup(this);
		acls.add(acl);
	}

	public void addMember(GroupMember member) {
		member.setGroup(this);
		members.add(member);
	}

	public void addUID(GroupUID uid) {
		uid.setGroup(this);
		uids.add(uid);
	}
}
