package com.dorroren.engine;

import com.dorroren.cache.TimedCache;

/**
 * Gives the storage engine of a storage type. Every storage type keeps its documents through the
 * message-DB engine; a new engine object is handed out on each call because an engine is told the
 * document it reads (StorageEngine.setDocument).
 */
public class StorageEngineFactory {

	/**
	 * Hashes of documents stored within the last hour (hash -> time stored); those are never deleted,
	 * since the message referring to them may not be committed yet.
	 */
	public static final TimedCache deletionSafetyCache = new TimedCache(1024, 3600000L, 60000L, false, null);

	/**
	 * @param storageType the configured storage type ("standard", "datastore_process", ...)
	 */
	public static StorageEngine getEngine(String storageType) {
		return new RetainDBStorageEngine();
	}

	/**
	 * @return the engine of the message DB
	 */
	public static StorageEngine getDBStorageEngine() {
		return new RetainDBStorageEngine();
	}
}
