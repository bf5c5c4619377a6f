/*
 * Stand-in for com.platinum.dpv.DictionaryPasswordValidator (dictionary password library, not
 * served by any registry): refuses passwords that are words of a word file (one word a line,
 * compared without case). The file is the one named by the system property "dpv.dictionary";
 * without it, the class-path resource "/dictionary.txt".
 */
package com.platinum.dpv;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class DictionaryPasswordValidator {

   private static DictionaryPasswordValidator instance;

   private final Set<String> words;

   private DictionaryPasswordValidator(Set<String> words) {
      this.words = words;
   }

   /**
    * Loads the word file on first use.
    * @throws DictionaryPasswordFileException if the word file is missing or unreadable
    */
   public static synchronized DictionaryPasswordValidator getInstance() throws DictionaryPasswordFileException {
      if (instance == null) {
         instance = new DictionaryPasswordValidator(load());
      }
      return instance;
   }

   private static Set<String> load() throws DictionaryPasswordFileException {
      String file = System.getProperty("dpv.dictionary");
      String source = file != null ? file : "classpath:/dictionary.txt";
      Set<String> result = new HashSet<String>();
      InputStream in = null;
      try {
         in = (file != null) ? new FileInputStream(file) : DictionaryPasswordValidator.class.getResourceAsStream("/dictionary.txt");
         if (in == null) {
            throw new IOException("not found");
         }
         BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
         String line;
         while ((line = reader.readLine()) != null) {
            line = line.trim();
            if (line.length() > 0) {
               result.add(line.toLowerCase(Locale.ROOT));
            }
         }
      } catch (IOException e) {
         throw new DictionaryPasswordFileException("Cannot read word file " + source, e);
      } finally {
         if (in != null) {
            try {
               in.close();
            } catch (IOException ignore) {
            }
         }
      }
      return result;
   }

   /**
    * @return true if the password, without case, is a word of the file
    */
   public boolean isDictionaryWord(String password) {
      return words.contains(password.toLowerCase(Locale.ROOT));
   }
}
