package com.dorroren.itemexchange;

import com.dorroren.archive.RetainMailboxItem;
import com.novell.groupwise.ws2.AttachmentItemInfo;
import com.novell.groupwise.ws2.Distribution;
import com.novell.groupwise.ws2.From;
import com.novell.groupwise.ws2.Mail;
import com.novell.groupwise.ws2.MessagePart;
import com.novell.groupwise.ws2.Recipient;

import java.nio.charset.StandardCharsets;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * Turns an item into a GroupWise mail item for writing it back.
 */
public class RetainToGWConverter {

	/** the distribution types of the recipient types 0 (to), 1 (cc) and 2 (bcc) */
	private static final String[] DIST_TYPES = { "TO", "CC", "BC" };

	/**
	 * @param isStub the item is written as a stub
	 * @param folderResolving resolve the item's folder in the target mailbox (not done: the item is
	 *            created in the folder the caller gives)
	 */
	public Mail convertToGWWS2(RetainMailboxItem item, boolean isStub, boolean folderResolving) {
		Mail mail = new Mail();
		mail.setSubject(item.getSubject());
		mail.setCreated(toCalendar(item.getCreated()));
		mail.setDelivered(toCalendar(item.getDelivered()));

		Distribution distribution = new Distribution();
		From from = new From();
		from.setDisplayName(item.getSenderDisplay());
		from.setEmail(item.getSenderEmail());
		distribution.setFrom(from);
		for (RetainMailboxItem.Address a : item.getRecipients()) {
			Recipient r = new Recipient();
			r.setDisplayName(a.getDisplayName());
			r.setEmail(a.getEmail());
			r.setDistType(DIST_TYPES[a.getType()]);
			distribution.getRecipients().add(r);
		}
		mail.setDistribution(distribution);

		addPart(mail, "text/plain", item.getTextBody());
		addPart(mail, "text/html", item.getHtmlBody());
		// a stub's attachments come without content: only their names and sizes are written
		for (RetainMailboxItem.Attachment a : item.getAttachments()) {
			AttachmentItemInfo info = new AttachmentItemInfo();
			info.setName(a.getName());
			info.setContentType(a.getContentType());
			info.setSize(a.getSize());
			info.setData(a.getContent());
			mail.getAttachments().add(info);
		}
		if (isStub) {
			mail.setStub(Boolean.TRUE);
			mail.setSubType("stub");
		}
		return mail;
	}

	private static void addPart(Mail mail, String contentType, String text) {
		if (text != null) {
			MessagePart part = new MessagePart();
			part.setContentType(contentType);
			part.setValue(text.getBytes(StandardCharsets.UTF_8));
			mail.getMessage().add(part);
		}
	}

	/**
	 * @param seconds seconds since 1970, 0 for none
	 */
	private static XMLGregorianCalendar toCalendar(long seconds) {
		if (seconds <= 0) {
			return null;
		}
		GregorianCalendar c = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
		c.setTimeInMillis(seconds * 1000L);
		try {
			return DatatypeFactory.newInstance().newXMLGregorianCalendar(c);
		} catch (DatatypeConfigurationException e) {
			throw new IllegalStateException(e);
		}
	}
}
