package com.dorroren.utils;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.DomDriver;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Map;

/**
 * Base class of the settings objects that are kept as XML files in WEB-INF/cfg of the server home.
 * The file of a class is named after the simple class name, e.g. ASConfig.cfg. Static and
 * transient fields are not written.
 */
public class XMLConfig {

   private static final XStream xstream = new XStream(new DomDriver("UTF-8"));

   static {
      xstream.allowTypesByWildcard(new String[] {"com.dorroren.**", "com.pelvidex.**"});
      // settings written by other versions may name fields this version no longer has
      xstream.ignoreUnknownElements();
   }

   protected XMLConfig() {
   }

   /**
    * @return the directory that holds the settings files (WEB-INF/cfg of the server home)
    */
   public static String getStoragePath() {
      return JSPLogger.getRetainHome() + File.separator + "WEB-INF" + File.separator + "cfg";
   }

   private static File getFile(String className) {
      String simpleName = className.substring(className.lastIndexOf('.') + 1);
      return new File(getStoragePath(), simpleName + ".cfg");
   }

   private static Object newInstance(Class<?> clazz) throws IOException {
      try {
         Constructor<?> c = clazz.getDeclaredConstructor();
         c.setAccessible(true);
         return c.newInstance();
      } catch (Exception e) {
         throw new IOException("Cannot create " + clazz.getName() + ": " + e, e);
      }
   }

   /**
    * Reads the settings object of the given class from its file. Fields that the file does not
    * name keep the defaults of the class.
    *
    * @param className full name of an XMLConfig subclass
    * @return the loaded object
    * @throws FileNotFoundException when there is no file for the class yet
    */
   public static Object load(String className) throws IOException {
      File f = getFile(className);
      if (!f.isFile()) {
         throw new FileNotFoundException(f.getAbsolutePath());
      }
      Class<?> clazz;
      try {
         clazz = Class.forName(className);
      } catch (ClassNotFoundException e) {
         throw new IOException("Unknown configuration class " + className, e);
      }
      Object root = newInstance(clazz);
      Reader r = new InputStreamReader(new FileInputStream(f), "UTF-8");
      try {
         return xstream.fromXML(r, root);
      } catch (RuntimeException e) {
         throw new IOException("Cannot read " + f.getAbsolutePath() + ": " + e, e);
      } finally {
         r.close();
      }
   }

   /**
    * Writes this object to the file of its own class.
    */
   public void save() throws FileNotFoundException {
      save(getClass().getName());
   }

   /**
    * Writes this object to the file of the named class.
    *
    * @throws FileNotFoundException when the file cannot be written
    */
   public void save(String className) throws FileNotFoundException {
      File f = getFile(className);
      try {
         write(this, f);
      } catch (FileNotFoundException e) {
         throw e;
      } catch (IOException e) {
         FileNotFoundException fnfe = new FileNotFoundException("Cannot write " + f.getAbsolutePath() + ": " + e.getMessage());
         fnfe.initCause(e);
         throw fnfe;
      }
   }

   private static void write(Object o, File f) throws IOException {
      File dir = f.getParentFile();
      if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
         throw new IOException("Cannot create directory " + dir.getAbsolutePath());
      }
      File tmp = new File(f.getAbsolutePath() + ".tmp");
      Writer w = new OutputStreamWriter(new FileOutputStream(tmp), "UTF-8");
      try {
         w.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
         xstream.toXML(o, w);
         w.write("\n");
      } finally {
         w.close();
      }
      if (f.exists() && !f.delete()) {
         throw new IOException("Cannot replace " + f.getAbsolutePath());
      }
      if (!tmp.renameTo(f)) {
         throw new IOException("Cannot write " + f.getAbsolutePath());
      }
   }

   /**
    * Sets the fields a form map names on the stored settings of the class and writes them to the
    * file of the class. A key names a field; the value is a String or a String[] of which the
    * first element is taken. Fields that the map does not name keep their stored values (the
    * defaults of the class when there is no file yet). Keys without a matching String, boolean,
    * int or long field are ignored.
    */
   public static void saveMap(Class<?> clazz, Map<String, ?> map) throws IOException {
      Object o = getFile(clazz.getName()).isFile() ? load(clazz.getName()) : newInstance(clazz);
      for (Map.Entry<String, ?> e : map.entrySet()) {
         String value = valueOf(e.getValue());
         Field f = findField(clazz, e.getKey());
         if (f == null || value == null) {
            continue;
         }
         try {
            setField(o, f, value);
         } catch (IllegalAccessException ex) {
            throw new IOException("Cannot set " + e.getKey(), ex);
         }
      }
      write(o, getFile(clazz.getName()));
   }

   private static String valueOf(Object v) {
      if (v instanceof String[]) {
         String[] a = (String[]) v;
         return a.length > 0 ? a[0] : null;
      }
      return v == null ? null : v.toString();
   }

   private static Field findField(Class<?> clazz, String name) {
      for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
         try {
            Field f = c.getDeclaredField(name);
            int mod = f.getModifiers();
            if (Modifier.isStatic(mod) || Modifier.isFinal(mod) || Modifier.isTransient(mod)) {
               return null;
            }
            return f;
         } catch (NoSuchFieldException e) {
            // look in the superclass
         }
      }
      return null;
   }

   private static void setField(Object o, Field f, String value) throws IllegalAccessException {
      Class<?> t = f.getType();
      f.setAccessible(true);
      if (t == String.class) {
         f.set(o, value);
      } else if (t == boolean.class || t == Boolean.class) {
         String v = value.trim();
         f.set(o, Boolean.valueOf("true".equalsIgnoreCase(v) || "on".equalsIgnoreCase(v) || "1".equals(v)));
      } else if (t == int.class || t == Integer.class) {
         try {
            f.set(o, Integer.valueOf(value.trim()));
         } catch (NumberFormatException e) {
            // keeps the default
         }
      } else if (t == long.class || t == Long.class) {
         try {
            f.set(o, Long.valueOf(value.trim()));
         } catch (NumberFormatException e) {
            // keeps the default
         }
      }
   }

   /**
    * @return the value of the key, or def when the map has none
    */
   public static String returnMapMemberString(Map<String, String> map, String key, String def) {
      String v = map.get(key);
      return v == null ? def : v;
   }
}
