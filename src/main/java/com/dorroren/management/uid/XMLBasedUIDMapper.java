package com.dorroren.management.uid;

import com.dorroren.cfg.dao.RetainConfigDataAccessException;
import com.dorroren.cfg.dao.hibernate.InternalUIDDaoImpl;
import com.dorroren.cfg.dao.hibernate.UIDBaseDaoImpl;
import com.dorroren.cfg.dao.interfaces.DbManagerSpringImpl;
import com.dorroren.cfg.model.AddressBook;
import com.dorroren.cfg.model.InternalUID;
import com.dorroren.cfg.model.UIDBase;
import com.dorroren.cfg.model.enumerator.AddressBookSystemTypes;
import com.dorroren.exceptions.RetainServerException;
import com.dorroren.io.StreamUtils;
import com.dorroren.utils.ErrorHandle;
import com.dorroren.utils.ServerController;
import com.dorroren.utils.StringUtils;
import com.pelvidex.logging.MNLogger;
import com.pelvidex.logging.MNLoggerImpl;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * This class holds the mappings used at run-time to 
 * map incoming UIDs to internal UIDs. It has no persistence
 * within itself and is populated from an XML file.
 *
 */
public class XMLBasedUIDMapper implements UIDMapper {

    ///////////////////////////////////////////////////////////////
    // Definitions
    ///////////////////////////////////////////////////////////////
    /** internal - map the source to an internal UID already in the directory */
    /** application - map the source to an application UID, then convert to internal via import */
    public enum UIDType {internal, application}

    ///////////////////////////////////////////////////////////////
    // Fields
    ///////////////////////////////////////////////////////////////
    private static final MNLogger log = MNLoggerImpl.getMNLogger(XMLBasedUIDMapper.class);

    /**
     * Keyed by "sourceEMailSystem.sourceApplicationUID"; the map is static, so every instance
     * shares the same entries. Guarded by sync: a bare HashMap is not safe for concurrent readers
     * and writers.
     */
    private static final Map<String, UIDMap> map = new HashMap<String, UIDMap>();

    ///////////////////////////////////////////////////////////////
    // Properties
    ///////////////////////////////////////////////////////////////

    private static String file = null;

    /**
     * @return full path to the input file
     */
    public static String getFile() {
        // Read under the same lock as setFile, so a reader sees the latest path set by another
        // thread.
        synchronized(sync) {
            return file;
        }
    }

    /**
     * @param file the file to set
     */
    public static void setFile(String file) {
        synchronized(sync) {
            XMLBasedUIDMapper.file = file;
        }
    }


    ///////////////////////////////////////////////////////////////
    // Methods
    ///////////////////////////////////////////////////////////////
    
    /**
     * Make sure we can do things atomically
     */
    private static final Object sync = new Object();

    /**
     * Write the contents of the map out to the stream provided
     * @param writer
     * @throws IOException
     */
    public static void debug(Writer writer) throws IOException {
        // The lock is held for the whole walk, so reload or put cannot change the map while it is
        // iterated. Entries are written with no separator between them.
        synchronized(sync) {
            Set<Map.Entry<String, UIDMap>> set = map.entrySet();
            for (Map.Entry<String, UIDMap> entry : set) {
                writer.write(entry.getKey() + " = " + entry.getValue());
            }
        }
    }

    /**
     * Loads the map entries from the XML stream provided and closes the stream.
     * Invalid entries are skipped.
     * 
     * Returns false if the stream is null or could not be read.
     * 
     * Does concatenate...the map is not cleared first.
     */
    public static boolean reload(InputStream is) {
        // The whole load runs under the lock, so get sees either none or all of a stream's
        // entries, never part of them.
        synchronized(sync) {
            try {
                if (is == null) {
                    log.info("XMLMapper installed, but stream is null");
                    return false;
                }
    
                // The cast is unchecked. If the XML holds something other than a list, the
                // ClassCastException is caught below and the method returns false. Entries that
                // were already merged stay in the map.
                @SuppressWarnings("unchecked")
                /* Read the list of UIDMap entries from the xml stream */
                ArrayList<UIDMap> list = (ArrayList<UIDMap>)ServerController.getXStream().fromXML(is);
                
                if (list != null) {
                    for (UIDMap uidMap : list) {
                        // This check runs first because the next test calls equals on the type and
                        // would throw on null.
                        if (uidMap.getTargetUIDType() == null) {
                            log.debug("Entry " + uidMap.toString() + " has null targetUIDType, skipping");
                            continue;
                        }
                        // An application target is resolved in map() through a lookup by target
                        // e-mail system, so that system is required here.
                        if (uidMap.getTargetUIDType().equals(UIDType.application) && uidMap.getTargetEMailSystem() == null) {
                            log.debug("Entry " + uidMap.toString() + " has null targetEMailSystem, which is not legal with targetUIDType=application");
                            continue;
                        }
                        if (StringUtils.isEmpty(uidMap.getSourceApplicationUID()) || StringUtils.isEmpty(uidMap.getTargetUID())) {
                            log.debug("Entry " + uidMap.toString() + " has null sourceUID or targetUID, skipping");
                            continue;
                        }
                        if (uidMap.getSourceEMailSystem()== null) {
                            log.debug("Entry " + uidMap.toString() + " has null sourceEMailSystem, skipping");
                            continue;
                        }
                        // A duplicate key replaces the earlier entry. Within one stream and across
                        // reloads, the last entry read wins.
                        if (put(uidMap) != null) {
                            log.debug("Warning: More than one entry exists with the same sourceApplicationUID, sourceEMailSystem....last entry wins " + uidMap.toString());
                        }
                    }
                }
            } catch(Exception ex) {
                ErrorHandle.reportError("Loading UIDMap", ex);
                return false;
            }
            finally {
                // The stream is closed on every path, including a parse failure. The only
                // exception is a null stream, which returns before the try block is entered.
                StreamUtils.close(is);
            }
            return true;
        }
    }


    /* (non-Javadoc)
     * @see com.dorroren.management.uid.UIDMapper#clear()
     */
    public void clear() {
        
        synchronized(sync) {
            map.clear();
        }
    }

    /* (non-Javadoc)
     * @see com.dorroren.management.uid.UIDMapper#get(java.lang.String, com.dorroren.cfg.model.enumerator.AddressBookSystemTypes)
     */
    public UIDMap get(String sourceApplicationUUID, AddressBookSystemTypes sourceType) {
        synchronized(sync) {
            // The key must be built exactly as in put(), type then "." then UID, or the lookup
            // always misses.
            return map.get(sourceType + "." + sourceApplicationUUID);
        }
    }

    /**
     * Adds the mapping, keyed by source e-mail system and source application UID
     * @param newMap
     * @return the mapping previously held under the same key, or null
     */
    public static UIDMap put(UIDMap newMap) {
        
        // The key is built outside the lock because it only reads newMap. A null system or UID
        // becomes the text "null" in the key, so callers outside reload are not checked.
        String key = newMap.getSourceEMailSystem() + "." + newMap.getSourceApplicationUID();
        synchronized(sync) {
            return map.put(key, newMap);
        }
    }
    
    /* (non-Javadoc)
     * @see com.dorroren.management.uid.UIDMapper#map(com.dorroren.cfg.model.AddressBook, java.lang.String, com.dorroren.cfg.model.enumerator.AddressBookSystemTypes, java.lang.String)
     */
    @Override
    public UIDBase map(AddressBook sourceEntity, String sourceApplicationUUID, AddressBookSystemTypes sourceType, String creator) throws RetainServerException {
        
        UIDBase result = null;
        
        // The source filter runs before any lookup, so excluded mailboxes never cause database
        // access.
        if (exclude(sourceEntity)) {
            return result;
        }
        
        UIDMap uidMap = get(sourceApplicationUUID, sourceType);

        if (uidMap == null) {
            return result;
        }
        UIDType targetUIDType = uidMap.getTargetUIDType();
        
        String internalTargetUID = null;
        
        try {
            // An application target is first converted to an internal UID through the InternalUID
            // table. If no row exists, the mapping quietly gives null.
            if (targetUIDType.equals(UIDType.application)) {
                InternalUIDDaoImpl iDao = DbManagerSpringImpl.getInstance().getInternalUIDDao();
                InternalUID iu = iDao.getFromApplicationUID(uidMap.getTargetUID(), uidMap.getTargetEMailSystem());
                if (iu != null)
                    internalTargetUID = iu.getInternalUID();
            }
            else 
                internalTargetUID = uidMap.getTargetUID();
            
            if (internalTargetUID == null)
                return result;
            
            UIDBaseDaoImpl uidDao = DbManagerSpringImpl.getInstance().getUIDBaseDao();
            result = uidDao.getFromInternalUID(internalTargetUID);
        }
        catch(RetainConfigDataAccessException ex) {
            ErrorHandle.reportError("FileUIDMap", ex);
            result = null;
        }
        
        // This is still called with a null result, for example after an error. Overrides must
        // accept a null result and a null UID.
        if (exclude(result, internalTargetUID))
            result = null;
        
        return result;
    }

    /**
     * Subclasses can override this to exclude any entry by UID
     * @param result
     * @param internalTargetUUID
     * @return
     */
    protected boolean exclude(UIDBase result, String internalTargetUUID) {
        return false;
    }
    
    /**
     * Subclasses can override this to exclude any entry by its source mailbox
     * @param sourceMailbox
     * @return
     */
    protected boolean exclude(AddressBook sourceMailbox) {
        return false;
    }

    
    ///////////////////////////////////////////////////////////////
    // Methods
    ///////////////////////////////////////////////////////////////
    public static void main(String[] args) throws Exception {
        
        List<UIDMap> list = new ArrayList<UIDMap>();
        // Builds two sample entries and prints their XML, which shows the format reload() expects.
        UIDMap u = new UIDMap("sourceappuid", AddressBookSystemTypes.gw, "FA346E80-15A4-0000-B984-9E17E339253Ba", UIDType.internal, AddressBookSystemTypes.gw);
        list.add(u);
        u = new UIDMap("6A6A0AB0-0200-0000-B188-29BCB65623D7", AddressBookSystemTypes.gw, "FA346E80-15A4-0000-B984-9E17E339253B", UIDType.internal, AddressBookSystemTypes.gw);
        list.add(u);
        OutputStream os = new PrintStream(System.out);
        ServerController.getXStream().toXML(list, os);
        os.flush();
        os.close();
    }
}
