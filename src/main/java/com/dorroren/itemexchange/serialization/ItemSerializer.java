package com.dorroren.itemexchange.serialization;

import com.dorroren.archive.RetainMailboxItem;
import com.dorroren.dao.RTNAddress;
import com.dorroren.dao.RTNAttachment;
import com.dorroren.dao.RTNMessage;
import com.dorroren.dao.RTNProperty;
import com.dorroren.engine.StorageEngine;
import com.dorroren.engine.StorageEngineFactory;
import com.pelvidex.archive.StorageConfig;
import com.pelvidex.archive.StorageException;
import com.pelvidex.cfg.ASConfig;
import com.pelvidex.logging.MNLogger;
import com.pelvidex.logging.MNLoggerImpl;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import org.apache.commons.io.IOUtils;

/**
 * Serialises one archived message into a RetainMailboxItem: header fields, recipients, properties,
 * the plain and HTML bodies, and the attachments. Contents are read from the configured storage
 * engine; for a stub, and for attachments above the size limit, attachment contents are left out.
 */
public class ItemSerializer {

	private static final MNLogger log = MNLoggerImpl.getMNLogger(ItemSerializer.class);

	private static volatile ExchangeServerBridge bridge;

	private final RetainMailboxItem item;

	/**
	 * Installs the bridge used to find the character set of stored bodies.
	 */
	public static void setBridge(ExchangeServerBridge b) {
		bridge = b;
	}

	/**
	 * @param maxAttachmentSize attachments larger than this many bytes are left without content; -1
	 *            for no limit
	 */
	ItemSerializer(RTNMessage message, RetainMailboxItem item, long maxAttachmentSize, boolean isStub) throws StorageException {
		this.item = item;
		item.setStub(isStub);
		item.setSubtype(message.getSubtype());
		item.setBoxType(message.getBoxType());
		item.setMessageId(message.getNaturalId());
		item.setSubject(message.getName());
		item.setSenderDisplay(message.getSenderDisplay());
		item.setSenderEmail(message.getSender());
		item.setCreated(message.getCreated());
		item.setDelivered(message.getDelivered());
		item.setRead(message.isRead());

		if (message.getRecipients() != null) {
			for (RTNAddress a : message.getRecipients()) {
				// types of 100 and above carry uuids, not recipients
				if (a.getType() >= 100) {
					continue;
				}
				int type = (a.getType() < 0 || a.getType() > 2) ? 0 : a.getType();
				item.getRecipients().add(new RetainMailboxItem.Address(type, a.getRecipientDisplay(), a.getRecipientMail()));
			}
		}

		if (message.getProperties() != null) {
			for (RTNProperty p : message.getProperties()) {
				if (p.getName() != null) {
					item.getProperties().put(p.getName(), p.getValue());
				}
			}
		}

		if (message.getAttachments() != null) {
			StorageEngine engine = StorageEngineFactory.getEngine(ASConfig.getCfg().getStorageType());
			StorageConfig cfg = engine.newStorageConfig();
			for (RTNAttachment att : message.getAttachments()) {
				String ct = att.getContentType();
				if ("bodytext/plain".equals(ct)) {
					item.setTextBody(readText(engine, cfg, att, false));
				} else if ("bodytext/html".equals(ct)) {
					item.setHtmlBody(readText(engine, cfg, att, true));
				} else {
					byte[] content = null;
					if (!isStub && (maxAttachmentSize < 0 || att.getSize() <= maxAttachmentSize)) {
						content = read(engine, cfg, att);
					}
					item.getAttachments().add(new RetainMailboxItem.Attachment(att.getName(), ct, att.getContentID(), att.getSize(), content));
				}
			}
		}
	}

	public RetainMailboxItem getItem() {
		return item;
	}

	private static byte[] read(StorageEngine engine, StorageConfig cfg, RTNAttachment att) throws StorageException {
		if (att.getDocument() == null) {
			return new byte[0];
		}
		engine.setDocument(att.getDocument());
		InputStream is = engine.getDocument(cfg, att.getDocument().getHash());
		try {
			return IOUtils.toByteArray(is);
		} catch (IOException e) {
			throw new StorageException(e);
		} finally {
			IOUtils.closeQuietly(is);
		}
	}

	private static String readText(StorageEngine engine, StorageConfig cfg, RTNAttachment att, boolean html) throws StorageException {
		byte[] data = read(engine, cfg, att);
		String encoding = null;
		ExchangeServerBridge b = bridge;
		if (b != null) {
			try {
				encoding = html ? b.getHTMLEncoding(new ByteArrayInputStream(data)) : b.getTextEncoding(new ByteArrayInputStream(data));
			} catch (Exception e) {
				log.warn("Could not detect the encoding of a body, using UTF-8", e);
			}
		}
		if (encoding == null) {
			encoding = "UTF-8";
		}
		try {
			return new String(data, encoding);
		} catch (UnsupportedEncodingException e) {
			try {
				return new String(data, "UTF-8");
			} catch (UnsupportedEncodingException e1) {
				throw new StorageException(e1);
			}
		}
	}
}
