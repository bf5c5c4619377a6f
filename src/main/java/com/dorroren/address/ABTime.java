package com.dorroren.address;

/**
 * Sync time stamps (Unix seconds) of one cached address book entry.
 */
public class ABTime {

   private final long cacheTime;
   private final long storeTime;
   private final long itemTime;
   private final long journalTime;

   /**
    * @param cacheTime when the entry was put into the cache
    * @param storeTime last store of the mailbox
    * @param itemTime newest archived item of the mailbox
    * @param journalTime newest journaled item of the mailbox
    */
   public ABTime(long cacheTime, long storeTime, long itemTime, long journalTime) {
      this.cacheTime = cacheTime;
      this.storeTime = storeTime;
      this.itemTime = itemTime;
      this.journalTime = journalTime;
   }

   public long getCacheTime() {
      return cacheTime;
   }

   public long getStoreTime() {
      return storeTime;
   }

   public long getItemTime() {
      return itemTime;
   }

   public long getJournalTime() {
      return journalTime;
   }
}
