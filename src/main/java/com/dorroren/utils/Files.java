package com.dorroren.utils;

import com.pelvidex.logging.MNLogger;
import com.pelvidex.logging.MNLoggerImpl;

import java.io.File;
import java.io.IOException;

/**
 * File system checks for configured directories.
 */
public class Files {
   private static final MNLogger log = MNLoggerImpl.getMNLogger(Files.class);

   private static final int RETRIES = 3;

   private Files() {
   }

   /**
    * Creates the directory and its parents. Network shares, or another thread or process creating
    * the same tree at the same moment, sometimes fail the first attempt, so it is tried a few times.
    *
    * @return true when the directory exists afterwards
    */
   public static boolean mkdirsWithRetry(File dir) {
      for (int i = 0; i < RETRIES; i++) {
         if (dir.isDirectory() || dir.mkdirs()) {
            return true;
         }
         try {
            Thread.sleep(100L * (i + 1));
         } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            break;
         }
      }
      return dir.isDirectory();
   }

   /**
    * Creates the directory if needed and checks that a file can be written in it.
    *
    * @return true when the directory is writable
    */
   public static boolean checkWrite(String path) {
      if (path == null || path.trim().length() == 0) {
         return false;
      }
      File dir = new File(path.trim());
      if (!mkdirsWithRetry(dir)) {
         log.warn("Cannot create directory " + dir.getAbsolutePath());
         return false;
      }
      try {
         File probe = File.createTempFile("write", ".tmp", dir);
         if (!probe.delete()) {
            probe.deleteOnExit();
         }
         return true;
      } catch (IOException e) {
         log.warn("Cannot write in " + dir.getAbsolutePath() + ": " + e.getMessage());
         return false;
      }
   }
}
