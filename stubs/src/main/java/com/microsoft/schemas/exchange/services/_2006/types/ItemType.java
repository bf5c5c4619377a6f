/*
 * Stand-in for the generated JAX-WS/JAXB binding type ItemType of the mail web service
 * (namespace http://schemas.microsoft.com/exchange/services/2006/types), which no registry serves.
 * Plain bean with only the members the project uses.
 */
package com.microsoft.schemas.exchange.services._2006.types;

import java.util.ArrayList;
import java.util.List;
import javax.xml.datatype.XMLGregorianCalendar;

public class ItemType {

   protected MimeContentType mimeContent;

   protected ItemIdType itemId;

   protected FolderIdType parentFolderId;

   protected String itemClass;

   protected NonEmptyArrayOfAttachmentsType attachments;

   protected Boolean isSubmitted;

   protected Boolean isDraft;

   protected Boolean isFromMe;

   protected Boolean isResend;

   protected Boolean isUnmodified;

   protected NonEmptyArrayOfResponseObjectsType responseObjects;

   protected String displayCc;

   protected String displayTo;

   protected Boolean hasAttachments;

   protected EffectiveRightsType effectiveRights;

   protected String lastModifiedName;

   protected XMLGregorianCalendar lastModifiedTime;

   protected List<ExtendedPropertyType> extendedProperty;

   public MimeContentType getMimeContent() {
      return mimeContent;
   }

   public void setMimeContent(MimeContentType value) {
      this.mimeContent = value;
   }

   public ItemIdType getItemId() {
      return itemId;
   }

   public void setItemId(ItemIdType value) {
      this.itemId = value;
   }

   public FolderIdType getParentFolderId() {
      return parentFolderId;
   }

   public void setParentFolderId(FolderIdType value) {
      this.parentFolderId = value;
   }

   public String getItemClass() {
      return itemClass;
   }

   public void setItemClass(String value) {
      this.itemClass = value;
   }

   public NonEmptyArrayOfAttachmentsType getAttachments() {
      return attachments;
   }

   public void setAttachments(NonEmptyArrayOfAttachmentsType value) {
      this.attachments = value;
   }

   public void setIsSubmitted(Boolean value) {
      this.isSubmitted = value;
   }

   public Boolean isIsDraft() {
      return isDraft;
   }

   public void setIsDraft(Boolean value) {
      this.isDraft = value;
   }

   public void setIsFromMe(Boolean value) {
      this.isFromMe = value;
   }

   public void setIsResend(Boolean value) {
      this.isResend = value;
   }

   public void setIsUnmodified(Boolean value) {
      this.isUnmodified = value;
   }

   public void setResponseObjects(NonEmptyArrayOfResponseObjectsType value) {
      this.responseObjects = value;
   }

   public void setDisplayCc(String value) {
      this.displayCc = value;
   }

   public void setDisplayTo(String value) {
      this.displayTo = value;
   }

   public Boolean isHasAttachments() {
      return hasAttachments;
   }

   public void setHasAttachments(Boolean value) {
      this.hasAttachments = value;
   }

   public void setEffectiveRights(EffectiveRightsType value) {
      this.effectiveRights = value;
   }

   public void setLastModifiedName(String value) {
      this.lastModifiedName = value;
   }

   public void setLastModifiedTime(XMLGregorianCalendar value) {
      this.lastModifiedTime = value;
   }

   public List<ExtendedPropertyType> getExtendedProperty() {
      if (extendedProperty == null) {
         extendedProperty = new ArrayList<ExtendedPropertyType>();
      }
      return extendedProperty;
   }
}
