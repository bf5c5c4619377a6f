package com.dorroren.licensing.report;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base64;

/**
 * AES (CBC, PKCS5 padding) of text with a text key. The key's UTF-8 bytes are the AES key, so it
 * must be 16, 24 or 32 bytes long. The encrypted form is Base64 of a random 16-byte IV followed by
 * the cipher text.
 */
public class AES {
  private static final Charset UTF8 = Charset.forName("UTF-8");
  private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
  private static final int IV_LENGTH = 16;

  public static String encrypt(String text, String key) throws GeneralSecurityException {
    byte[] iv = new byte[IV_LENGTH];
    new SecureRandom().nextBytes(iv);

    Cipher cipher = Cipher.getInstance(TRANSFORMATION);
    cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(UTF8), "AES"), new IvParameterSpec(iv));
    byte[] encrypted = cipher.doFinal(text.getBytes(UTF8));

    byte[] out = new byte[iv.length + encrypted.length];
    System.arraycopy(iv, 0, out, 0, iv.length);
    System.arraycopy(encrypted, 0, out, iv.length, encrypted.length);
    return Base64.encodeBase64String(out);
  }

  public static String decrypt(String text, String key) throws GeneralSecurityException {
    byte[] in = Base64.decodeBase64(text.trim());
    if (in.length <= IV_LENGTH) {
      throw new GeneralSecurityException("Encrypted text too short");
    }

    Cipher cipher = Cipher.getInstance(TRANSFORMATION);
    cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(UTF8), "AES"), new IvParameterSpec(in, 0, IV_LENGTH));
    return new String(cipher.doFinal(in, IV_LENGTH, in.length - IV_LENGTH), UTF8);
  }
}
