/*
 * Stand-in for com.platinum.pcv.PasswordComplexityPolicy (password complexity policy library, not
 * served by any registry): the rules a password must meet. Only the members the project uses.
 */
package com.platinum.pcv;

public class PasswordComplexityPolicy {

   /** A policy every password meets. Compared by identity. */
   public static final PasswordComplexityPolicy POLICY_ACCEPT_ALL =
         new PasswordComplexityPolicy(0, 0, 0, 0, 0, 0, true, 0, 0, true, true, false);

   private final int minPasswordLength;
   private final int maxPasswordLength;
   private final int minLowerAlphaChars;
   private final int minUpperAlphaChars;
   private final int minNumericalChars;
   private final int minSpecialChars;
   private final boolean whitespaceAllowed;
   private final int maxRepeatedChars;
   private final int minDistinctChars;
   private final boolean nonAsciiAllowed;
   private final boolean controlCharsAllowed;
   private final boolean restrictedByDictionary;

   /**
    * @param minPasswordLength minimum length, 0 for none
    * @param maxPasswordLength maximum length, 0 for none
    * @param minLowerAlphaChars minimum count of a-z
    * @param minUpperAlphaChars minimum count of A-Z
    * @param minNumericalChars minimum count of 0-9
    * @param minSpecialChars minimum count of other printable characters
    * @param whitespaceAllowed whether blanks may appear
    * @param maxRepeatedChars longest run of one character, 0 for no limit
    * @param minDistinctChars minimum count of different characters, 0 for none
    * @param nonAsciiAllowed whether characters above 127 may appear
    * @param controlCharsAllowed whether control characters may appear
    * @param restrictedByDictionary whether dictionary words are refused
    */
   public PasswordComplexityPolicy(int minPasswordLength, int maxPasswordLength, int minLowerAlphaChars,
         int minUpperAlphaChars, int minNumericalChars, int minSpecialChars, boolean whitespaceAllowed,
         int maxRepeatedChars, int minDistinctChars, boolean nonAsciiAllowed, boolean controlCharsAllowed,
         boolean restrictedByDictionary) {
      this.minPasswordLength = minPasswordLength;
      this.maxPasswordLength = maxPasswordLength;
      this.minLowerAlphaChars = minLowerAlphaChars;
      this.minUpperAlphaChars = minUpperAlphaChars;
      this.minNumericalChars = minNumericalChars;
      this.minSpecialChars = minSpecialChars;
      this.whitespaceAllowed = whitespaceAllowed;
      this.maxRepeatedChars = maxRepeatedChars;
      this.minDistinctChars = minDistinctChars;
      this.nonAsciiAllowed = nonAsciiAllowed;
      this.controlCharsAllowed = controlCharsAllowed;
      this.restrictedByDictionary = restrictedByDictionary;
   }

   public int getMinPasswordLength() {
      return minPasswordLength;
   }

   public int getMaxPasswordLength() {
      return maxPasswordLength;
   }

   public int getMinLowerAlphaChars() {
      return minLowerAlphaChars;
   }

   public int getMinUpperAlphaChars() {
      return minUpperAlphaChars;
   }

   public int getMinNumericalChars() {
      return minNumericalChars;
   }

   public int getMinSpecialChars() {
      return minSpecialChars;
   }

   public boolean isRestrictedByDictionary() {
      return restrictedByDictionary;
   }

   boolean isWhitespaceAllowed() {
      return whitespaceAllowed;
   }

   int getMaxRepeatedChars() {
      return maxRepeatedChars;
   }

   int getMinDistinctChars() {
      return minDistinctChars;
   }

   boolean isNonAsciiAllowed() {
      return nonAsciiAllowed;
   }

   boolean isControlCharsAllowed() {
      return controlCharsAllowed;
   }
}
