package com.dorroren.address.sync;

/**
 * A step of an address book sync or provisioning failed.
 */
public class AddressBookException extends Exception {

   private static final long serialVersionUID = 1L;

   public AddressBookException(String message) {
      super(message);
   }

   public AddressBookException(Throwable cause) {
      super(cause);
   }
}
