package com.dorroren.address.sync;

import com.dorroren.cfg.model.AddressBook;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Options of one address book sync run. In collector mode the run keeps every entry it reads, and
 * in test mode it reads without writing.
 */
public class SyncConfiguration {

   private final boolean useCollector;
   private final boolean testMode;
   private final Set<AddressBook> entries = new LinkedHashSet<AddressBook>();

   public SyncConfiguration(boolean useCollector, boolean testMode) {
      this.useCollector = useCollector;
      this.testMode = testMode;
   }

   public boolean isUseCollector() {
      return useCollector;
   }

   public boolean isTestMode() {
      return testMode;
   }

   /**
    * Keeps an entry read by the run (directory users are address book entries too).
    */
   public synchronized void addEntry(AddressBook entry) {
      entries.add(entry);
   }

   public synchronized Set<AddressBook> getEntries() {
      return entries;
   }

   public synchronized void clearEntries() {
      entries.clear();
   }
}
