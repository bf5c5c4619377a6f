package com.dorroren.utils;

import com.dorroren.io.StreamUtils;
import com.thoughtworks.xstream.XStream;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;

/**
 * Objects to XML and back with one shared XStream. Reading accepts the project's own types besides
 * XStream's default set of allowed types.
 */
public class XStreamHelper {

   private static final XStream xs = new XStream();
   static {
      XStream.setupDefaultSecurity(xs);
      xs.allowTypesByWildcard(new String[] { "com.dorroren.**", "com.pelvidex.**" });
   }

   private XStreamHelper() {
   }

   public static String toXML(Object o) {
      return xs.toXML(o);
   }

   public static Object fromXML(String xml) {
      return xs.fromXML(xml);
   }

   /**
    * Writes the object as XML (UTF-8) to the file, replacing it.
    */
   public static void toXMLFile(Object o, String path) throws IOException {
      Writer w = null;
      try {
         w = new OutputStreamWriter(new FileOutputStream(path), "UTF-8");
         xs.toXML(o, w);
         w.flush();
      } finally {
         StreamUtils.close(w);
      }
   }

   /**
    * Reads an object back from an XML file written by toXMLFile. A new instance of the class is
    * given to XStream as the root to fill where the stored type allows it; the stored object is
    * returned.
    */
   public static Object fromXMLFile(Class<?> clazz, String path)
         throws IOException, InstantiationException, IllegalAccessException {
      Object root = clazz.newInstance();
      Reader r = null;
      try {
         r = new InputStreamReader(new FileInputStream(path), "UTF-8");
         return xs.fromXML(r, root);
      } finally {
         StreamUtils.close(r);
      }
   }
}
