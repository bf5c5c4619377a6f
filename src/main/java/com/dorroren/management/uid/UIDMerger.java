/*
 * Moves an internal UID off its current entity onto another entity, or onto a newly created one,
 * and can then delete the entity left behind. The singleton's batch overloads run each task with
 * its own transactions and collect one MergeResult per task in input order. The core merge
 * validates both UIDs, relinks and saves the source, commits, then in a fresh transaction reloads
 * the old entity to detach the source and delete it once no UIDs remain. With transaction false
 * every transaction call is skipped and database errors are rethrown.
 */
package com.dorroren.management.uid;

import com.dorroren.cfg.dao.RetainConfigDataAccessException;
import com.dorroren.cfg.dao.hibernate.ITransactionHolder;
import com.dorroren.cfg.dao.hibernate.InternalUIDDaoImpl;
import com.dorroren.cfg.dao.hibernate.TransactionHolder;
import com.dorroren.cfg.dao.hibernate.UIDBaseDaoImpl;
import com.dorroren.cfg.dao.interfaces.DbManagerSpringImpl;
import com.dorroren.cfg.model.InternalUID;
import com.dorroren.cfg.model.UIDBase;
import com.dorroren.utils.ErrorHandle;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class UIDMerger
{
   private static final UIDMerger m_instance = new UIDMerger ();

   private UIDMerger ()
   {
      super ();
   }

   public static UIDMerger getInstance ()
   {
      return m_instance;
   }

   public List<MergeResult> merge (final List<MergeTask> tasks)
   {
      final List<MergeResult> result = new ArrayList<MergeResult> (tasks.size ());
      for (final MergeTask mergeTask : tasks) {
         result.add (merge (mergeTask));
      }
      return result;
   }

   public List<MergeResult> merge (final MergeTask.MergeTasks mergeTasks)
   {
      return merge (mergeTasks.getTasks ());
   }

   public MergeResult merge (final MergeTask mergeTask)
   {
      // Defaults to managing its own transaction.
      return merge (mergeTask, true);
   }

   public MergeResult merge (final MergeTask mergeTask,
                             final boolean transaction)
   {
      final String sourceMailboxS = mergeTask.getSourceMailbox ();
      final String destinationMailboxS = mergeTask.getDestinationMailbox ();
      // A source equal to its destination is rejected before any database access; a null source
      // throws NullPointerException here.
      if (sourceMailboxS.equals (destinationMailboxS))
         return new MergeResult (mergeTask, MergeResultCode.source_and_destination_are_same, sourceMailboxS);

      // "<newentity>" as destination moves the source into a freshly created entity
      final boolean newEntityTarget = "<newentity>".equals (destinationMailboxS);
      boolean removeOrphan = mergeTask.isRemoveOrphanedEntity ();
      // The "<newentity>" target always removes the orphan, whatever the task asked for.
      if (newEntityTarget)
         removeOrphan = true;
      final ITransactionHolder txMgr = new TransactionHolder ();
      final InternalUIDDaoImpl dao = DbManagerSpringImpl.getInstance ().getInternalUIDDao ();
      final UIDBaseDaoImpl baseDao = DbManagerSpringImpl.getInstance ().getUIDBaseDao ();

      try {
         // When transaction is false, begin, commit and commitOrRollback are all skipped in this
         // method.
         if (transaction)
            txMgr.begin ();

         final InternalUID sourceMailbox = reattach (sourceMailboxS);
         // Early returns still pass through finally, so an open transaction is committed or rolled
         // back.
         if (sourceMailbox == null)
            return new MergeResult (mergeTask, MergeResultCode.source_didnot_exist, sourceMailboxS);
         UIDBase destinationEntity = null;
         if (!newEntityTarget) {
            final InternalUID destinationMailbox = reattach (destinationMailboxS);
            if (destinationMailbox == null)
               return new MergeResult (mergeTask, MergeResultCode.destination_didnot_exist, destinationMailboxS);
            destinationEntity = destinationMailbox.getEntity ();
         } else
            destinationEntity = new UIDBase ("merge");

         // A destination UID that has no entity is reported with the destination string.
         if (destinationEntity == null)
            return new MergeResult (mergeTask, MergeResultCode.entity_didnot_exist, destinationMailboxS);

         UIDBase sourceEntity = sourceMailbox.getEntity ();
         if (sourceEntity == null)
            return new MergeResult (mergeTask, MergeResultCode.entity_didnot_exist, sourceMailboxS);
         // The old entity's id is kept so it can be reloaded in the second transaction after the
         // commit below.
         final long orphanID = sourceEntity.getId ();
         sourceMailbox.setEntity (destinationEntity);
         Set<InternalUID> destSet = destinationEntity.getInternalUIDs ();
         if (destSet == null)
            destSet = new HashSet<InternalUID> ();
         destSet.add (sourceMailbox);
         // The entity is saved before the UID that now refers to it.
         baseDao.save (destinationEntity);
         dao.save (sourceMailbox);

         if (transaction) {
            // Committing here makes the relink durable first, so a failure in the orphan step only
            // rolls back the second transaction.
            txMgr.commit ();
            txMgr.begin ();
         }
         if (removeOrphan) {
            // The old entity is reloaded by the saved id; if it is no longer found, nothing is
            // removed.
            sourceEntity = baseDao.get (orphanID, false);
            Set<InternalUID> set = null;
            if (sourceEntity != null) {
               set = sourceEntity.getInternalUIDs ();
               if (set != null) {
                  set.remove (sourceMailbox);
                  baseDao.save (sourceEntity);
                  // Deleted only once empty: an entity with UIDs A and B that loses A is kept,
                  // while one losing its last UID is deleted.
                  if (set.isEmpty ())
                     baseDao.delete (sourceEntity);

               }
            }
         }
      } catch (final RetainConfigDataAccessException e) {
         // With its own transaction a database error marks rollback and returns db_failure;
         // otherwise it is rethrown to the caller.
         if (transaction) {
            txMgr.setExceptionObject (e);
            return new MergeResult (mergeTask, MergeResultCode.db_failure, ErrorHandle.exceptionToString (e));
         } else
            throw e;
      } catch (final Exception e) {
         // Other exceptions always yield the exception code; they are reported here only when no
         // transaction holder receives them.
         if (transaction) {
            txMgr.setExceptionObject (e);
         } else
            ErrorHandle.reportError ("merge", e);
         return new MergeResult (mergeTask, MergeResultCode.exception, ErrorHandle.exceptionToString (e));
      } finally {
         if (transaction) {
            txMgr.commitOrRollback ();
         }
      }
      // Reached only when no early return or exception occurred.
      return new MergeResult (mergeTask, MergeResultCode.ok, "Success");
   }

   /**
    * Loads the InternalUID for an internal UID string; callers treat null as does-not-exist.
    */
   private InternalUID reattach (final String internalUID)
   {
      final InternalUIDDaoImpl dao = DbManagerSpringImpl.getInstance ().getInternalUIDDao ();
      return dao.getFromInternalUID (internalUID);
   }
}
