/*
 * Keeps one shared map from lowercase mailbox address to LDAPUser, built from the exchange user
 * CSV file. getUser loads the file on first use. ImportCSV.process replaces the map's contents
 * each time it reads a user file.
 */
package com.dorroren.address.sync.csv;

import com.dorroren.ldap.model.LDAPUser;
import com.dorroren.utils.ErrorHandle;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class CSVCache {
    private CSVCache() {
    }

    private final Map<String, LDAPUser> userMap = new HashMap();

    /**
     * This is set only after a successful load. If loading throws, it stays false, so the next
     * getUser call tries again.
     */
    private volatile boolean initialized = false;

    private static final CSVCache instance = new CSVCache();

    public static CSVCache getInstance() {
        return instance;
    }

    private void initialize() {
        try {
            String userFile = new CSVUtil().getUserFile().getCanonicalPath();
            setUserMap(ImportCSV.gulpPowerShellUser(userFile));
            initialized = true;
        } catch (Exception e) {
            ErrorHandle.reportError("While initialiizing exchange maps..", e);
        }
    }

    public synchronized LDAPUser getUser(String upn) {
        if (!initialized) {
            initialize();
        }
        // setUserMap lowercases every key, so lookups ignore case. upn must not be null.
        return userMap.get(upn.toLowerCase());
    }

    public synchronized void setUserMap(Map<String, PowerShellUser> map) {
        // The map is cleared first, so it holds only the latest load. An empty input map leaves
        // the cache empty.
        userMap.clear();
        Set<Map.Entry<String, PowerShellUser>> set = map.entrySet();
        for (Map.Entry<String, PowerShellUser> entry : set) {
            LDAPUser u = entry.getValue().toAddressBook();
            String upn = u.getMailBox().toLowerCase();
            userMap.put(upn, u);
        }
    }
}
