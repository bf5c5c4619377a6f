package com.dorroren.cache;

import com.pelvidex.logging.MNLogger;
import com.pelvidex.logging.MNLoggerImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * A map from String keys to values that forget their entries after a time to live. A daemon
 * thread sweeps the map at a fixed interval; expired entries are also never returned by get.
 */
public class TimedCache {
   private static final MNLogger log = MNLoggerImpl.getMNLogger(TimedCache.class);

   /**
    * A stored value with the time it was last put or, when the cache renews on access, read.
    */
   public static class CacheObject {
      private final String key;
      private final Object object;
      private volatile long lastAccess;

      CacheObject(String key, Object object) {
         this.key = key;
         this.object = object;
         this.lastAccess = System.currentTimeMillis();
      }

      public Object getObject() {
         return object;
      }

      String getKey() {
         return key;
      }
   }

   private final Map<String, CacheObject> map;
   private final long timeToLive;
   private final long sweepInterval;
   private final boolean renewOnAccess;
   private final ExpireObjectListener listener;
   private final Thread monitor;
   private volatile boolean running = true;
   private volatile boolean expirationDisabled = false;

   /**
    * @param capacity initial capacity of the map
    * @param timeToLive milliseconds an entry lives
    * @param sweepInterval milliseconds between two sweeps of the monitor thread
    * @param renewOnAccess true: the time to live counts from the last get, not from the put
    * @param listener told of each expired entry, may be null
    */
   public TimedCache(int capacity, long timeToLive, long sweepInterval, boolean renewOnAccess,
         ExpireObjectListener listener) {
      this.map = new HashMap<String, CacheObject>(capacity);
      this.timeToLive = timeToLive;
      this.sweepInterval = sweepInterval;
      this.renewOnAccess = renewOnAccess;
      this.listener = listener;
      this.monitor = new Thread("TimedCacheMonitor") {
         @Override
         public void run() {
            monitor();
         }
      };
      this.monitor.setDaemon(true);
      this.monitor.start();
   }

   public void put(String key, Object value) {
      synchronized (map) {
         map.put(key, new CacheObject(key, value));
      }
   }

   /**
    * @return the value, or null when there is none or its time has run out
    */
   public Object get(String key) {
      synchronized (map) {
         CacheObject o = map.get(key);
         if (o == null) {
            return null;
         }
         long now = System.currentTimeMillis();
         if (isExpired(o, now)) {
            return null;
         }
         if (renewOnAccess) {
            o.lastAccess = now;
         }
         return o.getObject();
      }
   }

   /**
    * @return the removed value, or null when there was none or its time had run out
    */
   public Object remove(String key) {
      CacheObject o;
      synchronized (map) {
         o = map.remove(key);
      }
      if (o == null || isExpired(o, System.currentTimeMillis())) {
         return null;
      }
      return o.getObject();
   }

   /**
    * @return the number of entries held, expired ones not yet swept included
    */
   public int size() {
      synchronized (map) {
         return map.size();
      }
   }

   /**
    * While disabled, no entry expires; once enabled again, entries whose time ran out meanwhile
    * expire together at the next sweep.
    */
   public void setExpirationDisabled(boolean disabled) {
      this.expirationDisabled = disabled;
   }

   /**
    * Stops the monitor thread; the entries stay until removed.
    */
   public void haltMonitor() {
      running = false;
      monitor.interrupt();
   }

   private boolean isExpired(CacheObject o, long now) {
      return !expirationDisabled && now - o.lastAccess > timeToLive;
   }

   private void monitor() {
      while (running) {
         try {
            Thread.sleep(sweepInterval);
         } catch (InterruptedException e) {
            break;
         }
         sweep();
      }
   }

   private void sweep() {
      List<CacheObject> expired = new ArrayList<CacheObject>();
      long now = System.currentTimeMillis();
      synchronized (map) {
         for (Iterator<CacheObject> it = map.values().iterator(); it.hasNext();) {
            CacheObject o = it.next();
            if (isExpired(o, now)) {
               it.remove();
               expired.add(o);
            }
         }
      }
      // The listener runs outside the lock; an entry it keeps is put back with a fresh time,
      // unless a new value was stored under its key in the meantime.
      for (CacheObject o : expired) {
         boolean drop = true;
         if (listener != null) {
            try {
               drop = listener.expire(o);
            } catch (RuntimeException e) {
               log.error("Expire listener failed for " + o.getKey(), e);
            }
         }
         if (!drop) {
            synchronized (map) {
               if (!map.containsKey(o.getKey())) {
                  o.lastAccess = System.currentTimeMillis();
                  map.put(o.getKey(), o);
               }
            }
         }
      }
   }
}
