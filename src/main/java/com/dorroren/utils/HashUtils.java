package com.dorroren.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Message digests of text.
 */
public class HashUtils {

   private HashUtils() {
   }

   /**
    * @param algorithm a MessageDigest algorithm, e.g. "SHA-256"
    * @param text hashed as UTF-8
    * @return the digest as lower-case hex
    */
   public static String getHash(String algorithm, String text) {
      try {
         MessageDigest md = MessageDigest.getInstance(algorithm);
         return Codecs.encodeHex(md.digest(text.getBytes(StandardCharsets.UTF_8)));
      } catch (NoSuchAlgorithmException e) {
         throw new IllegalArgumentException("Unknown digest algorithm " + algorithm, e);
      }
   }
}
