package com.dorroren.retain.api;

import java.util.HashMap;
import java.util.Map;

import javax.xml.bind.annotation.adapters.XmlAdapter;

/**
 * The maps of RetainAdministration as the web service sends them: a list of key and value
 * entries, since the JAX-WS runtime binds no map type of its own.
 */
@SuppressWarnings("rawtypes")
public class MapAdapter extends XmlAdapter<MapAdapter.Entry[], HashMap> {

	/** One key and its value. */
	public static class Entry {
		public Object key;
		public Object value;
	}

	@SuppressWarnings("unchecked")
	@Override
	public HashMap unmarshal(Entry[] entries) {
		if (entries == null) {
			return null;
		}
		HashMap map = new HashMap();
		for (Entry e : entries) {
			map.put(e.key, e.value);
		}
		return map;
	}

	@Override
	public Entry[] marshal(HashMap map) {
		if (map == null) {
			return null;
		}
		Entry[] entries = new Entry[map.size()];
		int i = 0;
		for (Object o : map.entrySet()) {
			Map.Entry m = (Map.Entry) o;
			entries[i] = new Entry();
			entries[i].key = m.getKey();
			entries[i++].value = m.getValue();
		}
		return entries;
	}
}
