package com.dorroren.ews.archiveimpl.process;

import com.microsoft.schemas.exchange.services._2006.types.ItemAttachmentType;
import com.microsoft.schemas.exchange.services._2006.types.ItemType;

/**
 * Access to the item an item attachment carries.
 */
public class ExchangeArchiveFactory {

	private ExchangeArchiveFactory() {
	}

	/**
	 * @return the attached item, which is removed from the attachment
	 */
	public static ItemType getAttachedTypeAndUnset(ItemAttachmentType attachment) {
		ItemType item = attachment.getItem();
		attachment.setItem(null);
		return item;
	}

	public static void setAttachedType(ItemAttachmentType attachment, ItemType item) {
		attachment.setItem(item);
	}
}
