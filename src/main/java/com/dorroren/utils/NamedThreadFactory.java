package com.dorroren.utils;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Thread factory whose threads are named prefix-1, prefix-2, ...
 */
public class NamedThreadFactory implements ThreadFactory {

   private final String prefix;
   private final boolean daemon;
   private final AtomicInteger count = new AtomicInteger();

   /**
    * A factory of non-daemon threads.
    */
   public NamedThreadFactory(String prefix) {
      this(prefix, false);
   }

   public NamedThreadFactory(String prefix, boolean daemon) {
      this.prefix = prefix;
      this.daemon = daemon;
   }

   public Thread newThread(Runnable r) {
      Thread t = new Thread(r, prefix + "-" + count.incrementAndGet());
      t.setDaemon(daemon);
      return t;
   }
}
