/*
 * Describes one request to move a source internal UID onto the entity of a destination internal
 * UID, with a flag for dropping the source's old entity, plus a list wrapper for batches. Both the
 * single task and the wrapper convert to and from XML through the shared XStream instance from
 * ServerController, so a batch can travel as text and be rebuilt with the same fields. The main
 * method builds five tasks, serializes the wrapper and prints the restored result.
 */
package com.dorroren.management.uid;

import com.dorroren.cfg.model.InternalUID;
import com.dorroren.utils.ServerController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

public class MergeTask
{
   private final String sourceMailbox;
   private final String destinationMailbox;
   /**
    * When true, the merger detaches the source from its old entity afterwards and deletes that
    * entity once no UIDs remain on it.
    */
   private final boolean removeOrphanedEntity;

   /**
    * Takes the internal UID strings from the given objects; a null argument throws
    * NullPointerException here.
    */
   public MergeTask (final InternalUID sourceMailbox,
                     final InternalUID destinationMailbox,
                     final boolean removeOrphanedEntity)
   {
      this (sourceMailbox.getInternalUID (),
            destinationMailbox.getInternalUID (),
            removeOrphanedEntity);
   }

   public MergeTask (final String sourceMailbox,
                     final String destinationMailbox,
                     final boolean removeOrphanedEntity)
   {
      this.sourceMailbox = sourceMailbox;
      this.destinationMailbox = destinationMailbox;
      this.removeOrphanedEntity = removeOrphanedEntity;
   }

   public String getSourceMailbox ()
   {
      return sourceMailbox;
   }

   public String getDestinationMailbox ()
   {
      return destinationMailbox;
   }

   public boolean isRemoveOrphanedEntity ()
   {
      return removeOrphanedEntity;
   }

   @Override
   public String toString ()
   {
      return "MergeTask [destinationMailbox=" + destinationMailbox + ", removeOrphanedEntity=" + removeOrphanedEntity + ", sourceMailbox=" + sourceMailbox + "]";
   }

   public String toXML ()
   {
      return ServerController.getXStream ().toXML (this);
   }

   /**
    * The cast throws ClassCastException if the XML describes some other type.
    */
   public static MergeTask fromXML (final String xml)
   {
      return (MergeTask) ServerController.getXStream ().fromXML (xml);
   }

   public static class MergeTasks
   {
      private List<MergeTask> tasks;

      public MergeTasks (final List<MergeTask> tasks)
      {
         // Copies the list so later changes to the caller's list do not reach this batch; a null
         // list throws NullPointerException.
         this.tasks = new ArrayList<MergeTask> (tasks);
      }

      public List<MergeTask> getTasks ()
      {
         // Returns an empty list when the field is null, otherwise a read-only view over the
         // stored list.
         return tasks == null ? new ArrayList<MergeTask> () : Collections.unmodifiableList (tasks);
      }

      @Override
      public String toString ()
      {
         return "MergeTasks [tasks=" + tasks + "]";
      }

      public String toXML ()
      {
         return ServerController.getXStream ().toXML (this);
      }

      public static MergeTasks fromXML (final String xml)
      {
         return (MergeTasks) ServerController.getXStream ().fromXML (xml);
      }
   }

   /**
    * Round-trip demo: tasks source0 to destination0 up to source4 to destination4 are serialized,
    * printed, parsed back and printed again.
    */
   public static void main (String args[])
   {
      MergeTask m = null;
      List<MergeTask> ml = new Vector<MergeTask> ();
      for (int i = 0; i < 5; i++) {
         m = new MergeTask ("source" + i, "destination" + i, true);
         ml.add (m);
      }

      MergeTasks compound = new MergeTasks (ml);
      final String xml = compound.toXML ();
      System.out.println (xml);

      MergeTasks newM = MergeTasks.fromXML (xml);
      System.out.println (newM.toString ());

   }

}
