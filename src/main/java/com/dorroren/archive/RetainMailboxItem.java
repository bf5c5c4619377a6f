package com.dorroren.archive;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One archived item in a form that does not depend on any mail system: header fields, bodies,
 * recipients, attachments and the remaining properties. It is built from a stored message and
 * turned into an item of the target mail system when the item is written back.
 */
public class RetainMailboxItem {

	/** A recipient: its type (0 = to, 1 = cc, 2 = bcc), display name and address. */
	public static class Address {
		private final int type;
		private final String displayName;
		private final String email;

		public Address(int type, String displayName, String email) {
			this.type = type;
			this.displayName = displayName;
			this.email = email;
		}

		public int getType() {
			return type;
		}

		public String getDisplayName() {
			return displayName;
		}

		public String getEmail() {
			return email;
		}
	}

	/** An attachment: name, content type, content id, size, and its content unless left out. */
	public static class Attachment {
		private final String name;
		private final String contentType;
		private final String contentID;
		private final long size;
		private final byte[] content;

		public Attachment(String name, String contentType, String contentID, long size, byte[] content) {
			this.name = name;
			this.contentType = contentType;
			this.contentID = contentID;
			this.size = size;
			this.content = content;
		}

		public String getName() {
			return name;
		}

		public String getContentType() {
			return contentType;
		}

		public String getContentID() {
			return contentID;
		}

		public long getSize() {
			return size;
		}

		/** @return the content, null when it was left out */
		public byte[] getContent() {
			return content;
		}
	}

	private int subtype;
	private short boxType;
	private String messageId;
	private String subject;
	private String senderDisplay;
	private String senderEmail;
	private long created;
	private long delivered;
	private boolean read;
	private boolean stub;
	private String textBody;
	private String htmlBody;
	private final List<Address> recipients = new ArrayList<Address>();
	private final List<Attachment> attachments = new ArrayList<Attachment>();
	private final Map<String, String> properties = new LinkedHashMap<String, String>();

	public int getSubtype() {
		return subtype;
	}

	public void setSubtype(int subtype) {
		this.subtype = subtype;
	}

	public short getBoxType() {
		return boxType;
	}

	public void setBoxType(short boxType) {
		this.boxType = boxType;
	}

	public String getMessageId() {
		return messageId;
	}

	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getSenderDisplay() {
		return senderDisplay;
	}

	public void setSenderDisplay(String senderDisplay) {
		this.senderDisplay = senderDisplay;
	}

	public String getSenderEmail() {
		return senderEmail;
	}

	public void setSenderEmail(String senderEmail) {
		this.senderEmail = senderEmail;
	}

	/** @return Unix seconds */
	public long getCreated() {
		return created;
	}

	public void setCreated(long created) {
		this.created = created;
	}

	/** @return Unix seconds */
	public long getDelivered() {
		return delivered;
	}

	public void setDelivered(long delivered) {
		this.delivered = delivered;
	}

	public boolean isRead() {
		return read;
	}

	public void setRead(boolean read) {
		this.read = read;
	}

	/** @return true when the item is written back as a stub (attachment contents left out) */
	public boolean isStub() {
		return stub;
	}

	public void setStub(boolean stub) {
		this.stub = stub;
	}

	public String getTextBody() {
		return textBody;
	}

	public void setTextBody(String textBody) {
		this.textBody = textBody;
	}

	public String getHtmlBody() {
		return htmlBody;
	}

	public void setHtmlBody(String htmlBody) {
		this.htmlBody = htmlBody;
	}

	public List<Address> getRecipients() {
		return recipients;
	}

	public List<Attachment> getAttachments() {
		return attachments;
	}

	public Map<String, String> getProperties() {
		return properties;
	}
}
