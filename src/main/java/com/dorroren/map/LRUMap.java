package com.dorroren.map;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Map of bounded size that drops the least recently used entry when a new one would exceed the
 * maximum. Not synchronized.
 */
public class LRUMap<K, V> extends LinkedHashMap<K, V> {

	private static final long serialVersionUID = 5213084376455209L;

	private final int maxSize;

	public LRUMap(int maxSize) {
		super(16, 0.75f, true);
		this.maxSize = maxSize;
	}

	@Override
	protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
		return size() > maxSize;
	}
}
