package com.dorroren.cfg.model;

/**
 * Right granted to a user.
 */
public class UserAclRight {
	private long id;
	private String name;
	private User user;

	public UserAclRight() {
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

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}
}
