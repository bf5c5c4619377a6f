package com.dorroren.messaging.model.indexing;

import java.io.Serializable;
import java.util.List;

/**
 * Request to index one message id or a list of them.
 */
public class IndexMessagingRequest implements Serializable {

   private static final long serialVersionUID = 1L;

   private Object emailID;

   private List<Object> emailIdList;

   public Object getEmailID() {
      return emailID;
   }

   public void setEmailID(Object emailID) {
      this.emailID = emailID;
   }

   public List<Object> getEmailIdList() {
      return emailIdList;
   }

   public void setEmailIdList(List<Object> emailIdList) {
      this.emailIdList = emailIdList;
   }
}
