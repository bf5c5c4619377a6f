package com.dorroren.utils;

import com.pelvidex.archive.MetaNames;
import com.pelvidex.logging.MNLogger;
import com.pelvidex.logging.MNLoggerImpl;

import java.util.List;

/**
 * Display helpers for archived items: icon names, mail domains and lookups in the MetaNames
 * lists.
 */
public class DMS {
   private static final MNLogger log = MNLoggerImpl.getMNLogger(DMS.class);

   private DMS() {
   }

   /**
    * @return the domain part of a mail address in lower case, "" when there is none
    */
   public static String getDomain(String email) {
      if (email == null) {
         return "";
      }
      int at = email.lastIndexOf('@');
      if (at < 0) {
         return "";
      }
      return email.substring(at + 1).trim().toLowerCase();
   }

   /**
    * The entry of a MetaNames list at the index; an index outside the list gives the entry at
    * defaultIndex (or "" if that is outside too).
    *
    * @param caller named in the log when the index is outside the list
    */
   public static String safeListReturn(List<?> list, int index, int defaultIndex, String caller) {
      if (index >= 0 && index < list.size()) {
         return String.valueOf(list.get(index));
      }
      log.debug(caller + ": index " + index + " outside the list of " + list.size());
      if (defaultIndex >= 0 && defaultIndex < list.size()) {
         return String.valueOf(list.get(defaultIndex));
      }
      return "";
   }

   /**
    * @return the icon file (below the image path) of an item of the subtype, read or unread
    */
   public static String getItemImage(int subtype, boolean read) {
      String state = read ? "_read" : "_unread";
      if (subtype == MetaNames.SUBTYPE_APPT) {
         return "appt" + state + ".gif";
      } else if (subtype == MetaNames.SUBTYPE_TASK) {
         return "task" + state + ".gif";
      } else if (subtype == MetaNames.SUBTYPE_NOTE) {
         return "note" + state + ".gif";
      } else if (subtype == MetaNames.SUBTYPE_PHONE || subtype == MetaNames.SUBTYPE_SMS) {
         return "phone" + state + ".gif";
      } else if (subtype == MetaNames.FBWALL_ITEM) {
         return "fbwall" + state + ".png";
      } else if (subtype == MetaNames.TWEET_ITEM) {
         return "tweet" + state + ".png";
      }
      return "mail" + state + ".gif";
   }

   /**
    * @return the icon file (below the image path) of a folder of the subtype, named after its
    *         entry in MetaNames.folderTypeConstants
    */
   public static String getFolderImage(int subtype) {
      return "folder_" + safeListReturn(MetaNames.folderTypeConstants, subtype, 0, "getFolderImage").toLowerCase() + ".png";
   }
}
