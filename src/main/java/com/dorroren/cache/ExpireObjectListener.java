package com.dorroren.cache;

/**
 * Called by TimedCache for each entry whose time has run out.
 */
public interface ExpireObjectListener {

   /**
    * @return true to let the cache drop the entry, false to keep it for another period
    */
   boolean expire(TimedCache.CacheObject cacheObject);
}
