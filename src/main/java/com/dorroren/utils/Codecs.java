package com.dorroren.utils;

/**
 * Byte encodings.
 */
public class Codecs {

   private static final char[] HEX = "0123456789abcdef".toCharArray();

   private Codecs() {
   }

   /**
    * @return the bytes as lower-case hex, two digits a byte
    */
   public static String encodeHex(byte[] bytes) {
      char[] out = new char[bytes.length * 2];
      for (int i = 0; i < bytes.length; i++) {
         out[2 * i] = HEX[(bytes[i] >> 4) & 0x0f];
         out[2 * i + 1] = HEX[bytes[i] & 0x0f];
      }
      return new String(out);
   }
}
