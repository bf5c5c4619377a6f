/*
 * A Notification that also carries its content as a DataSource. The content field is transient, so
 * it is not serialized with the record, and equals and hashCode stay those of Notification, so the
 * content never affects equality. Clearing the content also clears the stored content hash.
 */
package com.dorroren.notification;

import com.dorroren.cfg.model.Notification;

import java.io.IOException;

import javax.activation.DataSource;

public class ExtendedNotification extends Notification {
	private static final long serialVersionUID = -9136604791957263683L;

	private transient DataSource notificationContent;

	public DataSource getNotificationContent() {
		return notificationContent;
	}

	public void setNotificationContent(DataSource notificationContent) throws IOException {
		this.notificationContent = notificationContent;
		if (notificationContent == null) {
			this.setNotificationContentHash(null);
			return;
		}
	}
	/**
	 * Matches the content type exactly, ignoring case, so a type with parameters such as a charset
	 * suffix is not treated as HTML.
	 */
	public boolean isContentIsHTML() {
		return notificationContent == null ? false : 
			notificationContent.getContentType().equalsIgnoreCase("text/html");
	}

	@Override
	public String toString() {
		return "ExtendedNotification ["
				+ "getNotificationContent()="
				+ getNotificationContent() + ", isContentIsHTML()="
				+ isContentIsHTML() + ", toString()=" + super.toString() + "]";
	}

	@Override
	public boolean equals(Object obj) {
		return super.equals(obj);
	}

	@Override
	public int hashCode() {
		return super.hashCode();
	}
	
}
