package com.dorroren.db;

import com.dorroren.cache.TimedCache;

/**
 * Open archiving transactions of the workers, keyed by transaction id. Entries expire after one
 * hour unless expiration is disabled (the maintenance job does so while it waits for them).
 */
public class WorkerTransactionManager {

   public static final TimedCache transactions = new TimedCache(256, 3600000L, 60000L, false, null);
}
