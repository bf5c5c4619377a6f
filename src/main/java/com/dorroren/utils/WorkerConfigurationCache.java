/*
 * Process-wide singleton cache of Worker objects, with every access synchronized on the one
 * instance. Entries are keyed by the worker ID, a dot and the type number, so ("w7", 2) is stored
 * under "w7.2".
 */
package com.dorroren.utils;

import com.dorroren.management.Worker;

import java.util.HashMap;
import java.util.Map;

// Caches worker configurations keyed by worker ID and worker type.
public class WorkerConfigurationCache {
	private static final WorkerConfigurationCache INSTANCE = new WorkerConfigurationCache();

	private WorkerConfigurationCache() {
	}

	private final Map<String, Worker> map = new HashMap<String, Worker>(16);

	public static WorkerConfigurationCache getInstance() {
		return INSTANCE;
	}

	/**
	 * Returns null when no entry exists for the key.
	 */
	public synchronized Worker get(String workerID, int workerType) {
		Worker worker = map.get(workerID + "." + workerType);
		if (worker == null) {
			return worker;
		}
		return worker;
	}

	public synchronized void put(String workerID, int workerType, Worker worker) {
		map.put(workerID + "." + workerType, worker);
  }

	public synchronized Worker remove(String workerID, int workerType) {
		return map.remove(workerID + "." + workerType);
	}

	public synchronized void clear() {
		map.clear();
	}
}
