package com.dorroren.utils;

/**
 * Helpers for the stub items written back into the mail system.
 */
public class StubUtils {

   private StubUtils() {
   }

   /**
    * What identifies one stored attachment: the hash of its document, its tag, its size and
    * whether the document is an attachment (true) rather than a message body.
    */
   public static class AttachmentRecord {
      private final String hash;
      private final String tagID;
      private final long size;
      private final boolean attachment;

      public AttachmentRecord(String hash, String tagID, long size, boolean attachment) {
         this.hash = hash;
         this.tagID = tagID;
         this.size = size;
         this.attachment = attachment;
      }
   }

   /**
    * @return the attachment ID put into a stub item: "A" (attachment) or "B" (body), then hash,
    *         tag and size separated by '-', for example "A-3f2a...-1-2048"
    */
   public static String generateAttachmentID(AttachmentRecord r) {
      StringBuilder sb = new StringBuilder(64);
      sb.append(r.attachment ? 'A' : 'B');
      sb.append('-').append(r.hash);
      sb.append('-').append(r.tagID);
      sb.append('-').append(r.size);
      return sb.toString();
   }
}
