package com.dorroren.exceptions;

/**
 * A server failure that trying again will not cure.
 */
public class FatalRetainServerException extends RetainServerException {
	private static final long serialVersionUID = 3510262437618012L;

	public FatalRetainServerException(String message) {
		super(message);
	}

	public FatalRetainServerException(Throwable t) {
		super(t);
	}

}
