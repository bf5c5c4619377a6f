package com.dorroren.address;

import com.dorroren.cfg.model.AddressBook;
import com.dorroren.cfg.model.enumerator.AddressBookSystemTypes;
import com.dorroren.cfg.dao.interfaces.DbManagerSpringImpl;
import com.pelvidex.jobs.GWUser;

/**
 * One entry of the address book cache: the mailbox, its description, department and sync times.
 * Entries sort by mailbox, like the user listing read from the database.
 */
public class ABEntry implements Comparable<ABEntry> {

   private final GWUser gwuser;
   private final AddressBookDescription emailDescription;
   private final String department;
   private final ABTime abTime;

   public ABEntry(GWUser gwuser, AddressBookDescription emailDescription, String department, ABTime abTime) {
      this.gwuser = gwuser;
      this.emailDescription = emailDescription;
      this.department = department;
      this.abTime = abTime;
   }

   /**
    * Reads the stored address book row of a uid from the configuration database.
    *
    * @param uid the internal uid
    * @param type the mail system, null for any
    * @return the row, null when there is none
    */
   public static AddressBook getABEntry(String uid, AddressBookSystemTypes type) {
      return DbManagerSpringImpl.getInstance().getAddressBookDao().getById(uid, type);
   }

   public GWUser getGwuser() {
      return gwuser;
   }

   public AddressBookDescription getEmailDescription() {
      return emailDescription;
   }

   public String getDepartment() {
      return department;
   }

   public ABTime getAbTime() {
      return abTime;
   }

   @Override
   public int compareTo(ABEntry o) {
      String a = gwuser == null ? null : gwuser.getUserID();
      String b = o.gwuser == null ? null : o.gwuser.getUserID();
      if (a == null || b == null) {
         return a == null ? (b == null ? 0 : -1) : 1;
      }
      return a.compareTo(b);
   }
}
