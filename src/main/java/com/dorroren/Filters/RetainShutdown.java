package com.dorroren.Filters;

/**
 * Returns the failure instead of throwing it.
 */
public interface RetainShutdown {
	/**
	 * Shuts down retain.
	 * @return exception if one occurred otherwise null
	 */
	public Exception shutdown();
}
