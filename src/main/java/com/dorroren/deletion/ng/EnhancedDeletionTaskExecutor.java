package com.dorroren.deletion.ng;

import com.dorroren.dao.RTNContainer;
import com.dorroren.dao.RTNID;
import com.dorroren.dao.RTNMessage;
import com.dorroren.deletion.AbstractDeletionTaskExecutor;
import com.dorroren.deletion.DeletionOperation;
import com.dorroren.hibernate.HappyHibernate;
import com.dorroren.hibernate.HibernateStringUtil;
import com.dorroren.indexing.exalead.internal.ExaleadTools;
import com.dorroren.message.dao.MessageStore;
import com.dorroren.model.indexing.DeletePageResult;
import com.dorroren.model.indexing.IndexSearchResult;
import com.dorroren.model.indexing.IndexUtils;
import com.dorroren.model.indexing.ResultList;
import com.dorroren.utils.ErrorHandle;
import com.pelvidex.jobs.GWUser;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.hibernate.Session;

public class EnhancedDeletionTaskExecutor extends AbstractDeletionTaskExecutor {

	public static class ResultToAdd {
		private final RTNID emailID;
		private final Object uri;

		public ResultToAdd(RTNID emailID, Object uri) {
			super();
			this.emailID = emailID;
			this.uri = uri;
		}

		public RTNID getEmailID() {
			return emailID;
		}

		public Object getUri() {
			return uri;
		}

		/**
		 * Equality and hash use only emailID, so two entries for the same ID with different URIs
		 * are equal.
		 */
		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result + ((emailID == null) ? 0 : emailID.hashCode());
			return result;
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj) return true;
			if (obj == null) return false;
			if (getClass() != obj.getClass()) return false;
			ResultToAdd other = (ResultToAdd) obj;
			if (emailID == null) {
				if (other.emailID != null) return false;
			} else if (!emailID.equals(other.emailID)) return false;
			return true;
		}
	}

	public static class IndexDeletionRunnable implements Runnable {
		private final EnhancedDeletionTaskExecutor deletionJob;
		private final ResultList rl;
		private final List<RTNID> skipIDs;
		private final List<RTNID> errorIDs;
		private final List<ResultToAdd> addToIndex;

		public IndexDeletionRunnable(EnhancedDeletionTaskExecutor deletionJob, ResultList resultList,
				List<RTNID> skipIDs, List<RTNID> errorIDs, List<ResultToAdd> addToIndex) {
			this.deletionJob = deletionJob;
			this.rl = resultList;
			this.errorIDs = errorIDs;
			this.skipIDs = skipIDs;
			this.addToIndex = addToIndex;
		}

		@Override
		public void run() {
			// Exceptions are reported, not rethrown, because this may run on its own thread where
			// nothing would catch them.
			try {
				deletionJob.deleteIndexDocs(rl, errorIDs, skipIDs, addToIndex);
			} catch (Exception e) {
				ErrorHandle.reportError("DeletionQuartzJob.indexDeleteDropLet", e);
			}
		}
	}

	public EnhancedDeletionTaskExecutor(DeletionOperation deletionOperation) {
		super(deletionOperation);
	}

	@Override
	public DeletePageResult deletePage(boolean autoApprove, ResultList rl, Writer report, String deletionJobID,
			boolean onePassIndex) throws InterruptedException, IOException {

		if (rl == null)
			throw new IOException("ResultList shouldn't be null -- see logs for previous error");

		if ((rl.getSearchResults() == null) || (rl.getSearchResults().size() == 0))
			return new DeletePageResult(false, 0);

		String inset = HibernateStringUtil.generateHibernateListOfIDs(rl.getSearchResults(), 0, rl.getSearchResults().size());
		// An ID list identical to the previous page means the same results came back again.
		// Aborting with an empty result stops an endless loop.
		if (inset.equals(previousInset)) {
			logger.fatal("Exit (inset=inset) PREVENTLOOP - ABORT");
			return new DeletePageResult(false, 0);
		}
		
		if (logger.isTraceEnabled() || DEBUG)
			logger.info("List<EMail>: " + inset);

		// Stored before processing, so a page that fails is still caught if the same results are
		// returned again.
		previousInset = inset;
		inset = null;
		List<RTNID> skipIDs = new ArrayList<RTNID>();
		List<RTNID> errorIDs = new ArrayList<RTNID>();
		List<ResultToAdd> addToIndex = new ArrayList<ResultToAdd>();
		boolean fromException = false;
		int addToOffset = 0;
		Session hib = null;
		int itemIndex = 0; // special for processing items -- done to help the
							// db with chunking in the loop
		try {
			hib = factory.openSession();
			hib.beginTransaction();
			RTNContainer dumpster = MessageStore.getInstance().delete(hib).getOrCreateDumpsterNode();
			List<IndexSearchResult> masterList = rl.getSearchResults();
			// Chunk it up into blocks, issuing a new query for every 100.

			int fromIndex = 0;
			int toIndex = 100;
			int lastToIndex = -1;		// start below zero so the loop can roll.

			// Windows of 100. With 250 results the loop reads [0,100), [100,200) and [200,250).
			// The next toIndex is clamped back to 250, which is not above lastToIndex, so the loop
			// stops.
			while (true) {
				if (getInterrupted())  throw new InterruptedException("Interrupted");
				
				if (fromIndex > masterList.size()) fromIndex = masterList.size() - 1;
				if (toIndex > masterList.size()) toIndex = masterList.size();
				if (toIndex <= fromIndex) break;
				// as number of emails approaches end, toIndex stops advancing
				// once the last bunch has been processed.
				if (toIndex <= lastToIndex) break;

				List<IndexSearchResult> listCopy = masterList.subList(fromIndex, toIndex);

				if (logger.isTraceEnabled() || DEBUG)
					logger.info("fromIndex=" + fromIndex + ",toIndex=" + toIndex);

				// now fetch the emails:
				List<RTNMessage> emails = MessageStore.getInstance().index(hib).getMessageFromListRTNID(listCopy);
				// A window that yields no emails ends the page, and later windows are not read.
				if (emails == null || emails.isEmpty()) break;

				int count = 0;
				for (RTNMessage e : emails) {
					itemIndex++;
					RTNID emailID = e.getObjectId();
					String UID = e.getUuid();

					ParentWalkResults parentInfo = getParent(e, hib, dumpster, UID);

					if (IndexUtils.isLitigationHeld(e) || parentInfo.isLitigationHold()) {
						if (logger.isTraceEnabled() || DEBUG)
							logger.info(emailID + " is under litigation hold and cannot be deleted.");
						// Held items and items not belonging to the user stay in place. The count
						// is returned so the caller can account for them.
						addToOffset++;
						skipIDs.add(emailID);
						continue; // skip this email one, we're done.
					}

					// verify the email is for this user:
					if (!deletionOperations.validInternalUID(e.getUuid())) {
						if (logger.isTraceEnabled() || DEBUG)
							logger.info(emailID + " doesn't belong to the user.");
						addToOffset++;
						skipIDs.add(emailID);
						continue; // skip this email, we're done.
					}

					// checks complete, get AB
					GWUser ab = getGWUser(UID, e);

					// always run, even in NOP mode
					writeToFile(report, e, parentInfo.getParentFolderName(), ab, UID, deletionJobID);

					// if auto approve not set, we'd be done.
					if (autoApprove) {
						MessageStore.getInstance().delete(hib).reassignNodeToDumpster(dumpster, e);
						
						count++;
						// count restarts for each window. Nothing is committed until the sixth
						// reassignment in a window; from then on each reassignment commits.
						if (count > 5) {
							hib.getTransaction().commit();
							hib.beginTransaction();
						}
					}
					
					/*
					 * make sure nothing else to remove but ignore folder
					 * detritus:
					 */
					Set<RTNMessage> descendents = parentInfo.getAdditionalItemsToDelete();
					if (!descendents.isEmpty()) {
						List<RTNContainer> parents = new ArrayList<RTNContainer>();

						if (isExalead) {
							// Exalead builds its URI from the group item and top folder.
							RTNContainer c = parentInfo.getGroupItem();
							RTNContainer d = parentInfo.getTopFolder();
							if (c != null)
								parents.add(c);
							if (d != null)
								parents.add(d);
						}
						// queue the descendents for removal from the index
						for (RTNMessage message : descendents) {
							// for exalead, need the properly NBB flagged uri,
							// instead of the default generation:
							Object uri = null;
							if (isExalead) {
								uri = ExaleadTools.generateURI(message, parents, -1L, ExaleadTools.isNBB(message));
							} else {
								uri = 0; // placeholder value for the other indexers.
							}

							RTNID eid = message.getObjectId();
							addToIndex.add(new ResultToAdd(eid, uri));
						}
					}
					// itemIndex runs across all windows, so the flush happens after every 50
					// emails processed in the page.
					if (itemIndex % 50 == 0)
						hib.flush();
				} // for each item in the results
				lastToIndex = toIndex;
				fromIndex += 100;
				toIndex += 100;
			}
		} catch (RuntimeException r) {
			ErrorHandle.reportError("DeletionTaskSearchEngine.execute()", r);
			fromException = true;
		} catch (IOException io) {
			fromException = true;
			throw io;
		} catch (InterruptedException e) {
			fromException = true;
			throw e;
		} finally {
			HappyHibernate hh = new HappyHibernate(hib);
			hh.closeHibernate(fromException, true);
		}

		// A reported RuntimeException becomes a job cancel here, after the session is closed, and
		// index deletion is then not run.
		if (fromException) {
			if (DEBUG) logger.fatal("Cancel job because of hibernate error");
			throw new InterruptedException("Cancel job, hibernate error");
		}

		if (autoApprove) {

			// perform index deletion:
			try {

				Runnable r = new IndexDeletionRunnable(this, rl, skipIDs, errorIDs, addToIndex);
				// For exalead or one-pass indexing, start as a separate thread
				// so the listener thread is freed up ASAP.
				if (onePassIndex || isExalead) {
					// The thread is not joined: deletePage returns before index deletion ends, and
					// the lists are handed over to that thread.
					Thread t = new Thread(r);
					t.setName("IndexDeletionDropLet");
					t.start();
				} else {
					r.run();
				}

			} catch (Exception e) {
				// Failures here, such as a thread that cannot start, are only reported, and the
				// page still counts as processed.
				ErrorHandle.reportError("DeletionQuartzJob.indexDelete", e);
			}
		}
		return new DeletePageResult(true, addToOffset);
	}
}
