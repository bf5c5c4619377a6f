package com.dorroren.ews;

import com.dorroren.utils.StringUtils;
import com.microsoft.schemas.exchange.services._2006.messages.ArrayOfResponseMessagesType;
import com.microsoft.schemas.exchange.services._2006.messages.AttachmentInfoResponseMessageType;
import com.microsoft.schemas.exchange.services._2006.messages.ConvertIdResponseMessageType;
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
import com.microsoft.schemas.exchange.services._2006.types.AlternateIdBaseType;
import com.microsoft.schemas.exchange.services._2006.types.AlternateIdType;
import com.microsoft.schemas.exchange.services._2006.types.AttachmentIdType;
import com.microsoft.schemas.exchange.services._2006.types.AttachmentType;
import com.microsoft.schemas.exchange.services._2006.types.BaseFolderIdType;
import com.microsoft.schemas.exchange.services._2006.types.BaseItemIdType;
import com.microsoft.schemas.exchange.services._2006.types.BasePathToElementType;
import com.microsoft.schemas.exchange.services._2006.types.DistinguishedFolderIdType;
import com.microsoft.schemas.exchange.services._2006.types.ExchangeImpersonationType;
import com.microsoft.schemas.exchange.services._2006.types.ExtendedPropertyType;
import com.microsoft.schemas.exchange.services._2006.types.FileAttachmentType;
import com.microsoft.schemas.exchange.services._2006.types.FolderIdType;
import com.microsoft.schemas.exchange.services._2006.types.IdFormatType;
import com.microsoft.schemas.exchange.services._2006.types.ItemAttachmentType;
import com.microsoft.schemas.exchange.services._2006.types.ItemChangeDescriptionType;
import com.microsoft.schemas.exchange.services._2006.types.ItemChangeType;
import com.microsoft.schemas.exchange.services._2006.types.ItemIdType;
import com.microsoft.schemas.exchange.services._2006.types.ItemType;
import com.microsoft.schemas.exchange.services._2006.types.MessageType;
import com.microsoft.schemas.exchange.services._2006.types.MimeContentType;
import com.microsoft.schemas.exchange.services._2006.types.NonEmptyArrayOfAttachmentsType;
import com.microsoft.schemas.exchange.services._2006.types.NonEmptyArrayOfBaseItemIdsType;
import com.microsoft.schemas.exchange.services._2006.types.PathToExtendedFieldType;
import com.microsoft.schemas.exchange.services._2006.types.PathToUnindexedFieldType;
import com.microsoft.schemas.exchange.services._2006.types.PostItemType;
import com.microsoft.schemas.exchange.services._2006.types.RequestServerVersion;
import com.microsoft.schemas.exchange.services._2006.types.ResponseClassType;
import com.microsoft.schemas.exchange.services._2006.types.ServerVersionInfo;
import com.microsoft.schemas.exchange.services._2006.types.SetItemFieldType;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.activation.DataHandler;
import javax.mail.util.ByteArrayDataSource;
import javax.xml.bind.DatatypeConverter;
import javax.xml.bind.JAXBElement;
import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.ws.Holder;
import javax.xml.ws.WebServiceException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Creates authenticated ports of the mail web service. A port posts SOAP 1.1 requests to the
 * service URL it is given, with HTTP basic authentication of the given account.
 */
public class ExchangeAuthenticator {

	static final String NS_SOAP = "http://schemas.xmlsoap.org/soap/envelope/";
	static final String NS_TYPES = "http://schemas.microsoft.com/exchange/services/2006/types";
	static final String NS_MESSAGES = "http://schemas.microsoft.com/exchange/services/2006/messages";

	/**
	 * @param domain prefixed to the user as "domain\\user" when not empty
	 * @param wsdlURL the service description; the requests are built without it
	 * @param serviceUrl the URL the requests are posted to
	 */
	public RetainEWSPortExtensions getExchangeServicePort(String user, String password, String domain, URL wsdlURL, String serviceUrl)
			throws MalformedURLException {
		String account = StringUtils.isEmpty(domain) ? user : domain + "\\" + user;
		return new SoapPort(new URL(serviceUrl), account, password);
	}

	private static final class SoapPort implements RetainEWSPortExtensions {
		private final URL url;
		private final String authorization;

		SoapPort(URL url, String account, String password) {
			this.url = url;
			String credentials = account + ":" + (password == null ? "" : password);
			try {
				this.authorization = "Basic " + DatatypeConverter.printBase64Binary(credentials.getBytes("UTF-8"));
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}

		@Override
		public ServerVersionInfo convertId(ConvertIdType request, RequestServerVersion requestVersion, Holder<ConvertIdResponseType> convertIdResult) {
			StringBuilder body = new StringBuilder();
			body.append("<m:ConvertId DestinationFormat=\"").append(request.getDestinationFormat().value()).append("\"><m:SourceIds>");
			for (AlternateIdBaseType id : request.getSourceIds().getAlternateIdOrAlternatePublicFolderIdOrAlternatePublicFolderItemId()) {
				AlternateIdType a = (AlternateIdType) id;
				body.append("<t:AlternateId Format=\"").append(a.getFormat().value()).append("\" Id=\"").append(esc(a.getId()))
						.append("\" Mailbox=\"").append(esc(a.getMailbox())).append("\"/>");
			}
			body.append("</m:SourceIds></m:ConvertId>");
			Document response = call(body.toString(), requestVersion, null);
			ConvertIdResponseType result = new ConvertIdResponseType();
			result.setResponseMessages(parseResponseMessages(response));
			convertIdResult.value = result;
			return parseServerVersion(response);
		}

		@Override
		public void updateItem(UpdateItemType request, ExchangeImpersonationType impersonation, RequestServerVersion requestVersion,
				Holder<UpdateItemResponseType> updateItemResult) {
			StringBuilder body = new StringBuilder();
			body.append("<m:UpdateItem");
			if (request.getConflictResolution() != null) {
				body.append(" ConflictResolution=\"").append(request.getConflictResolution().value()).append("\"");
			}
			if (request.getMessageDisposition() != null) {
				body.append(" MessageDisposition=\"").append(request.getMessageDisposition().value()).append("\"");
			}
			if (request.getSendMeetingInvitationsOrCancellations() != null) {
				body.append(" SendMeetingInvitationsOrCancellations=\"").append(request.getSendMeetingInvitationsOrCancellations().value()).append("\"");
			}
			body.append("><m:ItemChanges>");
			for (ItemChangeType change : request.getItemChanges().getItemChange()) {
				body.append("<t:ItemChange>");
				writeItemId(body, "t:ItemId", change.getItemId());
				body.append("<t:Updates>");
				for (ItemChangeDescriptionType d : change.getUpdates().getAppendToItemFieldOrSetItemFieldOrDeleteItemField()) {
					body.append("<t:SetItemField>");
					writePath(body, d.getPath().getValue());
					writeItem(body, ((SetItemFieldType) d).getItem());
					body.append("</t:SetItemField>");
				}
				body.append("</t:Updates></t:ItemChange>");
			}
			body.append("</m:ItemChanges></m:UpdateItem>");
			UpdateItemResponseType result = new UpdateItemResponseType();
			result.setResponseMessages(parseResponseMessages(call(body.toString(), requestVersion, impersonation)));
			updateItemResult.value = result;
		}

		@Override
		public void updateItem(UpdateItemType request, RequestServerVersion requestVersion, Holder<UpdateItemResponseType> updateItemResult) {
			updateItem(request, null, requestVersion, updateItemResult);
		}

		@Override
		public ArrayOfResponseMessagesType createItem(BaseFolderIdType folder, ExchangeImpersonationType impersonation, ItemType item) {
			StringBuilder body = new StringBuilder();
			body.append("<m:CreateItem MessageDisposition=\"SaveOnly\">");
			if (folder != null) {
				body.append("<m:SavedItemFolderId>");
				writeFolderId(body, folder);
				body.append("</m:SavedItemFolderId>");
			}
			body.append("<m:Items>");
			writeItem(body, item);
			body.append("</m:Items></m:CreateItem>");
			return parseResponseMessages(call(body.toString(), null, impersonation));
		}

		@Override
		public ArrayOfResponseMessagesType deleteItem(NonEmptyArrayOfBaseItemIdsType ids, ExchangeImpersonationType impersonation,
				boolean hardDelete, AffectedTaskOccurrencesType occurrences) {
			StringBuilder body = new StringBuilder();
			body.append("<m:DeleteItem DeleteType=\"").append(hardDelete ? "HardDelete" : "MoveToDeletedItems").append("\"");
			if (occurrences != null) {
				body.append(" AffectedTaskOccurrences=\"").append(occurrences.value()).append("\"");
			}
			body.append("><m:ItemIds>");
			for (BaseItemIdType id : ids.getItemIdOrOccurrenceItemIdOrRecurringMasterItemId()) {
				writeItemId(body, "t:ItemId", (ItemIdType) id);
			}
			body.append("</m:ItemIds></m:DeleteItem>");
			return parseResponseMessages(call(body.toString(), null, impersonation));
		}

		@Override
		public ArrayOfResponseMessagesType getItem(GetItemType request, ExchangeImpersonationType impersonation) {
			StringBuilder body = new StringBuilder();
			body.append("<m:GetItem><m:ItemShape><t:BaseShape>AllProperties</t:BaseShape>");
			if (Boolean.TRUE.equals(request.isIncludeMimeContent())) {
				body.append("<t:IncludeMimeContent>true</t:IncludeMimeContent>");
			}
			body.append("</m:ItemShape><m:ItemIds>");
			for (BaseItemIdType id : request.getItemIds().getItemIdOrOccurrenceItemIdOrRecurringMasterItemId()) {
				writeItemId(body, "t:ItemId", (ItemIdType) id);
			}
			body.append("</m:ItemIds></m:GetItem>");
			return parseResponseMessages(call(body.toString(), null, impersonation));
		}

		@Override
		public ArrayOfResponseMessagesType getAttachment(List<AttachmentIdType> ids, ExchangeImpersonationType impersonation) {
			StringBuilder body = new StringBuilder();
			body.append("<m:GetAttachment><m:AttachmentIds>");
			for (AttachmentIdType id : ids) {
				body.append("<t:AttachmentId Id=\"").append(esc(id.getId())).append("\"/>");
			}
			body.append("</m:AttachmentIds></m:GetAttachment>");
			return parseResponseMessages(call(body.toString(), null, impersonation));
		}

		@Override
		public void createAttachment(CreateAttachmentType request, ExchangeImpersonationType impersonation,
				Holder<CreateAttachmentResponseType> createAttachmentResult) {
			StringBuilder body = new StringBuilder();
			body.append("<m:CreateAttachment>");
			writeItemId(body, "m:ParentItemId", request.getParentItemId());
			writeAttachments(body, "m:Attachments", request.getAttachments());
			body.append("</m:CreateAttachment>");
			CreateAttachmentResponseType result = new CreateAttachmentResponseType();
			result.setResponseMessages(parseResponseMessages(call(body.toString(), null, impersonation)));
			createAttachmentResult.value = result;
		}

		/**
		 * Posts one request and returns the parsed answer; HTTP errors and SOAP faults throw.
		 */
		private Document call(String body, RequestServerVersion version, ExchangeImpersonationType impersonation) {
			StringBuilder envelope = new StringBuilder(body.length() + 1024);
			envelope.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
			envelope.append("<soap:Envelope xmlns:soap=\"").append(NS_SOAP).append("\" xmlns:t=\"").append(NS_TYPES)
					.append("\" xmlns:m=\"").append(NS_MESSAGES).append("\"><soap:Header>");
			if (version != null && version.getVersion() != null) {
				envelope.append("<t:RequestServerVersion Version=\"").append(version.getVersion().value()).append("\"/>");
			}
			if (impersonation != null && impersonation.getConnectingSID() != null) {
				envelope.append("<t:ExchangeImpersonation><t:ConnectingSID>");
				if (impersonation.getConnectingSID().getSID() != null) {
					envelope.append("<t:SID>").append(esc(impersonation.getConnectingSID().getSID())).append("</t:SID>");
				} else {
					envelope.append("<t:PrimarySmtpAddress>").append(esc(impersonation.getConnectingSID().getPrimarySmtpAddress()))
							.append("</t:PrimarySmtpAddress>");
				}
				envelope.append("</t:ConnectingSID></t:ExchangeImpersonation>");
			}
			envelope.append("</soap:Header><soap:Body>").append(body).append("</soap:Body></soap:Envelope>");
			HttpURLConnection con = null;
			try {
				con = (HttpURLConnection) url.openConnection();
				con.setRequestMethod("POST");
				con.setDoOutput(true);
				con.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
				con.setRequestProperty("Authorization", authorization);
				OutputStream out = con.getOutputStream();
				try {
					out.write(envelope.toString().getBytes("UTF-8"));
				} finally {
					out.close();
				}
				int status = con.getResponseCode();
				InputStream in = status < 400 ? con.getInputStream() : con.getErrorStream();
				if (in == null) {
					throw new WebServiceException("HTTP " + status + " from " + url);
				}
				Document doc;
				try {
					DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
					dbf.setNamespaceAware(true);
					dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
					doc = dbf.newDocumentBuilder().parse(in);
				} catch (Exception e) {
					throw new WebServiceException("HTTP " + status + " from " + url + ": unreadable answer", e);
				} finally {
					in.close();
				}
				Element fault = first(doc.getDocumentElement(), "Fault");
				if (fault != null) {
					Element faultString = first(fault, "faultstring");
					throw new WebServiceException("SOAP fault from " + url + ": " + (faultString == null ? "" : faultString.getTextContent()));
				}
				if (status >= 400) {
					throw new WebServiceException("HTTP " + status + " from " + url);
				}
				return doc;
			} catch (IOException e) {
				throw new WebServiceException("Cannot reach " + url + ": " + e.getMessage(), e);
			} finally {
				if (con != null) {
					con.disconnect();
				}
			}
		}
	}

	static ServerVersionInfo parseServerVersion(Document doc) {
		Element info = first(doc.getDocumentElement(), "ServerVersionInfo");
		if (info == null) {
			return null;
		}
		ServerVersionInfo vi = new ServerVersionInfo();
		vi.setMajorVersion(StringUtils.stringToInt(info.getAttribute("MajorVersion"), 0));
		vi.setMinorVersion(StringUtils.stringToInt(info.getAttribute("MinorVersion"), 0));
		return vi;
	}

	static ArrayOfResponseMessagesType parseResponseMessages(Document doc) {
		ArrayOfResponseMessagesType result = new ArrayOfResponseMessagesType();
		Element messages = first(doc.getDocumentElement(), "ResponseMessages");
		if (messages == null) {
			return result;
		}
		for (Element m : children(messages)) {
			ResponseMessageType rm;
			Element items = child(m, "Items");
			Element attachments = child(m, "Attachments");
			Element alternateId = child(m, "AlternateId");
			if (items != null) {
				ItemInfoResponseMessageType im = new ItemInfoResponseMessageType();
				for (Element i : children(items)) {
					im.getItems().add(parseItem(i));
				}
				rm = im;
			} else if (attachments != null) {
				AttachmentInfoResponseMessageType am = new AttachmentInfoResponseMessageType();
				for (Element a : children(attachments)) {
					am.getAttachments().add(parseAttachment(a));
				}
				rm = am;
			} else if (alternateId != null) {
				ConvertIdResponseMessageType cm = new ConvertIdResponseMessageType();
				AlternateIdType a = new AlternateIdType();
				if (alternateId.hasAttribute("Format")) {
					a.setFormat(IdFormatType.fromValue(alternateId.getAttribute("Format")));
				}
				a.setId(alternateId.getAttribute("Id"));
				a.setMailbox(alternateId.getAttribute("Mailbox"));
				cm.setAlternateId(a);
				rm = cm;
			} else if (m.getLocalName().startsWith("UpdateItem") || m.getLocalName().startsWith("CreateItem")
					|| m.getLocalName().startsWith("GetItem")) {
				rm = new ItemInfoResponseMessageType();
			} else {
				rm = new ResponseMessageType();
			}
			rm.setResponseClass(ResponseClassType.fromValue(m.getAttribute("ResponseClass")));
			rm.setMessageText(text(m, "MessageText"));
			rm.setResponseCode(text(m, "ResponseCode"));
			result.getCreateItemResponseMessageOrDeleteItemResponseMessageOrGetItemResponseMessage()
					.add(new JAXBElement<ResponseMessageType>(new QName(NS_MESSAGES, m.getLocalName()), ResponseMessageType.class, rm));
		}
		return result;
	}

	static ItemType parseItem(Element e) {
		ItemType item;
		if ("Message".equals(e.getLocalName())) {
			item = new MessageType();
		} else if ("PostItem".equals(e.getLocalName())) {
			item = new PostItemType();
		} else {
			item = new ItemType();
		}
		Element mime = child(e, "MimeContent");
		if (mime != null) {
			MimeContentType mc = new MimeContentType();
			mc.setValue(mime.getTextContent());
			mc.setCharacterSet(mime.hasAttribute("CharacterSet") ? mime.getAttribute("CharacterSet") : null);
			item.setMimeContent(mc);
		}
		Element id = child(e, "ItemId");
		if (id != null) {
			ItemIdType iid = new ItemIdType();
			iid.setId(id.getAttribute("Id"));
			iid.setChangeKey(id.hasAttribute("ChangeKey") ? id.getAttribute("ChangeKey") : null);
			item.setItemId(iid);
		}
		Element folder = child(e, "ParentFolderId");
		if (folder != null) {
			FolderIdType fid = new FolderIdType();
			fid.setId(folder.getAttribute("Id"));
			fid.setChangeKey(folder.hasAttribute("ChangeKey") ? folder.getAttribute("ChangeKey") : null);
			item.setParentFolderId(fid);
		}
		item.setItemClass(text(e, "ItemClass"));
		String draft = text(e, "IsDraft");
		item.setIsDraft(draft == null ? null : Boolean.valueOf(draft));
		String has = text(e, "HasAttachments");
		item.setHasAttachments(has == null ? null : Boolean.valueOf(has));
		Element atts = child(e, "Attachments");
		if (atts != null) {
			NonEmptyArrayOfAttachmentsType list = new NonEmptyArrayOfAttachmentsType();
			for (Element a : children(atts)) {
				list.getItemAttachmentOrFileAttachment().add(parseAttachment(a));
			}
			item.setAttachments(list);
		}
		return item;
	}

	static AttachmentType parseAttachment(Element e) {
		AttachmentType att;
		if ("ItemAttachment".equals(e.getLocalName())) {
			ItemAttachmentType ia = new ItemAttachmentType();
			for (Element c : children(e)) {
				String n = c.getLocalName();
				if (!"AttachmentId".equals(n) && !"Name".equals(n) && !"ContentType".equals(n) && !"ContentId".equals(n)
						&& !"ContentLocation".equals(n) && !"Size".equals(n) && !"LastModifiedTime".equals(n) && !"IsInline".equals(n)) {
					ia.setItem(parseItem(c));
				}
			}
			att = ia;
		} else {
			FileAttachmentType fa = new FileAttachmentType();
			String content = text(e, "Content");
			if (content != null) {
				String type = text(e, "ContentType");
				fa.setContent(new DataHandler(new ByteArrayDataSource(DatatypeConverter.parseBase64Binary(content),
						type == null ? "application/octet-stream" : type)));
			}
			att = fa;
		}
		Element id = child(e, "AttachmentId");
		if (id != null) {
			AttachmentIdType aid = new AttachmentIdType();
			aid.setId(id.getAttribute("Id"));
			att.setAttachmentId(aid);
		}
		att.setName(text(e, "Name"));
		att.setContentType(text(e, "ContentType"));
		att.setContentId(text(e, "ContentId"));
		att.setContentLocation(text(e, "ContentLocation"));
		return att;
	}

	static void writeItem(StringBuilder sb, ItemType item) {
		String tag = item instanceof MessageType ? "t:Message" : item instanceof PostItemType ? "t:PostItem" : "t:Item";
		sb.append('<').append(tag).append('>');
		if (item.getMimeContent() != null) {
			sb.append("<t:MimeContent");
			if (item.getMimeContent().getCharacterSet() != null) {
				sb.append(" CharacterSet=\"").append(esc(item.getMimeContent().getCharacterSet())).append("\"");
			}
			sb.append('>').append(esc(item.getMimeContent().getValue())).append("</t:MimeContent>");
		}
		if (item.getItemId() != null) {
			writeItemId(sb, "t:ItemId", item.getItemId());
		}
		if (item.getParentFolderId() != null) {
			writeFolderId(sb, item.getParentFolderId());
		}
		if (item.getItemClass() != null) {
			sb.append("<t:ItemClass>").append(esc(item.getItemClass())).append("</t:ItemClass>");
		}
		if (item.getAttachments() != null) {
			writeAttachments(sb, "t:Attachments", item.getAttachments());
		}
		if (item.isIsDraft() != null) {
			sb.append("<t:IsDraft>").append(item.isIsDraft()).append("</t:IsDraft>");
		}
		if (item.isHasAttachments() != null) {
			sb.append("<t:HasAttachments>").append(item.isHasAttachments()).append("</t:HasAttachments>");
		}
		for (ExtendedPropertyType p : item.getExtendedProperty()) {
			sb.append("<t:ExtendedProperty>");
			writePath(sb, p.getExtendedFieldURI());
			sb.append("<t:Value>").append(esc(p.getValue())).append("</t:Value></t:ExtendedProperty>");
		}
		sb.append("</").append(tag).append('>');
	}

	static void writeAttachments(StringBuilder sb, String tag, NonEmptyArrayOfAttachmentsType atts) {
		sb.append('<').append(tag).append('>');
		for (AttachmentType a : atts.getItemAttachmentOrFileAttachment()) {
			String atag = a instanceof ItemAttachmentType ? "t:ItemAttachment" : "t:FileAttachment";
			sb.append('<').append(atag).append('>');
			if (a.getName() != null) {
				sb.append("<t:Name>").append(esc(a.getName())).append("</t:Name>");
			}
			if (a.getContentType() != null) {
				sb.append("<t:ContentType>").append(esc(a.getContentType())).append("</t:ContentType>");
			}
			if (a.getContentId() != null) {
				sb.append("<t:ContentId>").append(esc(a.getContentId())).append("</t:ContentId>");
			}
			if (a instanceof ItemAttachmentType) {
				if (((ItemAttachmentType) a).getItem() != null) {
					writeItem(sb, ((ItemAttachmentType) a).getItem());
				}
			} else if (((FileAttachmentType) a).getContent() != null) {
				sb.append("<t:Content>").append(DatatypeConverter.printBase64Binary(read(((FileAttachmentType) a).getContent())))
						.append("</t:Content>");
			}
			sb.append("</").append(atag).append('>');
		}
		sb.append("</").append(tag).append('>');
	}

	private static byte[] read(DataHandler dh) {
		try {
			InputStream in = dh.getInputStream();
			try {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) > 0) {
					out.write(buf, 0, n);
				}
				return out.toByteArray();
			} finally {
				in.close();
			}
		} catch (IOException e) {
			throw new WebServiceException("Cannot read attachment content", e);
		}
	}

	static void writePath(StringBuilder sb, BasePathToElementType path) {
		if (path instanceof PathToExtendedFieldType) {
			PathToExtendedFieldType p = (PathToExtendedFieldType) path;
			sb.append("<t:ExtendedFieldURI PropertyTag=\"").append(esc(p.getPropertyTag())).append("\" PropertyType=\"")
					.append(p.getPropertyType().value()).append("\"/>");
		} else if (path instanceof PathToUnindexedFieldType) {
			sb.append("<t:FieldURI FieldURI=\"").append(((PathToUnindexedFieldType) path).getFieldURI().value()).append("\"/>");
		}
	}

	static void writeItemId(StringBuilder sb, String tag, ItemIdType id) {
		sb.append('<').append(tag).append(" Id=\"").append(esc(id.getId())).append('"');
		if (id.getChangeKey() != null) {
			sb.append(" ChangeKey=\"").append(esc(id.getChangeKey())).append('"');
		}
		sb.append("/>");
	}

	static void writeFolderId(StringBuilder sb, BaseFolderIdType folder) {
		if (folder instanceof DistinguishedFolderIdType) {
			sb.append("<t:DistinguishedFolderId Id=\"").append(((DistinguishedFolderIdType) folder).getId().value()).append("\"/>");
		} else {
			FolderIdType f = (FolderIdType) folder;
			sb.append("<t:FolderId Id=\"").append(esc(f.getId())).append('"');
			if (f.getChangeKey() != null) {
				sb.append(" ChangeKey=\"").append(esc(f.getChangeKey())).append('"');
			}
			sb.append("/>");
		}
	}

	static String esc(String s) {
		if (s == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '&': sb.append("&amp;"); break;
			case '"': sb.append("&quot;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}

	/** The first element of this local name at any depth below e. */
	static Element first(Element e, String localName) {
		for (Element c : children(e)) {
			if (localName.equals(c.getLocalName())) {
				return c;
			}
			Element found = first(c, localName);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	static Element child(Element e, String localName) {
		for (Element c : children(e)) {
			if (localName.equals(c.getLocalName())) {
				return c;
			}
		}
		return null;
	}

	static String text(Element e, String localName) {
		Element c = child(e, localName);
		return c == null ? null : c.getTextContent();
	}

	static List<Element> children(Element e) {
		List<Element> list = new ArrayList<Element>();
		for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				list.add((Element) n);
			}
		}
		return list;
	}
}
