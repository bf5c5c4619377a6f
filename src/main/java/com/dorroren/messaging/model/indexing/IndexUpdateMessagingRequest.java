package com.dorroren.messaging.model.indexing;

import java.io.Serializable;
import java.util.List;

/**
 * Index update request: applies (apply true) or removes the litigation hold of the listed items, limited to items of the acceptable mailbox uids.
 */
public class IndexUpdateMessagingRequest implements Serializable {

   private static final long serialVersionUID = 1L;

   private List<Object> emailIdList;

   private boolean apply;

   private List<String> acceptableUIDs;

   private String sourceUser;

   private String sourceUserUID;

   public List<Object> getEmailIdList() {
      return emailIdList;
   }

   public void setEmailIdList(List<Object> emailIdList) {
      this.emailIdList = emailIdList;
   }

   public boolean isApply() {
      return apply;
   }

   public void setApply(boolean apply) {
      this.apply = apply;
   }

   public List<String> getAcceptableUIDs() {
      return acceptableUIDs;
   }

   public void setAcceptableUIDs(List<String> acceptableUIDs) {
      this.acceptableUIDs = acceptableUIDs;
   }

   public String getSourceUser() {
      return sourceUser;
   }

   public void setSourceUser(String sourceUser) {
      this.sourceUser = sourceUser;
   }

   public String getSourceUserUID() {
      return sourceUserUID;
   }

   public void setSourceUserUID(String sourceUserUID) {
      this.sourceUserUID = sourceUserUID;
   }
}
