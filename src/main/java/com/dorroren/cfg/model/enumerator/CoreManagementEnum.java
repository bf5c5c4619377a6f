package com.dorroren.cfg.model.enumerator;

/**
 * Core management areas; the names are used in menu and property keys.
 */
public enum CoreManagementEnum {
	job,
	profile,
	schedule,
	worker
}
