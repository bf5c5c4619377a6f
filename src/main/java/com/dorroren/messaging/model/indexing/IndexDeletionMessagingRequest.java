package com.dorroren.messaging.model.indexing;

import com.dorroren.messaging.model.enumerator.MessagingOperationNameEnum;
import com.dorroren.model.indexing.ResultList;

import java.io.Serializable;

/**
 * Index deletion request; carries the items to remove for INDEX_DELETE.
 */
public class IndexDeletionMessagingRequest implements Serializable {

   private static final long serialVersionUID = 1L;

   private final MessagingOperationNameEnum operationName;

   private ResultList resultList;

   public IndexDeletionMessagingRequest(MessagingOperationNameEnum operationName) {
      this.operationName = operationName;
   }

   public MessagingOperationNameEnum getOperationName() {
      return operationName;
   }

   public ResultList getResultList() {
      return resultList;
   }

   public void setResultList(ResultList resultList) {
      this.resultList = resultList;
   }
}
