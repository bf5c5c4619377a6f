package com.dorroren.itemexchange.serialization;

import com.dorroren.archive.RetainMailboxItem;
import com.dorroren.dao.RTNMessage;
import com.pelvidex.archive.StorageException;

/**
 * Serialises archived messages into items.
 */
public class RetainItemFactory {

	/**
	 * @param maxAttachmentSize attachments larger than this many bytes are left without content; -1
	 *            for no limit
	 * @param isStub the item is written back as a stub; no attachment contents are read
	 */
	public static ItemSerializer getInstance(RTNMessage message, ItemInstanceFactory factory, long maxAttachmentSize, boolean isStub)
			throws StorageException {
		RetainMailboxItem item = factory.newItem(message.getSubtype());
		return new ItemSerializer(message, item, maxAttachmentSize, isStub);
	}
}
