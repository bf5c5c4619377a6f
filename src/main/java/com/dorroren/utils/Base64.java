package com.dorroren.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Base64 with option flags, over java.util.Base64. Options (may be or-ed): 8 = one line
 * (otherwise lines of 76 characters), 16 = URL and file name safe alphabet ('-' and '_').
 */
public class Base64 {

   private static final int DONT_BREAK_LINES = 8;
   private static final int URL_SAFE = 16;

   private Base64() {
   }

   /**
    * Encodes in lines of 76 characters with the standard alphabet.
    */
   public static String encodeBytes(byte[] source) {
      return encodeBytes(source, 0);
   }

   public static String encodeBytes(byte[] source, int options) {
      java.util.Base64.Encoder enc;
      if ((options & URL_SAFE) != 0) {
         enc = java.util.Base64.getUrlEncoder();
      } else {
         enc = java.util.Base64.getEncoder();
      }
      String s = enc.encodeToString(source);
      if ((options & DONT_BREAK_LINES) != 0) {
         return s;
      }
      StringBuilder sb = new StringBuilder(s.length() + s.length() / 76 + 1);
      for (int i = 0; i < s.length(); i += 76) {
         if (i > 0) {
            sb.append('\n');
         }
         sb.append(s, i, Math.min(s.length(), i + 76));
      }
      return sb.toString();
   }

   /**
    * Serializes the object and encodes the bytes.
    */
   public static String encodeObject(Serializable o, int options) {
      try {
         ByteArrayOutputStream bos = new ByteArrayOutputStream();
         ObjectOutputStream oos = new ObjectOutputStream(bos);
         oos.writeObject(o);
         oos.close();
         return encodeBytes(bos.toByteArray(), options);
      } catch (IOException e) {
         // cannot happen for a byte array
         throw new IllegalStateException(e);
      }
   }

   /**
    * Decodes standard Base64; line breaks and other whitespace are skipped.
    */
   public static byte[] decode(String s) {
      return decode(s, 0);
   }

   public static byte[] decode(String s, int options) {
      String clean = s.replaceAll("\\s", "");
      if ((options & URL_SAFE) != 0) {
         return java.util.Base64.getUrlDecoder().decode(clean);
      }
      return java.util.Base64.getDecoder().decode(clean);
   }

   /**
    * Decodes and deserializes an object written by encodeObject.
    *
    * @return the object, or null when the text does not hold one
    */
   public static Object decodeToObject(String encoded) {
      try {
         ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(decode(encoded)));
         try {
            return ois.readObject();
         } finally {
            ois.close();
         }
      } catch (IOException | ClassNotFoundException | IllegalArgumentException e) {
         return null;
      }
   }

   /**
    * Stream that decodes the Base64 text read from the wrapped stream; line breaks are skipped.
    */
   public static class InputStream extends FilterInputStream {

      public InputStream(java.io.InputStream in) {
         super(java.util.Base64.getMimeDecoder().wrap(in));
      }
   }
}
