package com.dorroren.cfg;

import com.pelvidex.archive.StorageConfig;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Storage configurations by storage type (ASConfig.getStorageType()), the storage types offered
 * for selection, and what each type can do.
 */
public class StorageConfigFactory {

   public static enum Capability {
      /** blobs can be deleted */
      delete,
      /** stored items can be indexed */
      index,
      /** documents are recorded in the message database */
      store_db
   }

   /** selectable storage types, in display order */
   private static final String[] ENGINES = { "datastore_process", "standard" };

   private static final Map<String, Set<Capability>> CAPABILITIES = new HashMap<String, Set<Capability>>();

   private static final Map<String, StorageConfig> CONFIGS = new ConcurrentHashMap<String, StorageConfig>();

   static {
      CAPABILITIES.put("datastore_process", new HashSet<Capability>(Arrays.asList(Capability.delete, Capability.index, Capability.store_db)));
      CAPABILITIES.put("standard", new HashSet<Capability>(Arrays.asList(Capability.delete, Capability.index, Capability.store_db)));
      // records kept in Livelink are not deleted by the archive
      CAPABILITIES.put("livelink", new HashSet<Capability>(Arrays.asList(Capability.index, Capability.store_db)));
   }

   public static StorageConfig getConfig(String storageType) {
      StorageConfig config = CONFIGS.get(storageType);
      if (config == null) {
         config = new StorageConfig(storageType);
         CONFIGS.put(storageType, config);
      }
      return config;
   }

   public static String[] getEngineList() {
      return ENGINES.clone();
   }

   public static boolean hasCapability(Capability capability, String storageType) {
      Set<Capability> set = CAPABILITIES.get(storageType);
      return set != null && set.contains(capability);
   }
}
