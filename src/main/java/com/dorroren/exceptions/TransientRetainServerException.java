package com.dorroren.exceptions;

/**
 * A server failure that may pass, so the operation may be tried again later.
 */
public class TransientRetainServerException extends RetainServerException {
	private static final long serialVersionUID = 3510262437618013L;

	public TransientRetainServerException(Throwable t) {
		super(t);
	}

}
