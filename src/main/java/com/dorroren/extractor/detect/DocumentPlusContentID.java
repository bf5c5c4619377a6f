package com.dorroren.extractor.detect;

import com.dorroren.dao.RTNDocument;

/**
 * A stored document with the MIME content id it is referred to by (inline images). The size is
 * known by the stored document itself.
 */
public class DocumentPlusContentID {

   private final String contentID;

   private final RTNDocument document;

   private final String contentType;

   public DocumentPlusContentID(String contentID, RTNDocument document, long size, String contentType) {
      this.contentID = contentID;
      this.document = document;
      this.contentType = contentType;
   }

   public String getContentID() {
      return contentID;
   }

   public RTNDocument getDocument() {
      return document;
   }

   public String getContentType() {
      return contentType;
   }
}
