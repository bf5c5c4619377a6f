package com.dorroren.cfg.model.enumerator;

/**
 * Severity of a notification.
 */
public enum NotificationSeverity {
	normal
}
