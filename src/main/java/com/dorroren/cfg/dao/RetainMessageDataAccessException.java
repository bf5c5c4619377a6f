package com.dorroren.cfg.dao;

/**
 * Failure of a message database access (session factory, message store queries). Checked, so
 * callers must handle it.
 */
public class RetainMessageDataAccessException extends Exception {
	private static final long serialVersionUID = 1L;

	public RetainMessageDataAccessException(Exception cause) {
		super(cause);
	}
}
