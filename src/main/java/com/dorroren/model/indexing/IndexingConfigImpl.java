package com.dorroren.model.indexing;

import com.dorroren.cfg.model.enumerator.IndexingEngineTypeEnum;
import com.dorroren.indexing.IndexingConfigDaoImpl;
import com.dorroren.shared.indexing.BasicConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * Default IndexingConfig.
 */
public class IndexingConfigImpl implements IndexingConfig {

   private static final long serialVersionUID = 1L;

   private IndexingEngineTypeEnum type;

   private String version;

   private boolean backgroundIndexerRunning;

   private Map<IndexingEngineTypeEnum, BasicConfig> indexingBasicConfigMap = new HashMap<IndexingEngineTypeEnum, BasicConfig>();

   public IndexingEngineTypeEnum getType() {
      return type;
   }

   public void setType(IndexingEngineTypeEnum type) {
      this.type = type;
   }

   public String getVersion() {
      return version;
   }

   public void setVersion(String version) {
      this.version = version;
   }

   public void setIndexingBasicConfigMap(Map<IndexingEngineTypeEnum, BasicConfig> indexingBasicConfigMap) {
      this.indexingBasicConfigMap = new HashMap<IndexingEngineTypeEnum, BasicConfig>(indexingBasicConfigMap);
   }

   public BasicConfig getBasicConfig(IndexingEngineTypeEnum type, boolean load) {
      BasicConfig basicConfig = indexingBasicConfigMap.get(type);
      if (basicConfig == null && load && type != null) {
         basicConfig = new IndexingConfigDaoImpl().getBasicConfig(type, false);
         indexingBasicConfigMap.put(type, basicConfig);
      }
      return basicConfig;
   }

   public boolean hasRunningBackgroundIndexer() {
      return backgroundIndexerRunning;
   }

   public void setBackgroundIndexerRunning(boolean backgroundIndexerRunning) {
      this.backgroundIndexerRunning = backgroundIndexerRunning;
   }

   public String toString() {
      return "IndexingConfig[type=" + type + ", version=" + version + ", engines=" + indexingBasicConfigMap + "]";
   }
}
