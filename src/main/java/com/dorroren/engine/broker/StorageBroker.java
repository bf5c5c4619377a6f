package com.dorroren.engine.broker;

import com.dorroren.engine.EngineGlobals;
import com.pelvidex.archive.ASDoc;

import org.hibernate.Session;

/**
 * What the storage engines ask of the server they run in: its state, worker access, cleaning of
 * subjects before display, and the bookkeeping of newly archived mail (index queue, audit, stats).
 */
public interface StorageBroker {

	public boolean isInMaintenanceMode();

	public boolean isDbMigrationRequired();

	public boolean indexNotFull();

	public boolean checkAccess(String id, int workerType, String password);

	public void shutdown();

	public String sanitize(String subject);

	public void addEMailToQueue(Object id);

	public void auditNewMail(Session hsession, long nodeID, ASDoc asDoc, String subject, String docHash, String ip);

	public void incrementStat(EngineGlobals.StatBridge statType);
}
