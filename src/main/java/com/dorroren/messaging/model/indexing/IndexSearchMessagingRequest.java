package com.dorroren.messaging.model.indexing;

import com.dorroren.dao.RTNID;
import com.dorroren.messaging.model.enumerator.MessagingOperationNameEnum;
import com.dorroren.shared.indexing.QueryGeneratorParams;

import java.io.Serializable;

/**
 * Search request: query (search form parameters, raw query or quick search scope), paging and sorting.
 */
public class IndexSearchMessagingRequest implements Serializable {

   private static final long serialVersionUID = 1L;

   private final MessagingOperationNameEnum operationName;

   private QueryGeneratorParams queryGenParams;

   private String rawQueryStr;

   private String searchPhrase;

   private String UID;

   private long nodeID;

   private long dateBegin;

   private long dateEnd;

   private RTNID[] ids;

   private int displayNumber;

   private int offset;

   private int page;

   private String[] sortFields;

   private boolean[] sortOrder;

   public IndexSearchMessagingRequest(MessagingOperationNameEnum operationName) {
      this.operationName = operationName;
   }

   public MessagingOperationNameEnum getOperationName() {
      return operationName;
   }

   public QueryGeneratorParams getQueryGenParams() {
      return queryGenParams;
   }

   public void setQueryGenParams(QueryGeneratorParams queryGenParams) {
      this.queryGenParams = queryGenParams;
   }

   public String getRawQueryStr() {
      return rawQueryStr;
   }

   public void setRawQueryStr(String rawQueryStr) {
      this.rawQueryStr = rawQueryStr;
   }

   public String getSearchPhrase() {
      return searchPhrase;
   }

   public void setSearchPhrase(String searchPhrase) {
      this.searchPhrase = searchPhrase;
   }

   public String getUID() {
      return UID;
   }

   public void setUID(String UID) {
      this.UID = UID;
   }

   public long getNodeID() {
      return nodeID;
   }

   public void setNodeID(long nodeID) {
      this.nodeID = nodeID;
   }

   public long getDateBegin() {
      return dateBegin;
   }

   public void setDateBegin(long dateBegin) {
      this.dateBegin = dateBegin;
   }

   public long getDateEnd() {
      return dateEnd;
   }

   public void setDateEnd(long dateEnd) {
      this.dateEnd = dateEnd;
   }

   public RTNID[] getIds() {
      return ids;
   }

   public void setIds(RTNID[] ids) {
      this.ids = ids;
   }

   public int getDisplayNumber() {
      return displayNumber;
   }

   public void setDisplayNumber(int displayNumber) {
      this.displayNumber = displayNumber;
   }

   public int getOffset() {
      return offset;
   }

   public void setOffset(int offset) {
      this.offset = offset;
   }

   public int getPage() {
      return page;
   }

   public void setPage(int page) {
      this.page = page;
   }

   public String[] getSortFields() {
      return sortFields;
   }

   public void setSortFields(String[] sortFields) {
      this.sortFields = sortFields;
   }

   public boolean[] getSortOrder() {
      return sortOrder;
   }

   public void setSortOrder(boolean[] sortOrder) {
      this.sortOrder = sortOrder;
   }
}
