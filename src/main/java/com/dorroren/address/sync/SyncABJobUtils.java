package com.dorroren.address.sync;

import com.dorroren.address.sync.csv.CSVSync;
import com.dorroren.address.sync.csv.CSVUtil;
import com.dorroren.caching.ModuleConfig;
import com.dorroren.cfg.dao.RetainConfigDataAccessException;
import com.dorroren.cfg.dao.hibernate.DomainDaoImpl;
import com.dorroren.cfg.dao.hibernate.InternalUIDDaoImpl;
import com.dorroren.cfg.dao.hibernate.ModuleBaseDaoImpl;
import com.dorroren.cfg.dao.hibernate.ModuleOptionDaoImpl;
import com.dorroren.cfg.dao.hibernate.PostOfficeDaoImpl;
import com.dorroren.cfg.dao.hibernate.UIDBaseDaoImpl;
import com.dorroren.cfg.dao.interfaces.DbManagerSpringImpl;
import com.dorroren.cfg.model.AddressBook;
import com.dorroren.cfg.model.ApplicationUID;
import com.dorroren.cfg.model.Domain;
import com.dorroren.cfg.model.InternalUID;
import com.dorroren.cfg.model.ModuleBase;
import com.dorroren.cfg.model.ModuleOption;
import com.dorroren.cfg.model.PostOffice;
import com.dorroren.cfg.model.UIDBase;
import com.dorroren.cfg.model.enumerator.AddressBookSystemTypes;
import com.dorroren.cfg.model.enumerator.MessagingSystemTypes;
import com.dorroren.exceptions.RetainServerException;
import com.dorroren.management.ManagementUtil;
import com.dorroren.management.uid.MappingManager;
import com.dorroren.management.uid.MergeResult;
import com.dorroren.management.uid.MergeTask;
import com.dorroren.management.uid.UIDMapper;
import com.dorroren.management.uid.UIDMerger;
import com.dorroren.utils.AddressBookUtils;
import com.dorroren.utils.ErrorHandle;
import com.dorroren.utils.ProgramGlobals;
import com.dorroren.utils.StringUtils;
import com.dorroren.utils.TimestampUtil;
import com.pelvidex.logging.MNLogger;
import com.pelvidex.logging.MNLoggerImpl;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class SyncABJobUtils {
    
    private static final MNLogger log = MNLoggerImpl.getMNLogger(SyncABJobUtils.class);
    
    /**
     * Read once when the class loads, so changing the setting needs a restart.
     */
    private static final boolean FORCE_MAPPING_OF_EXISTING_ENTITIES = ProgramGlobals.getMisc("force.uid.mapping");
    
    /**
     * Single point of truth for postoffices.  We want to have a "fast cache" and then delegate out to database.
     * @param poFriendlyName The PO friendly name 
     * @param poidToDao A cache of postofficeDao
     * @param domainDao The post office's domain dao
     * @return the PO dao based on given values
     */
    public static PostOffice getPostOfficeDao(String poFriendlyName,
                                              Map<String, PostOffice> poidToDao,
                                              Domain domainDao)
    throws RetainConfigDataAccessException
    {
        String domainFriendlyName = domainDao.getName();
        // The cache key is the POID built from both domain and PO names. Two post offices with the
        // same name in different domains therefore get separate entries.
        String poid = AddressBookUtils.generatePOID(domainFriendlyName, poFriendlyName);
        //FIRST level cache, quick cache - some lookups
        PostOffice postOfficeDao = poidToDao.get(poid);
        if (postOfficeDao != null) {
            return postOfficeDao;
        }
        
        // On a cache miss the post office is always saved, even when it already existed. This
        // persists the refreshed name, domain and cache time before the object goes into the
        // cache.
        postOfficeDao = queryOrCreatePODao(poid, poFriendlyName, domainDao);
        PostOfficeDaoImpl dao = DbManagerSpringImpl.getInstance().getPostOfficeDao();
        dao.save(postOfficeDao);
        poidToDao.put(poid, postOfficeDao);
        return postOfficeDao;
    }
    
    
    /**
     * Looks for existing postoffice information based on its POID
     * Could not find?  Make one then
     * @param poid The id of the PO
     * @param poFriendlyName The friendly name
     * @param domainDao The domain of the PO
     * @return a PO data access object for the PO
     */
    public static PostOffice queryOrCreatePODao(String poid, String poFriendlyName,
                                                Domain domainDao) {
        PostOfficeDaoImpl dao = DbManagerSpringImpl.getInstance().getPostOfficeDao();
        PostOffice postOfficeInfo = null;
        try {
            // A lookup failure is reported and then treated as "not found", so a new post office
            // record is built instead of aborting.
            postOfficeInfo = dao.getByPostOfficeId(poid, ManagementUtil.ordinalToType(domainDao.getType(), ManagementUtil.getDefaultEMailSystem()));
        } catch (RetainConfigDataAccessException ex) {
            ErrorHandle.reportError("SyncABookJob.queryOrCreatePODao", ex);
        }
        // A new post office starts with a single-space POA on port 7191 for both auth and worker,
        // and a store time of 0.
        if (postOfficeInfo == null) {
            postOfficeInfo = new PostOffice();
            postOfficeInfo.setPostOfficeId(poid);
            postOfficeInfo.setAuthPoa(" ");
            postOfficeInfo.setAuthPort(7191L);
            postOfficeInfo.setWorkerPoa(" ");
            postOfficeInfo.setWorkerPort(7191L);
            postOfficeInfo.setStoreTime(0L);
        }
        // These three fields are overwritten for existing post offices too, so the latest friendly
        // name and domain always win.
        postOfficeInfo.setPostOfficeName(poFriendlyName);
        postOfficeInfo.setDomain(domainDao);
        postOfficeInfo.setCacheTime(TimestampUtil.getCurrentUnixTimestamp());
        
        return postOfficeInfo;
    }
    
    
    /**
     * Get a Domain Dao, try to optimize it what we can with a cache first, 
     * then delegate the lookup to a DB-level hit if we have to
     * @param domain The domain friendly name
     * @param friendlyDomainToDao The quick-cache of domains
     * @param type The domain type
     * @return an instance of Domain dao
     */
    public static Domain getDomainDao(String domain,
                                      Map<String, Domain> friendlyDomainToDao,
                                      AddressBookSystemTypes type)
    throws RetainConfigDataAccessException
    {
        Domain domainDao = friendlyDomainToDao.get(domain);
        if (domainDao != null) {
            return domainDao;
        }
        DomainDaoImpl dao = DbManagerSpringImpl.getInstance().getDomainDao();
        // As with post offices, a cache miss always saves, so an existing domain gets its cache
        // time refreshed in the database.
        domainDao = queryOrCreateDomainDao(domain, type);
        dao.save(domainDao);
        friendlyDomainToDao.put(domain, domainDao);
        return domainDao;
    }
    
    
    /**
     * Finds the first domain with this name and type, or builds a new one with store time 0. A
     * lookup failure is reported and treated as not found. The cache time is set to now in both
     * cases.
     */
    public static Domain queryOrCreateDomainDao(String domain,
                                                AddressBookSystemTypes type) {
        long now = TimestampUtil.getCurrentUnixTimestamp();
        DomainDaoImpl dao = DbManagerSpringImpl.getInstance().getDomainDao();
    
        Domain domainInfo = null;
        try {
            domainInfo = dao.getFirstByName(domain, type);
        } catch (RetainConfigDataAccessException ex) {
            ErrorHandle.reportError("SyncABookJob.queryOrCreateDomainDao", ex);
        }
        if (domainInfo == null) {
            domainInfo = new Domain();
            domainInfo.setType(type.ordinal());
            domainInfo.setName(domain);
            domainInfo.setStoreTime(0L);
        }

        domainInfo.setCacheTime(now);
        
        return domainInfo;
    }
    
    
    /**
     * Gets the Internal UUID from the application UUID.  If no maps are found,
     * it will create a new entry with a new UUID and map it to the 
     * 'applicationUUID' parameter.
     * @param applicationUUID The applicationUUID from the system type
     * @param type The system type (GW, exchange)
     * @return an internal UUID
     */
    public static String getInternalUUIDFromApplication(AddressBook sourceItem, String applicationUUID,
                                                        AddressBookSystemTypes type,
                                                        String creator)
    throws RetainConfigDataAccessException {
    	InternalUIDDaoImpl internalDao = DbManagerSpringImpl.getInstance().getInternalUIDDao();
		InternalUID internal = internalDao.getFromApplicationUID(applicationUUID, type);
		
		if (internal == null) {
			UIDBaseDaoImpl baseDao = DbManagerSpringImpl.getInstance().getUIDBaseDao();
			
			// Only GroupWise keeps its application UID as the internal UID. Every other system
			// gets a random UUID, so its internal UID cannot be rebuilt from the application UID.
			String internalUID = (type.equals(AddressBookSystemTypes.gw)) ? applicationUUID : UUID.randomUUID().toString(); //Use application UID as start
	        if (log.isDebugEnabled()) {
        		log.debug("Create new uid entity with internalUID member internal=" + internalUID + "app=" + applicationUUID);
	        }
			internal = new InternalUID(internalUID);
			ApplicationUID applicationUid = new ApplicationUID(applicationUUID, type);
            UIDBase base = getEntity(sourceItem, applicationUUID, type, creator);
            base.addInternalUID(internal);
			internal.addApplicationUID(applicationUid);

            
            baseDao.save(base);
		} else if (FORCE_MAPPING_OF_EXISTING_ENTITIES) {
			/** We force the mapping again on existing items, in case an earlier mapping didn't get it right */
        	log.warn("FORCE_MAPPING is on : This should be turned off AS SOON AS FEASIBLE - it creates a significant performance hit");
        	String sourceMailbox = internal.getInternalUID();
        	UIDBase newBase = getEntity(sourceItem, applicationUUID, type, creator);
        	UIDBase originalBase = internal.getEntity();
        	// Remapping happens only when a mapper resolved an entity with a positive id that
        	// differs from the current one. A fresh UIDBase built from the creator alone is never
        	// merged into.
        	if (newBase.getId() > 0L && originalBase.getId() != newBase.getId()) {
	        	log.debug("Remapping .... " + sourceMailbox + " to entity # " + newBase.getId());
	        	
	        	String destinationMailbox = null;
	        	Set<InternalUID> internalUids = newBase.getInternalUIDs();
	        	if (internalUids != null && !internalUids.isEmpty()) {
	        		//Just get the first one
	        		destinationMailbox = internalUids.iterator().next().getInternalUID();
	        	}
	        	if (destinationMailbox != null) {
	        	    log.debug("... to " + destinationMailbox);
		        	MergeTask mergeTask = new MergeTask(sourceMailbox, destinationMailbox, true);
		            MergeResult result = UIDMerger.getInstance().merge(mergeTask, false);
		            log.debug("Result=" + result);
	        	} else {
	        		log.debug("0 - No one to map too, keep old entity");
	        	}
        	} else {
        		log.debug("1 - No one to map too, keep old entity");
        	}
        	// Even after a merge this returns the source internal UID, not the destination one, so
        	// callers keep the UID they had.
        	return sourceMailbox;
		}
        return internal.getInternalUID();
    }
    
    /**
     * Synchronized so mapper resolution, and any entity it creates, runs one thread at a time
     * across the whole class.
     */
    private static synchronized UIDBase getEntity(final AddressBook sourceEntity, String sourceApplicationUID, AddressBookSystemTypes type, String creator) {
    	UIDBase uidBase = mapEntity(sourceEntity, sourceApplicationUID, type, creator); //Resolve independent entity
        if (uidBase != null) {
        	if (log.isDebugEnabled()) {
        		log.debug("Match found with this mapper to uidBase=" + uidBase.getId());
        	}
        	return uidBase;
        }
        log.debug("No map found, create new independent entity");
       	return new UIDBase(creator);
    }
    
    /**
     * Mappers are tried in the order MappingManager returns them for this creator, and the first
     * non-null result wins. A mapper that cannot be loaded is skipped. One that throws
     * RetainServerException is reported, and the loop moves on to the next mapper.
     */
    private static UIDBase mapEntity(AddressBook sourceEntity, String sourceApplicationUID, AddressBookSystemTypes type, String creator) {
        Iterator<MappingManager.MappingItem> mappers = MappingManager.getInstance().getAppropriateMappers(creator);
        UIDBase b = null;
        while (mappers.hasNext()) {
            MappingManager.MappingItem item = mappers.next();
            String className = item.getClazz();
            UIDMapper mapper = getMapperForClass(sourceEntity, className);
            if (mapper == null) { continue; }
            try {
            	if (log.isDebugEnabled()) {
            		log.debug("Try mapper " + mapper.getClass().getName());
            	}
                b = mapper.map(sourceEntity, sourceApplicationUID, type, creator);
            } catch (RetainServerException e) {
                ErrorHandle.reportError("getEntity", e);
            }
            if (b != null) {
                break;
            }
        }
        return b;
    }
    
    /**
     * Dynamic loading of the mapper for our updater
     * @param sourceEntity The source entity
     * @param className The classname from properties file
     * @return the mapper itself
     */
    public static UIDMapper getMapperForClass(AddressBook sourceEntity, String className) {
        if (StringUtils.isEmpty(className)) {
            return null;
        }
        try {
            Class<UIDMapper> clazz = (Class<UIDMapper>) Class.forName(className);
            Constructor<?>[] constructors = clazz.getConstructors();
            if (constructors == null || constructors.length == 0) {
                return null;
            }
            Class<?>[] classes = constructors[0].getParameterTypes();
            if (classes.length == 0) {
                return clazz.newInstance();
            }
            if (!classes[0].equals(AddressBook.class)) {
                return null;
            }
            return (UIDMapper) constructors[0].newInstance(sourceEntity);
        } catch (Exception e) {
            ErrorHandle.reportError("GetMapperForClass", e);
            return null;
        }
    }
    
    
    /**
     * Writes when we last cached.
     * Grab what's in the DB, and try to match the "cacheAddressTime" option.
     * If that cannot be found, make a "cacheAddressTime" option with current time
     * and add it to the management console DB under "address"
     */
    public static void writeCacheTime(MessagingSystemTypes type) throws RetainConfigDataAccessException {
        ModuleOptionDaoImpl dao = DbManagerSpringImpl.getInstance().getModuleOptionDao();
        ModuleBaseDaoImpl baseDao = DbManagerSpringImpl.getInstance().getModuleBaseDao();
        List<ModuleBase> bases = baseDao.getAllModulesByApplication(type);
        // No module base for this messaging system means there is nowhere to attach the option, so
        // nothing is written.
        if (bases == null || bases.isEmpty()) {
            return;
        }
        // A newly created option is attached only to the first module base returned.
        ModuleBase base = bases.get(0);
        List<ModuleOption> list = dao.getGeneralProperties(getInstanceFromType(type), type);
        ModuleOption cacheOption = null;
        if (list != null) {
            for (ModuleOption moduleOption : list) {
                // Matched by exact, case-sensitive property name.
                if (moduleOption.getPropertyName().equals("cacheAddressTime")) {
                    cacheOption = moduleOption;
                    break;
                }
            }
        }
        if (cacheOption == null) {
            // The initial value is replaced just below with the same kind of value: epoch
            // milliseconds as a decimal string.
            cacheOption = new ModuleOption("general", "times", "default",
                    "address", "cacheAddressTime", System.currentTimeMillis() + "");
            base.addOption(cacheOption);
            baseDao.save(base);
        }
        String now = System.currentTimeMillis() + "";
        cacheOption.setPropertyValue(now);
        dao.save(cacheOption);
        // Flushed before the in-memory ModuleConfig copy is updated, so the cache never shows a
        // time the database has not received.
        dao.flush();
        ModuleConfig.getInstance().put("cacheAddressTime", now, type);
    }

    /**
     * Maps type to instance
     * @param type The type to use
     * @return something like "EXCHANGE" or "GROUPWISE"
     */
    public static String getInstanceFromType(MessagingSystemTypes type) {
        // Types not listed here fall through to the fixed default string below.
        switch (type) {
            case gw:
                return "GROUPWISE";
            case exchange:
                return "EXCHANGE";
            case netboxblue:
                return "SocialMessage";
            case googleapps:
                return "GOOGLEAPPS";
            case mobile:
            	return "Mobile";
            case blackberry:
            	return "BlackBerry";
        }
        return "OOH";
    }
    
    /**
     * Each sync gets its own SyncConfiguration carrying only the collector and test-mode flags.
     * Address book types without an implementation throw IllegalArgumentException and are left
     * out, so the set may be empty. An IllegalStateException from the exchange CSV path is not
     * caught here and propagates to the caller.
     */
    public static Set<AddressBookSync> getAddressBookSync(MessagingSystemTypes mType, SyncConfiguration configuration) {
        List<AddressBookSystemTypes> abTypes = mType.toAddressBookType();
        Set<AddressBookSync> set = new HashSet<AddressBookSync>();
        for (AddressBookSystemTypes addressBookSystemTypes : abTypes) {
            AddressBookSync sync = null;
            try {
                sync = getAddressBookSync(addressBookSystemTypes, new SyncConfiguration(configuration.isUseCollector(), configuration.isTestMode()));
                set.add(sync);
            } catch (IllegalArgumentException e) {
                // Not implemented
            }
        }
        return set;
    }
    
    /**
     * Small factory method to return a type of AddressBookSync from an input type
     * @param abType The type
     * @return the AddressbookSync instance
     */
    public static AddressBookSync getAddressBookSync(AddressBookSystemTypes abType, SyncConfiguration configuration) {
        switch (abType) {
            case gw:
                return new GroupWiseAddressBook(configuration);

            case exchange:
                CSVUtil csvUtil = new CSVUtil();
                // When static CSV files are configured, Exchange is read from the user and group
                // files instead of the live address book.
                if (csvUtil.useStatic()) {
                    try {
                    	String powershellUser = csvUtil.getUserFile().getCanonicalPath();
                    	String powershellGroup = csvUtil.getGroupFile().getCanonicalPath();
                        return new CSVSync(powershellUser, powershellGroup, true, AddressBookSystemTypes.exchange, configuration);
                    } catch (IOException e) {
                    	ErrorHandle.reportError("haha", e);
                    	// A failure to resolve either file path becomes an unchecked exception.
                    	throw new IllegalStateException("Cannot get file...");
                    }
                }
                return new ExchangeAddressBook(configuration);
            case googleapps:
                return new GoogleAppsAddressBookSync(configuration);
        }
        // Callers use this exception to detect types with no sync implementation.
        throw new IllegalArgumentException("Unimplemented");
    }

}
