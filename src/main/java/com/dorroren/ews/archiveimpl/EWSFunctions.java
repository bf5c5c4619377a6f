package com.dorroren.ews.archiveimpl;

import com.dorroren.ews.RetainEWSPort;
import com.dorroren.ews.RetainEWSPortExtensions;
import com.pelvidex.logging.MNLogger;
import com.pelvidex.logging.MNLoggerImpl;
import com.microsoft.schemas.exchange.services._2006.messages.ArrayOfResponseMessagesType;
import com.microsoft.schemas.exchange.services._2006.messages.GetItemType;
import com.microsoft.schemas.exchange.services._2006.messages.ItemInfoResponseMessageType;
import com.microsoft.schemas.exchange.services._2006.messages.ResponseMessageType;
import com.microsoft.schemas.exchange.services._2006.types.AffectedTaskOccurrencesType;
import com.microsoft.schemas.exchange.services._2006.types.BaseFolderIdType;
import com.microsoft.schemas.exchange.services._2006.types.ExchangeImpersonationType;
import com.microsoft.schemas.exchange.services._2006.types.ItemIdType;
import com.microsoft.schemas.exchange.services._2006.types.ItemType;
import com.microsoft.schemas.exchange.services._2006.types.NonEmptyArrayOfBaseItemIdsType;
import com.microsoft.schemas.exchange.services._2006.types.ResponseClassType;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.JAXBElement;

/**
 * Item operations on the mail web service.
 */
public class EWSFunctions {
	private static final MNLogger log = MNLoggerImpl.getMNLogger(EWSFunctions.class);

	private EWSFunctions() {
	}

	/**
	 * @param includeMimeContent also ask for the item's MIME content
	 */
	public static GetItemType createGetItemRequest(ItemIdType itemId, boolean includeMimeContent) {
		GetItemType request = new GetItemType();
		NonEmptyArrayOfBaseItemIdsType ids = new NonEmptyArrayOfBaseItemIdsType();
		ids.getItemIdOrOccurrenceItemIdOrRecurringMasterItemId().add(itemId);
		request.setItemIds(ids);
		request.setIncludeMimeContent(includeMimeContent);
		return request;
	}

	/**
	 * Saves the item into the folder.
	 * @return per response message the created item (its id), or an ExchangeWSErrorItemType with
	 *         the error code
	 */
	public static List<ItemType> createItem(RetainEWSPort port, BaseFolderIdType folder, ExchangeImpersonationType impersonation, ItemType item) {
		List<ItemType> result = new ArrayList<ItemType>();
		ArrayOfResponseMessagesType response = port.createItem(folder, impersonation, item);
		for (JAXBElement<? extends ResponseMessageType> e : response.getCreateItemResponseMessageOrDeleteItemResponseMessageOrGetItemResponseMessage()) {
			ResponseMessageType m = e.getValue();
			if (ResponseClassType.ERROR.equals(m.getResponseClass())) {
				log.warn("CreateItem failed: " + m.getResponseCode() + " " + m.getMessageText());
				result.add(new ExchangeWSErrorItemType(m.getResponseCode()));
			} else if (m instanceof ItemInfoResponseMessageType) {
				result.addAll(((ItemInfoResponseMessageType) m).getItems());
			}
		}
		if (result.isEmpty()) {
			result.add(new ExchangeWSErrorItemType("ErrorNoResponse"));
		}
		return result;
	}

	/**
	 * @param hardDelete true to remove for good, false to move to the deleted items
	 * @return the number of items deleted
	 */
	public static int deleteItem(NonEmptyArrayOfBaseItemIdsType ids, ExchangeImpersonationType impersonation, RetainEWSPortExtensions port,
			boolean hardDelete, AffectedTaskOccurrencesType occurrences) {
		int deleted = 0;
		ArrayOfResponseMessagesType response = port.deleteItem(ids, impersonation, hardDelete, occurrences);
		for (JAXBElement<? extends ResponseMessageType> e : response.getCreateItemResponseMessageOrDeleteItemResponseMessageOrGetItemResponseMessage()) {
			ResponseMessageType m = e.getValue();
			if (ResponseClassType.ERROR.equals(m.getResponseClass())) {
				log.warn("DeleteItem failed: " + m.getResponseCode() + " " + m.getMessageText());
			} else {
				deleted++;
			}
		}
		return deleted;
	}

	/**
	 * @return the item with all its properties (and its MIME content if asked for)
	 */
	public static List<ItemType> getFullItem(RetainEWSPort port, ItemIdType itemId, ExchangeImpersonationType impersonation, boolean includeMimeContent) {
		return port.getItemStreamed(impersonation, createGetItemRequest(itemId, includeMimeContent));
	}
}
