/*
 * Wraps the indexer's stats counters in an AtomicLongArray indexed by NumericStats ordinal. Reads
 * yield -1 when there is no stat or no array.
 */
package com.dorroren.messaging.index;

import com.dorroren.model.indexing.NumericStats;

import java.util.concurrent.atomic.AtomicLongArray;

public class IndexingStatsInfo {

	private AtomicLongArray stats;

	public IndexingStatsInfo() {
		super();
	}

	public IndexingStatsInfo(AtomicLongArray stats) {
		super();
		this.setStats(stats);
	}

	public AtomicLongArray getStats() {
		return stats;
	}

	public void setStats(AtomicLongArray stats) {
		this.stats = stats;
	}

	/**
	 * The slot is the enum ordinal, so the third constant (ordinal 2) reads element 2. An array
	 * shorter than the enum throws IndexOutOfBoundsException.
	 */
	public long getStatValue(NumericStats numericStat) {

		if (numericStat == null) {
			return -1;
		}

		if (stats == null) {
			return -1;
		}

		return stats.get(numericStat.ordinal());
	}

	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("Stats:");
		sb.append(getStats());

		return sb.toString();
	}
}
