package com.dorroren.utils;

/**
 * Keys of the address book: the id of a post office and the alternative hash of a mailbox.
 */
public class AddressBookUtils {

   private AddressBookUtils() {
   }

   /**
    * The id of a post office: a hash of its domain and name, ignoring case, so the same post
    * office always gets the same id.
    */
   public static String generatePOID(String domain, String postOffice) {
      return HashUtils.getHash("MD5", (domain + "." + postOffice).toLowerCase());
   }

   /**
    * The alternative key of a mailbox: a hash of domain, post office and mailbox, ignoring case.
    */
   public static String generateAltHash(String domain, String postOffice, String mailbox) {
      return HashUtils.getHash("MD5", (domain + "." + postOffice + "." + mailbox).toLowerCase());
   }
}
