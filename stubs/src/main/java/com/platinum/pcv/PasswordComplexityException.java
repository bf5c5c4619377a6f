/*
 * Stand-in for com.platinum.pcv.PasswordComplexityException (password complexity policy library,
 * not served by any registry): a password broke the policy. getError() names the broken rule; the
 * application builds the message key "policy.fail.<NAME>" from it.
 */
package com.platinum.pcv;

public class PasswordComplexityException extends Exception {

   private static final long serialVersionUID = 1L;

   /** The rule a password broke. */
   public enum Error {
      TOO_SHORT, TOO_LONG, TOO_FEW_LOWER, TOO_FEW_UPPER, TOO_FEW_NUMERICAL, TOO_FEW_SPECIAL,
      WHITESPACE, REPEATED_CHARS, TOO_FEW_DISTINCT, NON_ASCII, CONTROL_CHARS, DICTIONARY_WORD
   }

   private final Error error;

   public PasswordComplexityException(Error error) {
      super("policy.fail." + error.name());
      this.error = error;
   }

   public Error getError() {
      return error;
   }
}
