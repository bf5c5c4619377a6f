/*
 * Serves stored document downloads out of the database through Hibernate, filling in the database
 * hooks of DownloadCommon. getDocuments opens its own session to gather an email's image
 * attachments that have content IDs, and closes it in finally. fetchDBDocument and
 * fetchDBDocumentAndAudit instead use the factory's current session inside a transaction they
 * begin, commit, and roll back on failure. The audit variant finds the document by hash and server
 * ID. Unless direct attachment access is switched on in ProgramGlobals, checkDBAndAudit then
 * confirms that the node belongs to the target UUID and writes an audit row in that same
 * transaction.
 */
package com.dorroren.engine;

import com.dorroren.archive.DownloadCommon;
import com.dorroren.caching.ABCache;
import com.dorroren.cfg.dao.RetainMessageDataAccessException;
import com.dorroren.cfg.model.enumerator.AddressBookSystemTypes;
import com.dorroren.dao.Email;
import com.dorroren.dao.LegacyDocument;
import com.dorroren.dao.RTNAttachment;
import com.dorroren.dao.RTNDocument;
import com.dorroren.dao.RTNMessage;
import com.dorroren.extractor.detect.DocumentPlusContentID;
import com.dorroren.hibernate.HappyHibernate;
import com.dorroren.hibernate.HibernateUtil;
import com.dorroren.management.ManagementUtil;
import com.dorroren.utils.AuditUtils;
import com.dorroren.utils.ProgramGlobals;
import com.dorroren.utils.StringUtils;
import com.pelvidex.cfg.ASConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.SessionFactory;

public class DownloadHibernate extends DownloadCommon {

	/**
	 * Matches Email rows whose id equals their Node's id and whose Node has both the given numeric
	 * ID and the UUID; nodeId is parsed from its string form, so a non-numeric value throws
	 * NumberFormatException.
	 */
	private List<? extends RTNMessage> findMatchingNodes(String uuid, Object nodeId, Session hsession) {
		String hibQuery = "from Email e join fetch e.Node where e.id = e.Node.id and e.Node.id = :nid and e.Node.uuid = :uid";
		Query q = hsession.createQuery(hibQuery);
		q.setLong("nid", Long.parseLong(nodeId.toString()));
		q.setString("uid", uuid);
		List<Email> list = q.list();
		return list;
	}

	/**
	 * With no matching message it returns false and writes nothing. Otherwise it audits a read
	 * (code "r") and records the target's mailbox name, which is resolved through the address book
	 * cache.
	 */
	private boolean checkDBAndAudit(String actorID, String ip, String targetID, String docId, Object nodeId, String actorUID, Session hsession, String unencodedFileName) {
		List<? extends RTNMessage> list = findMatchingNodes(targetID, nodeId, hsession);
		String FN = "";
		if (list.size() == 0) {
			return false;
		}
		// Only the first match is consulted, and its subtype picks the address book system used
		// for the mailbox lookup.
		int subtype = list.get(0).getSubtype();
		AddressBookSystemTypes systemType = ManagementUtil.guessFromNodeSubType(subtype);
		FN = ABCache.getMailboxFromUID(targetID, systemType);
		AuditUtils.logAudit(hsession, Long.parseLong(nodeId.toString()), unencodedFileName, docId, ip, "r", actorID, actorUID, FN, targetID);
		return true;
	}

	/**
	 * Keeps each attachment with a non-empty content ID, a size from 1 to maxSize and major
	 * content type "image" in any case; with maxSize 50000, a 40000-byte image/png is kept and a
	 * 60000-byte one is skipped. emailId must be a Long, or the cast throws ClassCastException,
	 * which is wrapped like any RuntimeException.
	 */
	@SuppressWarnings("unchecked")
	public List<DocumentPlusContentID> getDocuments(Object emailId, long maxSize) throws RetainMessageDataAccessException {
		SessionFactory sf = HibernateUtil.getSessionFactory(ASConfig.getCfg());
		Session session = null;
		boolean fromException = false;
		List<DocumentPlusContentID> results = new ArrayList<DocumentPlusContentID>();
		try {
			session = sf.openSession();
			Query query = session.createQuery("from Email e where e.id=:eid");
			// The lookup is read-only, since the attachments are only read.
			query.setReadOnly(true).setLong("eid", (Long) emailId);

			List<Email> list = query.list();
			Set<? extends RTNAttachment> set = null;
			// An unknown id leaves set null, so the method returns an empty list.
			if (list != null && !list.isEmpty()) {
				set = list.get(0).getAttachments();
			}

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
					// Each entry pairs the content ID with the document, its size and the full
					// content type.
					DocumentPlusContentID docPlusContentId = new DocumentPlusContentID(contentId, attachment.getDocument(), attachment.getSize(), attachment.getContentType());

					results.add(docPlusContentId);
				}
			}
		} catch (RuntimeException e) {
			// The flag tells the close helper in finally that the exit was by exception.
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
			// The server ID comes from cfg, not from the serverId argument.
			hsession = HibernateUtil.getSessionFactory(cfg).getCurrentSession();
			// The transaction is on the factory's current session; it is committed here and rolled
			// back when an exception is thrown.
			hsession.beginTransaction();
			LegacyDocument doc = getDocument(hsession, docId, cfg.getServerID());
			hsession.getTransaction().commit();
			return doc;
		} catch (RuntimeException e) {
			// Rollback is attempted only while the transaction is still active, for example when
			// the lookup threw before commit.
			if (hsession != null && hsession.getTransaction().isActive()) {
				hsession.getTransaction().rollback();
			}
			throw new RetainMessageDataAccessException(e);
		}
	}

	/**
	 * Returns null both when no document matches and when the ownership check fails, and throws
	 * only on errors. Because it catches Exception, checked exceptions are wrapped as well.
	 */
	@Override
	protected RTNDocument fetchDBDocumentAndAudit(String docId, String serverId, ASConfig cfg, String userId, String actorUID, String targetID, Object nodeId, String unencodedFileName, String remoteAddress, String auditTitle)
			throws RetainMessageDataAccessException {
		Session hsession = null;
		try {
			boolean directAttachmentAccess = ProgramGlobals.DEV_ENABLE_DIRECT_ATTACHMENT_ACCESS;
			hsession = HibernateUtil.getSessionFactory(cfg).getCurrentSession();
			hsession.beginTransaction();
			LegacyDocument doc = getDocument(hsession, docId, cfg.getServerID());
			boolean good = doc != null;
			if (!directAttachmentAccess && good) {
				good = checkDBAndAudit(userId, remoteAddress, targetID, docId, nodeId, actorUID, hsession, auditTitle);
			}
			// The commit also runs when good is false, so any audit row written before it is
			// persisted along with the read.
			hsession.getTransaction().commit();
			return good ? doc : null;
		} catch (Exception e) {
			if (hsession != null && hsession.getTransaction().isActive()) {
				hsession.getTransaction().rollback();
			}
			throw new RetainMessageDataAccessException(e);
		}
	}

	/**
	 * setMaxResults(1) keeps uniqueResult from throwing when several rows share a hash and server
	 * ID; it yields null when none match.
	 */
	public static LegacyDocument getDocument(Session hsession, String docHash, String serverID) {
		return (LegacyDocument) hsession.createQuery("from LegacyDocument where hash=:hash and serverID=:sid").setString("hash", docHash).setString("sid", serverID).setMaxResults(1).uniqueResult();
	}
}
