package com.dorroren.dao;

/**
 * An attachment (or body part) of an archived message; the content is the blob of its document.
 */
public interface RTNAttachment {

   String getName();

   void setName(String name);

   String getContentType();

   String getMajorContentType();

   void setMajorContentType(String majorContentType);

   String getMinorContentType();

   void setMinorContentType(String minorContentType);

   String getContentID();

   long getSize();

   void setSize(long size);

   int getArchived();

   RTNDocument getDocument();
}
