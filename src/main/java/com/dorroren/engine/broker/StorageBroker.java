package com.dorroren.engine.broker;

/**
 * What the storage engines ask of the server they run in: its state, worker access, and cleaning
 * of subjects before display.
 */
public interface StorageBroker {

	public boolean isInMaintenanceMode();

	public boolean isDbMigrationRequired();

	public boolean indexNotFull();

	public boolean checkAccess(String id, int workerType, String password);

	public void shutdown();

	public String sanitize(String subject);
}
