package com.dorroren.branding;

import java.io.File;

/**
 * File helpers.
 */
public class Files {

   private static final int RETRIES = 5;
   private static final long RETRY_DELAY = 200L;

   private Files() {
   }

   /**
    * Creates the directory and its parents. Another thread or process creating the same tree at
    * the same moment can make mkdirs fail, so it is tried a few times.
    *
    * @return true when the directory exists afterwards
    */
   public static boolean mkdirsWithRetry(File dir) {
      for (int i = 0; i < RETRIES; i++) {
         if (dir.isDirectory() || dir.mkdirs()) {
            return true;
         }
         try {
            Thread.sleep(RETRY_DELAY);
         } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            break;
         }
      }
      return dir.isDirectory();
   }
}
