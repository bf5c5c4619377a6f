package com.dorroren.dao.social;

import com.dorroren.dao.RTNAttachment;
import com.dorroren.dao.RTNDocument;

/**
 * Attachment (or body part) of a message; its content is the blob of its document.
 */
public class MessageAttachment implements RTNAttachment {

   private long messageAttachmentID;
   private Message message;
   private RTNDocument document;
   private String name;
   private String majorContentType;
   private String minorContentType;
   private String contentID;
   private long size;
   private int archived;

   protected MessageAttachment() {
   }

   public MessageAttachment(Message message, Document document) {
      this.message = message;
      this.document = document;
   }

   public long getMessageAttachmentID() {
      return messageAttachmentID;
   }

   public String getName() {
      return name;
   }

   public void setName(String name) {
      this.name = name;
   }

   /** "major/minor", or just the major type when there is no minor type. */
   public String getContentType() {
      if (minorContentType == null || minorContentType.length() == 0) {
         return majorContentType;
      }
      return majorContentType + "/" + minorContentType;
   }

   public String getMajorContentType() {
      return majorContentType;
   }

   public void setMajorContentType(String majorContentType) {
      this.majorContentType = majorContentType;
   }

   public String getMinorContentType() {
      return minorContentType;
   }

   public void setMinorContentType(String minorContentType) {
      this.minorContentType = minorContentType;
   }

   public String getContentID() {
      return contentID;
   }

   public void setContentID(String contentID) {
      this.contentID = contentID;
   }

   public long getSize() {
      return size;
   }

   public void setSize(long size) {
      this.size = size;
   }

   public int getArchived() {
      return archived;
   }

   public RTNDocument getDocument() {
      return document;
   }
}
