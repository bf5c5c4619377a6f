package com.dorroren.messaging.model.indexing;

import java.io.Serializable;
import java.util.concurrent.atomic.AtomicLongArray;

/**
 * Statistics reply: the counters indexed by NumericStats ordinal.
 */
public class IndexStatsMessageResponse implements Serializable {

   private static final long serialVersionUID = 1L;

   private final AtomicLongArray stats;

   public IndexStatsMessageResponse(AtomicLongArray stats) {
      this.stats = stats;
   }

   public AtomicLongArray getStats() {
      return stats;
   }
}
