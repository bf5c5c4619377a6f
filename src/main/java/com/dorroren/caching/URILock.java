package com.dorroren.caching;

import java.util.HashMap;
import java.util.Map;

import com.pelvidex.logging.MNLogger;
import com.pelvidex.logging.MNLoggerImpl;

/**
 * Named locks, so that one resource (a download file, a mobile registration) is worked on by one
 * thread at a time.
 */
public class URILock {

   private static final MNLogger log = MNLoggerImpl.getMNLogger(URILock.class);

   private static final long DEFAULT_HOLD = 600000L;

   /** name to the time the reservation lapses */
   private static final Map<String, Long> reserved = new HashMap<String, Long>();

   /**
    * @param waitMs how long to wait for the lock
    * @return true when reserved, false when still held by another after waiting
    * @throws InterruptedException when interrupted while waiting
    */
   public static boolean reserveURIWithRetry(String uri, int waitMs) throws InterruptedException {
      return reserveURIWithRetry(uri, waitMs, false, DEFAULT_HOLD);
   }

   /**
    * @param waitMs how long to wait for the lock
    * @param breakStale true to take over a reservation older than holdMs
    * @param holdMs how long a reservation lasts at most when breakStale is set
    * @throws InterruptedException when interrupted while waiting
    */
   public static boolean reserveURIWithRetry(String uri, int waitMs, boolean breakStale, long holdMs) throws InterruptedException {
      long deadline = System.currentTimeMillis() + waitMs;
      synchronized (reserved) {
         while (true) {
            long now = System.currentTimeMillis();
            Long lapse = reserved.get(uri);
            if (lapse == null || (breakStale && lapse.longValue() <= now)) {
               if (lapse != null) {
                  log.warn("Breaking stale lock " + uri);
               }
               reserved.put(uri, Long.valueOf(now + holdMs));
               return true;
            }
            long left = deadline - now;
            if (left <= 0) {
               return false;
            }
            reserved.wait(Math.min(left, 1000L));
         }
      }
   }

   public static void releaseURI(String uri) {
      synchronized (reserved) {
         reserved.remove(uri);
         reserved.notifyAll();
      }
   }
}
