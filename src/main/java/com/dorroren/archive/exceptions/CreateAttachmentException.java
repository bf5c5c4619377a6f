package com.dorroren.archive.exceptions;

/**
 * Uploading an attachment to the remote mail system failed.
 */
public class CreateAttachmentException extends Exception {

	private static final long serialVersionUID = 1L;

	public CreateAttachmentException(Exception cause) {
		super(cause == null ? null : cause.getMessage(), cause);
	}
}
