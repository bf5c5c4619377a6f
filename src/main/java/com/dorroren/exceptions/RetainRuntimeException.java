/*
 * Unchecked exception with an optional message and cause, each constructor passing them straight
 * to RuntimeException.
 */
package com.dorroren.exceptions;

public class RetainRuntimeException extends RuntimeException {
	private static final long serialVersionUID = -4093355584221L;

	public RetainRuntimeException () {
		super();
	}

	public RetainRuntimeException (String message, Throwable t) {
		super(message, t);
	}

	public RetainRuntimeException (String message) {
		super(message);
	}

	public RetainRuntimeException (Throwable t) {
		super(t);
	}

}
