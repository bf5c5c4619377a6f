package com.dorroren.utils;

import com.dorroren.engine.EngineGlobals;
import com.dorroren.model.indexing.SolrCloudConfig;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringEscapeUtils;

/**
 * Request and form parameter access and the quoting of values written into HTML, XML and
 * JavaScript.
 */
public class Parm {

   private static final String[] NO_VALUES = new String[0];

   private Parm() {
   }

   /**
    * Escapes the text for HTML (&amp;, &lt;, &gt;, &quot;, &#39;); null gives "".
    */
   public static String quote(String s) {
      return escapeMarkup(s, "&#39;", false);
   }

   /**
    * Escapes the text for XML content and attributes; characters XML 1.0 does not allow are
    * dropped. null gives "".
    */
   public static String quoteXML(String s) {
      return escapeMarkup(s, "&apos;", true);
   }

   /**
    * Replaces &amp;, &lt;, &gt; and &quot; by their entities and the apostrophe by the given
    * reference; with dropControls the control characters other than tab and line ends are left
    * out. null gives "".
    */
   private static String escapeMarkup(String s, String apostrophe, boolean dropControls) {
      if (s == null) {
         return "";
      }
      StringBuilder sb = new StringBuilder(s.length() + 16);
      for (int i = 0; i < s.length(); i++) {
         char c = s.charAt(i);
         switch (c) {
         case '&':
            sb.append("&amp;");
            break;
         case '<':
            sb.append("&lt;");
            break;
         case '>':
            sb.append("&gt;");
            break;
         case '"':
            sb.append("&quot;");
            break;
         case '\'':
            sb.append(apostrophe);
            break;
         default:
            if (!dropControls || c >= 0x20 || c == '\t' || c == '\n' || c == '\r') {
               sb.append(c);
            }
         }
      }
      return sb.toString();
   }

   /**
    * Escapes the text for a JavaScript string literal that may stand in a script block or in an
    * HTML attribute: backslash and line ends get backslash escapes, quotes and the HTML special
    * characters become \\uXXXX escapes. null gives "".
    */
   public static String quoteHJS(String s) {
      if (s == null) {
         return "";
      }
      StringBuilder sb = new StringBuilder(s.length() + 16);
      for (int i = 0; i < s.length(); i++) {
         char c = s.charAt(i);
         switch (c) {
         case '\\':
            sb.append("\\\\");
            break;
         case '\n':
            sb.append("\\n");
            break;
         case '\r':
            sb.append("\\r");
            break;
         case '\t':
            sb.append("\\t");
            break;
         case '"':
         case '\'':
         case '<':
         case '>':
         case '&':
         case '\u2028':
         case '\u2029':
            sb.append(String.format("\\u%04X", (int) c));
            break;
         default:
            if (c < 0x20) {
               sb.append(String.format("\\u%04X", (int) c));
            } else {
               sb.append(c);
            }
         }
      }
      return sb.toString();
   }

   /**
    * Turns HTML character references (named and numeric, e.g. &amp;lt; or &amp;nbsp;) back into
    * characters; null gives "".
    */
   public static String unQuote(String s) {
      if (s == null) {
         return "";
      }
      return StringEscapeUtils.unescapeHtml(s);
   }

   /**
    * @return the first value of the request parameter, or "" when it is absent
    */
   public static String returnRequestMember(HttpServletRequest request, String name) {
      return returnRequestMember(request, name, "");
   }

   /**
    * @return the first value of the request parameter, or the default when it is absent
    */
   public static String returnRequestMember(HttpServletRequest request, String name, String def) {
      String v = request.getParameter(name);
      return v == null ? def : v;
   }

   /**
    * @return the value of the key in a parameter map, or "" when it is absent. A String[] value
    *         (as in a servlet parameter map) gives its first element.
    */
   public static String returnMapMemberString(Map<String, ?> map, String key) {
      return returnMapMemberString(map, key, "");
   }

   /**
    * @return the value of the key in a parameter map, or the default when it is absent. A
    *         String[] value (as in a servlet parameter map) gives its first element.
    */
   public static String returnMapMemberString(Map<String, ?> map, String key, String def) {
      if (map == null) {
         return def;
      }
      Object v = map.get(key);
      if (v == null) {
         return def;
      }
      if (v instanceof String[]) {
         String[] a = (String[]) v;
         return (a.length == 0 || a[0] == null) ? def : a[0];
      }
      return v.toString();
   }

   /**
    * @return all values of the key in a parameter map, or an empty array when it is absent
    */
   public static String[] returnMapMemberArray(Map<String, ?> map, String key) {
      return returnMapMemberArray(map, key, NO_VALUES);
   }

   /**
    * @return all values of the key in a parameter map, or the default when it is absent
    */
   public static String[] returnMapMemberArray(Map<String, ?> map, String key, String[] def) {
      if (map == null) {
         return def;
      }
      Object v = map.get(key);
      if (v == null) {
         return def;
      }
      if (v instanceof String[]) {
         return (String[]) v;
      }
      return new String[] { v.toString() };
   }

   /**
    * @return an array parallel to all: entry i is all[i] when the selection holds it, else ""
    */
   public static String[] fixArray(String[] all, String[] selected) {
      List<String> sel = Arrays.asList(selected == null ? NO_VALUES : selected);
      String[] r = new String[all.length];
      for (int i = 0; i < all.length; i++) {
         r[i] = sel.contains(all[i]) ? all[i] : "";
      }
      return r;
   }

   /**
    * @return true when no entry of the array holds text (a null array counts as blank)
    */
   public static boolean wholeSetisBlank(String[] set) {
      if (set == null) {
         return true;
      }
      for (String s : set) {
         if (s != null && s.length() > 0) {
            return false;
         }
      }
      return true;
   }

   /**
    * @return true when each of the first used entries holds text, i.e. all types in use are
    *         selected
    */
   public static boolean wholeSetisFull(String[] set, int used) {
      if (set == null || used > set.length) {
         return false;
      }
      for (int i = 0; i < used; i++) {
         if (set[i] == null || set[i].length() == 0) {
            return false;
         }
      }
      return true;
   }

   /**
    * @return the domains whose address book entries are skipped and removed: the comma-separated
    *         list of ab.domain.blacklist in config/misc (empty by default)
    */
   public static Vector<String> getBlackList() {
      Vector<String> v = new Vector<String>();
      String list = EngineGlobals.safeReturnString(ProgramGlobals.MISC_BUNDLE, "ab.domain.blacklist", "");
      for (String s : list.split(",")) {
         String d = s.trim();
         if (d.length() > 0) {
            v.add(d);
         }
      }
      return v;
   }

   /**
    * Builds the SolrCloud settings from the setup form: ZooKeeper hosts (solrZkHosts) and
    * collection (solrCollection).
    *
    * @return null when the form names no ZooKeeper host
    */
   public static SolrCloudConfig createConfig(Map<String, ?> map) {
      String zkHosts = returnMapMemberString(map, "solrZkHosts").trim();
      if (zkHosts.length() == 0) {
         return null;
      }
      SolrCloudConfig c = new SolrCloudConfig();
      c.setZkHosts(zkHosts);
      c.setCollection(returnMapMemberString(map, "solrCollection").trim());
      return c;
   }
}
