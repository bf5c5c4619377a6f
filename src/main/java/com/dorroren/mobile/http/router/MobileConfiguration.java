/*
 * Holds configuration as an ordered list of key/value entries and converts it to and from a String
 * map; MobileHttp's XStream names the class MobileConfiguration and each entry Entry.
 */
package com.dorroren.mobile.http.router;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MobileConfiguration {
	
	
    private final List<ConfigEntry> configEntries;
    
	public static class ConfigEntry {
		private final String key;
		private final String value;
		public static ConfigEntry fromEntry(Map.Entry<String, String> entry){
			return new ConfigEntry(entry.getKey(), entry.getValue());
		}
		public ConfigEntry(String key, String value) {
			super();
			this.key = key;
			this.value = value;
		}
		public String getKey() {
			return key;
		}
		public String getValue() {
			return value;
		}
		
	}


	public MobileConfiguration(List<ConfigEntry> configEntries) {
		super();
		// Keeps the caller's list itself, so later changes to that list show through
		// getConfigEntries and toMap.
		this.configEntries = configEntries;
	}
	
	public Map<String,String> toMap(){
		List<ConfigEntry> list = getConfigEntries();
		Map<String, String> map = new HashMap<String, String>();
		for (ConfigEntry configEntry : list) {
			// A repeated key keeps the later value: entries (a,1) then (a,2) give {a=2}.
			map.put(configEntry.getKey(), configEntry.getValue());
		}
		return map;
	}
	
	public static MobileConfiguration fromMap(Map<String,String> map){
		Set<Map.Entry<String, String>> set = map.entrySet();
		List<ConfigEntry> list = new ArrayList<ConfigEntry>();
		// Entry order follows the map's iteration order.
		for (Map.Entry<String, String> entry : set) {
			list.add(ConfigEntry.fromEntry(entry));
		}
		return new MobileConfiguration(list);
	}
	
	public List<ConfigEntry> getConfigEntries() {
		return configEntries;
	}



	
}
