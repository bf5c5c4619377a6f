package com.dorroren.messaging.model;

import com.dorroren.model.indexing.NumericStats;

import java.io.Serializable;

/**
 * One statistics update of an aggregated stats request: the amount to add to a counter.
 */
public class IndexStatsOperation implements Serializable {

   private static final long serialVersionUID = 1L;

   private final NumericStats statName;

   private final long delta;

   public IndexStatsOperation(NumericStats statName, long delta) {
      this.statName = statName;
      this.delta = delta;
   }

   public NumericStats getStatName() {
      return statName;
   }

   public long getDelta() {
      return delta;
   }
}
