/*
 * Reads exchange user and group CSV exports into maps keyed by uid and publishes the users to
 * CSVCache. When the sync flag is set, it pushes users and then groups into the address book
 * through ExchangeAddressBook, each step in its own transaction. process drives this order: parse
 * users, refresh the cache, parse groups, sync users, sync groups. One ProvisionExchangeAB serves
 * both sync steps, and after users are processed its address-book cache is copied into ABCache.
 * CSVCache also calls the static user parser directly.
 */
package com.dorroren.address.sync.csv;

import com.dorroren.address.ABEntry;
import com.dorroren.address.sync.AddressBookException;
import com.dorroren.address.sync.ExchangeAddressBook;
import com.dorroren.address.sync.ProvisionExchangeAB;
import com.dorroren.address.sync.SyncConfiguration;
import com.dorroren.caching.ABCache;
import com.dorroren.cfg.dao.hibernate.ITransactionHolder;
import com.dorroren.cfg.dao.hibernate.TransactionHolder;
import com.dorroren.cfg.model.enumerator.AddressBookSystemTypes;
import com.dorroren.io.StreamUtils;
import com.dorroren.ldap.model.LDAPGroup;
import com.dorroren.ldap.model.LDAPUser;
import com.dorroren.utils.StringUtils;
import com.pelvidex.logging.MNLogger;
import com.pelvidex.logging.MNLoggerImpl;
import com.nofacepress.csv4180.CSVReader;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

public class ImportCSV {
    private static final MNLogger log = MNLoggerImpl.getMNLogger(ImportCSV.class);
    private final String userfile;
    private final String groupFile;
    private final boolean sync;
    private final SyncConfiguration configuration;
    
    /**
     * The provisioner is created once per ImportCSV and passed to both user and group processing,
     * so one import run uses the same instance throughout.
     */
    private final ProvisionExchangeAB provisioner=new ProvisionExchangeAB();

    public ImportCSV(String userFile, String groupFile, boolean sync, SyncConfiguration configuration) {
        this.userfile = userFile;
        this.groupFile = groupFile;
        this.sync = sync;
        this.configuration = configuration;
    }

    public void process() throws AddressBookException {
        log.info("Process begins");
        // If a path is null, its map stays empty and the matching sync step below is skipped. The
        // 1024 only presizes the map.
        Map<String, PowerShellUser> userMap = new HashMap(1024);
        Map<String, PowerShellGroup> groupMap = new HashMap(1024);
        if (userfile != null) {
            userMap = gulpPowerShellUser(userfile);
            // The cache is refreshed even when sync is false. A missing file yields an empty map,
            // which clears the cache.
            CSVCache.getInstance().setUserMap(userMap);
        }
        if (groupFile != null) {
            groupMap = gulpPowerShellGroup(groupFile);
        }
        
        try{
            // Users are synced before groups. If the user step throws, groups are not processed.
            if(!userMap.isEmpty() && sync) {
                log.debug("Syncing users...");
                syncUsers(userMap);
            }
            if(!groupMap.isEmpty() && sync) {
                log.debug("Syncing groups...");
                syncGroups(groupMap);
            }
        }catch(IOException e) {
            throw new AddressBookException(e);
        }finally {
            log.info("Process ends");
        }
    }
    private void syncGroups(Map<String, PowerShellGroup> groupMap) throws AddressBookException {
        Set<LDAPGroup> groupSet=new HashSet();
        Set<Map.Entry<String, PowerShellGroup>> set = groupMap.entrySet();
        for(Map.Entry<String, PowerShellGroup> entry :set){
            LDAPGroup group=entry.getValue().toLDAPGroup();
            groupSet.add(group);
        }
        ITransactionHolder txMgr=new TransactionHolder();
        try{
            new ExchangeAddressBook(configuration).processLDAPGroups(txMgr, groupSet, new HashSet(), provisioner);
        }catch(Exception e) {
            // The failure is recorded on the transaction holder before the finally block calls
            // commitOrRollback. The caller gets it wrapped in AddressBookException.
            txMgr.setExceptionObject(e);
            throw new AddressBookException(e);
        }finally{
            txMgr.commitOrRollback();
        }
    }

    protected void syncUsers(Map<String, PowerShellUser> userMap) throws IOException, AddressBookException {
        Set<LDAPUser> setu = new HashSet();
        if (!userMap.isEmpty()) {
            Set<Map.Entry<String, PowerShellUser>> set = userMap.entrySet();
            for (Map.Entry<String, PowerShellUser> entry : set) {
                // When this protected method is called directly with sync false, nothing is
                // collected, so no transaction is opened.
                if(sync) {
                    setu.add(entry.getValue().toAddressBook());
                }
            }
        }
        // No transaction is started when there is no user to sync.
        if (!setu.isEmpty()) {
            log.info("Sync everyone");
            sync(setu);
        }
    }

    private void sync(Set<LDAPUser> users) throws AddressBookException {
        ExchangeAddressBook eab = new ExchangeAddressBook(configuration);
        ITransactionHolder txMgr =new TransactionHolder();
        try {
            eab.processLDAPUsers(txMgr, users, new HashSet(), new Vector(), provisioner);
            // This copy is inside the try, so if it fails the error is also recorded on the
            // transaction holder before commitOrRollback.
            Set<Map.Entry<String, ABEntry>> set = provisioner.getAddressBookCache().entrySet();
            for (Map.Entry<String, ABEntry> entry : set) {
                ABCache.add(entry.getKey(), AddressBookSystemTypes.exchange, entry.getValue());
            }
        } catch (Exception e) {
            txMgr.setExceptionObject(e);
            throw new AddressBookException(e);
        }finally{
            txMgr.commitOrRollback();
        }
    }

    /**
     * Parses the PowerShell user export into PowerShellUser records keyed by uid. A missing path
     * or a directory gives an empty map, not an error. A later row with the same uid replaces an
     * earlier one.
     */
    public static Map<String, PowerShellUser> gulpPowerShellUser(String powerShellFile) throws AddressBookException {
        CSVReader csvReader = null;
        InputStream is = null;
        File inputFile = new File(powerShellFile);
        Reader reader = null;
        Map<String, PowerShellUser> map = new HashMap();
        if (!inputFile.exists()) {
            return map;
        }
        if (!inputFile.isFile()) {
            return map;
        }
        try {
            is = new FileInputStream(inputFile);
            is = new BufferedInputStream(is);
            reader = new InputStreamReader(is, "UTF-8");
            csvReader = new CSVReader(reader);
            // The same list is passed to readFields for every row.
            ArrayList<String> fields = new ArrayList();
            while (!csvReader.isEOF()) {
                PowerShellUser d = null;
                csvReader.readFields(fields);
                d = new PowerShellUser();
                if (fields.size() < 5) { //Rows too short for the required columns are skipped.
                    continue;
                }
                // A row is treated as the header only when its second column is exactly "Guid",
                // matched with case.
                if ("Guid".equals(fields.get(1))) { //header row
                    continue;
                }
                // Columns 0 to 3 hold UPN, uid, display name and email. Column 4 holds the
                // recipient type.
                d.setUpn(fields.get(0));
                d.setUid(fields.get(1));
                d.setDisplayName(fields.get(2));
                d.setEmail(fields.get(3));
                if (StringUtils.isEmpty(d.getUid()) ||
                        StringUtils.isEmpty(d.getUpn()) ||
                        StringUtils.isEmpty(d.getEmail())) {
                    //Uid, UPN and e-mail address are required.
                    continue;
                }
                d.setRecipientType(fields.get(4));
                // A row that passes the required-field checks but has fewer than sixteen columns
                // is still dropped, so the values already set are never stored. For example, a
                // ten-column row passes the first size check but stops here.
                if (fields.size() < 16) {
                    continue;
                }
                // Columns 6 to 8 are never read.
                d.setMailboxGuid(fields.get(5));
                d.setFirstName(fields.get(9));
                d.setLastName(fields.get(10));
                d.setSid(fields.get(11));
                d.setTitle(fields.get(12));
                d.setDepartment(fields.get(13));
                d.setLocation(fields.get(14));
                d.setLegacyDN(fields.get(15));
                map.put(d.getUid(), d);
            }
        } catch (IOException e) {
            log.error("", e);
            throw new AddressBookException(e);
        } finally {
            StreamUtils.close(csvReader);
            StreamUtils.close(reader);
            StreamUtils.close(is);
        }
        return map;
    }

    /**
     * Parses the group export the same way. Columns 0 to 2 are uid, name and email. The header is
     * the row whose column 2 is "PrimarySmtpAddress" in any case. All three values must be
     * non-empty, and a later duplicate uid replaces an earlier one.
     */
    public static Map<String, PowerShellGroup> gulpPowerShellGroup(String powerShellFile) throws AddressBookException {
        CSVReader csvReader = null;
        InputStream is = null;
        File inputFile = new File(powerShellFile);
        Reader reader = null;
        Map<String, PowerShellGroup> map = new HashMap();
        if (!inputFile.exists()) {
            return map;
        }
        if (!inputFile.isFile()) {
            return map;
        }
        try {
            is = new FileInputStream(inputFile);
            is = new BufferedInputStream(is);
            reader = new InputStreamReader(is, "UTF-8");
            csvReader = new CSVReader(reader);
            ArrayList<String> fields = new ArrayList();
            while (!csvReader.isEOF()) {
                PowerShellGroup d = null;
                csvReader.readFields(fields);
                d = new PowerShellGroup();
                if (fields.size() < 3) {
                    continue;
                }
                if ("PrimarySmtpAddress".equalsIgnoreCase(fields.get(2))) { //header row
                    continue;
                }
                d.setUid(fields.get(0));
                d.setEmail(fields.get(2));
                d.setName(fields.get(1));
                if (StringUtils.isEmpty(d.getUid()) || StringUtils.isEmpty(d.getName()) || StringUtils.isEmpty(d.getEmail())) {
                    continue;
                }
                map.put(d.getUid(), d);
            }
        } catch (IOException e) {
            log.error("", e);
            throw new AddressBookException(e);
        } finally {
            StreamUtils.close(csvReader);
            StreamUtils.close(reader);
            StreamUtils.close(is);
        }
        return map;
    }
    public static void main(String[] args) throws AddressBookException {
          // Runs an import with sync false, so both files are only parsed and the users loaded
          // into CSVCache. Nothing is written to the address book.
          SyncConfiguration sc=new SyncConfiguration(false, false);
          new ImportCSV("c:\\users\\someuser\\desktop\\csv\\exchangeuser.csv", 
                  "c:\\users\\someuser\\desktop\\csv\\exchangegroup.csv", 
                  false, sc).process();
    }

     public SyncConfiguration getConfiguration() {
        return configuration;
    }
}
