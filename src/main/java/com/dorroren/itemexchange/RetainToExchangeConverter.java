package com.dorroren.itemexchange;

import com.dorroren.archive.RetainMailboxItem;
import com.dorroren.ews.RetainEWSPort;
import com.dorroren.migration.entry.ConversionResult;
import com.dorroren.migration.listener.StandardMigrationListener;
import com.pelvidex.archive.MetaNames;
import com.pelvidex.logging.MNLogger;
import com.pelvidex.logging.MNLoggerImpl;
import com.microsoft.schemas.exchange.services._2006.types.ExchangeImpersonationType;
import com.microsoft.schemas.exchange.services._2006.types.FileAttachmentType;
import com.microsoft.schemas.exchange.services._2006.types.ItemType;
import com.microsoft.schemas.exchange.services._2006.types.MessageType;
import com.microsoft.schemas.exchange.services._2006.types.MimeContentType;
import com.microsoft.schemas.exchange.services._2006.types.NonEmptyArrayOfAttachmentsType;
import com.microsoft.schemas.exchange.services._2006.types.RequestServerVersion;

import java.io.ByteArrayOutputStream;
import java.util.Base64;
import java.util.Date;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.mail.Message.RecipientType;
import javax.mail.Session;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.util.ByteArrayDataSource;

/**
 * Turns an item into the Exchange item that is created in the target mailbox: the header fields,
 * recipients and bodies go into the item's MIME content, the attachments that carry content into
 * file attachments. The item class follows the item's subtype; the caller creates the item through
 * the port.
 */
public class RetainToExchangeConverter {

	private static final MNLogger log = MNLoggerImpl.getMNLogger(RetainToExchangeConverter.class);

	private final StandardMigrationListener listener;
	private final RetainEWSPort port;
	private final boolean needsDelegation;
	private final ExchangeImpersonationType impersonation;
	private final RequestServerVersion serverVersion;
	private final String defaultSender;
	private final String timeZone;
	private final boolean publicFolders;

	public RetainToExchangeConverter(StandardMigrationListener listener, RetainEWSPort port, boolean needsDelegation,
			ExchangeImpersonationType impersonation, RequestServerVersion serverVersion, String defaultSender, String timeZone,
			boolean publicFolders) {
		this.listener = listener;
		this.port = port;
		this.needsDelegation = needsDelegation;
		this.impersonation = impersonation;
		this.serverVersion = serverVersion;
		this.defaultSender = defaultSender;
		this.timeZone = timeZone;
		this.publicFolders = publicFolders;
	}

	/**
	 * @param isDraft create the item as a draft
	 * @param checkDuplicates look for the item in the target first (not done: the stub is always
	 *            created)
	 * @param deleteDuplicates delete found duplicates (not done, see checkDuplicates)
	 * @return the converted item, null when the item could not be converted
	 */
	public ConversionResult<String, ItemType> convertRetainToExchangeItem(RetainMailboxItem item, boolean isDraft,
			boolean checkDuplicates, boolean deleteDuplicates) throws InterruptedException {
		MessageType exchangeItem = new MessageType();
		exchangeItem.setItemClass(getItemClass(item.getSubtype()));
		exchangeItem.setIsDraft(isDraft);
		exchangeItem.setIsRead(item.isRead());
		exchangeItem.setInternetMessageId(item.getMessageId());
		try {
			MimeMessage mime = new MimeMessage(Session.getInstance(new Properties()));
			mime.setSubject(item.getSubject(), "UTF-8");
			String sender = item.getSenderEmail() != null ? item.getSenderEmail() : defaultSender;
			if (sender != null) {
				mime.setFrom(new InternetAddress(sender, item.getSenderDisplay(), "UTF-8"));
			}
			for (RetainMailboxItem.Address a : item.getRecipients()) {
				if (a.getEmail() != null) {
					RecipientType type = a.getType() == 1 ? RecipientType.CC : (a.getType() == 2 ? RecipientType.BCC : RecipientType.TO);
					mime.addRecipient(type, new InternetAddress(a.getEmail(), a.getDisplayName(), "UTF-8"));
				}
			}
			mime.setSentDate(new Date(item.getCreated() * 1000L));
			if (item.getTextBody() != null && item.getHtmlBody() != null) {
				MimeMultipart alternative = new MimeMultipart("alternative");
				MimeBodyPart text = new MimeBodyPart();
				text.setText(item.getTextBody(), "UTF-8");
				alternative.addBodyPart(text);
				MimeBodyPart html = new MimeBodyPart();
				html.setText(item.getHtmlBody(), "UTF-8", "html");
				alternative.addBodyPart(html);
				mime.setContent(alternative);
			} else if (item.getHtmlBody() != null) {
				mime.setText(item.getHtmlBody(), "UTF-8", "html");
			} else {
				mime.setText(item.getTextBody() == null ? "" : item.getTextBody(), "UTF-8");
			}
			mime.saveChanges();
			if (item.getMessageId() != null) {
				mime.setHeader("Message-ID", item.getMessageId());
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			mime.writeTo(out);
			MimeContentType mimeContent = new MimeContentType();
			mimeContent.setCharacterSet("UTF-8");
			mimeContent.setValue(Base64.getEncoder().encodeToString(out.toByteArray()));
			exchangeItem.setMimeContent(mimeContent);
		} catch (Exception e) {
			log.error("Could not convert item " + item.getMessageId(), e);
			return null;
		}
		NonEmptyArrayOfAttachmentsType attachments = new NonEmptyArrayOfAttachmentsType();
		for (RetainMailboxItem.Attachment a : item.getAttachments()) {
			if (a.getContent() != null) {
				String ct = a.getContentType() == null ? "application/octet-stream" : a.getContentType();
				FileAttachmentType file = new FileAttachmentType();
				file.setName(a.getName());
				file.setContentType(ct);
				file.setContentId(a.getContentID());
				file.setContent(new DataHandler(new ByteArrayDataSource(a.getContent(), ct)));
				attachments.getItemAttachmentOrFileAttachment().add(file);
			}
		}
		if (!attachments.getItemAttachmentOrFileAttachment().isEmpty()) {
			exchangeItem.setAttachments(attachments);
			exchangeItem.setHasAttachments(Boolean.TRUE);
		}
		ConversionResult<String, ItemType> result = new ConversionResult<String, ItemType>();
		result.getConvertedItems().add(exchangeItem);
		return result;
	}

	private static String getItemClass(int subtype) {
		if (subtype == MetaNames.SUBTYPE_APPT) {
			return "IPM.Appointment";
		}
		if (subtype == MetaNames.SUBTYPE_NOTE) {
			return "IPM.StickyNote";
		}
		if (subtype == MetaNames.SUBTYPE_TASK) {
			return "IPM.Task";
		}
		return "IPM.Note";
	}
}
