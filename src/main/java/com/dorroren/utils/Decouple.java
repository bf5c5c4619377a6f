package com.dorroren.utils;

import com.pelvidex.archive.MetaNames;

/**
 * Folder ordering that the storage engines share.
 */
public class Decouple {

   /** rank of folders the user made; they come after every system folder */
   private static final int USER_FOLDER_ORDER = Integer.MAX_VALUE;

   private Decouple() {
   }

   /**
    * @return the sort rank of a folder subtype: system folders by their subtype number, the
    *         folders of the user (normal and unknown subtypes) after them
    */
   public static int getFolderOrder(int subtype) {
      if (subtype == MetaNames.SUBTYPE_FOLDER_NORMAL || subtype == MetaNames.SUBTYPE_FOLDER_NORMAL2
            || subtype == MetaNames.SUBTYPE_FOLDER_UNKNOWN) {
         return USER_FOLDER_ORDER;
      }
      return subtype;
   }
}
