package com.pelvidex.archive;

/**
 * Failure of a storage engine operation (reading, writing or deleting a stored document); it
 * always wraps the exception that caused it.
 */
public class StorageException extends Exception {

	private static final long serialVersionUID = 1L;

	public StorageException(Exception cause) {
		super(cause == null ? null : cause.getMessage(), cause);
	}
}
