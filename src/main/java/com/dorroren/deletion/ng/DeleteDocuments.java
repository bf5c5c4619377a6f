/*
 * Removes orphaned documents one page at a time. deleteOrphanedDocuments gets a session factory
 * from the config once, then calls the page method until it reports completion or an interruption
 * is seen. Each page opens a Hibernate session and asks the message store's delete handler for
 * orphaned documents, passing the 1000 limit. It commits, then submits each document's blob to the
 * storage deletion task. Blobs the storage engine refuses to remove are recorded as XML references
 * in a temp file, whose writer stays open across pages until closeBadDeletions is called.
 */
package com.dorroren.deletion.ng;

import com.dorroren.cfg.StorageConfigFactory;
import com.dorroren.dao.social.Document;
import com.dorroren.deletion.AbstractDeletionTaskExecutor;
import com.dorroren.deletion.DeletionTaskHelper;
import com.dorroren.deletion.StoreDeletionTask;
import com.dorroren.hibernate.HappyHibernate;
import com.dorroren.io.StreamUtils;
import com.dorroren.message.dao.MessageStore;
import com.dorroren.utils.ErrorHandle;
import com.pelvidex.archive.StorageException;
import com.pelvidex.cfg.ASConfig;
import com.pelvidex.logging.MNLogger;
import com.pelvidex.logging.MNLoggerImpl;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.List;

import org.hibernate.Session;
import org.hibernate.SessionFactory;

public class DeleteDocuments {
	
	/**
	 * Maximum number of orphans removed in single run.
	 */
	private static final int ORPHAN_DISPLAY = 1000;
	
	protected static final boolean DEBUG = AbstractDeletionTaskExecutor.DEBUG;
	
	protected static final MNLogger logger = MNLoggerImpl.getMNLogger(DeleteDocuments.class);
	
	private final StoreDeletionTask storeDeletion;
	/**
	 * Both are created lazily by getBadDeletionFile and reset to null by closeBadDeletions, so the
	 * next refusal after a close starts a new temp file.
	 */
	private File badDeletions = null;
	private Writer badDeletionStream = null;

	private final ASConfig cfg;
	
	private SessionFactory factory;
	/**
	 * Volatile so that a call to interrupt from another thread is seen by the page loop.
	 */
	private volatile boolean interrupted;
	
	public DeleteDocuments(ASConfig cfg, StoreDeletionTask deleteDocumentsTask) {
		this.cfg = cfg;
		this.storeDeletion = deleteDocumentsTask;
	}

	public void deleteOrphanedDocuments() throws InterruptedException {
		// The factory is built on the first call and reused afterwards; if it cannot be obtained,
		// the run aborts with IllegalStateException.
		if (factory==null) {
			factory = new DeletionTaskHelper().getFactory(cfg);
			if (factory==null)
				throw new IllegalStateException("Session Factory is null");
		}
		
		boolean stop;
		do {
			if (getInterrupted()) throw new InterruptedException("Goodbye");
			// The loop ends when a page returns true, either because no orphans were returned or
			// because a runtime error was reported; a page that handled documents returns false.
			stop = deleteOrphanedDocumentsPage(cfg);
		} while(!stop);
	}
	
	public void interrupt() {
		interrupted = true;
	}
	
	public void closeBadDeletions() {
		StreamUtils.close(badDeletionStream);
		badDeletions = null;
		badDeletionStream = null;
	}

	protected boolean getInterrupted() {
		// Also honours the current thread's interrupt status, without clearing it.
		return interrupted || Thread.currentThread().isInterrupted();
	}
	
	/**
	 * @return true if all jobs are complete.
	 * @throws InterruptedException 
	 */
	private boolean deleteOrphanedDocumentsPage(ASConfig acfg) throws InterruptedException {
		String st = acfg.getStorageType();
		// When blob deletion is unsupported, the page still runs the orphan query, and
		// deleteDocumentBlob treats every document as deleted.
		boolean canDeleteBlobs = StorageConfigFactory.hasCapability(StorageConfigFactory.Capability.delete, st);
		if ( !canDeleteBlobs ) {
			logger.warn("Selected storage engine currently does not support deletion. No blobs will be removed, " +
					"though entries from the Document table may be.");
		}

		// Tells closeHibernate in the finally block whether the page ended through an exception.
		boolean fromException = false;
		Session hib = null;
		try {
			if (DEBUG || logger.isTraceEnabled()) logger.info("Removing orphaned documents page");
			
			hib = factory.openSession();
			
			hib.beginTransaction();
		if (getInterrupted()) throw new InterruptedException("Interruption");
			
			long now = System.currentTimeMillis();
			List<Document> documentList = null;
			try {
				documentList = MessageStore.getInstance().delete(hib).deleteOrphanedDocuments(ORPHAN_DISPLAY);
			} finally {
				logger.info("Executed query in " + (System.currentTimeMillis() - now));
			}
			// A null list means nothing is left; the early return still runs the finally block, so
			// the session is closed.
			if (documentList==null) {
				if (logger.isTraceEnabled() || DEBUG) logger.info("deleteOrphanedDocuments: Nothing left");
				return true;
			} else {
				if (DEBUG) logger.info("deleteOrphanedDocuments: " + documentList.size() + " items.");
			}

			// Commits the query's work before any blob is submitted, then opens a fresh
			// transaction for the rest of the page.
			hib.getTransaction().commit();
			hib.beginTransaction();
		
			deleteDocumentList(documentList, hib, st);
		} catch (InterruptedException e) {
			fromException = true;
			throw e;
		} catch (RuntimeException e) {
			ErrorHandle.reportError("deleteOrphanedDocument", e);
			fromException = true;
			// Runtime errors are reported and stop the whole run by returning true instead of
			// propagating.
			return true;
		} finally {
			HappyHibernate hh = new HappyHibernate(hib);
			hh.closeHibernate(fromException, true);
		}

		return false;
	}

	private Writer getBadDeletionFile() {
		try {
			// On IOException both fields are reset and null is returned, so the caller skips
			// writing the reference.
			if (badDeletions==null)
				badDeletions = File.createTempFile("BadDeletion", ".log", new File(cfg.getArchivePath()));
			if (badDeletionStream == null)
				badDeletionStream = new FileWriter(badDeletions);
		} catch (IOException e) {
			closeBadDeletions();
			ErrorHandle.reportError("getbaddeletion", e);
		}
		return badDeletionStream;
	}
	
	/**
	 * Submits the blob of a single document for deletion. If the storage engine
	 * prevents the removal, the reference is recorded in the bad deletion file.
	 * 
	 * @return False if the storage engine prevented the blob removal (or doc is null), true otherwise.
	 */
	protected boolean deleteDocumentBlob(Document doc, String st) {
		if (doc==null) {
			return false;
		}
		
		boolean canDeleteBlobs = StorageConfigFactory.hasCapability(StorageConfigFactory.Capability.delete, st);
		if (logger.isTraceEnabled() || DEBUG)
			logger.info("deleteDocumentList:" + doc.getHash() + " " + doc.getServerID() + " " + doc.getId() + " " + doc.getTagID());
		
		String hash = doc.getHash();
		// Only 0 counts as a refusal; a StorageException leaves -1, so the method still returns
		// true.
		int deleteDocument = -1;
		if ( canDeleteBlobs ) {
			try {
				deleteDocument = storeDeletion.submitDeletionDocument(doc);
			} catch (StorageException e) {
				logger.warn("Document " + hash + " not deleted, either instance protected or OS error.");
				logger.warn(e);
			}
			if (DEBUG)
				logger.info("deleteDocumentList: blob removed? " + deleteDocument);
		} else {
			// Unsupported deletion is treated as success, so nothing goes to the bad-deletion
			// file.
			deleteDocument = 1;
		}
		
		if (deleteDocument == 0) { // blob not deleted. 
			logger.warn("BLOBNOTDELETED: The storage engine has prevented this blob from being removed. " +
					"The DB reference will be removed. ");
			// record the reference of the blob that was not removed.
			String l = "<DeleteRef><hash>" + doc.getHash() + "</hash><tag>" + doc.getTagID() + "</tag></DeleteRef>";
			// write XML
			Writer writer = getBadDeletionFile();
			if (writer!=null) {
				try {
					// Entries are appended back to back with no separator between them.
					writer.write(l);
				} catch (IOException e) {
					ErrorHandle.reportError("writeDeletion", e);
				}
			}
			logger.warn("BLOBNOTDELETEDREF:" + l);
		}
		return (deleteDocument != 0);
		
	}
	
	protected void deleteDocumentList(List<Document> documentList, Session hib, String st) throws InterruptedException {
		// Null entries are skipped and the result of deleteDocumentBlob is ignored, so refusals
		// are only logged and recorded.
		for (int i=0; i<documentList.size(); i++) {
			Document doc = documentList.get(i);
			if (doc!=null) {
				deleteDocumentBlob(doc, st);
			}
		}
	}
}
