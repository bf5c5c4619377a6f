/*
 * Extends the mobile setup response with the internal UID of the address book entry that a
 * registration kept or created, so callers receive the result code, message and that ID together.
 */
package com.dorroren.mobile.http.setup;

public class ExtendedMobileSetupResponse extends MobileSetupResponse
{
	private final String	internalUID;

	public ExtendedMobileSetupResponse(MobileSetupResponse.Code code, String message, String internalUID)
	{
		super(code, message);
		this.internalUID = internalUID;
	}

	/**
	 * @return the internalUID
	 */
	public String getInternalUID()
	{
		return internalUID;
	}

	/**
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString()
	{
		StringBuilder builder = new StringBuilder();
		builder.append("ExtendedMobileSetupResponse [internalUID=");
		builder.append(internalUID);
		builder.append(", toString()=");
		// The parent's own string form is nested inside this one rather than its fields being
		// repeated.
		builder.append(super.toString());
		builder.append("]");
		return builder.toString();
	}

}
