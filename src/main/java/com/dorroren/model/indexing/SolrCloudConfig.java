package com.dorroren.model.indexing;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Settings of the solrcloud index engine: the ZooKeeper ensemble ("host:port" list, comma
 * separated) and the collection name.
 */
public class SolrCloudConfig implements Serializable {

   private static final long serialVersionUID = 1L;

   private String zkHosts;

   private String collection;

   public String getZkHosts() {
      return zkHosts;
   }

   public void setZkHosts(String zkHosts) {
      this.zkHosts = zkHosts;
   }

   public String getCollection() {
      return collection;
   }

   public void setCollection(String collection) {
      this.collection = collection;
   }

   /**
    * @return the problems by field name ("zkHosts", "collection"); empty when the config is valid
    */
   public static Map<String, SolrCloudConfigValidityStatusEnum> validateConfig(SolrCloudConfig cfg) {
      Map<String, SolrCloudConfigValidityStatusEnum> result = new LinkedHashMap<String, SolrCloudConfigValidityStatusEnum>();
      String hosts = cfg.getZkHosts() == null ? "" : cfg.getZkHosts().trim();
      if (hosts.length() == 0) {
         result.put("zkHosts", SolrCloudConfigValidityStatusEnum.MISSING);
      } else {
         for (String host : hosts.split(",")) {
            String h = host.trim();
            int colon = h.lastIndexOf(':');
            if (colon <= 0 || !isPort(h.substring(colon + 1))) {
               result.put("zkHosts", SolrCloudConfigValidityStatusEnum.INVALID);
               break;
            }
         }
      }
      String coll = cfg.getCollection() == null ? "" : cfg.getCollection().trim();
      if (coll.length() == 0) {
         result.put("collection", SolrCloudConfigValidityStatusEnum.MISSING);
      } else if (!coll.matches("[A-Za-z0-9._-]+")) {
         result.put("collection", SolrCloudConfigValidityStatusEnum.INVALID);
      }
      return result;
   }

   private static boolean isPort(String s) {
      try {
         int port = Integer.parseInt(s);
         return port > 0 && port < 65536;
      } catch (NumberFormatException e) {
         return false;
      }
   }
}
