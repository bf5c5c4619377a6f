package com.dorroren.utils;

import com.pelvidex.logging.MNLogger;
import com.pelvidex.logging.MNLoggerImpl;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Cache whose entries expire a fixed time after they were put. Expired entries are never
 * returned; a monitor thread (startMonitor/haltMonitor) removes them.
 */
public class FixedExpiryTimeCache<V> {
   private static final MNLogger log = MNLoggerImpl.getMNLogger(FixedExpiryTimeCache.class);

   private static final class Entry<V> {
      final V value;
      final long expiresAt;

      Entry(V value, long expiresAt) {
         this.value = value;
         this.expiresAt = expiresAt;
      }
   }

   private final Map<String, Entry<V>> entries = new ConcurrentHashMap<String, Entry<V>>();
   private final long expiryMillis;
   private Thread monitor;

   /**
    * @param expirySeconds how long an entry lives after it was put
    */
   public FixedExpiryTimeCache(long expirySeconds) {
      this.expiryMillis = expirySeconds * 1000L;
   }

   public void put(String key, V value) {
      entries.put(key, new Entry<V>(value, System.currentTimeMillis() + expiryMillis));
   }

   /**
    * @return the value of the key if it has not expired and is of the given type, else null
    */
   public V get(String key, Class<?> type) {
      Entry<V> e = entries.get(key);
      if (e == null) {
         return null;
      }
      if (e.expiresAt <= System.currentTimeMillis()) {
         entries.remove(key, e);
         return null;
      }
      return type.isInstance(e.value) ? e.value : null;
   }

   private void removeExpired() {
      long now = System.currentTimeMillis();
      for (Iterator<Entry<V>> it = entries.values().iterator(); it.hasNext();) {
         if (it.next().expiresAt <= now) {
            it.remove();
         }
      }
   }

   /**
    * Starts the daemon thread that removes expired entries, once per expiry time.
    */
   public synchronized void startMonitor() {
      if (monitor != null) {
         return;
      }
      final long interval = Math.max(1000L, expiryMillis);
      monitor = new Thread("FixedExpiryTimeCache monitor") {
         public void run() {
            while (!isInterrupted()) {
               try {
                  Thread.sleep(interval);
               } catch (InterruptedException e) {
                  return;
               }
               removeExpired();
            }
         }
      };
      monitor.setDaemon(true);
      monitor.start();
      log.debug("Cache monitor started");
   }

   /**
    * Stops the monitor thread.
    */
   public synchronized void haltMonitor() {
      if (monitor != null) {
         monitor.interrupt();
         monitor = null;
         log.debug("Cache monitor halted");
      }
   }
}
