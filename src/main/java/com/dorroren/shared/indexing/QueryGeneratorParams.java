package com.dorroren.shared.indexing;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

/**
 * Search form model shared by the search pages, saved queries and the publishing API; the indexer
 * turns it into its query.
 */
public class QueryGeneratorParams implements Serializable {

   private static final long serialVersionUID = 1L;

   /** field searched by each criterion (subject, from, to, body, attachment, content, ...) */
   private String[] searchType;

   /** operator of each criterion (contains, notcontains, endswith, equals, !equals) */
   private String[] searchOperator;

   /** phrase of each criterion */
   private String[] searchPhrase;

   /** connector of each criterion to the others (and, or) */
   private String[] searchConnector;

   /** selected sort fields */
   private String[] selSorts;

   private boolean easySearchEnable;

   private String easySearchOperator = "";

   private String easySearchPhrase = "";

   /** message item types searched (empty: all) */
   private Vector<String> itemType = new Vector<String>();

   /** box types searched (empty: all) */
   private Vector<String> box = new Vector<String>();

   /** mailbox uuids searched */
   private Vector<String> uidScope = new Vector<String>();

   /** post offices searched */
   private List<String> poScope = new ArrayList<String>();

   private List<TagSearch> tags = new ArrayList<TagSearch>();

   /** attachment size criterion: the items have an attachment of at least this many bytes (empty: any) */
   private String attSize = "";

   private long dateBegin;

   private long dateEnd;

   /** which date the dateBegin/dateEnd range applies to (created, delivered, stored; otherwise the relevant date) */
   private String dateType = "";

   /** kind of the begin date range */
   private String bdType = "";

   /** lower bound of the begin date range */
   private long CBDBD;

   /** upper bound of the begin date range */
   private long CBDED;

   /** kind of the end date range */
   private String edType = "";

   /** lower bound of the end date range */
   private long CEDBD;

   /** upper bound of the end date range */
   private long CEDED;

   /** phrases keep their wildcard characters */
   private boolean dontEscapeWildcards;

   public String[] getSearchType() {
      return searchType;
   }

   public void setSearchType(String[] searchType) {
      this.searchType = searchType;
   }

   public String[] getSearchOperator() {
      return searchOperator;
   }

   public void setSearchOperator(String[] searchOperator) {
      this.searchOperator = searchOperator;
   }

   public String[] getSearchPhrase() {
      return searchPhrase;
   }

   public void setSearchPhrase(String[] searchPhrase) {
      this.searchPhrase = searchPhrase;
   }

   public String[] getSearchConnector() {
      return searchConnector;
   }

   public void setSearchConnector(String[] searchConnector) {
      this.searchConnector = searchConnector;
   }

   public String[] getSelSorts() {
      return selSorts;
   }

   public void setSelSorts(String[] selSorts) {
      this.selSorts = selSorts;
   }

   public boolean isEasySearchEnable() {
      return easySearchEnable;
   }

   public void setEasySearchEnable(boolean easySearchEnable) {
      this.easySearchEnable = easySearchEnable;
   }

   public String getEasySearchOperator() {
      return easySearchOperator;
   }

   public void setEasySearchOperator(String easySearchOperator) {
      this.easySearchOperator = easySearchOperator;
   }

   public String getEasySearchPhrase() {
      return easySearchPhrase;
   }

   public void setEasySearchPhrase(String easySearchPhrase) {
      this.easySearchPhrase = easySearchPhrase;
   }

   public Vector<String> getItemType() {
      return itemType;
   }

   public void setItemType(Vector<String> itemType) {
      this.itemType = itemType;
   }

   public Vector<String> getBox() {
      return box;
   }

   public void setBox(Vector<String> box) {
      this.box = box;
   }

   public Vector<String> getUidScope() {
      return uidScope;
   }

   public void setUidScope(Vector<String> uidScope) {
      this.uidScope = uidScope;
   }

   public List<String> getPoScope() {
      return poScope;
   }

   public void setPoScope(List<String> poScope) {
      this.poScope = poScope;
   }

   public List<TagSearch> getTags() {
      return tags;
   }

   public void setTags(List<TagSearch> tags) {
      this.tags = tags;
   }

   public String getAttSize() {
      return attSize;
   }

   public void setAttSize(String attSize) {
      this.attSize = attSize;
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

   public String getDateType() {
      return dateType;
   }

   public void setDateType(String dateType) {
      this.dateType = dateType;
   }

   public String getBdType() {
      return bdType;
   }

   public void setBdType(String bdType) {
      this.bdType = bdType;
   }

   public long getCBDBD() {
      return CBDBD;
   }

   public void setCBDBD(long CBDBD) {
      this.CBDBD = CBDBD;
   }

   public long getCBDED() {
      return CBDED;
   }

   public void setCBDED(long CBDED) {
      this.CBDED = CBDED;
   }

   public String getEdType() {
      return edType;
   }

   public void setEdType(String edType) {
      this.edType = edType;
   }

   public long getCEDBD() {
      return CEDBD;
   }

   public void setCEDBD(long CEDBD) {
      this.CEDBD = CEDBD;
   }

   public long getCEDED() {
      return CEDED;
   }

   public void setCEDED(long CEDED) {
      this.CEDED = CEDED;
   }

   public boolean isDontEscapeWildcards() {
      return dontEscapeWildcards;
   }

   public void setDontEscapeWildcards(boolean dontEscapeWildcards) {
      this.dontEscapeWildcards = dontEscapeWildcards;
   }

   public String toString() {
      return "QueryGeneratorParams[" + "searchType=" + Arrays.toString(searchType)
            + ", " + "searchOperator=" + Arrays.toString(searchOperator)
            + ", " + "searchPhrase=" + Arrays.toString(searchPhrase)
            + ", " + "searchConnector=" + Arrays.toString(searchConnector)
            + ", " + "selSorts=" + Arrays.toString(selSorts)
            + ", " + "easySearchEnable=" + easySearchEnable
            + ", " + "easySearchOperator=" + easySearchOperator
            + ", " + "easySearchPhrase=" + easySearchPhrase
            + ", " + "itemType=" + itemType
            + ", " + "box=" + box
            + ", " + "uidScope=" + uidScope
            + ", " + "poScope=" + poScope
            + ", " + "tags=" + tags
            + ", " + "attSize=" + attSize
            + ", " + "dateBegin=" + dateBegin
            + ", " + "dateEnd=" + dateEnd
            + ", " + "dateType=" + dateType
            + ", " + "bdType=" + bdType
            + ", " + "CBDBD=" + CBDBD
            + ", " + "CBDED=" + CBDED
            + ", " + "edType=" + edType
            + ", " + "CEDBD=" + CEDBD
            + ", " + "CEDED=" + CEDED
            + ", " + "dontEscapeWildcards=" + dontEscapeWildcards + "]";
   }
}
