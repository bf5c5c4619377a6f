package com.dorroren.Filters;

/**
 * Status of one startup stage as the startup analysis shows it.
 */
public enum EventStatus {
	notstarted,
	started,
	completed,
	error
}
