package com.dorroren.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests as hex strings.
 */
public class MD5Utils {

   private static final char[] HEX = "0123456789abcdef".toCharArray();

   private MD5Utils() {
   }

   /**
    * @return the MD5 digest of the UTF-8 bytes of the text, as 32 lower-case hex digits; null is
    *         taken as the empty text
    */
   public static String getMD5Hash(String text) {
      MessageDigest md;
      try {
         md = MessageDigest.getInstance("MD5");
      } catch (NoSuchAlgorithmException e) {
         // every Java platform has MD5
         throw new IllegalStateException(e);
      }
      byte[] digest = md.digest((text == null ? "" : text).getBytes(StandardCharsets.UTF_8));
      char[] out = new char[digest.length * 2];
      for (int i = 0; i < digest.length; i++) {
         out[2 * i] = HEX[(digest[i] >> 4) & 0x0f];
         out[2 * i + 1] = HEX[digest[i] & 0x0f];
      }
      return new String(out);
   }
}
