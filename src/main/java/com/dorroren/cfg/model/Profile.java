package com.dorroren.cfg.model;

/**
 * One criterion of an archiving profile; a profile is the set of rows with one profileId and type.
 */
public class Profile {
	private long id;
	private String profileId;
	private String type;
	private String category;
	private String operator;
	private String phrase;
	private int orderNbr;

	public Profile() {
	}

	public Profile(String profileId, String type, String category, String operator, int orderNbr) {
		this.profileId = profileId;
		this.type = type;
		this.category = category;
		this.operator = operator;
		this.orderNbr = orderNbr;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getProfileId() {
		return profileId;
	}

	public void setProfileId(String profileId) {
		this.profileId = profileId;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getOperator() {
		return operator;
	}

	public void setOperator(String operator) {
		this.operator = operator;
	}

	public String getPhrase() {
		return phrase;
	}

	public void setPhrase(String phrase) {
		this.phrase = phrase;
	}

	public int getOrderNbr() {
		return orderNbr;
	}

	public void setOrderNbr(int orderNbr) {
		this.orderNbr = orderNbr;
	}
}
