/*
 * Contract for turning an HTML fragment or whole page into sanitized text; each implementation
 * decides what loadImg means.
 */
package com.dorroren.engine.broker;

public interface Sanitizer {
	public String sanitize(String htmlfragmentOrWhole, boolean loadImg);
}
