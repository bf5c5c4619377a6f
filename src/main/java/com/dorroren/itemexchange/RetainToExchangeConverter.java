package com.dorroren.itemexchange;

import com.dorroren.archive.RetainMailboxItem;
import com.dorroren.ews.RetainEWSPort;
import com.dorroren.migration.entry.ConversionResult;
import com.dorroren.migration.listener.StandardMigrationListener;
import com.pelvidex.archive.MetaNames;
import com.microsoft.schemas.exchange.services._2006.types.ExchangeImpersonationType;
import com.microsoft.schemas.exchange.services._2006.types.ItemType;
import com.microsoft.schemas.exchange.services._2006.types.MessageType;
import com.microsoft.schemas.exchange.services._2006.types.RequestServerVersion;

/**
 * Turns an item into the Exchange item that is created in the target mailbox. The item class
 * follows the item's subtype; the caller creates the item through the port.
 */
public class RetainToExchangeConverter {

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
	 * @return the converted item
	 */
	public ConversionResult<String, ItemType> convertRetainToExchangeItem(RetainMailboxItem item, boolean isDraft,
			boolean checkDuplicates, boolean deleteDuplicates) throws InterruptedException {
		ItemType exchangeItem = new MessageType();
		exchangeItem.setItemClass(getItemClass(item.getSubtype()));
		exchangeItem.setIsDraft(isDraft);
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
