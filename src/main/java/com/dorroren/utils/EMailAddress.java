package com.dorroren.utils;

/**
 * A mail address with its display name, as used for mail recipients and iCalendar attendees.
 */
public class EMailAddress {

   private final String displayName;
   private final String address;

   private EMailAddress(String displayName, String address) {
      this.displayName = displayName;
      this.address = address;
   }

   /**
    * @return true when the text is null or blank
    */
   public static boolean emptyString(String s) {
      return s == null || s.trim().length() == 0;
   }

   /**
    * Tidies a display name and address as stored with an item: both are trimmed, an address in
    * the form "Name &lt;x@y&gt;" is split, an address that is only in the display name is moved
    * over, and a missing display name becomes the address.
    */
   public static EMailAddress fixEMailAddress(String display, String address) {
      String d = display == null ? "" : display.trim();
      String a = address == null ? "" : address.trim();
      int lt = a.indexOf('<');
      int gt = a.indexOf('>', lt + 1);
      if (lt >= 0 && gt > lt) {
         if (d.length() == 0) {
            d = a.substring(0, lt).trim();
         }
         a = a.substring(lt + 1, gt).trim();
      }
      if (a.length() == 0 && d.indexOf('@') > 0 && d.indexOf(' ') < 0) {
         a = d;
      }
      if (d.startsWith("\"") && d.endsWith("\"") && d.length() > 1) {
         d = d.substring(1, d.length() - 1).trim();
      }
      if (d.length() == 0) {
         d = a;
      }
      return new EMailAddress(d, a);
   }

   public String getDisplayName() {
      return displayName;
   }

   public String getAddress() {
      return address;
   }

   /**
    * @return the address as an iCalendar calendar user: CN="name":MAILTO:address
    */
   public String getICalAddress() {
      String cn = displayName.replace("\"", "'");
      return "CN=\"" + cn + "\":MAILTO:" + address;
   }
}
