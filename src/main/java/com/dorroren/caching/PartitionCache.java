package com.dorroren.caching;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.pelvidex.cfg.ASConfig;
import com.pelvidex.logging.MNLogger;
import com.pelvidex.logging.MNLoggerImpl;

/**
 * Active storage partition directory per storage type, under the configured base path.
 */
public class PartitionCache {

   private static final MNLogger log = MNLoggerImpl.getMNLogger(PartitionCache.class);

   private static final PartitionCache instance = new PartitionCache();

   private final Map<String, String> paths = new ConcurrentHashMap<String, String>();

   private PartitionCache() {
   }

   public static PartitionCache getInstance() {
      return instance;
   }

   /**
    * @return the directory of the active partition of that storage type (created if missing)
    */
   public String getActiveStoragePartitionPath(String storageType) {
      String path = paths.get(storageType);
      if (path == null) {
         File dir = new File(ASConfig.getCfg().getBasePath(), storageType);
         if (!dir.isDirectory() && !dir.mkdirs()) {
            log.warn("Cannot create partition directory " + dir);
         }
         path = dir.getAbsolutePath();
         paths.put(storageType, path);
      }
      return path;
   }
}
