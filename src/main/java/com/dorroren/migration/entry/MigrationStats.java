package com.dorroren.migration.entry;

import java.util.EnumMap;
import java.util.Map;

/**
 * Counters of one migration task.
 */
public class MigrationStats {

	public enum Stat {
		totalmailboxes, mailboxprocessed, migrated, errors
	}

	private final Map<Stat, Integer> counters = new EnumMap<Stat, Integer>(Stat.class);

	public synchronized int get(Stat stat) {
		Integer v = counters.get(stat);
		return v == null ? 0 : v.intValue();
	}

	synchronized void add(Stat stat, int amount) {
		counters.put(stat, get(stat) + amount);
	}
}
