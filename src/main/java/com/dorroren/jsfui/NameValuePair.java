package com.dorroren.jsfui;

import java.io.Serializable;

/**
 * A name and its value, one row of a status table.
 */
public class NameValuePair implements Serializable {

	private static final long serialVersionUID = 2093847561029384L;

	private final String name;
	private final String value;

	public NameValuePair(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}
}
