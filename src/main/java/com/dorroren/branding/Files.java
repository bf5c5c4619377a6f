package com.dorroren.branding;

import java.io.File;

/**
 * File helpers.
 */
public class Files {

   private Files() {
   }

   /**
    * Creates the directory and its parents, trying a few times, as
    * {@link com.dorroren.utils.Files#mkdirsWithRetry(File)} does.
    *
    * @return true when the directory exists afterwards
    */
   public static boolean mkdirsWithRetry(File dir) {
      return com.dorroren.utils.Files.mkdirsWithRetry(dir);
   }
}
