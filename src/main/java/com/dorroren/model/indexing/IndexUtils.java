package com.dorroren.model.indexing;

import com.dorroren.dao.RTNAttachment;
import com.dorroren.dao.RTNMessage;
import com.dorroren.indexing.IndexingFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Helpers around indexed items.
 */
public class IndexUtils {

   private IndexUtils() {
      // static helpers only
   }

   /**
    * The litigation hold of an item is kept with its index entry (set by INDEX_UPDATE requests).
    */
   public static boolean isLitigationHeld(RTNMessage message) {
      if (message == null || message.getObjectId() == null) {
         return false;
      }
      return IndexingFactory.getManager().isLitigationHeld(message.getObjectId());
   }

   /**
    * Orders the attachments for output: message bodies first, then the other attachments by name;
    * an attachment that refers to the same stored document under the same name as an earlier one
    * is left out.
    */
   public static List<RTNAttachment> getGroupedAttachments(Set<RTNAttachment> attachments) {
      List<RTNAttachment> sorted = new ArrayList<RTNAttachment>(attachments);
      Collections.sort(sorted, new Comparator<RTNAttachment>() {
         public int compare(RTNAttachment a, RTNAttachment b) {
            boolean bodyA = isBody(a);
            boolean bodyB = isBody(b);
            if (bodyA != bodyB) {
               return bodyA ? -1 : 1;
            }
            String nameA = a.getName() == null ? "" : a.getName();
            String nameB = b.getName() == null ? "" : b.getName();
            return nameA.compareToIgnoreCase(nameB);
         }
      });

      List<RTNAttachment> grouped = new ArrayList<RTNAttachment>();
      Set<String> seen = new HashSet<String>();
      for (RTNAttachment att : sorted) {
         String hash = att.getDocument() == null ? null : att.getDocument().getHash();
         if (hash == null || seen.add(hash + "/" + att.getName())) {
            grouped.add(att);
         }
      }
      return grouped;
   }

   private static boolean isBody(RTNAttachment att) {
      return att.getContentType() != null && att.getContentType().startsWith("bodytext/");
   }
}
