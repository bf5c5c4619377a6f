package com.dorroren.ews;

import com.dorroren.archive.exceptions.CreateAttachmentException;
import com.microsoft.schemas.exchange.services._2006.messages.ArrayOfResponseMessagesType;
import com.microsoft.schemas.exchange.services._2006.messages.ConvertIdResponseType;
import com.microsoft.schemas.exchange.services._2006.messages.ConvertIdType;
import com.microsoft.schemas.exchange.services._2006.messages.CreateAttachmentResponseType;
import com.microsoft.schemas.exchange.services._2006.messages.CreateAttachmentType;
import com.microsoft.schemas.exchange.services._2006.messages.GetItemType;
import com.microsoft.schemas.exchange.services._2006.messages.ItemInfoResponseMessageType;
import com.microsoft.schemas.exchange.services._2006.messages.ResponseMessageType;
import com.microsoft.schemas.exchange.services._2006.messages.UpdateItemResponseType;
import com.microsoft.schemas.exchange.services._2006.messages.UpdateItemType;
import com.microsoft.schemas.exchange.services._2006.types.AffectedTaskOccurrencesType;
import com.microsoft.schemas.exchange.services._2006.types.AttachmentIdType;
import com.microsoft.schemas.exchange.services._2006.types.BaseFolderIdType;
import com.microsoft.schemas.exchange.services._2006.types.ExchangeImpersonationType;
import com.microsoft.schemas.exchange.services._2006.types.ItemType;
import com.microsoft.schemas.exchange.services._2006.types.NonEmptyArrayOfBaseItemIdsType;
import com.microsoft.schemas.exchange.services._2006.types.RequestServerVersion;
import com.microsoft.schemas.exchange.services._2006.types.ResponseClassType;
import com.microsoft.schemas.exchange.services._2006.types.ServerVersionInfo;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.JAXBElement;
import javax.xml.ws.Holder;
import javax.xml.ws.WebServiceException;

/**
 * Wraps a raw port into the port the application works with.
 */
public class RetainExchangeWebserviceFactory {

	private RetainExchangeWebserviceFactory() {
	}

	/**
	 * @param version the server version as major.minor, e.g. 8.1 or 15.1
	 */
	public static RetainEWSPort getPortInstance(float version, RetainEWSPortExtensions raw) {
		return new Port(version, raw);
	}

	private static final class Port implements RetainEWSPort {
		private final float version;
		private final RetainEWSPortExtensions raw;

		Port(float version, RetainEWSPortExtensions raw) {
			this.version = version;
			this.raw = raw;
		}

		@Override
		public void createAttachmentStreamed(CreateAttachmentType request, Holder<CreateAttachmentResponseType> createAttachmentResult)
				throws CreateAttachmentException {
			createAttachmentStreamed(request, null, createAttachmentResult);
		}

		@Override
		public void createAttachmentStreamed(CreateAttachmentType request, ExchangeImpersonationType impersonation,
				Holder<CreateAttachmentResponseType> createAttachmentResult) throws CreateAttachmentException {
			try {
				raw.createAttachment(request, impersonation, createAttachmentResult);
			} catch (WebServiceException e) {
				throw new CreateAttachmentException(e);
			}
		}

		@Override
		public List<ItemType> getItemStreamed(ExchangeImpersonationType impersonation, GetItemType request) {
			List<ItemType> items = new ArrayList<ItemType>();
			ArrayOfResponseMessagesType response = raw.getItem(request, impersonation);
			for (JAXBElement<? extends ResponseMessageType> e : response.getCreateItemResponseMessageOrDeleteItemResponseMessageOrGetItemResponseMessage()) {
				ResponseMessageType m = e.getValue();
				if (m instanceof ItemInfoResponseMessageType && !ResponseClassType.ERROR.equals(m.getResponseClass())) {
					items.addAll(((ItemInfoResponseMessageType) m).getItems());
				}
			}
			return items;
		}

		@Override
		public ServerVersionInfo convertId(ConvertIdType request, RequestServerVersion requestVersion, Holder<ConvertIdResponseType> convertIdResult) {
			return raw.convertId(request, requestVersion, convertIdResult);
		}

		@Override
		public ArrayOfResponseMessagesType createItem(BaseFolderIdType folder, ExchangeImpersonationType impersonation, ItemType item) {
			return raw.createItem(folder, impersonation, item);
		}

		@Override
		public ArrayOfResponseMessagesType deleteItem(NonEmptyArrayOfBaseItemIdsType ids, ExchangeImpersonationType impersonation,
				boolean hardDelete, AffectedTaskOccurrencesType occurrences) {
			return raw.deleteItem(ids, impersonation, hardDelete, occurrences);
		}

		@Override
		public ArrayOfResponseMessagesType getItem(GetItemType request, ExchangeImpersonationType impersonation) {
			return raw.getItem(request, impersonation);
		}

		@Override
		public ArrayOfResponseMessagesType getAttachment(List<AttachmentIdType> ids, ExchangeImpersonationType impersonation) {
			return raw.getAttachment(ids, impersonation);
		}

		@Override
		public void createAttachment(CreateAttachmentType request, ExchangeImpersonationType impersonation,
				Holder<CreateAttachmentResponseType> createAttachmentResult) {
			raw.createAttachment(request, impersonation, createAttachmentResult);
		}

		@Override
		public void updateItem(UpdateItemType request, ExchangeImpersonationType impersonation, RequestServerVersion requestVersion,
				Holder<UpdateItemResponseType> updateItemResult) {
			raw.updateItem(request, impersonation, requestVersion, updateItemResult);
		}

		@Override
		public void updateItem(UpdateItemType request, RequestServerVersion requestVersion, Holder<UpdateItemResponseType> updateItemResult) {
			raw.updateItem(request, requestVersion, updateItemResult);
		}

		@Override
		public String toString() {
			return "RetainEWSPort[server " + version + "]";
		}
	}
}
