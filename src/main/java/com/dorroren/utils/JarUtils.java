package com.dorroren.utils;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

/**
 * The jar files of a directory and their versions, for the configuration report.
 */
public class JarUtils {

   private final String path;

   /**
    * @param path of a jar file
    */
   public JarUtils(String path) {
      this.path = path;
   }

   /**
    * @return the paths of the jar files in the directory, sorted; none if it cannot be read
    */
   public static String[] getJarFileList(String dir) {
      File[] files = new File(dir).listFiles();
      if (files == null) {
         return new String[0];
      }
      Arrays.sort(files);
      int n = 0;
      String[] jars = new String[files.length];
      for (File f : files) {
         if (f.isFile() && f.getName().toLowerCase().endsWith(".jar")) {
            jars[n++] = f.getAbsolutePath();
         }
      }
      return Arrays.copyOf(jars, n);
   }

   /**
    * @return the version from the manifest (Implementation-Version, else Bundle-Version, else
    *         Specification-Version), "" if it has none
    */
   public String getJarVersion() {
      try {
         JarFile jar = new JarFile(path);
         try {
            Manifest mf = jar.getManifest();
            if (mf == null) {
               return "";
            }
            Attributes a = mf.getMainAttributes();
            String v = a.getValue(Attributes.Name.IMPLEMENTATION_VERSION);
            if (v == null) {
               v = a.getValue("Bundle-Version");
            }
            if (v == null) {
               v = a.getValue(Attributes.Name.SPECIFICATION_VERSION);
            }
            return v == null ? "" : v;
         } finally {
            jar.close();
         }
      } catch (IOException e) {
         return "";
      }
   }
}
