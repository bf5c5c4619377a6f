package com.dorroren.indexing.exalead.internal;

import com.dorroren.dao.RTNContainer;
import com.dorroren.dao.RTNMessage;

import java.util.List;

/**
 * Helpers for the exalead index engine, whose documents are addressed by URI.
 */
public class ExaleadTools {

   /** URI scheme of the message documents */
   public static final String SCHEME = "msg://";

   /** path segment marking social network items */
   public static final String NBB_SEGMENT = "nbb/";

   /** prefix of the natural ids of social network items */
   public static final String NBB_NATURAL_ID_PREFIX = "nbb";

   private ExaleadTools() {
      // static helpers only
   }

   /**
    * Social network items (archived through the web filter) carry a natural id with the "nbb"
    * prefix.
    */
   public static boolean isNBB(RTNMessage message) {
      String naturalId = message.getNaturalId();
      return naturalId != null && naturalId.toLowerCase().startsWith(NBB_NATURAL_ID_PREFIX);
   }

   /**
    * URI of the message's document: scheme, "nbb/" for social items, the ids of the parent
    * containers (outermost first as given), the message id and, when version >= 0, "?v=version".
    */
   public static Object generateURI(RTNMessage message, List<RTNContainer> parents, long version, boolean nbb) {
      StringBuilder uri = new StringBuilder(SCHEME);
      if (nbb) {
         uri.append(NBB_SEGMENT);
      }
      if (parents != null) {
         for (RTNContainer parent : parents) {
            uri.append(parent.getObjectId()).append('/');
         }
      }
      uri.append(message.getObjectId());
      if (version >= 0) {
         uri.append("?v=").append(version);
      }
      return uri.toString();
   }
}
