package com.dorroren.mobile.http.setup;

/**
 * Reply of the mobile setup (device registration) end point: a result code and a message.
 */
public class MobileSetupResponse
{
	public static enum Code
	{
		ok,
		missingparams,
		spoof,
		baddb,
		internalerror
	}

	private final Code code;
	private final String message;

	public MobileSetupResponse(Code code, String message)
	{
		this.code = code;
		this.message = message;
	}

	public Code getCode()
	{
		return code;
	}

	@Override
	public String toString()
	{
		StringBuilder builder = new StringBuilder();
		builder.append("MobileSetupResponse [code=");
		builder.append(code);
		builder.append(", message=");
		builder.append(message);
		builder.append("]");
		return builder.toString();
	}
}
