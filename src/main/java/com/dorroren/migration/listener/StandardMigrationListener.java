package com.dorroren.migration.listener;

/**
 * Carries a cancel request to a running migration.
 */
public class StandardMigrationListener {

	private volatile boolean interrupt;

	/**
	 * Asks the migration to stop at the next item.
	 */
	public void interrupt() {
		interrupt = true;
	}

	public boolean wantInterrupt() {
		return interrupt;
	}
}
