package com.dorroren.indexing;

import com.dorroren.cfg.model.enumerator.IndexingEngineTypeEnum;
import com.dorroren.shared.indexing.BasicConfig;

/**
 * Loads the settings of the index engines.
 */
public interface IndexingConfigDao {

   /**
    * @param refresh reread the server configuration instead of using the loaded one
    */
   BasicConfig getBasicConfig(IndexingEngineTypeEnum type, boolean refresh);
}
