package com.dorroren.archive;

import com.dorroren.caching.ABCache;
import com.dorroren.caching.UUIDCache;
import com.dorroren.cfg.dao.hibernate.ITransactionHolder;
import com.dorroren.cfg.dao.hibernate.TransactionHolder;
import com.dorroren.cfg.dao.interfaces.DbManagerSpringImpl;
import com.dorroren.cfg.model.AddressBook;
import com.dorroren.cfg.model.ErrorMessage;
import com.dorroren.cfg.model.Job;
import com.dorroren.cfg.model.JobMailbox;
import com.dorroren.cfg.model.JobOption;
import com.dorroren.cfg.model.enumerator.MessagingSystemTypes;
import com.dorroren.dao.social.Document;
import com.dorroren.dao.social.Folder;
import com.dorroren.dao.social.Message;
import com.dorroren.dao.social.MessageAttachment;
import com.dorroren.dao.social.MessageProperty;
import com.dorroren.dao.social.MessageRecipient;
import com.dorroren.dao.social.UUIDMapping;
import com.dorroren.engine.EngineGlobals;
import com.dorroren.engine.EngineUtils;
import com.dorroren.engine.RetainDBStorageEngine;
import com.dorroren.engine.StorageEngine;
import com.dorroren.engine.StorageEngineFactory;
import com.dorroren.engine.broker.StorageBroker;
import com.dorroren.engine.standard.ArchiveFile;
import com.dorroren.hibernate.HappyHibernate;
import com.dorroren.hibernate.HibernateUtil;
import com.dorroren.management.ManagementUtil;
import com.dorroren.message.dao.MessageStore;
import com.dorroren.tagging.rules.engine.RuleEngine;
import com.dorroren.utils.ErrorHandle;
import com.dorroren.utils.Parm;
import com.dorroren.utils.StringUtils;
import com.dorroren.utils.TimestampUtil;
import com.pelvidex.archive.ASDoc;
import com.pelvidex.archive.MetaNames;
import com.pelvidex.archive.StorageException;
import com.pelvidex.cfg.ASConfig;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Map;
import java.util.Properties;

import org.hibernate.Session;

/**
 * Answer of the archive page to a worker that sends a message to store (sent as XML): a status and
 * a text. IDLE is the answer while the server is in maintenance or starting up.
 * <p>
 * store() does the work of the archive page: a worker delivers one item of a job mailbox as the XML
 * of a RetainMailboxItem (ArchiveFile). Its bodies and attachments go to the storage engine, each
 * with its Document row; the item becomes a Message in the message store with its folders,
 * recipients, properties and attachment rows; the tagging rules run on it; it is audited, counted
 * and queued for the index; and the mailbox's row of the job run (JobMailbox) counts it.
 */
public class StoreEmail {

	public static final StoreEmail IDLE = new StoreEmail("IDLE", "Server is in maintenance mode, try again later");

	public static final StoreEmail BAD_PASSWORD = new StoreEmail("BADPASSWORD", "Invalid worker credentials");

	private String status;
	private String text;

	public StoreEmail(String status, String text) {
		this.status = status;
		this.text = text;
	}

	/** @return OK, DUPLICATE, BADPASSWORD, ERROR or IDLE */
	public String getStatus() {
		return status;
	}

	/** @return the id of the message for OK and DUPLICATE, else what went wrong */
	public String getText() {
		return text;
	}

	/**
	 * Stores an item a worker delivers.
	 * 
	 * @param parameterMap archiverID, workerType and password of the worker; jobID and emailSystem
	 *            of its job; uuid, the internal uid of the mailbox; folder, the path of the item's
	 *            folder in the mailbox ("Inbox/Projects")
	 * @param in the XML of the item
	 * @param ip the address of the worker
	 * @return OK with the id of the new message, DUPLICATE with the id of the message the mailbox
	 *         holds under the item's message id, BADPASSWORD, or ERROR
	 */
	public static StoreEmail store(Map<String, ?> parameterMap, InputStream in, String ip) {
		StorageBroker broker = EngineUtils.getBroker();
		String archiverID = Parm.returnMapMemberString(parameterMap, "archiverID");
		int workerType = StringUtils.stringToInt(Parm.returnMapMemberString(parameterMap, "workerType"), ManagementUtil.getDefaultWorkerType());
		if (broker == null || !broker.checkAccess(archiverID, workerType, Parm.returnMapMemberString(parameterMap, "password", null))) {
			return BAD_PASSWORD;
		}
		String uuid = Parm.returnMapMemberString(parameterMap, "uuid");
		String jobID = Parm.returnMapMemberString(parameterMap, "jobID");
		MessagingSystemTypes system = ManagementUtil.stringToMType(Parm.returnMapMemberString(parameterMap, "emailSystem"),
				ManagementUtil.getDefaultMessagingSystem());
		StoreEmail answer;
		long itemTime = 0;
		try {
			if (StringUtils.isEmpty(uuid)) {
				throw new IllegalArgumentException("No mailbox uuid");
			}
			RetainMailboxItem item = (RetainMailboxItem) ArchiveFile.getXStream().fromXML(in);
			itemTime = item.getDelivered() > 0 ? item.getDelivered() : item.getCreated();
			answer = store(item, uuid, system, Parm.returnMapMemberString(parameterMap, "folder"), archiverID, jobID, ip, broker);
		} catch (Exception e) {
			ErrorHandle.reportError("StoreEmail", e);
			answer = new StoreEmail("ERROR", String.valueOf(e.getMessage()));
		}
		countInMailbox(jobID, system, uuid, itemTime, answer);
		return answer;
	}

	private static StoreEmail store(RetainMailboxItem item, String uuid, MessagingSystemTypes system, String folder, String archiverID,
			String jobID, String ip, StorageBroker broker) throws Exception {
		Session hs = HibernateUtil.getSessionFactory(ASConfig.getCfg()).openSession();
		boolean failed = true;
		long id;
		try {
			hs.beginTransaction();
			MessageStore.StoreQueries q = MessageStore.getInstance().store(hs);
			Message m = item.getMessageId() == null ? null : q.getMessageByNaturalIDAndUUID(item.getMessageId(), uuid);
			if (m != null) {
				hs.getTransaction().commit();
				failed = false;
				broker.incrementStat(EngineGlobals.StatBridge.dupe);
				return new StoreEmail("DUPLICATE", String.valueOf(m.getObjectId().getId()));
			}
			UUIDMapping owner = UUIDCache.getOrFetchOrCreateUUIDMapping(uuid, (short) 0, hs);
			m = new Message();
			m.setUUIDMapping(owner);
			m.setSubtype(item.getSubtype());
			m.setBoxType(item.getBoxType());
			m.setNaturalId(item.getMessageId());
			m.setName(item.getSubject());
			m.setSenderDisplay(item.getSenderDisplay());
			m.setSender(item.getSenderEmail());
			String sender = item.getSenderEmail() == null ? "" : item.getSenderEmail();
			m.setSenderDomain(sender.substring(sender.indexOf('@') + 1).toLowerCase());
			m.setCreated(item.getCreated());
			m.setDelivered(item.getDelivered());
			m.setStored(TimestampUtil.getCurrentUnixTimestamp());
			m.setRead(item.isRead());
			Folder parent = null;
			for (String name : folder.split("/")) {
				if (name.length() > 0) {
					int subtype = MetaNames.folderTypeConstants.indexOf(name);
					parent = q.getOrCreateFolder(owner, parent, name, subtype > MetaNames.SUBTYPE_FOLDER_NORMAL2 ? subtype : MetaNames.SUBTYPE_FOLDER_NORMAL);
				}
			}
			m.setParentFolder(parent);
			hs.save(m);

			if (item.getTextBody() != null) {
				byte[] text = item.getTextBody().getBytes("UTF-8");
				attach(hs, m, "bodytext/plain", "body.txt", null, text, text.length, archiverID, broker);
			}
			if (item.getHtmlBody() != null) {
				byte[] html = item.getHtmlBody().getBytes("UTF-8");
				attach(hs, m, "bodytext/html", "body.htm", null, html, html.length, archiverID, broker);
			}
			if (item.getAttachments() != null) {
				for (RetainMailboxItem.Attachment a : item.getAttachments()) {
					attach(hs, m, a.getContentType(), a.getName(), a.getContentID(), a.getContent() == null ? new byte[0] : a.getContent(),
							a.getContent() == null ? a.getSize() : a.getContent().length, archiverID, broker);
				}
				m.setAttachmentCount(item.getAttachments().size());
			}
			if (item.getRecipients() != null) {
				for (RetainMailboxItem.Address a : item.getRecipients()) {
					MessageRecipient r = new MessageRecipient(m, q.getOrCreateRecipient(nonNull(a.getDisplayName()), nonNull(a.getEmail())), a.getType());
					hs.save(r);
					m.getRecipients().add(r);
				}
			}
			if (item.getProperties() != null) {
				int order = 0;
				for (Map.Entry<String, String> p : item.getProperties().entrySet()) {
					MessageProperty mp = new MessageProperty(m, p.getKey(), p.getValue(), 0, order++);
					hs.save(mp);
					m.getProperties().add(mp);
				}
			}
			hs.flush();
			id = ((Long) m.getObjectId().getId()).longValue();

			ASDoc archived = new ASDoc();
			archived.setArchiver(archiverID);
			archived.setArchiverID(archiverID);
			Properties meta = new Properties();
			String mailbox = ABCache.getMailboxFromUID(uuid, ManagementUtil.handleAmbiguous(system));
			meta.setProperty("userid", mailbox == null ? uuid : mailbox);
			meta.setProperty("uuid", uuid);
			meta.setProperty("friendlyname", jobID);
			archived.setMeta(meta);
			broker.auditNewMail(hs, id, archived, m.getName(), "all", ip);

			RuleEngine.getInstance().applyRules(m, hs);
			hs.getTransaction().commit();
			failed = false;
		} finally {
			new HappyHibernate(hs).closeHibernate(failed);
		}
		broker.addEMailToQueue(Long.valueOf(id));
		broker.incrementStat(EngineGlobals.StatBridge.unique);
		return new StoreEmail("OK", String.valueOf(id));
	}

	/**
	 * Stores a body or attachment in the storage engine and adds it to the message, with the
	 * Document row of its content (shared by all attachments of that content). The row keeps the
	 * given size: the content's length, or the declared size of an attachment sent without content.
	 */
	private static void attach(Session hs, Message m, String contentType, String name, String contentID, byte[] content, long size, String archiverID,
			StorageBroker broker) throws StorageException {
		StorageEngine engine = StorageEngineFactory.getEngine(ASConfig.getCfg().getStorageType());
		long now = TimestampUtil.getCurrentUnixTimestamp();
		ASDoc doc = new ASDoc();
		doc.setFileName(name);
		doc.setContentType(contentType);
		doc.setArchiver(archiverID);
		doc.setArchiverID(archiverID);
		doc.setCreatedDate(now);
		doc.setModifiedDate(now);
		doc.setMeta(new Properties());
		engine.archiveEmail(engine.newStorageConfig(), doc, new ByteArrayInputStream(content), null);
		Document d = MessageStore.getInstance().documents(hs).getDocument(doc.getHash(), RetainDBStorageEngine.getServerId());
		if (d == null) {
			d = new Document(doc.getHash(), 0, RetainDBStorageEngine.getServerId(), (short) 0, (short) 0);
			d.setTagID("0");
			d.setDate(now);
			hs.save(d);
			broker.incrementStat(EngineGlobals.StatBridge.stored);
		}
		MessageAttachment a = new MessageAttachment(m, d);
		int slash = contentType == null ? -1 : contentType.indexOf('/');
		a.setMajorContentType(slash < 0 ? contentType : contentType.substring(0, slash));
		a.setMinorContentType(slash < 0 ? "" : contentType.substring(slash + 1));
		a.setName(name);
		a.setContentID(contentID);
		a.setSize(size);
		hs.save(a);
		m.getAttachments().add(a);
	}

	private static String nonNull(String s) {
		return s == null ? "" : s;
	}

	/**
	 * Sets the times of the mailbox (its AddressBook row) for a stored item: the last store time
	 * to now and the item time to the item's when that is newer (Unix seconds both). Counts the
	 * item in the mailbox's row of the current run of the job (the run that began at the job's
	 * "jobbegan" of order 1): processed, archived unless a duplicate, and an error with its message
	 * when it could not be stored.
	 */
	private static void countInMailbox(String jobID, MessagingSystemTypes system, String uuid, long itemTime, StoreEmail answer) {
		ITransactionHolder txMgr = new TransactionHolder();
		try {
			txMgr.begin();
			DbManagerSpringImpl db = DbManagerSpringImpl.getInstance();
			AddressBook ab = db.getAddressBookDao().getById(uuid, ManagementUtil.handleAmbiguous(system));
			if (ab != null && "OK".equals(answer.getStatus())) {
				ab.setStoreTime(TimestampUtil.getCurrentUnixTimestamp());
				ab.setItemTime(Math.max(ab.getItemTime(), itemTime));
				db.getAddressBookDao().save(ab);
			}
			Job job = ab == null || StringUtils.isEmpty(jobID) ? null
					: db.getJobDao().getByJobIdAndType(jobID, ManagementUtil.getAppropriateJobTypeForApplicationType(system));
			if (job == null) {
				return;
			}
			long runBegan = 0;
			String friendlyName = jobID;
			for (JobOption o : job.getOptions()) {
				if ("jobbegan".equals(o.getPropertyName()) && o.getPropertyOrder() == 1) {
					runBegan = StringUtils.stringToLong(o.getPropertyValue(), 0) * 1000L;
				} else if ("friendlyname".equals(o.getPropertyName()) && !StringUtils.isEmpty(o.getPropertyValue())) {
					friendlyName = o.getPropertyValue();
				}
			}
			long now = System.currentTimeMillis();
			JobMailbox jm = db.getJobMailboxDao().getLatestByJobAndMailbox(job, ab);
			if (jm == null || jm.getStarted() < runBegan) {
				jm = new JobMailbox();
				jm.setJob(job);
				jm.setJobfname(friendlyName);
				jm.setAbentry(ab);
				jm.setStarted(now);
			}
			jm.setEnded(now);
			jm.setProcessed(jm.getProcessed() + 1);
			if ("OK".equals(answer.getStatus())) {
				jm.setArchived(jm.getArchived() + 1);
			}
			db.getJobMailboxDao().save(jm);
			if ("ERROR".equals(answer.getStatus())) {
				jm.setErrors(jm.getErrors() + 1);
				ErrorMessage e = new ErrorMessage();
				e.setJobMailbox(jm);
				e.setErrorType(1);
				e.setDate(now);
				e.setMessage(answer.getText());
				db.getErrorMessageDao().save(e);
			}
		} catch (RuntimeException e) {
			txMgr.setExceptionObject(e);
			ErrorHandle.reportError("StoreEmail.countInMailbox", e);
		} finally {
			txMgr.commitOrRollback();
		}
	}
}
