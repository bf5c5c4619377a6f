package com.dorroren.ews;

import com.microsoft.schemas.exchange.services._2006.messages.ArrayOfResponseMessagesType;
import com.microsoft.schemas.exchange.services._2006.messages.ConvertIdResponseType;
import com.microsoft.schemas.exchange.services._2006.messages.ConvertIdType;
import com.microsoft.schemas.exchange.services._2006.messages.CreateAttachmentResponseType;
import com.microsoft.schemas.exchange.services._2006.messages.CreateAttachmentType;
import com.microsoft.schemas.exchange.services._2006.messages.ExchangeServicePortType;
import com.microsoft.schemas.exchange.services._2006.messages.GetItemType;
import com.microsoft.schemas.exchange.services._2006.types.AffectedTaskOccurrencesType;
import com.microsoft.schemas.exchange.services._2006.types.AttachmentIdType;
import com.microsoft.schemas.exchange.services._2006.types.BaseFolderIdType;
import com.microsoft.schemas.exchange.services._2006.types.ExchangeImpersonationType;
import com.microsoft.schemas.exchange.services._2006.types.ItemType;
import com.microsoft.schemas.exchange.services._2006.types.NonEmptyArrayOfBaseItemIdsType;
import com.microsoft.schemas.exchange.services._2006.types.RequestServerVersion;
import com.microsoft.schemas.exchange.services._2006.types.ServerVersionInfo;

import java.util.List;

import javax.xml.ws.Holder;

/**
 * The raw, authenticated port of the mail web service. Transport and SOAP faults are thrown as
 * javax.xml.ws.WebServiceException; per-item errors come back in the response messages.
 */
public interface RetainEWSPortExtensions extends ExchangeServicePortType {

	/**
	 * @return the version of the server that answered
	 */
	public ServerVersionInfo convertId(ConvertIdType request, RequestServerVersion requestVersion, Holder<ConvertIdResponseType> convertIdResult);

	/**
	 * Saves one item, without sending it, into the folder (null: the server's default folder).
	 */
	public ArrayOfResponseMessagesType createItem(BaseFolderIdType folder, ExchangeImpersonationType impersonation, ItemType item);

	/**
	 * @param hardDelete true to remove the items for good, false to move them to the deleted items
	 */
	public ArrayOfResponseMessagesType deleteItem(NonEmptyArrayOfBaseItemIdsType ids, ExchangeImpersonationType impersonation,
			boolean hardDelete, AffectedTaskOccurrencesType occurrences);

	public ArrayOfResponseMessagesType getItem(GetItemType request, ExchangeImpersonationType impersonation);

	public ArrayOfResponseMessagesType getAttachment(List<AttachmentIdType> ids, ExchangeImpersonationType impersonation);

	public void createAttachment(CreateAttachmentType request, ExchangeImpersonationType impersonation,
			Holder<CreateAttachmentResponseType> createAttachmentResult);
}
