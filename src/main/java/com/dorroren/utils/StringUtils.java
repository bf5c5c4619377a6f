package com.dorroren.utils;

import java.security.SecureRandom;
import java.util.Random;

/**
 * String helpers: emptiness, number parsing with a fallback, length limits and random strings.
 */
public class StringUtils {

   private static final String RANDOM_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
   private static final int SALT_LENGTH = 16;
   private static final Random random = new SecureRandom();

   private StringUtils() {
   }

   /**
    * @return true when the text is null, empty or only white space
    */
   public static boolean isEmpty(String s) {
      return s == null || s.trim().length() == 0;
   }

   /**
    * @return the text (trimmed) as int, or the default when it is null or not a number
    */
   public static int stringToInt(String s, int def) {
      if (s == null) {
         return def;
      }
      try {
         return Integer.parseInt(s.trim());
      } catch (NumberFormatException e) {
         return def;
      }
   }

   /**
    * @return the text (trimmed) as long, or the default when it is null or not a number
    */
   public static long stringToLong(String s, long def) {
      if (s == null) {
         return def;
      }
      try {
         return Long.parseLong(s.trim());
      } catch (NumberFormatException e) {
         return def;
      }
   }

   /**
    * Cuts the text to at most limit characters; null gives "".
    */
   public static String enforceLimit(String s, int limit) {
      return enforceLimit(s, limit, false, false);
   }

   /**
    * Cuts the text to at most limit characters; null gives "".
    *
    * @param ellipsis true: a text that had to be cut ends with "..." (within the limit)
    * @param trim true: leading and trailing white space is removed first
    */
   public static String enforceLimit(String s, int limit, boolean ellipsis, boolean trim) {
      if (s == null) {
         return "";
      }
      String r = trim ? s.trim() : s;
      if (r.length() <= limit) {
         return r;
      }
      if (ellipsis && limit > 3) {
         return r.substring(0, limit - 3) + "...";
      }
      return r.substring(0, Math.max(limit, 0));
   }

   /**
    * @return the shared random number generator (a SecureRandom)
    */
   public static Random getRandom() {
      return random;
   }

   /**
    * @return letters and digits chosen at random, between min and max characters long
    */
   public static String getRandomString(int min, int max) {
      int len = min;
      if (max > min) {
         len += random.nextInt(max - min + 1);
      }
      StringBuilder sb = new StringBuilder(len);
      for (int i = 0; i < len; i++) {
         sb.append(RANDOM_CHARS.charAt(random.nextInt(RANDOM_CHARS.length())));
      }
      return sb.toString();
   }

   /**
    * @return a new random salt of letters and digits
    */
   public static String getInitialSalt() {
      return getRandomString(SALT_LENGTH, SALT_LENGTH);
   }
}
