package com.dorroren.indexing;

import com.dorroren.cfg.model.enumerator.IndexingEngineTypeEnum;
import com.dorroren.shared.indexing.BasicConfig;
import com.pelvidex.cfg.ASConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Takes the engine settings from the server configuration: the index directory for the local
 * lucene engine, protocol://host:port of the index server for the others.
 */
public class IndexingConfigDaoImpl implements IndexingConfigDao {

   public BasicConfig getBasicConfig(IndexingEngineTypeEnum type, boolean refresh) {
      ASConfig cfg = refresh ? ASConfig.reloadCfg() : ASConfig.getCfg();
      List<String> paths = new ArrayList<String>();
      if (type == IndexingEngineTypeEnum.lucene) {
         String path = cfg.getIndexPath();
         if (path != null && path.trim().length() > 0) {
            paths.add(path.trim());
         }
      } else {
         String host = cfg.getIndexHost();
         if (host != null && host.trim().length() > 0) {
            String protocol = cfg.getIndexProtocol();
            if (protocol == null || protocol.trim().length() == 0) {
               protocol = "http";
            }
            paths.add(protocol.trim() + "://" + host.trim() + ":" + cfg.getIndexBasePort());
         }
      }
      return new BasicConfig(paths);
   }
}
