package com.dorroren.stats.configuration;

import com.dorroren.search.table.Localizer;

import java.io.IOException;

/**
 * Loads the statistics configuration for the statistics server component (bootstrap download).
 */
public class StatManagement {

   private StatsConfiguration scfg;

   public StatsConfiguration getScfg() {
      return scfg;
   }

   public String loadFromDB(Localizer localizer) {
      scfg = StatsConfiguration.reloadCfg();
      return localizer.localize("stats.loaded");
   }

   /**
    * Records that the bootstrap file has been handed out.
    */
   public static void updateBootStrap() {
      StatsConfiguration s = StatsConfiguration.reloadCfg();
      s.setDownloaded(true);
      try {
         s.save();
      } catch (IOException e) {
         e.printStackTrace();
      }
   }
}
