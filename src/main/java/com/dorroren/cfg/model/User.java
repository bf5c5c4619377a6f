package com.dorroren.cfg.model;

import java.util.HashSet;
import java.util.Set;

/**
 * Login account with its properties, accessible uids and rights.
 */
public class User {
	private long id;
	private String userId;
	private long lastLoginTime;
	private int canExpire;
	private long expireTime;
	private Set<UserProperty> properties = new HashSet<UserProperty>();
	private Set<UserUID> uids = new HashSet<UserUID>();
	private Set<UserAclRight> acls = new HashSet<UserAclRight>();

	public User() {
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public long getLastLoginTime() {
		return lastLoginTime;
	}

	public void setLastLoginTime(long lastLoginTime) {
		this.lastLoginTime = lastLoginTime;
	}

	public int getCanExpire() {
		return canExpire;
	}

	public void setCanExpire(int canExpire) {
		this.canExpire = canExpire;
	}

	public long getExpireTime() {
		return expireTime;
	}

	public void setExpireTime(long expireTime) {
		this.expireTime = expireTime;
	}

	public Set<UserProperty> getProperties() {
		return properties;
	}

	public void setProperties(Set<UserProperty> properties) {
		this.properties = properties;
	}

	public Set<UserUID> getUids() {
		return uids;
	}

	public void setUids(Set<UserUID> uids) {
		this.uids = uids;
	}

	public Set<UserAclRight> getAcls() {
		return acls;
	}

	public void setAcls(Set<UserAclRight> acls) {
		this.acls = acls;
	}

	public void addUID(UserUID uid) {
		uid.setUser(this);
		uids.add(uid);
	}

	public void addACL(UserAclRight acl) {
		acl.setUser(this);
		acls.add(acl);
	}
}
