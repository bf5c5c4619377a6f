package com.dorroren.cfg.dao;

/**
 * Failure of a configuration database access. Unchecked: DAO calls are made without handlers in
 * many places and callers rethrow it from methods without a throws clause.
 */
public class RetainConfigDataAccessException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public RetainConfigDataAccessException(String message) {
		super(message);
	}

	public RetainConfigDataAccessException(String message, Throwable cause) {
		super(message, cause);
	}
}
