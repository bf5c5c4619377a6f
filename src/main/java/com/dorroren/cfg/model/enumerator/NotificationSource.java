package com.dorroren.cfg.model.enumerator;

/**
 * Feature that produced a notification.
 */
public enum NotificationSource {
	pdf,
	delete,
	restore,
	indexerreset,
	export,
	forward
}
