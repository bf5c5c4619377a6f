package com.dorroren.model.indexing;

import com.dorroren.cfg.model.enumerator.IndexingEngineTypeEnum;
import com.dorroren.shared.indexing.BasicConfig;

import java.io.Serializable;
import java.util.Map;

/**
 * Indexing configuration: the active engine type, the settings of every engine, and the state the
 * indexer reports (engine version, background indexer).
 */
public interface IndexingConfig extends Serializable {

   IndexingEngineTypeEnum getType();

   void setType(IndexingEngineTypeEnum type);

   String getVersion();

   void setIndexingBasicConfigMap(Map<IndexingEngineTypeEnum, BasicConfig> indexingBasicConfigMap);

   /**
    * @param load when the map holds no settings for the type, load them from the configuration
    * @return the settings of the engine type, or null
    */
   BasicConfig getBasicConfig(IndexingEngineTypeEnum type, boolean load);

   boolean hasRunningBackgroundIndexer();
}
