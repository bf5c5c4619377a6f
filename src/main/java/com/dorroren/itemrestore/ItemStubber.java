/*
 * Restores archived messages into a live mailbox as stub items: for each requested email id the
 * stored message is read, serialized in stub form and created on GroupWise through a SOAP session
 * or on Exchange through an EWS port. createStubItems is the entry point; it resolves the target
 * address-book entry and its application UID, sets up the mail-system connection once, then walks
 * the ids inside one Hibernate session whose transaction is committed in batches, collecting
 * per-id failures into a StubFailures result. Exchange creation sends the item without its
 * attachments first and then adds them through CreateAttachment. An embedded item that has
 * attachments of its own is created as a temporary item, read back as MIME and deleted. Static
 * helpers build UpdateItem requests for single items, probe an EWS port for its server version,
 * render address-book mailboxes as HTML options and turn hex SIDs into S- notation.
 */
package com.dorroren.itemrestore;

import com.dorroren.address.ABEntry;
import com.dorroren.address.sync.GWSoapServer;
import com.dorroren.archive.RetainMailboxItem;
import com.dorroren.archive.exceptions.CreateAttachmentException;
import com.dorroren.archive.exceptions.RetainRemoteException;
import com.dorroren.caching.ExchangeDomainCache;
import com.dorroren.caching.ModuleConfig;
import com.dorroren.cfg.dao.RetainMessageDataAccessException;
import com.dorroren.cfg.dao.hibernate.AddressBookDaoImpl;
import com.dorroren.cfg.dao.hibernate.ApplicationUIDDaoImpl;
import com.dorroren.cfg.dao.hibernate.ExchangeDaoImpl;
import com.dorroren.cfg.dao.hibernate.ITransactionHolder;
import com.dorroren.cfg.dao.hibernate.TransactionHolder;
import com.dorroren.cfg.dao.interfaces.DbManagerSpringImpl;
import com.dorroren.cfg.model.AddressBook;
import com.dorroren.cfg.model.ApplicationUID;
import com.dorroren.cfg.model.ExchangeObject;
import com.dorroren.cfg.model.InternalUID;
import com.dorroren.cfg.model.enumerator.AddressBookSystemTypes;
import com.dorroren.dao.Audit;
import com.dorroren.dao.RTNMessage;
import com.dorroren.engine.EngineGlobals;
import com.dorroren.engine.IRender;
import com.dorroren.engine.StorageEngineAbstractionFactory;
import com.dorroren.ews.ExchangeAuthenticator;
import com.dorroren.ews.RetainEWSPort;
import com.dorroren.ews.RetainEWSPortExtensions;
import com.dorroren.ews.RetainExchangeWebserviceFactory;
import com.dorroren.ews.archiveimpl.EWSFunctions;
import com.dorroren.ews.archiveimpl.ExchangeEnvironmentSettings;
import com.dorroren.ews.archiveimpl.ExchangeWSErrorItemType;
import com.dorroren.ews.archiveimpl.process.ExchangeArchiveFactory;
import com.dorroren.ews.autodiscover.AutoDiscover;
import com.dorroren.exceptions.FatalRetainServerException;
import com.dorroren.exceptions.RetainServerException;
import com.dorroren.gweasysoap.EasySoap;
import com.dorroren.gweasysoap.GWSoapAPIException;
import com.dorroren.gweasysoap.GWSoapConnection;
import com.dorroren.hibernate.HappyHibernate;
import com.dorroren.hibernate.HibernateUtil;
import com.dorroren.itemexchange.RetainStandardItemInstanceFactory;
import com.dorroren.itemexchange.RetainToExchangeConverter;
import com.dorroren.itemexchange.RetainToGWConverter;
import com.dorroren.itemexchange.serialization.ItemInstanceFactory;
import com.dorroren.itemexchange.serialization.ItemSerializer;
import com.dorroren.itemexchange.serialization.RetainItemFactory;
import com.dorroren.ldap.model.ExchangeCacheObject;
import com.dorroren.management.ManagementUtil;
import com.dorroren.migration.entry.ConversionResult;
import com.dorroren.migration.listener.StandardMigrationListener;

import com.dorroren.utils.AuditUtils;
import com.dorroren.utils.ErrorHandle;
import com.dorroren.utils.Parm;
import com.dorroren.utils.ProgramGlobals;
import com.dorroren.utils.StringUtils;
import com.pelvidex.archive.StorageException;
import com.pelvidex.cfg.ASConfig;
import com.pelvidex.logging.MNLogger;
import com.pelvidex.logging.MNLoggerImpl;
import com.microsoft.schemas.exchange.services._2006.messages.ArrayOfResponseMessagesType;
import com.microsoft.schemas.exchange.services._2006.messages.ConvertIdResponseType;
import com.microsoft.schemas.exchange.services._2006.messages.ConvertIdType;
import com.microsoft.schemas.exchange.services._2006.messages.CreateAttachmentResponseType;
import com.microsoft.schemas.exchange.services._2006.messages.CreateAttachmentType;
import com.microsoft.schemas.exchange.services._2006.messages.ExchangeServicePortType;
import com.microsoft.schemas.exchange.services._2006.messages.GetItemType;
import com.microsoft.schemas.exchange.services._2006.messages.ItemInfoResponseMessageType;
import com.microsoft.schemas.exchange.services._2006.messages.ResponseMessageType;
import com.microsoft.schemas.exchange.services._2006.messages.UpdateItemResponseType;
import com.microsoft.schemas.exchange.services._2006.messages.UpdateItemType;
import com.microsoft.schemas.exchange.services._2006.types.AffectedTaskOccurrencesType;
import com.microsoft.schemas.exchange.services._2006.types.AlternateIdType;
import com.microsoft.schemas.exchange.services._2006.types.AttachmentType;
import com.microsoft.schemas.exchange.services._2006.types.CalendarItemUpdateOperationType;
import com.microsoft.schemas.exchange.services._2006.types.ConflictResolutionType;
import com.microsoft.schemas.exchange.services._2006.types.ConnectingSIDType;
import com.microsoft.schemas.exchange.services._2006.types.ExchangeImpersonationType;
import com.microsoft.schemas.exchange.services._2006.types.ExchangeVersionType;
import com.microsoft.schemas.exchange.services._2006.types.ExtendedPropertyType;
import com.microsoft.schemas.exchange.services._2006.types.FolderIdType;
import com.microsoft.schemas.exchange.services._2006.types.IdFormatType;
import com.microsoft.schemas.exchange.services._2006.types.ItemAttachmentType;
import com.microsoft.schemas.exchange.services._2006.types.ItemChangeType;
import com.microsoft.schemas.exchange.services._2006.types.ItemIdType;
import com.microsoft.schemas.exchange.services._2006.types.ItemType;
import com.microsoft.schemas.exchange.services._2006.types.MapiPropertyTypeType;
import com.microsoft.schemas.exchange.services._2006.types.MessageDispositionType;
import com.microsoft.schemas.exchange.services._2006.types.MessageType;
import com.microsoft.schemas.exchange.services._2006.types.NonEmptyArrayOfAlternateIdsType;
import com.microsoft.schemas.exchange.services._2006.types.NonEmptyArrayOfAttachmentsType;
import com.microsoft.schemas.exchange.services._2006.types.NonEmptyArrayOfBaseItemIdsType;
import com.microsoft.schemas.exchange.services._2006.types.NonEmptyArrayOfItemChangeDescriptionsType;
import com.microsoft.schemas.exchange.services._2006.types.NonEmptyArrayOfItemChangesType;
import com.microsoft.schemas.exchange.services._2006.types.NonEmptyArrayOfPathsToElementType;
import com.microsoft.schemas.exchange.services._2006.types.PathToExtendedFieldType;
import com.microsoft.schemas.exchange.services._2006.types.PathToUnindexedFieldType;
import com.microsoft.schemas.exchange.services._2006.types.PostItemType;
import com.microsoft.schemas.exchange.services._2006.types.RequestServerVersion;
import com.microsoft.schemas.exchange.services._2006.types.ResponseClassType;
import com.microsoft.schemas.exchange.services._2006.types.ServerVersionInfo;
import com.microsoft.schemas.exchange.services._2006.types.SetItemFieldType;
import com.microsoft.schemas.exchange.services._2006.types.UnindexedFieldURIType;
import com.novell.groupwise.ws2.Mail;

import java.io.IOException;
import java.io.Writer;
import java.lang.reflect.Constructor;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.bind.JAXBElement;
import javax.xml.namespace.QName;
import javax.xml.ws.Holder;

import org.apache.commons.codec.DecoderException;
import org.apache.commons.codec.binary.Hex;
import org.hibernate.Session;
import org.hibernate.SessionFactory;

/**
 * Singleton; the converter and instance factory fields are built once and reused by every call
 * made through getInstance.
 */
public class ItemStubber {

	/**
	 * Created eagerly when the class is loaded, so getInstance needs no locking.
	 */
	private static final ItemStubber instance = new ItemStubber();
	private static final MNLogger log = MNLoggerImpl.getMNLogger(ItemStubber.class);
	/**
	 * Handed to RetainItemFactory for every message that createStubItems serializes.
	 */
	private final ItemInstanceFactory instanceFactory = new RetainStandardItemInstanceFactory();
	/**
	 * Shared by all calls; it builds raw EWS ports from the forest cache's LDAP user and password.
	 */
	private static final ExchangeAuthenticator exchangeAuthenticator = new ExchangeAuthenticator();
	/**
	 * Assigned once in the static block and passed to every getExchangeServicePort call as the
	 * service description.
	 */
	private static final URL wsdlURL;
	/**
	 * Passed both to RetainItemFactory.getInstance and to convertToGWWS2, so the serialized item
	 * and the GroupWise mail are both built in their stub form.
	 */
	private static final boolean IS_STUB = true;

	/**
	 * Given to convertToGWWS2 as its folder-resolving argument.
	 */
	private static final boolean FOLDER_RESOLVING_FALSE = false;

	/**
	 * Used only on the GroupWise branch of createStubItems; Exchange items go through a
	 * RetainToExchangeConverter built per item.
	 */
	private final RetainToGWConverter converter = new RetainToGWConverter();

	static {
		// Class.getResource resolves the leading-slash path from the classpath root and yields
		// null when the resource is absent.
		wsdlURL = ItemStubber.class.getResource("/wsdl/Services.wsdl");
	}

	/**
	 * no public constructors - this is a singleton class
	 */
	private ItemStubber() {
	}

	/**
	 * @return single instance of ItemStubber
	 */
	public static ItemStubber getInstance() {
		return instance;
	}


	/**
	 * Provide a very simple wrapper around the list of failures. Actually, I
	 * only want this to be a simply _struct_
	 */
	public static class StubFailures {

		/**
		 * Paired by index with failedReason: the reason at position i explains the id at position
		 * i. Setup failures use 0, and -1 for a GroupWise version failure, instead of a real email
		 * id.
		 */
		private final List<Long> failedEMailID;
		private final List<String> failedReason;

		/**
		 * Both lists are stored by reference, so entries the caller adds to them later are visible
		 * through the getters.
		 */
		public StubFailures(final List<Long> failedEMailID, final List<String> failedReason) {
			super();
			this.failedEMailID = failedEMailID;
			this.failedReason = failedReason;
		}

		/**
		 * The view cannot be modified, but it reflects the list given to the constructor.
		 */
		public List<Long> getFailedEMailID() {
			return Collections.unmodifiableList(this.failedEMailID);
		}

		public List<String> getFailedReason() {
			return Collections.unmodifiableList(this.failedReason);
		}

		@Override
		public String toString() {
			// Each output line pairs the id and the reason at the same index, for example
			// "id=42,reason=Failed to create item".
			List<Long> fid = getFailedEMailID();
			List<String> fr = getFailedReason();
			StringBuilder sb = new StringBuilder();
			if (fid != null && fr != null) {
				for (int i = 0; i < fid.size(); i++) {
					sb.append("id=" + fid.get(i));
					sb.append(",reason=" + fr.get(i));
					// The platform line separator puts one failure on each line.
					sb.append(System.getProperty("line.separator"));
				}
			} else {
				sb.append("id or fr is null - abnormal state");
			}
			return sb.toString();
		}

	}

	/**
	 * Creates the "stub" items for the mailbox and email id list that has been
	 * passed. A stub item is the <code>GenericMailboxItem</code> type converted
	 * to groupwise and then all the attachments are removed (i.e. not sent as
	 * part of the convert to mail).
	 * <p>
	 * Two identifiers must be passed to this method, one is the mailbox id and
	 * the second is the unique id (uid) that exists upon the
	 * <code>GenericMailboxItem</code> type. If the user uid is not needed then
	 * the uid list is just ignored.
	 *
	 * @param acceptableInternalUIDs
	 * @param emailIds
	 * @param targetMailbox
	 * @param targetApplicationType the type of mailbox
	 * @param defsender required for Exchange on migrated items
	 * @param sourceUser audit information
	 * @param sourceUserUID audit information
	 * @return a package (struct) of failures
	 * @throws StorageException
	 */
	public StubFailures createStubItems(final List<String> acceptableInternalUIDs, final List<Long> emailIds,
			final InternalUID targetMailbox, final AddressBookSystemTypes targetApplicationType,
			final String defsender, final String sourceUser,
			final String sourceUserUID)
			throws StorageException {
		// Held for the whole run and passed unchanged to stubExchange for every item.
		String defaultSender = defsender;
		final List<Long> failure = new ArrayList<Long>();
		final List<String> failureReason = new ArrayList<String>();
		// The address-book entry supplies the mailbox name for the GroupWise login, the e-mail
		// address for autodiscover and impersonation, the type that decides delegation and the
		// flag that picks the mail system.
		AddressBook abEntry = ABEntry.getABEntry(targetMailbox.getInternalUID(), targetApplicationType);
		if (abEntry == null) {
			// Setup failures are returned, not thrown: the caller receives a single entry with id
			// 0 and no message is processed.
			failure.add(0L);
			failureReason.add("Couldn't resolve " + targetMailbox + " to a internalUID");
			return new StubFailures(failure, failureReason);
		}
		log.trace("The target internal UID " + targetMailbox.getInternalUID() + " resolves to " + abEntry);
		// get the mailbox id of this entry

		final String userId = abEntry.getMailBox();
		// The mail system used from here on comes from the entry's own flag, with ManagementUtil's
		// default system as the second argument, so it can differ from targetApplicationType used
		// for the lookup above.
		AddressBookSystemTypes emailSystem = ManagementUtil.ordinalToType(abEntry.getSysEmailFlag(), ManagementUtil.getDefaultEMailSystem());
		// The lookup runs in its own transaction and yields null both when nothing matches and
		// when it fails with a RuntimeException.
		ApplicationUID appuid = getApplicationUuidFromInternalUID(targetMailbox, emailSystem);
		if (appuid==null){
			failure.add(0L);
			failureReason.add("Couldn't resolve applicationUID for "+emailSystem);
			return new StubFailures(failure, failureReason);
		}
		log.trace("CreateStubItems: user(" + abEntry.getMailBox() + ")=" + targetMailbox + " emails:" + emailIds + " uids:" + acceptableInternalUIDs + " - appId="+appuid.getApplicationUID());
		// These are released in the finally block; es stays null unless the system is GroupWise,
		// and logout skips a null session.
		EasySoap es = null;
		IRender render = null;
		// Set by every catch block and handed to closeHibernate, so the session close can tell a
		// failed run from a normal one.
		boolean fromException = false;
		Session session = null;
		try {
			// The GroupWise login happens once before the loop; every item is then created through
			// the same EasySoap session.
			if (AddressBookSystemTypes.gw.equals(emailSystem)) {
				es = groupWiseLogin(userId);
				if (es == null) {
					// -1 marks the capability failure reported by groupWiseLogin, distinct from
					// the 0 used for other setup failures. The finally block still runs on this
					// return, with session still null.
					failure.add(-1L);
					failureReason.add("GroupWise version of PO is not 8.0.1 or higher");
					return new StubFailures(failure, failureReason);
				}
			}
			// A non-zero entry type counts as delegation: impersonation is then left off
			// CreateItem and no SID is looked up for the entry.
			boolean needsDelegation = abEntry.getType() != 0;
			// Created for every mail system but filled in only on the Exchange branch below.
			ExchangeImpersonationType impersonation = new ExchangeImpersonationType();
			//Figure out all the endpoint stuff before entering the loop, it is constant
			RetainEWSPort port = null;
			// The endpoint is a pair of URL and "major.minor" version. With no ewsurl configured
			// in config/misc (the cache's EWS URL is the default), AutoDiscover supplies it.
			// Otherwise a port is built on the configured URL and probed; major 14 and minor 1
			// give the version "14.1".
			if (AddressBookSystemTypes.exchange.equals(emailSystem)) {
				String[] endPoint = null;
				RetainEWSPortExtensions rawPort = null;
				ExchangeCacheObject ec = ExchangeDomainCache.getInstance().getExchangeForestCache();
				if (ec==null){
					log.warn("Exchange cache object is null, cannot proceed");
					failure.add(0L);
					failureReason.add("No Exchange CacheObject");
					return new StubFailures(failure, failureReason);
				}
				String ewsUrl = EngineGlobals.safeReturnString("config/misc", "exchange.ewsurl", ec.getEwsURL());
				try {						
					if (StringUtils.isEmpty(ewsUrl)) {						
						endPoint = AutoDiscover.getEWSUrl(appuid.getApplicationUID(), abEntry.getEmail(), ec, null);
					} else {
						rawPort = exchangeAuthenticator.getExchangeServicePort(ec.getLdapServer().getUser(), ec.getLdapServer().getPassword(), "", wsdlURL, ewsUrl);
						final ServerVersionInfo versionInfo = checkConection(rawPort);
						// checkConection returns null on any failure, so an unreachable server
						// stops the run here. This StorageException is not caught by the
						// MalformedURLException handler and reaches the outer handlers, which wrap
						// it again.
						if (versionInfo == null) {
							throw new StorageException(new Exception("Could not determine EWS ServerVersion."));
						} else {
							int major = versionInfo.getMajorVersion();
							int minor = versionInfo.getMinorVersion();
							endPoint  = new String[]{ewsUrl, major+"."+minor};
						}						
					}
					// AutoDiscover may return null, which ends the run as a setup failure with id
					// 0.
					if (endPoint==null){
						failure.add(0L);
						failureReason.add("endpoint null");
						return new StubFailures(failure, failureReason);
					}
					// On the AutoDiscover path no port exists yet, so it is built on the
					// discovered URL.
					if (rawPort == null) {						
						rawPort = exchangeAuthenticator.getExchangeServicePort(ec.getLdapServer().getUser(), ec.getLdapServer().getPassword(), "", wsdlURL, endPoint[0]);
					}
				} catch (MalformedURLException urlEx) {					
					log.error("", urlEx);
					throw new StorageException(urlEx);
				}
				// The version text must parse as a number; "14.1" becomes 14.1f, and a bad value
				// raises NumberFormatException, which the RuntimeException handler wraps.
				float serverVersion = Float.parseFloat(endPoint[1]);
				// The factory chooses the port implementation from the parsed server version and
				// wraps the raw port.
				port = RetainExchangeWebserviceFactory.getPortInstance(serverVersion, rawPort);
				String objectSID = null;
				// Only plain users are looked up in the SID table; for delegated entries objectSID
				// stays null and the e-mail address is used.
				if (!needsDelegation) {
					//if the target is a user we can aquire his/her sid from our database
					ExchangeDaoImpl dao = DbManagerSpringImpl.getInstance().getExchangeObjectDao();
					log.trace("I'm gonna get a SID from this InternalUID user "+targetMailbox.getInternalUID());
					
					ExchangeObject eo = dao.getSIDByUID(targetMailbox.getInternalUID());
					if (eo!=null){
						objectSID=eo.getValue();
					}
					log.trace("Resolved this SID: "+objectSID);
					if (objectSID!=null){
						// The stored value is the hex form of a binary SID; getSIDAsString turns
						// it into S- notation or returns "badsid" when it cannot be decoded, which
						// the next check catches.
						objectSID = getSIDAsString(objectSID);
					}
					if ("badsid".equals(objectSID)){
						log.trace("Bad SID, fall back on email");
						objectSID=null;
					}
				}
				// Exactly one identity is set on the connecting SID: the resolved SID when
				// available, otherwise the entry's primary SMTP address.
				ConnectingSIDType value = new ConnectingSIDType();
				if (objectSID!=null){
					log.trace("Using SID="+objectSID);
					value.setSID(objectSID);
				} else {
					log.trace("Using email="+abEntry.getEmail());
					value.setPrimarySmtpAddress(abEntry.getEmail());
				}
				impersonation.setConnectingSID(value);

			}
			// One session from the current context serves every render in the loop, and its
			// transaction is opened before the first id.
			SessionFactory sf = getSessionFactory();
			session = sf.getCurrentSession();
			session.beginTransaction();
			// count grows for every id visited, including ids that are skipped, but it is tested
			// only after an accepted item.
			int count = 0;
			for (final Long emailId : emailIds) {
				count++;
				// A render is created per email id and bound to the shared session.
				render = StorageEngineAbstractionFactory.getRender(emailId, session);
				List<? extends RTNMessage> results = null;
				results = render.performStoreQuery(IRender.QueryType.Bottom);

				// An id whose query returns nothing is skipped without being recorded as a
				// failure.
				if (results.size() == 0) {
					continue; // let's keep trying the rest of the ids
				}
				final RTNMessage message = results.get(0); // there should only be one given the emailId
				// If emailUids is not null, then we can not assumed we can use the emialId passed in.  So
				// we check that the emailId is in the list if not we move along...
				if (acceptableInternalUIDs == null || acceptableInternalUIDs.contains(message.getUuid())) {
					// The audit record is written before the stub is created, so it exists even
					// when creation fails.
					final Audit audit = new Audit();
					audit.setActorUserid(sourceUser);
					audit.setActorUuid(sourceUserUID);
					audit.setIp("-");
					audit.setTargetUserid(abEntry.getLMailBox());
					audit.setTargetUuid(targetMailbox.getInternalUID());
					// The cast requires the message's object id to hold a Long.
					audit.setNodeid((Long)message.getObjectId().getId());
					audit.setName(message.getName());
					AuditUtils.auditRestore(audit);
					String stubId = null;
					// -1L and the stub flag are passed so the serialized item is built in stub
					// form.
					ItemSerializer serializer = RetainItemFactory.getInstance(message, this.instanceFactory, -1L, IS_STUB);
					RetainMailboxItem retainItem = serializer.getItem();
					if (AddressBookSystemTypes.gw.equals(emailSystem)) {
						final Mail item = this.converter.convertToGWWS2(retainItem, IS_STUB, FOLDER_RESOLVING_FALSE);
						stubId = stubGWItem(es, item);
					} else if (AddressBookSystemTypes.exchange.equals(emailSystem)) {
						// stubExchange returns null on any conversion or creation failure; for any
						// other mail system stubId stays null and the id is recorded as failed.
						stubId = stubExchange(needsDelegation, impersonation, port, retainItem, defaultSender);
					}
					// After an accepted item, whenever count is a multiple of 100, pending changes
					// are flushed, the session cache is cleared to bound memory, the transaction
					// is committed and a new one is opened. With 100 accepted ids in a row this
					// happens once, after the hundredth, and count restarts at 0.
					if (count % 100 == 0) {
						session.flush();
						session.clear();
						session.getTransaction().commit();
						session.beginTransaction();
						count = 0;
					}
					// A null id from either mail system records this email id with a fixed reason.
					if (stubId == null) {
						failure.add(emailId);
						failureReason.add("Failed to create item");
					}
				} else {
					log.warn(message.getUuid() + " is not a legal uid, skipping ... ");
				}
			}
		} catch (final RuntimeException e) {
			e.printStackTrace();
			fromException = true;
			throw new StorageException(e);
		} catch (GWSoapAPIException e) {
			e.printStackTrace();
			fromException = true;
			throw new StorageException(e);
		} catch (Throwable e) {
			e.printStackTrace();
			fromException = true;
			throw new StorageException(new Exception(e));
		} finally {
			// Runs on the early returns too, when session may still be null; the session is closed
			// before the GroupWise logout.
			new HappyHibernate(session).closeHibernate(fromException);
			logout(es);
		}
		// Empty lists mean every accepted item was created.
		return new StubFailures(failure, failureReason);
	}

	/**
	 * Returns null instead of throwing when groupWiseCapability(2) is false; createStubItems
	 * reports that case with id -1.
	 */
	private EasySoap groupWiseLogin(final String userId) throws StorageException {
		EasySoap es;
		es = getEasySoap(userId);
		final boolean patched = es.groupWiseCapability(2);
		if (!patched) {
			log.warn("Restore stub to this mailbox not possible - incorrect GWVersion: " + es.getGWVersion());
			return null;
		}

		return es;
	}

	/**
	 * Builds a new converter for each item, with duplicate checking and deletion off, time zone
	 * "UTC" and public-folder mode taken from migration.publicfolders being 1. Every converted
	 * item is created, and itemId keeps the id of the last one created.
	 */
	private String stubExchange(final boolean needsDelegation, final ExchangeImpersonationType impersonation,
			final RetainEWSPort port, final RetainMailboxItem retainItem, String defaultSender) {
		ItemIdType itemId = null;
		try {
			final boolean CHECK_DUPLICATES = false;
			final boolean DELETE_DUPLICATES = false;
			boolean pf = ProgramGlobals.getMiscInt("migration.publicfolders", 0) == 1;
			ConversionResult<String, ItemType> info = new RetainToExchangeConverter(new StandardMigrationListener(),
					port, needsDelegation, impersonation, ExchangeEnvironmentSettings.getRequestServerVersion(),
					defaultSender, "UTC", pf).convertRetainToExchangeItem(retainItem, false, CHECK_DUPLICATES,
							DELETE_DUPLICATES);
			if (info != null) {
				final List<ItemType> items = info.getConvertedItems();
				if (items != null) {
					for (ItemType exchangeItem : items) {
						if (exchangeItem != null) {
							itemId = stubExchangeItem(exchangeItem, port, needsDelegation, impersonation, ExchangeEnvironmentSettings.getRequestServerVersion());
						} else {
							log.error("conversion of GenericMailboxItem to Exchange failed!");
						}
					}
				} else {
					log.error("conversion of GenericMailboxItem to Exchange failed!");
				}
			} else {
				log.error("conversion of GenericMailboxItem to Exchange failed!");
			}
		} catch (final InterruptedException interruptedEx) {
			log.error("", interruptedEx);
			/*
			 * Restore the interrupted flag so that interrupts from cancellations
			 * are not suppressed.
			 */
			Thread.currentThread().interrupt(); // Restore the interrupted status
		} catch (Exception ex) {
			log.error("", ex);
			return null;
		}
		// Returns the EWS id string of the created item, or null.
		return (itemId == null) ? null : itemId.getId();
	}

	/* this is marking the items with the "mark" property */
	public static void mark2Item(ExchangeServicePortType port, ItemIdType item, final ExchangeImpersonationType impersonation) throws Exception {
		PathToExtendedFieldType extendedField = null;
		extendedField = new PathToExtendedFieldType();
		extendedField.setPropertyTag("0x0E07");
		extendedField.setPropertyType(MapiPropertyTypeType.INTEGER);
			// cheat outside generated jaxb
		final QName qname= new QName("http://schemas.microsoft.com/exchange/services/2006/types","ExtendedFieldURI");
		final JAXBElement<PathToExtendedFieldType> extendedPath=new JAXBElement<PathToExtendedFieldType>(qname,PathToExtendedFieldType.class,extendedField);
		extendedPath.setValue(extendedField);
		NonEmptyArrayOfPathsToElementType value = new NonEmptyArrayOfPathsToElementType();
		value.getPath().add(extendedPath);
		final UpdateItemType request = new UpdateItemType();
		request.setSendMeetingInvitationsOrCancellations(CalendarItemUpdateOperationType.SEND_TO_NONE);
		final NonEmptyArrayOfItemChangesType changes = new NonEmptyArrayOfItemChangesType();
		ExtendedPropertyType extended = new ExtendedPropertyType();
		// The same path object names the field both in the new item's extended property and in the
		// SetItemField path, so the two refer to the same property.
		extended.setExtendedFieldURI(extendedField);
		extended.setValue("0");
		Thread.dumpStack();
		ItemType newItem = new ItemType();
		newItem.getExtendedProperty().add(extended);
		final SetItemFieldType set = new SetItemFieldType();
		set.setItem(newItem);
		set.setPath(extendedPath);
		final ItemChangeType change = new ItemChangeType();
		change.setItemId(item);
		final NonEmptyArrayOfItemChangeDescriptionsType updates = new NonEmptyArrayOfItemChangeDescriptionsType();
		updates.getAppendToItemFieldOrSetItemFieldOrDeleteItemField().add(set);
		change.setUpdates(updates);
		
		changes.getItemChange().add(change);

		request.setItemChanges(changes);
		final ConflictResolutionType conflict = ConflictResolutionType.ALWAYS_OVERWRITE;
		request.setConflictResolution(conflict);
		final MessageDispositionType dispos = MessageDispositionType.SAVE_ONLY;
		request.setMessageDisposition(dispos);
		final Holder<UpdateItemResponseType> updateItemResult = new Holder<UpdateItemResponseType>();
		// A null impersonation selects the overload that sends no impersonation header.
		if (impersonation != null) {
			port.updateItem(request, impersonation,
					ExchangeEnvironmentSettings.getRequestServerVersion(), updateItemResult);
		} else {
			port.updateItem(request,
					ExchangeEnvironmentSettings.getRequestServerVersion(), updateItemResult);
		}
		final UpdateItemResponseType response = updateItemResult.value;
		final ArrayOfResponseMessagesType arrayOfResponseMessagesType = response.getResponseMessages();
		final List<JAXBElement<? extends ResponseMessageType>> responseMessageTypeList =
				arrayOfResponseMessagesType.getCreateItemResponseMessageOrDeleteItemResponseMessageOrGetItemResponseMessage();
		final Iterator<JAXBElement<? extends ResponseMessageType>> responseMessagesIterator = responseMessageTypeList.iterator();
		while (responseMessagesIterator.hasNext()) {
			JAXBElement<? extends ResponseMessageType> jaxBElement = responseMessagesIterator.next();
			// The cast requires every response message to be an ItemInfoResponseMessageType; any
			// other kind raises ClassCastException.
			ItemInfoResponseMessageType updateItemResponseMessageType = (ItemInfoResponseMessageType)jaxBElement.getValue();
			if (updateItemResponseMessageType.getResponseClass().equals(ResponseClassType.ERROR)) {
				throw new Exception("Error marking Items: " + updateItemResponseMessageType.getMessageText());
			}
		}

	}	
	
	
	/**
	 * Same request shape as mark2Item, but it sets the unindexed IsDraft field of the item to
	 * false.
	 */
	public static void markItems(ExchangeServicePortType port, ItemIdType item, final ExchangeImpersonationType impersonation) throws Exception {
		final UpdateItemType request = new UpdateItemType();
		request.setSendMeetingInvitationsOrCancellations(CalendarItemUpdateOperationType.SEND_TO_NONE);
		final NonEmptyArrayOfItemChangesType changes = new NonEmptyArrayOfItemChangesType();
		final UnindexedFieldURIType fieldURI = UnindexedFieldURIType.ITEM_IS_DRAFT;
		final PathToUnindexedFieldType unindexed =  new PathToUnindexedFieldType();
		unindexed.setFieldURI(fieldURI);
		// The FieldURI element name makes the serialized path an unindexed field path.
		final QName qname=new QName("http://schemas.microsoft.com/exchange/services/2006/types","FieldURI");
		final JAXBElement<PathToUnindexedFieldType> path=new JAXBElement<PathToUnindexedFieldType>(qname,PathToUnindexedFieldType.class,unindexed);
		path.setValue(unindexed);
		ItemType newItem = new ItemType();
		newItem.setIsDraft(false);
		final SetItemFieldType set = new SetItemFieldType();
		set.setItem(newItem);
		set.setPath(path);
		final ItemChangeType change = new ItemChangeType();
		change.setItemId(item);
		final NonEmptyArrayOfItemChangeDescriptionsType updates = new NonEmptyArrayOfItemChangeDescriptionsType();
		updates.getAppendToItemFieldOrSetItemFieldOrDeleteItemField().add(set);
		change.setUpdates(updates);
		changes.getItemChange().add(change);

		request.setItemChanges(changes);
		final ConflictResolutionType conflict = ConflictResolutionType.ALWAYS_OVERWRITE;
		request.setConflictResolution(conflict);
		final MessageDispositionType dispos = MessageDispositionType.SAVE_ONLY;
		request.setMessageDisposition(dispos);
		final Holder<UpdateItemResponseType> updateItemResult = new Holder<UpdateItemResponseType>();
		if (impersonation != null) {
			port.updateItem(request, impersonation,
					ExchangeEnvironmentSettings.getRequestServerVersion(), updateItemResult);
		} else {
			port.updateItem(request,
					ExchangeEnvironmentSettings.getRequestServerVersion(), updateItemResult);
		}
		final UpdateItemResponseType response = updateItemResult.value;
		final ArrayOfResponseMessagesType arrayOfResponseMessagesType = response.getResponseMessages();
		final List<JAXBElement<? extends ResponseMessageType>> responseMessageTypeList =
				arrayOfResponseMessagesType.getCreateItemResponseMessageOrDeleteItemResponseMessageOrGetItemResponseMessage();
		final Iterator<JAXBElement<? extends ResponseMessageType>> responseMessagesIterator = responseMessageTypeList.iterator();
		while (responseMessagesIterator.hasNext()) {
			JAXBElement<? extends ResponseMessageType> jaxBElement = responseMessagesIterator.next();
			ItemInfoResponseMessageType updateItemResponseMessageType = (ItemInfoResponseMessageType)jaxBElement.getValue();
			if (updateItemResponseMessageType.getResponseClass().equals(ResponseClassType.ERROR)) {
				throw new Exception("Error marking Items: " + updateItemResponseMessageType.getMessageText());
			}
		}

	}

	/**
	 * The parent folder and attachments are removed from the item before CreateItem, so the item
	 * is created without them. The folder is passed separately as the target, and attachments are
	 * added afterwards to the new item's id.
	 */
	private ItemIdType stubExchangeItem(final ItemType item, final RetainEWSPort port,
			final boolean needsDelegation, final ExchangeImpersonationType impersonation,
			final RequestServerVersion requestServerVersion) throws
			RetainRemoteException,
			RetainServerException {
		FolderIdType parentFolder = item.getParentFolderId();
		NonEmptyArrayOfAttachmentsType atts = item.getAttachments();
		item.setParentFolderId(null);
		item.setAttachments(null);
		item.setHasAttachments(null);

		// Impersonation is omitted for delegated mailboxes; only the first returned item is used.
		ItemType created = EWSFunctions.createItem(port, parentFolder, needsDelegation ? null : impersonation, item).get(0);
		if (created instanceof ExchangeWSErrorItemType) {
			ExchangeWSErrorItemType error = ((ExchangeWSErrorItemType) created);
			//retry without the item class when the server rejects the item for CreateItem
			if ("ErrorInvalidItemForOperationCreateItem".equalsIgnoreCase(error.getEc())) {
				item.setItemClass(null);
				created = EWSFunctions.createItem(port, parentFolder, needsDelegation ? null : impersonation, item).get(0);
				if (created instanceof ExchangeWSErrorItemType) {
					throw new RetainRemoteException();
				}
			}
		}

		// This call can recurse: handleAttachments calls stubExchangeItem again for embedded items
		// that have attachments of their own.
		if (atts != null && atts.getItemAttachmentOrFileAttachment().size() > 0) {
			handleAttachments(port, needsDelegation, created.getItemId(), parentFolder, impersonation, requestServerVersion, atts);
		}
		return created.getItemId();
	}

	/**
	 * Sends all given attachments to the parent item in one streamed CreateAttachment call. A
	 * transport failure or a missing response becomes FatalRetainServerException, while
	 * non-success response messages are only logged with a stack trace and do not throw.
	 */
	protected List<AttachmentType> createAttachments(final RetainEWSPort port, final ItemIdType parentItem,
			final ExchangeImpersonationType impersonation,
			final NonEmptyArrayOfAttachmentsType atts)
			throws RetainServerException {
		CreateAttachmentType attachmentRequest = new CreateAttachmentType();
		attachmentRequest.setAttachments(atts);
		attachmentRequest.setParentItemId(parentItem);
		Holder<CreateAttachmentResponseType> createAttachmentResult = new Holder<CreateAttachmentResponseType>();
		try {
			if (impersonation != null) {
				port.createAttachmentStreamed(attachmentRequest, impersonation, createAttachmentResult);
			} else {
				port.createAttachmentStreamed(attachmentRequest, createAttachmentResult);
			}
		} catch (CreateAttachmentException e) {
			throw new FatalRetainServerException(e);
		}
		// The result holder stays null if the port filled nothing in, which is treated as fatal.
		if (createAttachmentResult.value == null) {
			throw new FatalRetainServerException("could not create attachment(s)");
		}
		ArrayOfResponseMessagesType response = createAttachmentResult.value.getResponseMessages();
		Iterator<JAXBElement<? extends ResponseMessageType>> it = response.getCreateItemResponseMessageOrDeleteItemResponseMessageOrGetItemResponseMessage().iterator();
		while (it.hasNext()) {
			ResponseMessageType resp = it.next().getValue();
			log.trace("createAttachmentResponse: " + resp.getResponseCode());
			if (false == ResponseClassType.SUCCESS.equals(resp.getResponseClass())){
				log.error("could not create attachment: "+resp.getResponseClass()+"/"+resp.getMessageText(), new Exception());
			}
		}

		return null;
	}

	/**
	 * Starts with a batch copy of all attachments. An embedded item that has its own attachments
	 * leaves the batch and is handled alone: it is created as a temporary item in the parent
	 * folder, read back in full, replaced in the attachment by a copy holding only its MIME
	 * content, attached to the parent on its own and then deleted. Whatever remains in the batch
	 * is created in one call at the end.
	 */
	protected void handleAttachments(final RetainEWSPort port, final boolean needsDelegation, ItemIdType parentItem, FolderIdType parentFolder,
			final ExchangeImpersonationType impersonation, final RequestServerVersion requestServerVersion,
			final NonEmptyArrayOfAttachmentsType atts) throws RetainRemoteException, RetainServerException {
		List<AttachmentType> attsList = atts.getItemAttachmentOrFileAttachment();
		NonEmptyArrayOfAttachmentsType batchAtts = new NonEmptyArrayOfAttachmentsType();
		// The batch is a separate list, so removing entries from it below does not disturb the
		// loop over attsList.
		batchAtts.getItemAttachmentOrFileAttachment().addAll(attsList);
		log.trace("---------------------");
		for (AttachmentType att : attsList) {
			log.trace("attachment name: " + att.getName());
			if (att instanceof ItemAttachmentType) {
				ItemAttachmentType itemAtt = (ItemAttachmentType) att;
				// Takes the embedded item from the attachment; whenever it is non-null, one of the
				// two branches below puts an item back on the attachment.
				ItemType item = ExchangeArchiveFactory.getAttachedTypeAndUnset(itemAtt);
				if (item != null) {
					NonEmptyArrayOfAttachmentsType subatts = item.getAttachments();
					if (subatts != null && subatts.getItemAttachmentOrFileAttachment().size() > 0) {
						batchAtts.getItemAttachmentOrFileAttachment().remove(att);
						// stubExchangeItem reads this folder as the creation target and then
						// clears it from the item.
						item.setParentFolderId(parentFolder);

						//stub attachment
						ItemIdType itemId = stubExchangeItem(item, port, needsDelegation, impersonation, requestServerVersion);

						//get full item
						GetItemType getRequest = EWSFunctions.createGetItemRequest(itemId, true);
						List<ItemType> fullItems = null;
						try {
							// A failed fetch is only logged here; the null check below turns it
							// into RetainRemoteException.
							fullItems = port.getItemStreamed(impersonation, getRequest);
						} catch (Exception e) {
							log.error("error getItemStreamed", e);
						}
						if (fullItems == null) {
							throw new RetainRemoteException();
						}
						ItemType fullItem = fullItems.get(0);

						//create copy of fullItem (incl. mimeContent)
						ItemType attachedItem;
						try {
							// A PostItemType is replaced by a MessageType; any other class is
							// instantiated through its public no-argument constructor, and
							// reflection failures become RetainRemoteException.
							if (fullItem instanceof PostItemType) {
								attachedItem = new MessageType();
							} else {
								Class<? extends ItemType> clazz = fullItem.getClass();
								Constructor<?> ctor = clazz.getConstructor();
								attachedItem = (ItemType) ctor.newInstance();
							}
						} catch (Exception ex) {
							throw new RetainRemoteException(ex);
						}
						// Only the MIME content is copied, so the attachment carries the embedded
						// item's full content, nested attachments included.
						attachedItem.setMimeContent(fullItem.getMimeContent());
						ExchangeArchiveFactory.setAttachedType(itemAtt, attachedItem);
						NonEmptyArrayOfAttachmentsType singleItemAtt = new NonEmptyArrayOfAttachmentsType();
						singleItemAtt.getItemAttachmentOrFileAttachment().add(itemAtt);
						createAttachments(port, parentItem, impersonation, singleItemAtt);

						//delete stub
						NonEmptyArrayOfBaseItemIdsType toDelete = new NonEmptyArrayOfBaseItemIdsType();
						toDelete.getItemIdOrOccurrenceItemIdOrRecurringMasterItemId().add(itemId);
						// deleteItem returns the number of items deleted; a count other than the
						// single id requested throws RetainRemoteException.
						int noOfDeleted = EWSFunctions.deleteItem(toDelete, impersonation, port, true,
								AffectedTaskOccurrencesType.ALL_OCCURRENCES);
						if (toDelete.getItemIdOrOccurrenceItemIdOrRecurringMasterItemId().size() != noOfDeleted) {
							throw new RetainRemoteException();
						}
					} else {
						// Embedded items without their own attachments go back onto the attachment
						// unchanged and stay in the batch.
						ExchangeArchiveFactory.setAttachedType(itemAtt, item);
					}
				}
			}
		}
		// The batch is empty when every attachment was handled on its own, and then no call is
		// made.
		if (batchAtts != null && batchAtts.getItemAttachmentOrFileAttachment().size() > 0) {
			createAttachments(port, parentItem, impersonation, batchAtts);
		}

	}

	private ApplicationUID getApplicationUuidFromInternalUID(InternalUID internalUID, AddressBookSystemTypes appType) {

		// Uses its own transaction, separate from the session used in createStubItems; a
		// RuntimeException is recorded so commitOrRollback can act on it, and null is returned.
		ITransactionHolder txMgr = new TransactionHolder();
		try {
			txMgr.begin();
			ApplicationUIDDaoImpl appDao = DbManagerSpringImpl.getInstance().getApplicationUIDDao();
			return appDao.getFromInternalUID(internalUID.getInternalUID(), appType);
		} catch (RuntimeException ex) {
			txMgr.setExceptionObject(ex);
			return null;
		} finally {
			txMgr.commitOrRollback();
		}
	}

	/**
	 * Converts the data-access failure into the StorageException that createStubItems declares.
	 */
	private SessionFactory getSessionFactory() throws StorageException {
		final ASConfig ascfg = ASConfig.getCfg();
		SessionFactory sf = null;
		try {
			sf = HibernateUtil.getSessionFactory(ascfg);
		} catch (RetainMessageDataAccessException e1) {
			throw new StorageException(e1);
		}
		return sf;
	}

	private static EasySoap getEasySoap(String userId) throws StorageException {
		EasySoap es = null;
		try {
			final GWSoapServer soap = ModuleConfig.getInstance().getGroupWiseServer();
			// The connection uses the configured GroupWise host, port (as text), TA name and key,
			// with userId as the mailbox to open.
			final GWSoapConnection gwscon = new GWSoapConnection(soap.getHost(), soap.getPort() + "", soap.getTAName(), userId, soap.getTAKey(), soap.isSsl(), null);
			es = new EasySoap(gwscon);
		} catch (GWSoapAPIException soapEx) {
			throw new StorageException(soapEx);
		}
		return es;
	}

	/**
	 * Logout failures are reported, not thrown, so the finally block of createStubItems cannot
	 * replace the original error.
	 */
	private void logout(EasySoap es) {
		try {
			if (es != null) {
				es.logout();
			}
		} catch (GWSoapAPIException e) {
			ErrorHandle.reportError("logout.safe", e);
		}
	}

	/**
	 * Mutates the given mail, marking it as a stub with subtype "stub" before creating it. Returns
	 * the first created id, or null when none is returned.
	 */
	protected String stubGWItem(final EasySoap es, final Mail mm)
			throws GWSoapAPIException {
		mm.setStub(Boolean.TRUE);
		mm.setSubType("stub");
		List<String> id_arr = es.createItem(mm, null);
		if (id_arr == null || id_arr.size() == 0) {
			return null;
		}

		return id_arr.get(0);
	}

	/**
	 * Selects uid, display name and e-mail of every address-book entry whose sysEmailFlag equals
	 * the system type's ordinal, ordered by last then first name. Rows come back as maps keyed by
	 * queryArray. A RuntimeException is recorded for rollback and null is returned.
	 */
	public static List<Map<String, String>> getTargetMailboxes(final String userID, final AddressBookSystemTypes systemType) {
		ITransactionHolder txMgr = new TransactionHolder();
		// Empty, so the where clause holds only the system-flag condition.
		String criteria = "";
		List<Object> params = new ArrayList<Object>();
		params.add(systemType.ordinal());
		String myQuery = "Select ab.uid,ab.displayName,ab.email from AddressBook ab where " + "(ab.sysEmailFlag=?)  "
				+ criteria
				+ " order by ab.lastName,ab.firstName";
		try {
			txMgr.begin();
			AddressBookDaoImpl dao = DbManagerSpringImpl.getInstance().getAddressBookDao();

			return dao.getAddressBookSearchResults(myQuery, params, queryArray, 0, -1);
		} catch (RuntimeException ex) {
			txMgr.setExceptionObject(ex);
			return null;
		} finally {
			txMgr.commitOrRollback();
		}
	}

	/**
	 * Map keys for the selected columns, in select order; generateHTMLOption reads rows by exactly
	 * these keys.
	 */
	private static final String[] queryArray = new String[]{"uid", "display", "email"};

	/**
	 * Writes one option per row, stopping early at the first null row. The label is "display
	 * (email)" and the value is uid, both passed through Parm.quote. A row whose uid equals
	 * currentUID is marked selected, for example uid u1 with currentUID u1.
	 */
	public static void generateHTMLOption(final Writer out, final List<Map<String, String>> list, final String currentUID) throws IOException {
		if (list == null || list.isEmpty()) {
			return;
		}
		int curElement = 0;
		// A do-while is used because the empty and null cases have already returned.
		do {
			final Map<String, String> row = list.get(curElement);
			if (row == null) {
				break;
			}
			final String text = row.get("display") + " (" + row.get("email") + ")";
			final String curUID = row.get("uid");
			final String selected = (currentUID != null && curUID.equals(currentUID)) ? "selected" : "";
			out.write("<option ");
			out.write(selected);
			out.write(" value=\"");
			out.write(Parm.quote(curUID));
			out.write("\">");
			out.write(Parm.quote(text));
			out.write("</option>");
			++curElement;
		} while (curElement < list.size());
	}

	/**
	 * Probes the port with a ConvertId request for an empty EWS id in mailbox "any", using the
	 * fixed EXCHANGE_2007_SP_1 request version. Only the ServerVersionInfo returned by convertId
	 * is used; the conversion result is ignored. Any exception is logged and null is returned,
	 * which createStubItems turns into a StorageException.
	 */
	public static ServerVersionInfo checkConection(final RetainEWSPortExtensions ewsPort)
			throws StorageException {
		final ConvertIdType request = new ConvertIdType();
		request.setDestinationFormat(IdFormatType.STORE_ID);
		AlternateIdType alternateId = null;
		NonEmptyArrayOfAlternateIdsType sids = new NonEmptyArrayOfAlternateIdsType();
		alternateId = new AlternateIdType();
		alternateId.setFormat(IdFormatType.EWS_ID);
		alternateId.setId("");
		alternateId.setMailbox("any");
		sids.getAlternateIdOrAlternatePublicFolderIdOrAlternatePublicFolderItemId().add(alternateId);
		request.setSourceIds(sids);
		final Holder<ConvertIdResponseType> convertIdResult = new Holder<ConvertIdResponseType>();
		convertIdResult.value = null;

		ServerVersionInfo vi = null;
		try {
			RequestServerVersion sv = new RequestServerVersion();
			sv.setVersion(ExchangeVersionType.EXCHANGE_2007_SP_1);
			vi = ewsPort.convertId(request, sv, convertIdResult);
		} catch (Exception e) {
			log.error("", e);
		}

		return vi;
	}
	
	/**
	 * {@code Hex.decodeHex()} is used to convert {@code objectSID} attributes got from Active Directory to String.
	 * @param sidHexString
	 * @return the SID in "S-..." notation, or "badsid" if it cannot be decoded
	 */
	public String getSIDAsString (String sidHexString){
	    try{
		// Odd-length or non-hex input raises DecoderException; null input raises
		// NullPointerException. Both end in "badsid".
		byte[] sidBytes = Hex.decodeHex(sidHexString.toCharArray());
		//result buffer
		final StringBuilder strSID = new StringBuilder("S-");
		// Add SID revision.
		strSID.append (sidBytes[0]).append('-');
		// next 6 bytes are SID authority value (big endian)
		StringBuilder tmpBuff = new StringBuilder();
		for (int index=2; index<=7; index++) {
		    // Each authority byte is masked to its unsigned value before the hex digits are joined
		    // and parsed as one number.
		    String hexString = Integer.toHexString(sidBytes[index] & 0xFF);
		    tmpBuff.append(hexString);
		}
		strSID.append(Long.parseLong(tmpBuff.toString(),16));
		// When the count claims more sub-authorities than the bytes hold, the array index goes out
		// of range and the RuntimeException handler returns "badsid".
		int count = sidBytes[1];
		for (int i = 0; i < count; i++) {
		    int currSubAuthOffset = i*4;
		    tmpBuff.setLength(0);
		    // The bytes are read from the highest offset down, which turns each little-endian
		    // group into a big-endian hex number before parsing.
		    tmpBuff.append(String.format("%02X%02X%02X%02X",
			(sidBytes[11+currSubAuthOffset] & 0xFF),
			(sidBytes[10+currSubAuthOffset] & 0xFF),
			(sidBytes[9+currSubAuthOffset] & 0xFF),
			(sidBytes[8+currSubAuthOffset] & 0xFF)));
		    strSID.append('-').append(Long.parseLong(tmpBuff.toString(),16));
		}
		return strSID.toString();
	    }catch(RuntimeException e){
		return "badsid";
	    }catch(DecoderException e){
		return "badsid";
	    }
	}
}
