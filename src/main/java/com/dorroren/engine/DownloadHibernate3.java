/*
 * Does the same database download work as the sibling Hibernate class, but goes through
 * MessageStore's download and documents accessors instead of inline HQL. getDocuments opens and
 * closes its own session. The two fetch methods run on the factory's current session in a
 * transaction they begin, commit, or roll back. Document lookups take the server ID from
 * RetainDBStorageEngine.getServerId(), not from cfg or the serverId argument. The audit path
 * reuses checkDBAndAudit, which writes its audit row on the current session before the commit.
 */
package com.dorroren.engine;

import com.dorroren.archive.DownloadCommon;
import com.dorroren.caching.ABCache;
import com.dorroren.cfg.dao.RetainMessageDataAccessException;
import com.dorroren.cfg.model.enumerator.AddressBookSystemTypes;
import com.dorroren.dao.RTNAttachment;
import com.dorroren.dao.RTNDocument;
import com.dorroren.dao.RTNMessage;
import com.dorroren.dao.social.Document;
import com.dorroren.extractor.detect.DocumentPlusContentID;
import com.dorroren.hibernate.HappyHibernate;
import com.dorroren.hibernate.HibernateUtil;
import com.dorroren.management.ManagementUtil;
import com.dorroren.message.dao.MessageStore;
import com.dorroren.utils.AuditUtils;
import com.dorroren.utils.ProgramGlobals;
import com.dorroren.utils.StringUtils;
import com.pelvidex.cfg.ASConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.hibernate.Session;
import org.hibernate.SessionFactory;

public class DownloadHibernate3 extends DownloadCommon {

	/**
	 * nodeId is parsed from its string form into a long, so a non-numeric value throws
	 * NumberFormatException.
	 */
	private List<? extends RTNMessage> findMatchingNodes(String uuid, Object nodeId, Session hsession) {
		return MessageStore.getInstance().download(hsession).getMessageByIDAndUUID(Long.parseLong(nodeId.toString()), uuid);
	}

	/**
	 * A false result means no message matched the node and UUID, and nothing is audited. Otherwise
	 * the first match's subtype picks the address book system for the mailbox name written to the
	 * audit row.
	 */
	private boolean checkDBAndAudit(String actorID, String ip, String targetID, String docId, Object nodeId, String actorUID, Session hsession, String auditTitle) {
		List<? extends RTNMessage> list = findMatchingNodes(targetID, nodeId, hsession);
		String FN = "";
		if (list.size() == 0) {
			return false;
		}
		int subtype = list.get(0).getSubtype();
		AddressBookSystemTypes systemType = ManagementUtil.guessFromNodeSubType(subtype);
		FN = ABCache.getMailboxFromUID(targetID, systemType);
		AuditUtils.logAudit(hsession, Long.parseLong(nodeId.toString()), auditTitle, docId, ip, "r", actorID, actorUID, FN, targetID);
		return true;
	}

	/**
	 * Keeps image attachments that have a non-empty content ID and a size from 1 to maxSize.
	 * emailId may be any object whose string form parses as a long.
	 */
	@SuppressWarnings("unchecked")
	public List<DocumentPlusContentID> getDocuments(Object emailId, long maxSize) throws RetainMessageDataAccessException {
		SessionFactory sf = HibernateUtil.getSessionFactory(ASConfig.getCfg());
		Session session = null;
		boolean fromException = false;
		List<DocumentPlusContentID> results = new ArrayList<DocumentPlusContentID>();
		try {
			session = sf.openSession();
			// If getMessageByID returns null, the next line throws NullPointerException, which is
			// wrapped as a data-access exception.
			RTNMessage message = MessageStore.getInstance().download(session).getMessageByID(Long.parseLong(emailId.toString()));
			Set<RTNAttachment> set = message.getAttachments();
			if (set != null) {
				for (RTNAttachment attachment : set) {
					if (attachment == null) {
						continue;
					}

					String contentId = attachment.getContentID();
					if (StringUtils.isEmpty(contentId)) {
						continue;
					}

					if (attachment.getSize() <= 0) {
						continue;
					}

					if (attachment.getSize() > maxSize) {
						continue;
					}

					// If it is not an image, skip it
					if (!(attachment.getMajorContentType().equalsIgnoreCase("image"))) {
						continue;
					}

					RTNDocument document = attachment.getDocument();

					if (document.getHash().equals("turnip")) {
						System.out.println("easter egg");
					}
					DocumentPlusContentID docPlusContentId = new DocumentPlusContentID(contentId, attachment.getDocument(), attachment.getSize(), attachment.getContentType());

					results.add(docPlusContentId);
				}
			}
		} catch (RuntimeException e) {
			// Marks the exception exit so the session is closed in rollback mode in finally.
			fromException = true;
			throw new RetainMessageDataAccessException(e);
		} finally {
			new HappyHibernate(session).closeHibernate(fromException);
		}
		return results;
	}

	@Override
	protected RTNDocument fetchDBDocument(String docId, String serverId, ASConfig cfg) throws RetainMessageDataAccessException {
		Session hsession = null;
		try {
			hsession = HibernateUtil.getSessionFactory(cfg).getCurrentSession();
			hsession.beginTransaction();
			// The document is looked up by hash through the documents accessor bound to this
			// transaction's session.
			Document doc = MessageStore.getInstance().documents(hsession).getDocument(docId, RetainDBStorageEngine.getServerId());
			hsession.getTransaction().commit();
			return doc;
		} catch (RuntimeException e) {
			if (hsession != null && hsession.getTransaction().isActive()) {
				hsession.getTransaction().rollback();
			}
			throw new RetainMessageDataAccessException(e);
		}
	}

	@Override
	protected RTNDocument fetchDBDocumentAndAudit(String docId, String serverId, ASConfig cfg, String userId, String actorUID, String targetID, Object nodeId, String unencodedFileName, String remoteAddress, String auditTitle)
			throws RetainMessageDataAccessException {
		Session hsession = null;
		try {
			boolean directAttachmentAccess = ProgramGlobals.DEV_ENABLE_DIRECT_ATTACHMENT_ACCESS;
			hsession = HibernateUtil.getSessionFactory(cfg).getCurrentSession();
			hsession.beginTransaction();
			// When doc is null, the audit check is skipped and null is returned after commit.
			Document doc = MessageStore.getInstance().documents(hsession).getDocument(docId, RetainDBStorageEngine.getServerId());
			boolean good = doc != null;
			if (!directAttachmentAccess && good) {
				good = checkDBAndAudit(userId, remoteAddress, targetID, docId, nodeId, actorUID, hsession, auditTitle);
			}
			hsession.getTransaction().commit();
			// A failed ownership check yields null rather than an exception.
			return good ? doc : null;
		} catch (Exception e) {
			if (hsession != null && hsession.getTransaction().isActive()) {
				hsession.getTransaction().rollback();
			}
			throw new RetainMessageDataAccessException(e);
		}
	}
}
