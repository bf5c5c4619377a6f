package com.dorroren.cfg.model.enumerator;

/**
 * Outcome reported by a notification.
 */
public enum NotificationType {
	failure,
	success,
	partialsuccess,
	informational
}
