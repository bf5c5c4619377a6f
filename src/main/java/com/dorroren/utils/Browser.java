package com.dorroren.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Helpers for what depends on the user's browser.
 */
public class Browser {

   /** cookie that remembers the language chosen on the login page */
   private static final String LANGUAGE_COOKIE = "retain.language";

   private static final int ONE_YEAR = 365 * 24 * 60 * 60;

   private Browser() {
   }

   private static String userAgent(HttpServletRequest request) {
      String ua = request.getHeader("User-Agent");
      return ua == null ? "" : ua;
   }

   /**
    * @return true for Internet Explorer (MSIE or Trident in the user agent)
    */
   public static boolean isIE(HttpServletRequest request) {
      String ua = userAgent(request);
      return ua.contains("MSIE") || ua.contains("Trident/");
   }

   /**
    * Makes a file name fit into filename="..." of a Content-Disposition header. Plain ASCII names
    * stay as they are; others are percent-encoded as UTF-8, except for Firefox, which gets an
    * RFC 2047 encoded word.
    */
   public static String encodeFilename(HttpServletRequest request, String name) {
      String clean = name == null ? "" : name.replaceAll("[\"\\r\\n\\\\]", "_");
      boolean ascii = true;
      for (int i = 0; i < clean.length(); i++) {
         char c = clean.charAt(i);
         if (c < 0x20 || c > 0x7e) {
            ascii = false;
            break;
         }
      }
      if (ascii) {
         return clean;
      }
      if (userAgent(request).contains("Firefox") && !isIE(request)) {
         return "=?UTF-8?B?" + java.util.Base64.getEncoder().encodeToString(clean.getBytes(StandardCharsets.UTF_8)) + "?=";
      }
      try {
         return URLEncoder.encode(clean, "UTF-8").replace("+", "%20");
      } catch (UnsupportedEncodingException e) {
         return clean;
      }
   }

   /**
    * The language to show: the "language" request parameter, else the language cookie, else the
    * first language the browser asks for, else "en".
    */
   public static String guessLanguage(HttpServletRequest request) {
      String lang = request.getParameter("language");
      if (lang != null && lang.trim().length() > 0) {
         return lang.trim();
      }
      Cookie[] cookies = request.getCookies();
      if (cookies != null) {
         for (Cookie c : cookies) {
            if (LANGUAGE_COOKIE.equals(c.getName()) && c.getValue() != null && c.getValue().length() > 0) {
               return c.getValue();
            }
         }
      }
      Locale l = request.getLocale();
      if (l != null && l.getLanguage().length() > 0) {
         return l.getLanguage();
      }
      return "en";
   }

   /**
    * Remembers the language in a cookie for a year.
    */
   public static void createRetainCookie(HttpServletResponse response, String language) {
      Cookie c = new Cookie(LANGUAGE_COOKIE, language);
      c.setPath("/");
      c.setMaxAge(ONE_YEAR);
      response.addCookie(c);
   }
}
