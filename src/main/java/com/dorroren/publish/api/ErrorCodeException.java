/*
 * Checked exception that carries a PubError code along with its message, read back through
 * getCode.
 */
package com.dorroren.publish.api;

public class ErrorCodeException extends Exception
{
	private static final long serialVersionUID = 666542800120330564L;
	private final PubError code;

	public ErrorCodeException(final PubError code, final String message)
	{
		super(message);
		this.code = code;
	}

	public PubError getCode()
	{
		return code;
	}
}
