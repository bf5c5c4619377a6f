/*
 * Immutable holder for a setup wizard message plus a flag telling whether it is an error; the
 * one-argument constructor always sets the flag to true, and toString prints both values for
 * logging.
 */
package com.dorroren.management;

public final class SetupWizardError {
	
	private final String errorMsg;
	private final boolean error;
	
	public SetupWizardError(String errorMsg, boolean isError) {
		super();
		this.errorMsg = errorMsg;
		this.error = isError;
	}
	
	public SetupWizardError(String errorMsg) {
		this (errorMsg, true);
	}
	
	public String getErrorMsg() {
		return errorMsg;
	}

	public boolean isError() {
		return error;
	}

	@Override
	public String toString() {
		final StringBuilder builder = new StringBuilder();
		builder.append("SetupWizardError [error=");
		builder.append(error);
		builder.append(", errorMsg=");
		builder.append(errorMsg);
		builder.append("]");
		return builder.toString();
	}
	
	

}
