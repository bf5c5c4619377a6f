/*
 * Stand-in for com.platinum.dpv.DictionaryPasswordFileException (dictionary password library, not
 * served by any registry): the word file could not be read.
 */
package com.platinum.dpv;

public class DictionaryPasswordFileException extends Exception {

   private static final long serialVersionUID = 1L;

   public DictionaryPasswordFileException(String message, Throwable cause) {
      super(message, cause);
   }
}
