package com.dorroren.itemexchange;

import com.dorroren.archive.RetainMailboxItem;
import com.novell.groupwise.ws2.Mail;

/**
 * Turns an item into a GroupWise mail item for writing it back.
 */
public class RetainToGWConverter {

	/**
	 * @param isStub the item is written as a stub
	 * @param folderResolving resolve the item's folder in the target mailbox (not done: the item is
	 *            created in the folder the caller gives)
	 */
	public Mail convertToGWWS2(RetainMailboxItem item, boolean isStub, boolean folderResolving) {
		Mail mail = new Mail();
		if (isStub) {
			mail.setStub(Boolean.TRUE);
			mail.setSubType("stub");
		}
		return mail;
	}
}
