/*
 * Exception for publishing API failures that carries a prebuilt status element, which work returns
 * to the caller.
 */
package com.dorroren.publish.api;

import com.dorroren.exceptions.RetainServerException;

import org.dom4j.Element;

/**
 * A publishing exception
 */
public class PublishException extends RetainServerException {

	/**
	 * Status element sent to the caller; the constructor asserts it is non-null.
	 */
	private final Element statusNode;

	private static final long serialVersionUID = 1L;

	public PublishException(String message, Element statusNode) {
		super(message);
		assert statusNode != null;
		this.statusNode = statusNode;
	}

	Element getStatusNode() {
		return statusNode;
	}
} // Publish Exception
