package com.dorroren.caching;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Process-wide cache of folder-tree nodes, keyed by owner.
 */
public class TreeNodesCache {

   private static final Map<String, Object> nodes = new ConcurrentHashMap<String, Object>();

   public static void clearCaches() {
      nodes.clear();
   }
}
