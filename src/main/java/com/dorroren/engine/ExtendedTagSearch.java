package com.dorroren.engine;

/**
 * What is shown for one tag of a message: the tag's value, the tag name (its natural id) and the
 * comment given with it.
 */
public class ExtendedTagSearch {

	private final String value;
	private final String naturalID;
	private final String comment;

	public ExtendedTagSearch(String value, String naturalID, String comment) {
		this.value = value;
		this.naturalID = naturalID;
		this.comment = comment;
	}

	public String getValue() {
		return value;
	}

	public String getNaturalID() {
		return naturalID;
	}

	public String getComment() {
		return comment;
	}
}
