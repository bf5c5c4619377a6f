/*
 * Serves stub requests over HTTP: it either streams an archived document named by a stub id, or
 * acts on an Exchange item through EWS. The servlet entry point reads its query parameters and
 * picks one of three paths. A stub-id streams stored content from the configured storage engine.
 * Action del converts the client's OWA item id to an EWS id and deletes that item. Any other
 * action converts the id, copies the stubbed item into Drafts with its item class restored,
 * rebuilds each file attachment from the archive, and writes an item id back. Both EWS paths
 * impersonate the caller by SID and authenticate with the cached forest's LDAP server credentials.
 */
package com.dorroren.stubbing;

import com.dorroren.caching.ExchangeDomainCache;
import com.dorroren.cfg.StorageConfigFactory;
import com.dorroren.engine.StorageEngine;
import com.dorroren.engine.StorageEngineFactory;
import com.dorroren.ews.ExchangeAuthenticator;
import com.dorroren.ews.RetainEWSPort;
import com.dorroren.ews.RetainEWSPortExtensions;
import com.dorroren.ews.RetainExchangeWebserviceFactory;
import com.dorroren.ews.archiveimpl.EWSFunctions;
import com.dorroren.ews.archiveimpl.ExchangeEnvironmentSettings;
import com.dorroren.ews.archiveimpl.process.EWSFunctionsUtil;
import com.dorroren.exceptions.RetainServerException;
import com.dorroren.io.InputStreamDataSource;
import com.dorroren.io.SStreamer;
import com.dorroren.io.StreamUtils;
import com.dorroren.ldap.model.ExchangeCacheObject;
import com.dorroren.migration.exchange.RetainToExchangeMigratorBase;
import com.dorroren.util.SSLValidationDisabler;
import com.dorroren.utils.Base64;
import com.dorroren.utils.ProgramGlobals;
import com.pelvidex.archive.StorageConfig;
import com.pelvidex.cfg.ASConfig;
import com.pelvidex.logging.MNLogger;
import com.pelvidex.logging.MNLoggerImpl;
import com.microsoft.schemas.exchange.services._2006.types.AffectedTaskOccurrencesType;
import com.microsoft.schemas.exchange.services._2006.types.AlternateIdType;
import com.microsoft.schemas.exchange.services._2006.types.AttachmentIdType;
import com.microsoft.schemas.exchange.services._2006.types.AttachmentType;
import com.microsoft.schemas.exchange.services._2006.types.ConnectingSIDType;
import com.microsoft.schemas.exchange.services._2006.types.DistinguishedFolderIdNameType;
import com.microsoft.schemas.exchange.services._2006.types.DistinguishedFolderIdType;
import com.microsoft.schemas.exchange.services._2006.types.ExchangeImpersonationType;
import com.microsoft.schemas.exchange.services._2006.types.FileAttachmentType;
import com.microsoft.schemas.exchange.services._2006.types.IdFormatType;
import com.microsoft.schemas.exchange.services._2006.types.ItemAttachmentType;
import com.microsoft.schemas.exchange.services._2006.types.ItemIdType;
import com.microsoft.schemas.exchange.services._2006.types.ItemType;
import com.microsoft.schemas.exchange.services._2006.types.MessageType;
import com.microsoft.schemas.exchange.services._2006.types.NonEmptyArrayOfAlternateIdsType;
import com.microsoft.schemas.exchange.services._2006.types.NonEmptyArrayOfAttachmentsType;
import com.microsoft.schemas.exchange.services._2006.types.NonEmptyArrayOfBaseItemIdsType;
import com.microsoft.schemas.exchange.services._2006.types.ResponseClassType;
import com.sun.mail.util.BASE64DecoderStream;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.activation.DataHandler;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.bind.JAXBElement;
import javax.xml.ws.Holder;

public class StubbingPort {
	
	private static final MNLogger log = MNLoggerImpl.getMNLogger( StubbingPort.class );
	/**
	 * One authenticator instance is shared by every call of the static methods in this class.
	 */
	protected static final ExchangeAuthenticator exchangeAuthenticator = new ExchangeAuthenticator();
	/**
	 * True unless the exchange.ews.disablegzip misc setting is on, because it negates that
	 * setting.
	 */
	protected static final boolean acceptGZIP = false == ProgramGlobals.getMisc("exchange.ews.disablegzip");


	/**
	 * Resolves a stub id of the form first-part, dash, hash to archived content. The text is split
	 * on '-', the first part is Base64-decoded as UTF-8, and the second part is the hash looked up
	 * in the storage engine. For example, "X-h1" fetches the document whose hash is h1. An id with
	 * no dash fails at index 1 with ArrayIndexOutOfBoundsException, and parts after a second dash
	 * are ignored.
	 */
	public static InputStream getDocumentInputStreamFromStubID( String stubId ) throws Exception {
		String[] archiveIdAndHash = stubId.split("-");
		String aId = archiveIdAndHash[0];
		aId = new String( Base64.decode( aId ), "UTF-8" );
		String hash = archiveIdAndHash[1];


		// The storage config and the engine are both chosen by the same storage type, so the
		// engine reads with the matching configuration.
		ASConfig cfg = ASConfig.getCfg();  
		StorageConfig sc = StorageConfigFactory.getConfig(cfg.getStorageType());
		StorageEngine engine = StorageEngineFactory.getEngine(cfg.getStorageType());
		
		return engine.getDocument(sc, hash);
	}
	
	/**
	 * Dispatches on the request parameters: stub-id takes priority over the action a, and any
	 * action other than del is treated as an unstub request. Errors are printed rather than turned
	 * into an HTTP status, so the response may simply be empty.
	 */
	public static void handleStubbingRequest( HttpServletRequest req, HttpServletResponse resp ) {
		String stubId = req.getParameter("stub-id");
		String action = req.getParameter("a");
		String id = req.getParameter("id");
		if (id != null) {
			try {
				// id is URL-encoded at once, and this encoded form is what goes to Exchange in
				// ConvertId. The unstub path decodes it again before writing it back. UTF-8 is
				// always supported by Java, so the ignored exception does not occur.
				id = URLEncoder.encode(id, "UTF-8");
			} catch (UnsupportedEncodingException ignore) { }
		}
	    String sid = req.getParameter("sid");
		String email = req.getParameter("e");
		if( stubId != null ) {
			InputStream is = null;
			try {
				is = getDocumentInputStreamFromStubID( stubId );
				SStreamer s = new SStreamer();
				// Copies the whole document to the response. Any failure, including a malformed
				// stub id, is only printed, and the stream is closed in finally.
				s.copy( is, resp.getOutputStream() );
			} catch( Exception e ) {
				e.printStackTrace();
			} finally {
				StreamUtils.close( is );
			}

		} else {
			if("del".equals(action)){
				URL wsdlURL = StubbingPort.class.getResource("/wsdl/Services.wsdl");
				SSLValidationDisabler.disableSSLValidation();

				ExchangeCacheObject eco = ExchangeDomainCache.getInstance().getExchangeForestCache();
				// Without a cached Exchange forest there is no server or credentials, so the
				// request ends with an empty response.
				if(eco == null) {
					return;
				}
				String serviceUrl = "";
				try {
					// If the service URL cannot be resolved, the error is printed and serviceUrl
					// stays an empty string, which is still passed on to the authenticator.
					serviceUrl = RetainToExchangeMigratorBase.getServiceURL(eco, email, sid);
				} catch (RetainServerException e1) { e1.printStackTrace(); }

				try{

					/* setup impersonation..
					 */
					ExchangeImpersonationType impersonation = new ExchangeImpersonationType();
					// Every EWS call below runs as the mailbox owner identified by the sid
					// parameter.
					ConnectingSIDType value = new ConnectingSIDType();
					value.setSID(sid);
					impersonation.setConnectingSID(value);


					// The port authenticates with the forest's LDAP server user and password, not
					// with anything from the request.
					RetainEWSPortExtensions rawPort = exchangeAuthenticator.getExchangeServicePort(
							eco.getLdapServer().getUser(), eco.getLdapServer().getPassword(),
							null, wsdlURL, serviceUrl
							);
					RetainEWSPort port = RetainExchangeWebserviceFactory.getPortInstance(8.1F, rawPort);

					com.microsoft.schemas.exchange.services._2006.messages.ConvertIdType request = new com.microsoft.schemas.exchange.services._2006.messages.ConvertIdType();
					// ConvertId translates the client's OWA-format id for mailbox e into an EWS
					// id, the form that the item calls below take.
					request.setDestinationFormat(IdFormatType.EWS_ID);
					NonEmptyArrayOfAlternateIdsType sids = new NonEmptyArrayOfAlternateIdsType();
					AlternateIdType o = new AlternateIdType();
					o.setFormat(IdFormatType.OWA_ID);
					o.setId(id);
					o.setMailbox(email);
					sids.getAlternateIdOrAlternatePublicFolderIdOrAlternatePublicFolderItemId().add(o);
					request.setSourceIds(sids);
					
					Holder<com.microsoft.schemas.exchange.services._2006.messages.ConvertIdResponseType> convertIdResult = new Holder<com.microsoft.schemas.exchange.services._2006.messages.ConvertIdResponseType>();
					convertIdResult.value = null;
					port.convertId(request, ExchangeEnvironmentSettings.getRequestServerVersion(), convertIdResult);
					com.microsoft.schemas.exchange.services._2006.messages.ConvertIdResponseType result = convertIdResult.value;		
					// Only the first response message is read, matching the single source id sent.
					// Any exception in this chain is caught below and printed, so nothing is
					// deleted.
					String ewsid = ((AlternateIdType) ((com.microsoft.schemas.exchange.services._2006.messages.ConvertIdResponseMessageType)
							((JAXBElement<?>) result.getResponseMessages().getCreateItemResponseMessageOrDeleteItemResponseMessageOrGetItemResponseMessage()
									.get(0)).getValue()).getAlternateId()).getId();


		    		ItemIdType del = new ItemIdType();
		    		del.setId(ewsid);
		    		// The converted EWS id is deleted through the shared helper with the same
		    		// impersonation.
		    		deleteItem(port, impersonation, del);			

				}catch(Exception e){e.printStackTrace();}

			} else {
				// The unstub path sets up the port and converts the id exactly as the delete path
				// does, then rebuilds the item as a new draft.
				URL wsdlURL = StubbingPort.class.getResource("/wsdl/Services.wsdl");
				SSLValidationDisabler.disableSSLValidation();

				ExchangeCacheObject eco = ExchangeDomainCache.getInstance().getExchangeForestCache();
				if(eco == null) {
					return;
				}
				String serviceUrl = "";
				try {
					serviceUrl = RetainToExchangeMigratorBase.getServiceURL(eco, email, sid);
				} catch (RetainServerException e1) { e1.printStackTrace(); }

				try{
					
					/* setup impersonation..
					 */
					ExchangeImpersonationType impersonation = new ExchangeImpersonationType();
					ConnectingSIDType value = new ConnectingSIDType();
					value.setSID(sid);
					impersonation.setConnectingSID(value);

					
					RetainEWSPortExtensions rawPort = exchangeAuthenticator.getExchangeServicePort(
							eco.getLdapServer().getUser(), eco.getLdapServer().getPassword(),
							null, wsdlURL, serviceUrl
							);
					RetainEWSPort port = RetainExchangeWebserviceFactory.getPortInstance(8.1F, rawPort);

					com.microsoft.schemas.exchange.services._2006.messages.ConvertIdType request = new com.microsoft.schemas.exchange.services._2006.messages.ConvertIdType();
					request.setDestinationFormat(IdFormatType.EWS_ID);
					NonEmptyArrayOfAlternateIdsType sids = new NonEmptyArrayOfAlternateIdsType();
					AlternateIdType o = new AlternateIdType();
					o.setFormat(IdFormatType.OWA_ID);
					o.setId(id);
					o.setMailbox(email);
					sids.getAlternateIdOrAlternatePublicFolderIdOrAlternatePublicFolderItemId().add(o);
					request.setSourceIds(sids);


					// draftItem lives outside the inner try so that its catch can delete a partly
					// built draft.
					ItemType draftItem = null;					
					Holder<com.microsoft.schemas.exchange.services._2006.messages.ConvertIdResponseType> convertIdResult = new Holder<com.microsoft.schemas.exchange.services._2006.messages.ConvertIdResponseType>();
					convertIdResult.value = null;
					try{
						port.convertId(request, ExchangeEnvironmentSettings.getRequestServerVersion(), convertIdResult);
						com.microsoft.schemas.exchange.services._2006.messages.ConvertIdResponseType result = convertIdResult.value;		
						String ewsid = ((AlternateIdType) ((com.microsoft.schemas.exchange.services._2006.messages.ConvertIdResponseMessageType)
								((JAXBElement<?>) result.getResponseMessages().getCreateItemResponseMessageOrDeleteItemResponseMessageOrGetItemResponseMessage()
										.get(0)).getValue()).getAlternateId()).getId();

						ItemIdType forwardItemId = new ItemIdType();
						forwardItemId.setId(ewsid);
						List<AttachmentIdType> stubbedAttId = new ArrayList<AttachmentIdType>();
						// Fetches the stubbed item together with its attachment list, and each
						// returned item is turned into a draft in turn.
						List<ItemType> oneStubbedItem= EWSFunctions.getFullItem(port, forwardItemId, impersonation, false);
						for (ItemType item : oneStubbedItem) {
							NonEmptyArrayOfAttachmentsType atts = item.getAttachments();

							/* unstub by re-creating a draft...
							 */
							DistinguishedFolderIdType draft = new DistinguishedFolderIdType();
							draft.setId(DistinguishedFolderIdNameType.DRAFTS);
							String rtnStub = item.getItemClass();
							// Drops the stub suffix from the item class, so IPM.Note.RTNStub
							// becomes IPM.Note. A class without .RTNStub gives indexOf -1, the
							// substring throws, and the catch below reports the unstub as failed.
							item.setItemClass(rtnStub.substring(0,rtnStub.indexOf(".RTNStub")));
							item.setIsDraft(true);
							// Server-assigned and read-only properties are cleared so CreateItem
							// accepts the item as a new draft. Attachments are removed here and
							// added back one by one after the draft exists.
							item.setAttachments(null);
							item.setItemId(null);
							item.setParentFolderId(null);
							item.setIsSubmitted(null);
							item.setIsFromMe(null);
							item.setIsResend(null);
							item.setIsUnmodified(null);
							item.setResponseObjects(null);
							item.setDisplayCc(null);
							item.setDisplayTo(null);
							item.setHasAttachments(null);
							item.setEffectiveRights(null);
							item.setLastModifiedName(null);
							item.setLastModifiedTime(null);
							// Message-only fields tied to the original delivery are cleared as
							// well.
							if(item instanceof MessageType) {
								MessageType m = (MessageType) item;
								m.setConversationIndex(null);
								m.setConversationTopic(null);
								m.setInternetMessageHeaders(null);
								m.setInternetMessageId(null);
								m.setReceivedBy(null);
								m.setReceivedRepresenting(null);
							}
							// The draft is created in Drafts, and its new item id becomes the
							// parent of every re-added attachment.
							draftItem = EWSFunctions.createItem(port, draft, impersonation, item).get(0);
							
							/* add back attachments
							 */			
							Iterator<AttachmentType> it = atts.getItemAttachmentOrFileAttachment().iterator();
							while( it.hasNext() ) {
								AttachmentType exchAtt = it.next();

								// Item attachments are skipped and not carried over; only file
								// attachments are read as stubs.
								if(exchAtt instanceof ItemAttachmentType){
									continue;
								}

								stubbedAttId.clear();
								stubbedAttId.add(exchAtt.getAttachmentId());
								// Each attachment is fetched on its own, so the list is cleared
								// and holds one id per call.
								List<AttachmentType> xatt = EWSFunctionsUtil.getAttachmentsStreamed(port, stubbedAttId, impersonation);
								FileAttachmentType attachment = (FileAttachmentType) xatt.get(0);

								/* map onto retain object
								 */
								byte[] content = new byte[2048];
								// The stub attachment's content is read as at most 2048 bytes of
								// UTF-8 text, which is parsed as a URL whose path names a local
								// file.
								int cnt = attachment.getContent().getInputStream().read(content);
								String text = new String(content, 0, cnt, "UTF-8");

								File tmp = new File( new URL( text ).getPath() );
								InputStream fis = null;
								try {
									fis = new FileInputStream( tmp );
									fis = new BufferedInputStream( fis );
									// That file is Base64-decoded, and again only its first 2048
									// bytes are read into the same buffer.
									fis = new BASE64DecoderStream( fis );
									cnt = fis.read( content );
								} finally {
									StreamUtils.close( fis );
								}
							
								text = new String(content, 0, cnt, "UTF-8");
								// The stub id is the decoded text from index 9 up to the first
								// line feed. Text with no line feed gives index -1, and the
								// substring throws.
								text = text.substring(9, text.indexOf((char) 10));
								InputStream is = getDocumentInputStreamFromStubID( text );
								if(is != null) {
									// The archived document replaces the stub content, keeping the
									// stub's content type and file name.
									InputStreamDataSource dataSource = new InputStreamDataSource( is, attachment.getContentType(), attachment.getName());
									attachment.setContent( new DataHandler( dataSource ) );

									// Ids copied from the stub attachment are cleared so the new
									// attachment is created fresh under the draft.
									attachment.setAttachmentId(null);
									attachment.setContentId(null);
									attachment.setContentLocation(null);

									Holder<com.microsoft.schemas.exchange.services._2006.messages.CreateAttachmentResponseType> createAttachmentResult = new Holder<com.microsoft.schemas.exchange.services._2006.messages.CreateAttachmentResponseType>();
									com.microsoft.schemas.exchange.services._2006.messages.CreateAttachmentType createRequest = new com.microsoft.schemas.exchange.services._2006.messages.CreateAttachmentType();
									createRequest.setAttachments(new NonEmptyArrayOfAttachmentsType());
									createRequest.getAttachments().getItemAttachmentOrFileAttachment().add(attachment);
									createRequest.setParentItemId(draftItem.getItemId());
									port.createAttachmentStreamed(createRequest, impersonation, createAttachmentResult);
									ResponseClassType rc = createAttachmentResult.value.getResponseMessages().getCreateItemResponseMessageOrDeleteItemResponseMessageOrGetItemResponseMessage().get(0).getValue().getResponseClass();
									// On an ERROR response the id conversion below is skipped for
									// this attachment, and the loop moves to the next one.
									if (rc.equals(ResponseClassType.ERROR)) {
										continue;
									}
								}
								// The same request object is reused in the other direction: the
								// draft's EWS id is converted to an OWA id for the client.
								request.setDestinationFormat(IdFormatType.OWA_ID);
								sids = new NonEmptyArrayOfAlternateIdsType();
								o = new AlternateIdType();
								o.setFormat(IdFormatType.EWS_ID);
								o.setId(draftItem.getItemId().getId());
								o.setMailbox(email);
								sids.getAlternateIdOrAlternatePublicFolderIdOrAlternatePublicFolderItemId().add(o);
								request.setSourceIds(sids);
								// Clearing the holder keeps the earlier ConvertId response from
								// being read again if this call sets nothing.
								convertIdResult.value = null;
								port.convertId(request, ExchangeEnvironmentSettings.getRequestServerVersion(), convertIdResult);
								result = convertIdResult.value;		
								String owaid = ((AlternateIdType) ((com.microsoft.schemas.exchange.services._2006.messages.ConvertIdResponseMessageType)
										((JAXBElement<?>) result.getResponseMessages().getCreateItemResponseMessageOrDeleteItemResponseMessageOrGetItemResponseMessage()
												.get(0)).getValue()).getAlternateId()).getId();

								// id is replaced only after a file attachment is re-added
								// successfully. With no such attachment, the client gets back the
								// id it sent.
								id = owaid;
							}
						}
						
					}catch(Exception e){
						// Unstub errors are printed and logged. The finally block still writes the
						// URL-decoded id, so a failed unstub returns the client's original id.
						e.printStackTrace();
						log.warn("Could not unstub !" );
						// On failure the last created draft is deleted. This path never deletes
						// the stubbed item itself.
						if(draftItem != null)
							deleteItem(port, impersonation, draftItem.getItemId());
					}finally{
						/* Always return the id in the client there..
						 */
						resp.getOutputStream().write( URLDecoder.decode(id,"UTF-8").getBytes("UTF-8") );		
					}

				}catch(Exception e){e.printStackTrace();}
			}
		}
	}
	
	/**
	 * Deletes one item by wrapping its id in the single-entry array that EWSFunctions.deleteItem
	 * expects. For recurring tasks, only the specified occurrence is affected.
	 */
	protected static void deleteItem(RetainEWSPortExtensions port, ExchangeImpersonationType impersonation, ItemIdType itemId){
		NonEmptyArrayOfBaseItemIdsType toDelete = new NonEmptyArrayOfBaseItemIdsType();
		toDelete.getItemIdOrOccurrenceItemIdOrRecurringMasterItemId().add(itemId);
		EWSFunctions.deleteItem(toDelete, impersonation, port, false, AffectedTaskOccurrencesType.SPECIFIED_OCCURRENCE_ONLY);
	}

}
