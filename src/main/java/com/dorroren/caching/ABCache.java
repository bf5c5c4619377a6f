package com.dorroren.caching;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.dorroren.address.ABEntry;
import com.dorroren.address.ABTime;
import com.dorroren.address.AddressBookDescription;
import com.dorroren.cfg.dao.hibernate.AddressBookDaoImpl;
import com.dorroren.cfg.dao.hibernate.ITransactionHolder;
import com.dorroren.cfg.dao.hibernate.TransactionHolder;
import com.dorroren.cfg.dao.interfaces.DbManagerSpringImpl;
import com.dorroren.cfg.model.AddressBook;
import com.dorroren.cfg.model.enumerator.AddressBookSystemTypes;
import com.dorroren.utils.ErrorHandle;
import com.dorroren.utils.TimestampUtil;
import com.pelvidex.jobs.GWUser;

/**
 * Process-wide cache of the address book: uid to entry, per system type. Filled by the address
 * book syncs; a miss is read from the configuration database.
 */
public class ABCache {

   private static final Map<AddressBookSystemTypes, Map<String, ABEntry>> entries = new ConcurrentHashMap<AddressBookSystemTypes, Map<String, ABEntry>>();

   static {
      for (AddressBookSystemTypes t : AddressBookSystemTypes.values()) {
         entries.put(t, new ConcurrentHashMap<String, ABEntry>());
      }
   }

   public static void add(String uid, AddressBookSystemTypes type, ABEntry entry) {
      if (uid != null && type != null && entry != null) {
         entries.get(type).put(uid, entry);
      }
   }

   public static void clear() {
      for (Map<String, ABEntry> m : entries.values()) {
         m.clear();
      }
   }

   /**
    * @param type the system type, or null for any
    * @return the entry, or null when the uid is unknown
    */
   public static ABEntry getFullABEntryFromUID(String uid, AddressBookSystemTypes type) {
      if (uid == null) {
         return null;
      }
      ABEntry entry = fromCache(uid, type);
      if (entry != null) {
         return entry;
      }
      AddressBook ab = null;
      ITransactionHolder txMgr = new TransactionHolder();
      try {
         txMgr.begin();
         AddressBookDaoImpl dao = DbManagerSpringImpl.getInstance().getAddressBookDao();
         ab = dao.getById(uid, type);
         if (ab != null) {
            entry = toEntry(ab);
         }
      } catch (RuntimeException e) {
         txMgr.setExceptionObject(e);
         ErrorHandle.reportError("ABCache", e);
      } finally {
         txMgr.commitOrRollback();
      }
      if (entry != null) {
         int flag = ab.getSysEmailFlag();
         if (flag >= 0 && flag < AddressBookSystemTypes.values().length) {
            add(uid, AddressBookSystemTypes.values()[flag], entry);
         }
      }
      return entry;
   }

   private static ABEntry fromCache(String uid, AddressBookSystemTypes type) {
      if (type != null) {
         return entries.get(type).get(uid);
      }
      for (Map<String, ABEntry> m : entries.values()) {
         ABEntry e = m.get(uid);
         if (e != null) {
            return e;
         }
      }
      return null;
   }

   private static ABEntry toEntry(AddressBook ab) {
      int flag = ab.getSysEmailFlag();
      AddressBookSystemTypes type = (flag >= 0 && flag < AddressBookSystemTypes.values().length) ? AddressBookSystemTypes.values()[flag]
            : null;
      String po = ab.getPostOffice() == null ? " " : ab.getPostOffice().getPostOfficeName();
      String dom = ab.getDomain() == null ? " " : ab.getDomain().getName();
      ABTime time = new ABTime(TimestampUtil.getCurrentUnixTimestamp(), ab.getStoreTime(), ab.getItemTime(), ab.getJournalTime());
      return new ABEntry(new GWUser(ab.getMailBox(), po, dom), new AddressBookDescription(ab.getFirstName(), ab.getLastName(),
            ab.getType(), ab.getEmail(), ab.getUid(), type, ab.getDisplayName(), ab.getTitle(), ab.getLocation()), ab.getDepartment(),
            time);
   }

   public static GWUser getGWUserFromUID(String uid, AddressBookSystemTypes type) {
      ABEntry e = getFullABEntryFromUID(uid, type);
      return e == null ? null : e.getGwuser();
   }

   /**
    * @return the mailbox name of the uid, or null
    */
   public static String getMailboxFromUID(String uid, AddressBookSystemTypes type) {
      GWUser u = getGWUserFromUID(uid, type);
      return u == null ? null : u.getUserID();
   }

   public static String getDomainForUUID(String uid, AddressBookSystemTypes type) {
      GWUser u = getGWUserFromUID(uid, type);
      return u == null ? null : u.getDomain();
   }

   public static String getPostOfficeForUUID(String uid, AddressBookSystemTypes type) {
      GWUser u = getGWUserFromUID(uid, type);
      return u == null ? null : u.getPostOffice();
   }

   /**
    * @return the entries of the uids that are known, in the order given
    */
   public static List<ABEntry> getABEntryListFromCache(List<String> uids) {
      List<ABEntry> result = new ArrayList<ABEntry>();
      for (String uid : uids) {
         ABEntry e = getFullABEntryFromUID(uid, null);
         if (e != null) {
            result.add(e);
         }
      }
      return result;
   }
}
