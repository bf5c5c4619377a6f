package com.dorroren.exceptions;

/**
 * Checked base exception of server operations. FatalRetainServerException marks a failure that
 * will not go away by trying again, TransientRetainServerException one that may.
 */
public class RetainServerException extends Exception {
	private static final long serialVersionUID = 3510262437618011L;

	public RetainServerException(String message) {
		super(message);
	}

	public RetainServerException(Throwable t) {
		super(t);
	}

}
