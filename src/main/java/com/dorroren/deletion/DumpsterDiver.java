/*
 * Empties the message store's dumpster node and then removes orphaned documents. dumpsterDive
 * reads the dumpster's children in pages of up to 500 and moves each message's own children into
 * the dumpster, auditing those not yet deleted. It then deletes the message's dependent rows and
 * the message itself in one transaction per item, so a failing item is rolled back alone.
 * interrupt may be called from another thread and is checked once per page. Whatever happens,
 * removeFromDumpster then flushes the pending store deletions and closes bad document deletions
 * through the shared DeletionOperation.
 */
package com.dorroren.deletion;

import com.dorroren.dao.RTNContainer;
import com.dorroren.dao.RTNID;
import com.dorroren.dao.RTNMessage;
import com.dorroren.exceptions.FatalRetainServerException;
import com.dorroren.exceptions.RetainServerException;
import com.dorroren.hibernate.HappyHibernate;
import com.dorroren.message.dao.MessageStore;
import com.dorroren.utils.ErrorHandle;
import com.pelvidex.jobs.GWUser;
import com.pelvidex.logging.MNLogger;
import com.pelvidex.logging.MNLoggerImpl;

import java.util.List;
import java.util.Set;

import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.SessionFactory;

public class DumpsterDiver {

	protected static final MNLogger logger = MNLoggerImpl.getMNLogger(DumpsterDiver.class);
	private static final boolean DEBUG = AbstractDeletionTaskExecutor.DEBUG;

	/**
	 * Volatile so that a flag set by interrupt() on another thread is seen by the worker loop.
	 */
	protected volatile boolean interrupted;

	private final DeletionOperation deletionOperations;

	public DumpsterDiver(final DeletionOperation deletionOperations) {
		this.deletionOperations = deletionOperations;
	}

	public void removeFromDumpster() {
		try
		{
			logger.info("Dumpster dive begins");
			final SessionFactory factory = deletionOperations.getSessionFactory();
			// This IllegalStateException is not caught below and leaves the method, but the
			// finally block still runs the cleanup.
			if (factory == null) throw new IllegalStateException("Cannot obtain Session Factory!");
			dumpsterDive(factory);


			logger.info("Delete orphaned documents");
			deletionOperations.getDeleteDocuments().deleteOrphanedDocuments();
			
		} catch (RetainServerException e) {
			ErrorHandle.reportError("dumpster",e);
			return;
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			return;
		}  finally {
			deletionOperations.getStoreDeletionTask().flushPendingDeletions();
			deletionOperations.getDeleteDocuments().closeBadDeletions();
			logger.info("Dumpster dive completed");
		}
	}
	
	private void dumpsterDive(final SessionFactory factory) throws RetainServerException {
		boolean fromException = false;
		Session hib = null;
		try {
			hib = factory.openSession();
			hib.beginTransaction();
			final RTNContainer dumpster = MessageStore.getInstance().delete(hib).getOrCreateDumpsterNode();
			if (DEBUG) logger.info("Dumpster: " +dumpster);
			// Deleted items leave the dumpster, so each new page normally starts again at offset
			// 0; offset only grows to step over items that keep coming back first.
			int offset = 0;
			final int limit = 500;

			// Placeholder id so that the first page's first item is recorded, not taken for a
			// repeat.
			RTNID firstItemInList = new RTNID("goober");
			while (true) {

				final List<RTNMessage> children =MessageStore.getInstance().delete(hib).getDumpsterChildren(dumpster.getObjectId(), offset,limit);

				if ((children == null) || children.isEmpty()) {
					break; 
				}

				if (DEBUG || logger.isTraceEnabled()) {
					logger.info("Got these many children of dumpster" + children.size());
				}
				

				// Checked once per page, so an interrupt takes effect only after the current page
				// of up to 500 items is done.
				if (getInterrupted()) {
					throw new InterruptedException("Interrupted");
				}

				for (int itemIndex=0; itemIndex< children.size(); itemIndex++) {
					final RTNMessage doomedNode = children.get(itemIndex);
					if (logger.isTraceEnabled()) logger.trace("Delete " + doomedNode.getObjectId());
					if (itemIndex ==0 ) { 
						//check for "loop": if the first item in list is the same as first item in previous iteration, we're spinning
						if (doomedNode.getObjectId().equals(firstItemInList)) {
							logger.warn("Appears to be a loop - adding to offset");
							// Example: item X fails to delete and is rolled back, so the next page
							// starts with X again; offset becomes 1, X is skipped, and the rest of
							// the page is still processed.
							offset++;
							continue;
						} else {
							firstItemInList = doomedNode.getObjectId();
						}
					}
					
					final RTNMessage message = MessageStore.getInstance().messages(hib).getByPrimaryKey(doomedNode.getObjectId());

					if (message==null) continue;
					final RTNID emailID = message.getObjectId();

					
					// The first non-deleted child sets UID and user, and that pair is used to
					// audit every non-deleted child, including later ones.
					final Set<RTNMessage> child = message.getChildMessages();
					String UID = null;
					GWUser user = null;
					if (child != null && !child.isEmpty()) {
						for (final RTNMessage rtnMessage : child) {
							final boolean deleted = AbstractDeletionTaskExecutor.isDeleted(rtnMessage);
							if (!deleted  && UID == null ) {
								UID = rtnMessage.getUuid();
								user = AbstractDeletionTaskExecutor.getGWUser(UID,rtnMessage);
							}
							MessageStore.getInstance().delete(hib).reassignNodeToDumpster(dumpster, rtnMessage);
							logger.trace("Reassigned child of " + emailID + " to dumpster");
							if (!deleted) {
								AbstractDeletionTaskExecutor.auditItem(rtnMessage, user, UID, "Dumpster", deletionOperations.getServerID(), "Maintain", "Dumpster");
							}
						}
						hib.flush();
					}
					try {
						if (DEBUG || logger.isTraceEnabled()) logger.info("Deleting node " + emailID);
						deleteMessage(hib, doomedNode);
						hib.flush();
					} catch (final RuntimeException ex) {
						logger.error("EMail may be deleted already?",ex);
						// Rolls back this item's work and continues in a fresh transaction.
						hib.getTransaction().rollback();
						hib.clear();
						hib.beginTransaction();
						continue;
					}
					// A commit after each item keeps earlier deletions even if a later item or
					// page fails.
					hib.getTransaction().commit();
					hib.beginTransaction();
				}
				// Empties the session cache between pages so memory does not grow with the number
				// of items processed.
				hib.clear();
			}
		} catch (final HibernateException e) {
			ErrorHandle.reportError("DeletionTaskSearchEngine.execute()", e);
			fromException = true;
			return;
		} catch (final InterruptedException e) {
			fromException = true;
			Thread.currentThread().interrupt();
			throw new FatalRetainServerException(e);

		} finally {
			final HappyHibernate hh = new HappyHibernate(hib);
			hh.closeHibernate(fromException,true);
		}
	}
	
	
	/**
	 * The ID must be a Long or the cast throws. Rows that reference the message are deleted before
	 * the message row itself.
	 */
	private void deleteMessage(final Session hib, final RTNMessage doomedNode) {
		final long id = (Long) doomedNode.getObjectId().getId();
		hib.createQuery("delete MessageProperty m where m.message.id=:id").setLong("id",id).executeUpdate();
		hib.createQuery("delete MessageRecipient r where r.message.id=:id").setLong("id",id).executeUpdate();
		hib.createQuery("delete MessageAttachment a where a.message.id=:id").setLong("id",id).executeUpdate();
		hib.createQuery("delete LegacyID i where i.message.id=:id").setLong("id",id).executeUpdate();
		hib.createQuery("delete MessageTag i where i.parent.id=:id").setLong("id",id).executeUpdate();
		hib.createQuery("delete Message i where i.id=:id").setLong("id",id).executeUpdate();
		// Bulk HQL deletes skip the session cache, so the loaded instance is evicted to keep the
		// session from holding a row that no longer exists.
		hib.evict(doomedNode);
	}

	public void interrupt() {
		interrupted = true;
		// Also interrupts the document deletion, which removeFromDumpster runs after the dive.
		deletionOperations.getDeleteDocuments().interrupt();
	}

	public boolean getInterrupted() {
		// Also honours a thread interrupt, so interrupting the worker thread stops the dive
		// without calling interrupt().
		return interrupted || Thread.currentThread().isInterrupted();
	}
}
