/*
 * Stand-in for com.platinum.pcv.PasswordComplexityValidator (password complexity policy library,
 * not served by any registry): checks a password against a PasswordComplexityPolicy and, when one
 * is given, a dictionary. Only the members the project uses.
 */
package com.platinum.pcv;

import com.platinum.dpv.DictionaryPasswordValidator;

import java.util.HashSet;
import java.util.Set;

public class PasswordComplexityValidator {

   private final PasswordComplexityPolicy policy;
   private final DictionaryPasswordValidator dictionary;

   private PasswordComplexityValidator(PasswordComplexityPolicy policy, DictionaryPasswordValidator dictionary) {
      this.policy = policy;
      this.dictionary = dictionary;
   }

   public static PasswordComplexityValidator newInstance(PasswordComplexityPolicy policy) {
      return new PasswordComplexityValidator(policy, null);
   }

   /**
    * @param dictionary may be null: then no dictionary check is made
    */
   public static PasswordComplexityValidator newInstance(PasswordComplexityPolicy policy, DictionaryPasswordValidator dictionary) {
      return new PasswordComplexityValidator(policy, dictionary);
   }

   /**
    * @throws PasswordComplexityException naming the first rule the password breaks
    */
   public void validatePassword(String password) throws PasswordComplexityException {
      if (policy == PasswordComplexityPolicy.POLICY_ACCEPT_ALL) {
         return;
      }
      int length = password.length();
      if (length < policy.getMinPasswordLength()) {
         throw new PasswordComplexityException(PasswordComplexityException.Error.TOO_SHORT);
      }
      if (policy.getMaxPasswordLength() > 0 && length > policy.getMaxPasswordLength()) {
         throw new PasswordComplexityException(PasswordComplexityException.Error.TOO_LONG);
      }
      int lower = 0;
      int upper = 0;
      int digits = 0;
      int special = 0;
      int run = 0;
      int longestRun = 0;
      char previous = 0;
      Set<Character> distinct = new HashSet<Character>();
      for (int i = 0; i < length; i++) {
         char c = password.charAt(i);
         distinct.add(c);
         run = (i > 0 && c == previous) ? run + 1 : 1;
         longestRun = Math.max(longestRun, run);
         previous = c;
         if (Character.isWhitespace(c)) {
            if (!policy.isWhitespaceAllowed()) {
               throw new PasswordComplexityException(PasswordComplexityException.Error.WHITESPACE);
            }
         } else if (Character.isISOControl(c)) {
            if (!policy.isControlCharsAllowed()) {
               throw new PasswordComplexityException(PasswordComplexityException.Error.CONTROL_CHARS);
            }
         } else if (c > 127 && !policy.isNonAsciiAllowed()) {
            throw new PasswordComplexityException(PasswordComplexityException.Error.NON_ASCII);
         } else if (c >= 'a' && c <= 'z') {
            lower++;
         } else if (c >= 'A' && c <= 'Z') {
            upper++;
         } else if (c >= '0' && c <= '9') {
            digits++;
         } else {
            special++;
         }
      }
      if (lower < policy.getMinLowerAlphaChars()) {
         throw new PasswordComplexityException(PasswordComplexityException.Error.TOO_FEW_LOWER);
      }
      if (upper < policy.getMinUpperAlphaChars()) {
         throw new PasswordComplexityException(PasswordComplexityException.Error.TOO_FEW_UPPER);
      }
      if (digits < policy.getMinNumericalChars()) {
         throw new PasswordComplexityException(PasswordComplexityException.Error.TOO_FEW_NUMERICAL);
      }
      if (special < policy.getMinSpecialChars()) {
         throw new PasswordComplexityException(PasswordComplexityException.Error.TOO_FEW_SPECIAL);
      }
      if (policy.getMaxRepeatedChars() > 0 && longestRun > policy.getMaxRepeatedChars()) {
         throw new PasswordComplexityException(PasswordComplexityException.Error.REPEATED_CHARS);
      }
      if (distinct.size() < policy.getMinDistinctChars()) {
         throw new PasswordComplexityException(PasswordComplexityException.Error.TOO_FEW_DISTINCT);
      }
      if (policy.isRestrictedByDictionary() && dictionary != null && dictionary.isDictionaryWord(password)) {
         throw new PasswordComplexityException(PasswordComplexityException.Error.DICTIONARY_WORD);
      }
   }
}
