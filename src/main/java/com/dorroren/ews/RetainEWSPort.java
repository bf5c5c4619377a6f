package com.dorroren.ews;

import com.dorroren.archive.exceptions.CreateAttachmentException;
import com.microsoft.schemas.exchange.services._2006.messages.CreateAttachmentResponseType;
import com.microsoft.schemas.exchange.services._2006.messages.CreateAttachmentType;
import com.microsoft.schemas.exchange.services._2006.messages.GetItemType;
import com.microsoft.schemas.exchange.services._2006.types.ExchangeImpersonationType;
import com.microsoft.schemas.exchange.services._2006.types.ItemType;

import java.util.List;

import javax.xml.ws.Holder;

/**
 * The port the application works with: the raw port plus the calls that move whole items and
 * attachment contents.
 */
public interface RetainEWSPort extends RetainEWSPortExtensions {

	public void createAttachmentStreamed(CreateAttachmentType request, Holder<CreateAttachmentResponseType> createAttachmentResult)
			throws CreateAttachmentException;

	public void createAttachmentStreamed(CreateAttachmentType request, ExchangeImpersonationType impersonation,
			Holder<CreateAttachmentResponseType> createAttachmentResult) throws CreateAttachmentException;

	/**
	 * @return the items found; the items of error responses are left out
	 */
	public List<ItemType> getItemStreamed(ExchangeImpersonationType impersonation, GetItemType request);
}
