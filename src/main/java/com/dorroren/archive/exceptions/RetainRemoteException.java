package com.dorroren.archive.exceptions;

/**
 * The remote mail system refused or failed an operation while an item was written back to it.
 */
public class RetainRemoteException extends Exception {

	private static final long serialVersionUID = 1L;

	public RetainRemoteException() {
		super();
	}

	public RetainRemoteException(Exception cause) {
		super(cause == null ? null : cause.getMessage(), cause);
	}
}
