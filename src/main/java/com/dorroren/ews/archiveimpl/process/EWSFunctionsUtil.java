package com.dorroren.ews.archiveimpl.process;

import com.dorroren.ews.RetainEWSPort;
import com.pelvidex.logging.MNLogger;
import com.pelvidex.logging.MNLoggerImpl;
import com.microsoft.schemas.exchange.services._2006.messages.AttachmentInfoResponseMessageType;
import com.microsoft.schemas.exchange.services._2006.messages.ResponseMessageType;
import com.microsoft.schemas.exchange.services._2006.types.AttachmentIdType;
import com.microsoft.schemas.exchange.services._2006.types.AttachmentType;
import com.microsoft.schemas.exchange.services._2006.types.ExchangeImpersonationType;
import com.microsoft.schemas.exchange.services._2006.types.ResponseClassType;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.JAXBElement;

/**
 * Attachment reads on the mail web service.
 */
public class EWSFunctionsUtil {
	private static final MNLogger log = MNLoggerImpl.getMNLogger(EWSFunctionsUtil.class);

	private EWSFunctionsUtil() {
	}

	/**
	 * @return the attachments with their content; attachments the service refused are left out
	 */
	public static List<AttachmentType> getAttachmentsStreamed(RetainEWSPort port, List<AttachmentIdType> ids, ExchangeImpersonationType impersonation) {
		List<AttachmentType> result = new ArrayList<AttachmentType>();
		for (JAXBElement<? extends ResponseMessageType> e : port.getAttachment(ids, impersonation)
				.getCreateItemResponseMessageOrDeleteItemResponseMessageOrGetItemResponseMessage()) {
			ResponseMessageType m = e.getValue();
			if (ResponseClassType.ERROR.equals(m.getResponseClass())) {
				log.warn("GetAttachment failed: " + m.getResponseCode() + " " + m.getMessageText());
			} else if (m instanceof AttachmentInfoResponseMessageType) {
				result.addAll(((AttachmentInfoResponseMessageType) m).getAttachments());
			}
		}
		return result;
	}
}
