/*
 * Adapts the CSV import to AddressBookSync. sync parses the configured user and group files
 * through a new ImportCSV, then runs ExchangeAddressBook's completion step. The constructor values
 * are kept as given and handed to each ImportCSV.
 */
package com.dorroren.address.sync.csv;

import com.dorroren.address.sync.AddressBookException;
import com.dorroren.address.sync.AddressBookSync;
import com.dorroren.address.sync.ExchangeAddressBook;
import com.dorroren.address.sync.SyncConfiguration;
import com.dorroren.cfg.dao.hibernate.TransactionHolder;
import com.dorroren.cfg.model.enumerator.AddressBookSystemTypes;

public class CSVSync implements AddressBookSync {
    private final String powerShellUser;
    private final String powerShellGroup;
    private final boolean sync;
    private final AddressBookSystemTypes type;
    private final SyncConfiguration configuration;

    public CSVSync(String powerShellUser, String powerShellGroup, boolean sync, AddressBookSystemTypes type, SyncConfiguration configuration) {
        this.powerShellUser = powerShellUser;
        this.powerShellGroup = powerShellGroup;
        this.sync = sync;
        this.type = type;
        this.configuration = configuration;
    }

    public AddressBookSystemTypes getType() {
        return type;
    }

    public void sync() throws AddressBookException {
        // A null path makes ImportCSV skip that file. With sync false, parsed users only refresh
        // CSVCache and never reach the address book.
        new ImportCSV(powerShellUser, powerShellGroup, sync, configuration).process();
        // This step runs only if the import did not throw, and it gets a fresh transaction holder.
        new ExchangeAddressBook(configuration).completeProcessing(new TransactionHolder(), false);
    }
    
     public SyncConfiguration getConfiguration() {
        return configuration;
    }
}
