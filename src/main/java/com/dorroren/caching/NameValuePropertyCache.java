package com.dorroren.caching;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Process-wide cache of name/value properties.
 */
public class NameValuePropertyCache {

   private static final Map<String, String> properties = new ConcurrentHashMap<String, String>();

   public static void clearCaches() {
      properties.clear();
   }
}
