package com.dorroren.shared.indexing;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Settings of one index engine: where its index lives (a directory for the local engine, the
 * server URI for the remote ones).
 */
public class BasicConfig implements Serializable {

   private static final long serialVersionUID = 1L;

   private final List<String> indexPathList = new ArrayList<String>();

   public BasicConfig(List<String> indexPathList) {
      this.indexPathList.addAll(indexPathList);
   }

   /**
    * @return the first index location, or null when none is configured
    */
   public String getIndexPath() {
      return indexPathList.isEmpty() ? null : indexPathList.get(0);
   }

   public List<String> getIndexPathList() {
      return indexPathList;
   }

   public String toString() {
      return "BasicConfig" + indexPathList;
   }
}
