package com.dorroren.migration.entry;

import java.util.ArrayList;
import java.util.List;

/**
 * The items one source item was converted into.
 * @param <K> type of the source item's key
 * @param <V> type of the converted items
 */
public class ConversionResult<K, V> {

	private final List<V> convertedItems = new ArrayList<V>();

	public List<V> getConvertedItems() {
		return convertedItems;
	}
}
