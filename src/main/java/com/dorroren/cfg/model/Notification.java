package com.dorroren.cfg.model;

import com.dorroren.cfg.model.enumerator.NotificationSeverity;
import com.dorroren.cfg.model.enumerator.NotificationSource;
import com.dorroren.cfg.model.enumerator.NotificationType;

import java.io.Serializable;
import java.util.UUID;

/**
 * Notification for a user about the outcome of a background task. The content itself is kept outside the
 * database under notificationContentHash; read is the time it was read (0 = unread) and created the
 * time it was made, both in seconds.
 */
public class Notification implements Serializable {
	private static final long serialVersionUID = 1L;

	private long id;
	private String notificationID = UUID.randomUUID().toString();
	private String user;
	private String internalUUID;
	private String subject;
	private NotificationType type;
	private NotificationSource source;
	private NotificationSeverity severity;
	private String notificationContentHash;
	private long created = System.currentTimeMillis() / 1000L;
	private long read;

	public Notification() {
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getNotificationID() {
		return notificationID;
	}

	public void setNotificationID(String notificationID) {
		this.notificationID = notificationID;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getInternalUUID() {
		return internalUUID;
	}

	public void setInternalUUID(String internalUUID) {
		this.internalUUID = internalUUID;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public NotificationType getType() {
		return type;
	}

	public void setType(NotificationType type) {
		this.type = type;
	}

	public NotificationSource getSource() {
		return source;
	}

	public void setSource(NotificationSource source) {
		this.source = source;
	}

	public NotificationSeverity getSeverity() {
		return severity;
	}

	public void setSeverity(NotificationSeverity severity) {
		this.severity = severity;
	}

	public String getNotificationContentHash() {
		return notificationContentHash;
	}

	public void setNotificationContentHash(String notificationContentHash) {
		this.notificationContentHash = notificationContentHash;
	}

	public long getCreated() {
		return created;
	}

	public void setCreated(long created) {
		this.created = created;
	}

	public long getRead() {
		return read;
	}

	public void setRead(long read) {
		this.read = read;
	}

	@Override
	public String toString() {
		return "Notification [notificationID=" + notificationID + ", user=" + user + ", internalUUID=" + internalUUID
				+ ", subject=" + subject + ", type=" + type + ", source=" + source + ", severity=" + severity
				+ ", notificationContentHash=" + notificationContentHash + ", created=" + created + ", read=" + read
				+ "]";
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof Notification)) {
			return false;
		}
		Notification other = (Notification) obj;
		return notificationID == null ? other.notificationID == null : notificationID.equals(other.notificationID);
	}

	@Override
	public int hashCode() {
		return notificationID == null ? 0 : notificationID.hashCode();
	}
}
