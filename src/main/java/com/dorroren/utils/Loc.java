package com.dorroren.utils;

import java.io.IOException;
import java.io.Writer;
import java.util.Enumeration;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.servlet.http.HttpSession;
import javax.servlet.jsp.jstl.core.Config;

/**
 * Localization for the pages: the locale of the session, localized strings for JavaScript and
 * the help page to open.
 */
public class Loc {

   private Loc() {
   }

   /**
    * @return the locale string of the session (the JSTL locale set at login), "en" if none
    */
   public static String aleString(HttpSession session) {
      Object o = session == null ? null : Config.get(session, Config.FMT_LOCALE);
      if (o == null) {
         return "en";
      }
      return o.toString();
   }

   private static String jsQuote(String s) {
      StringBuilder sb = new StringBuilder(s.length() + 8);
      for (int i = 0; i < s.length(); i++) {
         char c = s.charAt(i);
         switch (c) {
            case '\\': sb.append("\\\\"); break;
            case '\'': sb.append("\\'"); break;
            case '"': sb.append("\\\""); break;
            case '\n': sb.append("\\n"); break;
            case '\r': sb.append("\\r"); break;
            case '<': sb.append("\\x3c"); break;
            case '>': sb.append("\\x3e"); break;
            default: sb.append(c);
         }
      }
      return sb.toString();
   }

   /**
    * @return the text of the key in the main bundle for the session's locale, escaped for use
    *         inside a JavaScript string
    */
   public static String alizeJS(HttpSession session, String key) {
      return jsQuote(LocalizeBundle.alizeString(aleString(session), LocalizeBundle.CORE_BUNDLE, key));
   }

   /**
    * Writes the main bundle of the session's locale as a JavaScript table and a function
    * alize(key) that looks a key up (and returns the key when it is missing).
    */
   public static void alizeJS(HttpSession session, Writer out) throws IOException {
      out.write("var alizeTable = {");
      try {
         ResourceBundle rb = LocalizeBundle.getBundle(aleString(session), LocalizeBundle.CORE_BUNDLE);
         boolean first = true;
         for (Enumeration<String> keys = rb.getKeys(); keys.hasMoreElements();) {
            String key = keys.nextElement();
            if (!first) {
               out.write(",");
            }
            first = false;
            out.write("\n'" + jsQuote(key) + "':'" + jsQuote(rb.getString(key)) + "'");
         }
      } catch (MissingResourceException e) {
         // no bundle: the table stays empty and alize returns the keys
      }
      out.write("\n};\nfunction alize(key) {\n\tvar v = alizeTable[key];\n\treturn v === undefined ? key : v;\n}\n");
   }

   /**
    * @return the URL of the help page for the page: helpPath/name_language.jsp where a help page
    *         in the session's language exists, else helpPath/name.jsp
    */
   public static String getHelpFile(String helpPath, String page, HttpSession session) {
      String name = page == null ? "" : page;
      if (name.endsWith(".jsp")) {
         name = name.substring(0, name.length() - 4);
      }
      String lang = aleString(session);
      int cut = lang.indexOf('_');
      if (cut > 0) {
         lang = lang.substring(0, cut);
      }
      String localized = name + "_" + lang;
      try {
         Class.forName("org.apache.jsp.help." + localized.replace("_", "_005f") + "_jsp");
         return helpPath + "/" + localized + ".jsp";
      } catch (ClassNotFoundException e) {
         return helpPath + "/" + name + ".jsp";
      }
   }
}
