/*
 * Static request handlers that read request parameters, use DAOs from DbManagerSpringImpl, and
 * write a short status string or an XML document to the supplied Writer. Most database work sits
 * inside a TransactionHolder: begin, then setExceptionObject on failure, then commitOrRollback in
 * finally. Two XStream instances are configured once in the static initializer and shared by every
 * handler. xs carries the aliases for jobs, LDAP, provisioning and cache types; xs2 writes
 * AddressBook rows without their identity and relation fields. Provisioning runs
 * checkIfUserExists, then entryExists, then addEntryIfNotInAddressBook, and processSendJobs merges
 * a worker cache with persisted worker options.
 */
package com.dorroren.utils;

import com.dorroren.address.exchange.impl.UserViaGUIDLDAP;
import com.dorroren.address.sync.AddressBookException;
import com.dorroren.address.sync.GWSoapServer;
import com.dorroren.address.sync.SyncABJobUtils;
import com.dorroren.address.sync.csv.CSVUtil;
import com.dorroren.address.sync.csv.ImportCSV;
import com.dorroren.address.sync.csv.PowerShellGroup;
import com.dorroren.address.sync.csv.PowerShellUser;
import com.dorroren.caching.ExchangeDomainCache;
import com.dorroren.caching.MigrationTicket;
import com.dorroren.caching.ModuleConfig;
import com.dorroren.caching.WorkerPasswordCache;
import com.dorroren.cfg.StorageConfigFactory;
import com.dorroren.cfg.dao.RetainConfigDataAccessException;
import com.dorroren.cfg.dao.hibernate.AddressBookDaoImpl;
import com.dorroren.cfg.dao.hibernate.DomainDaoImpl;
import com.dorroren.cfg.dao.hibernate.ITransactionHolder;
import com.dorroren.cfg.dao.hibernate.InternalUIDDaoImpl;
import com.dorroren.cfg.dao.hibernate.JobDaoImpl;
import com.dorroren.cfg.dao.hibernate.JobOptionDaoImpl;
import com.dorroren.cfg.dao.hibernate.PostOfficeDaoImpl;
import com.dorroren.cfg.dao.hibernate.TransactionHolder;
import com.dorroren.cfg.dao.hibernate.WorkerOptionDaoImpl;
import com.dorroren.cfg.dao.interfaces.DbManagerSpringImpl;
import com.dorroren.cfg.model.AddressBook;
import com.dorroren.cfg.model.ApplicationUID;
import com.dorroren.cfg.model.Domain;
import com.dorroren.cfg.model.InternalUID;
import com.dorroren.cfg.model.JobOption;
import com.dorroren.cfg.model.PostOffice;
import com.dorroren.cfg.model.Provision;
import com.dorroren.cfg.model.WorkerOption;
import com.dorroren.cfg.model.enumerator.AddressBookSystemTypes;
import com.dorroren.cfg.model.enumerator.AddressBookTimeTypeEnum;
import com.dorroren.cfg.model.enumerator.MessagingSystemTypes;
import com.dorroren.engine.StorageEngine;
import com.dorroren.engine.StorageEngineFactory;
import com.dorroren.expiry.CustomExpire;
import com.dorroren.gweasysoap.GWSoapAPIException;
import com.dorroren.gweasysoap.GWSoapClient;
import com.dorroren.gweasysoap.GWSoapConnection;
import com.dorroren.jobs.worker.SendJobs;
import com.dorroren.ldap.model.ExchangeCacheObject;
import com.dorroren.ldap.model.LDAPGroup;
import com.dorroren.ldap.model.LDAPServer;
import com.dorroren.ldap.model.LDAPUser;
import com.dorroren.management.ManagementUtil;
import com.dorroren.management.Worker;
import com.dorroren.management.uid.MergeTask;
import com.dorroren.management.uid.UIDMap;
import com.dorroren.search.CheckMailbox;
import com.dorroren.search.table.NullLocalizer;
import com.dorroren.shared.indexing.QueryGeneratorParams;
import com.pelvidex.archive.ArchiveResult;
import com.pelvidex.archive.ArchiveResultContainer;
import com.pelvidex.archive.StorageConfig;
import com.pelvidex.archive.StorageException;
import com.pelvidex.cfg.ASConfig;
import com.pelvidex.jobs.ArchiveError;
import com.pelvidex.jobs.ArchiveJob;
import com.pelvidex.jobs.ArchiveSchedule;
import com.pelvidex.jobs.ArchiveSource;
import com.pelvidex.jobs.GWUser;
import com.pelvidex.jobs.profile.AdvancedCriteria;
import com.pelvidex.jobs.profile.ArchiveJobs;
import com.pelvidex.jobs.profile.FolderFilter;
import com.pelvidex.jobs.profile.JobProfile;
import com.pelvidex.logging.MNLogger;
import com.pelvidex.logging.MNLoggerImpl;
import com.novell.groupwise.ws2.FilterEntry;
import com.novell.groupwise.ws2.FilterGroup;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.JDomDriver;

import java.io.File;
import java.io.IOException;
import java.io.Writer;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.naming.NamingException;

/**
 * Holds no instance state: every member is static, and the only shared state is the two XStream
 * instances and the logger.
 */
public class ServerController {

    private static final MNLogger log = MNLoggerImpl.getMNLogger(ServerController.class);

    /**
     * Prefix for positive answers; getUUIDForUsername appends an internal UID to it, for example
     * "OK: " plus "abc" gives "OK: abc".
     */
    public final static String RESPONSE_OK = "OK: ";
    /**
     * checkIfUserExists appends " ::: " and the internal UID to this and to RESPONSE_OK_ADDED, so
     * callers can split the answer on that separator.
     */
    public final static String RESPONSE_OK_EXIST = "OK: USER EXISTS";
    public final static String RESPONSE_OK_ADDED = "OK: USER ADDED";
    public final static String RESPONSE_NOINSTANCE = "INSTANCE_DOES_NOT_EXIST";


    public final static String RESPONSE_BAD_MID = "ERROR: BAD MID";
    public final static String RESPONSE_BAD_MAILBOX = "ERROR: BAD MAILBOX";

    public final static String RESPONSE_BAD_UUID = "ERROR: BAD UUID";

    public final static String RESPONSE_IDLE = "IDLE: ";

    /**
     * Written by processGetItemTime when no entry matches, and used as the default answer of
     * processGetRedirectionFromPOID.
     */
    public final static String RESPONSE_NO_VALUE = "-1";
    public final static String ERROR_FAILED = "ERROR: FAILED ";
    public final static String OK_PASSED = "OK: PASSED";

    /**
     * Answers RESPONSE_OK only when the storage engine confirms the hash. A null hash, a missing
     * instance and a StorageException all yield RESPONSE_NOINSTANCE.
     */
    public static void processGetInstanceExists(String hash, ASConfig cfg, Writer out) throws IOException {
        StorageEngine engine = StorageEngineFactory.getEngine(cfg.getStorageType());

        if (hash != null) {
            boolean instanceExists = false;
            try {
                // The config comes from the same storage type as the engine above, so both
                // describe the same backend.
                StorageConfig sc = StorageConfigFactory.getConfig(cfg.getStorageType());
                instanceExists = engine.getInstanceExists(sc, hash);
            } catch (StorageException e) {
                // instanceExists stays false here, so a storage failure is reported as a missing
                // instance rather than as an error response.
                ErrorHandle.reportError("getinstanceexists", e);
            }
            if (instanceExists)
                out.write(RESPONSE_OK);
            else
                out.write(RESPONSE_NOINSTANCE);
        } else
            out.write(RESPONSE_NOINSTANCE);
    }

    /**
     * Writes all available AddressBook entries as one XML blob.
     *
     * @param out target of the XML
     * @throws IOException if writing fails
     */
    public static void processGetAllUsers(Writer out) throws IOException
    {
        // The read runs inside a transaction; an exception is recorded on txMgr so that
        // commitOrRollback in finally rolls back instead of committing.
        ITransactionHolder txMgr = new TransactionHolder();
        AddressBookDaoImpl dao = DbManagerSpringImpl.getInstance().getAddressBookDao();
        boolean oneFound = false;

        try
        {
            txMgr.begin();
            List<AddressBook> list = dao.getAll();
            oneFound = !list.isEmpty();
            if (oneFound)
            {
                // xs2 is used so each AddressBook is written without its id, domain and postOffice
                // fields.
                String outp = xs2.toXML(list);
                out.write(outp);
            }
        } catch (Exception e)
        {
           ErrorHandle.reportError("error", e);
           txMgr.setExceptionObject(e);

        } finally
        {
           txMgr.commitOrRollback();
            // Runs after a failure as well, so the caller gets an empty "<list />" whenever no
            // list was written.
            if (!oneFound)
                out.write("<list />");
        }
    }

    /**
     * Looks up one AddressBook by internal UID and address book type. It follows the same
     * transaction and fallback pattern as processGetAllUsers, writing "<AddressBook />" when the
     * entry is absent or the lookup fails.
     */
    public static void processGetUser(String uuid, AddressBookSystemTypes abType, Writer out) throws IOException
    {
        ITransactionHolder txMgr = new TransactionHolder();
        AddressBookDaoImpl dao = DbManagerSpringImpl.getInstance().getAddressBookDao();
        boolean oneFound = false;

        try
        {
            txMgr.begin();
            AddressBook aBook = dao.getById(uuid, abType);
            if (aBook != null)
            {
                oneFound = true;
                String outp = xs2.toXML(aBook);
                out.write(outp);
            }
        } catch (Exception e)
        {
            ErrorHandle.reportError("error", e);
            txMgr.setExceptionObject(e);

        } finally
        {
            txMgr.commitOrRollback();
            if (!oneFound)
                out.write("<AddressBook />");
        }
    }

    /**
     * Asks MigrationTicket for a slot for this migrator. An empty id gets RESPONSE_BAD_MID, and a
     * null id throws NullPointerException at length().
     */
    public static void processAcquireMigrationTicket(String migrationID, Writer out) throws IOException {
        if (migrationID.length() == 0) {
            out.write(RESPONSE_BAD_MID);
            return;
        }
        // false means no ticket is free; the caller is answered "IDLE: " and is expected to ask
        // again.
        boolean acquired = MigrationTicket.getTicket(migrationID);
        if (acquired)
            out.write(RESPONSE_OK);
        else {
            log.debug("No ticket free, idling migrator " + migrationID);
            out.write(RESPONSE_IDLE);
        }
    }

    /**
     * Answers RESPONSE_OK for any non-empty id, whether or not that id held a ticket.
     */
    public static void processReleaseMigrationTicket(String migrationID, Writer out) throws IOException {
        if (migrationID.length() == 0) {
            out.write(RESPONSE_BAD_MID);
            return;
        }
        MigrationTicket.removeTicket(migrationID);
        out.write(RESPONSE_OK);
    }

    /**
     * Writes one of four timestamps of an AddressBook entry as decimal text. An unknown timeType
     * falls back to the item time. If the DAO throws RetainConfigDataAccessException, the error is
     * reported and nothing is written.
     */
    public static void processGetItemTime(InternalUID internalUUID, Writer out,
                                          AddressBookSystemTypes applicationType,
                                          AddressBookTimeTypeEnum timeType)
            throws IOException
    {
        AddressBookDaoImpl dao =
            DbManagerSpringImpl.getInstance().getAddressBookDao();
        try {
            // The lookup key is the internal UID string, so the caller must already have mapped an
            // application UID to an internal one.
            AddressBook info = dao.getById(internalUUID.getInternalUID(), applicationType);
            if (info != null) {
                switch (timeType) {
                    case ITEM_TIME:
                        // Concatenating "" turns the long into text, for example 1500 becomes
                        // "1500".
                        out.write(info.getItemTime() + "");
                        break;
                    case JOURNAL_TIME:
                        out.write(info.getJournalTime() + "");
                        break;
                    case CACHE_TIME:
                        out.write(info.getCacheTime() + "");
                        break;
                    case STORE_TIME:
                        out.write(info.getStoreTime() + "");
                        break;
                    default:
                        out.write(info.getItemTime() + "");
                }   // end switch()
            } else {    // invalid time then
                // A missing entry gets "-1" rather than an empty answer, so callers can tell "no
                // entry" apart from a failure.
                out.write(RESPONSE_NO_VALUE);
            }   // end else

        } catch (RetainConfigDataAccessException ex)
        {
            ErrorHandle.reportError("ServerController.processGetItemTime", ex);
        }
    }

    /**
     * Answers the "host:port" a worker should use for a post office, or "-1". If forceWorker is 1,
     * the stored worker address is returned. Otherwise the caller's serverip and serverport are
     * saved as the post office's worker address and echoed back. A serverip of "force" saves
     * nothing and leaves "-1".
     */
    public static void processGetRedirectionFromPOID(String poid, String serverip, String serverport, ASConfig cfg, Writer out) throws IOException {
        PostOfficeDaoImpl dao = DbManagerSpringImpl.getInstance().getPostOfficeDao();

        PostOffice info = null;

        String result = RESPONSE_NO_VALUE;
        ITransactionHolder txMgr = new TransactionHolder();
        try
        {
            txMgr.begin();
            // returns -1 if error occurred, otherwise '[IP | hostname]:[PORT]'
            if (poid.length() > 0) {
               info = dao.getByPostOfficeId(poid, AddressBookSystemTypes.gw);
                if (info != null) {
                    if (1L == info.getForceWorker()) {
                        String poa = info.getWorkerPoa();
                        if (!StringUtils.isEmpty(poa))
                            poa = "";
                        long port = info.getWorkerPort();
                        // Out-of-range stored ports are replaced by 7191: a stored 0 or 70000
                        // gives ":7191".
                        if (port < 1 || port > 65535)
                            port = 7191;
                        result = info.getWorkerPoa() + ":" + port;
                    } else {     // forceWorker not set
                        if (!serverip.equals("force")) {
                            info.setWorkerPoa(serverip);
                            // An unparsable serverport is stored as 7191, but the answer below
                            // still echoes the raw text. For example, "hostA" with "abc" stores
                            // 7191 and answers "hostA:abc".
                            info.setWorkerPort(StringUtils.stringToLong(serverport, 7191));
                            dao.save(info);
                            result = serverip + ":" + serverport;
                        }
                    }
                }
            }

            log.trace("processGetRedirectionFromPOID(): asked for POID ("
                    + poid + "), IP (" + serverip + "), port (" + serverport
                    + "), answer: " + result);
        }
        catch (RuntimeException ex)
        {
            // result is assigned only after a successful save, so a failed lookup or save leaves
            // it at "-1" and the transaction is rolled back.
            txMgr.setExceptionObject( ex );
        }
        finally
        {
            txMgr.commitOrRollback();
        }
        // The answer is written only after the transaction has been closed.
        out.write(result);
    }

    /**
     * Delegates to the LegacyStatController singleton; this class adds no logic of its own here.
     */
    public static void processSvStatus(final Map<String, ?> parameterMap, final InternalUID internalUUID, final AddressBookSystemTypes abSystem, final MessagingSystemTypes emailSystem) throws IOException, InterruptedException {
        LegacyStatController.getInstance().processSvStatus(parameterMap, internalUUID, abSystem, emailSystem);
    }    // end processSvStatus()

    /**
     * Builds the job list for one worker and writes it as "<vector>...</vector>". Along the way it
     * refreshes the worker's persisted registration and last-contact options. An uncached worker
     * is loaded from the database and put into both caches. Returns the worker, or null when
     * archiverID is missing or the worker cannot be loaded.
     */
    public static Worker processSendJobs(Map<String, ?> parameterMap, String url, String contextPath, ASConfig cfg, Writer out) {
        // first extract the workerType
        int workerType = StringUtils.stringToInt(Parm.returnMapMemberString(parameterMap, "workerType"),
                ManagementUtil.getDefaultWorkerType());
        String id = Parm.returnMapMemberString(parameterMap, "archiverID");
        Worker myWorker = null;
        // Without an id, an SJ02 ArchiveError is written instead of a vector and no database work
        // is done.
        if (!Service.hasLength(id)) {
            ArchiveError ae = new ArchiveError("SJ02", "ID missing");
            log.debug(ae);
            try {
                out.write(xs.toXML(ae));
            } catch (IOException e) {
                log.error("", e);
            }
            return null;
        }
        // try to recover workerConfig from cache in order to save
        // a trip to our datastore.
        myWorker = WorkerConfigurationCache.getInstance().get(id, workerType);

        WorkerOptionDaoImpl dao = DbManagerSpringImpl.getInstance().getWorkerOptionDao();

        ITransactionHolder txMgr = new TransactionHolder();
        // Tracks whether txMgr is open. Each step begins a transaction only if none is open yet,
        // and finally closes it only when one was begun.
        boolean beganTransaction = false;

        try {
            long lastContact = 0, lastRegister = 0;

            log.trace("writing to logger...");
            log.info("[Server] sending jobs for worker: " + id);

            if (myWorker != null) {
                lastRegister = myWorker.getRegistration();
                lastContact = myWorker.getLastContact();
            }   // end if()

            WorkerOption registrationWorker = null;
            // The registration option is read from the database only when the cached worker has
            // none, which covers both "not cached" and a cached value of 0.
            if (lastRegister == 0) {
                registrationWorker =
                        dao.getByWorkerIdAndPropertyName(id, workerType, "registration");

            }   // end if()

            // A stored "0" means the worker never registered, so the current time is stamped and
            // saved. Otherwise the stored value is parsed, and an unparsable value becomes 0.
            if (registrationWorker != null && "0".equals(registrationWorker.getPropertyValue())) {
                // here we have to set the registration date
                if (!beganTransaction) {
                    txMgr.begin();
                    beganTransaction = true;
                }

                lastRegister = TimestampUtil.getCurrentUnixTimestamp();
                registrationWorker.setPropertyValue("" + lastRegister);
                dao.save(registrationWorker);
            } else {
                if (registrationWorker != null)
                    lastRegister = StringUtils.stringToLong(registrationWorker.getPropertyValue(), 0);
            }   // end else

            long now = TimestampUtil.getCurrentUnixTimestamp();
            // Last contact is checked in the database only if more than 60 seconds passed since
            // the known contact. With lastContact 1000, a now of 1030 skips the check and a now of
            // 1061 runs it; an uncached worker starts at 0, so it is always checked.
            if ((now - lastContact) > 60L) {
                // update last contact here...
                if (!beganTransaction) {
                    txMgr.begin();
                    beganTransaction = true;
                }

                WorkerOption lastContactWorker =
                        dao.getByWorkerIdAndPropertyName(id, workerType, "lastcontact");
                if (lastContactWorker != null) {
                    long old = StringUtils.stringToLong(lastContactWorker.getPropertyValue(), 0);
                    // The stored value is rewritten only when it is over 60 seconds old or
                    // negative. This limits writes to about one per minute per worker; otherwise
                    // the stored time is adopted as is.
                    if ((TimestampUtil.getCurrentUnixTimestamp() - old) > 60L ||
                            old < 0) {
                        lastContact = TimestampUtil.getCurrentUnixTimestamp();
                        lastContactWorker.setPropertyValue("" + lastContact);
                        dao.save(lastContactWorker);
                    } else {    // stored contact is recent enough
                        lastContact = old;
                    }   // end else
                }   // end if()
            }

            SendJobs sj = new SendJobs(url, contextPath, cfg, id, workerType);

            // The job list is fetched inside an open transaction, and the commit right after it
            // makes the registration and last-contact saves durable before any output is written.
            if (!beganTransaction) {
                txMgr.begin();
                beganTransaction = true;
            }
            Vector<ArchiveJob> archiveJobsVector = sj.getArchiveJobsVector();
            if (beganTransaction) {
                txMgr.commit();
                // Reset so the worker load below begins a fresh transaction, and finally does not
                // close an already committed one.
                beganTransaction = false;
            }

            out.write("<vector>");
            // An empty job list is answered with an SJ01 ArchiveError inside the same vector
            // wrapper, so callers always receive one element between the tags.
            if (archiveJobsVector.size() > 0) {
                ArchiveJobs ajs = new ArchiveJobs(archiveJobsVector);
                out.write(xs.toXML(ajs));
            } else {
                ArchiveError ae = new ArchiveError("SJ01", "No Jobs to download");
                log.debug(ae);
                out.write(xs.toXML(ae));
            }   // end else
            out.write("</vector>");

            // Uncached workers are loaded without their associated jobs. If the load fails, null
            // is returned and nothing is cached. On success, the worker password and configuration
            // are cached so later calls skip these reads.
            if (myWorker == null) {
                if (!beganTransaction) {
                    txMgr.begin();
                    beganTransaction = true;
                }
                myWorker = new Worker(workerType);
                myWorker.setWorkerID(id);
                // always just want the worker, not all the super config items
                myWorker.setLoadAssociatedJobsWhenEmpty(false);
                String t = myWorker.loadFromDB(NullLocalizer.instance);
                if (t == null || myWorker.isAttemptedLoadButFailed()) {
                    log.error("Tried to get config of Worker " + id + " but failed.");
                    myWorker = null;
                } else {
                    WorkerPasswordCache.putWorkerPassword(id, myWorker.getEncodedWorkerSecret(), workerType);
                    WorkerConfigurationCache.getInstance().put(id, workerType, myWorker);
                }   // end else
            } else {
                // A cached worker gets the freshly determined times in memory, so the next call
                // can skip the database reads above.
                myWorker.setRegistration(lastRegister);
                myWorker.setLastContact(lastContact);
            }   // end else
        } catch (RuntimeException e) {
            ErrorHandle.reportError("ServerController.SendJobs", e);
            txMgr.setException(true);
        } catch (IOException e) {
            ErrorHandle.reportError("ServerController.SendJobs", e);
        } finally {
            if (beganTransaction)
                txMgr.commitOrRollback();
        }
        // May be null: when the id is missing, when the load failed, or when nothing was cached
        // and an exception hit before the load.
        return myWorker;
    }

    /**
     * Maps an application UID to its internal UID string. Returns null when no mapping exists or
     * the lookup throws; the finally block still closes the transaction after either return.
     */
    public static String entryExists(ApplicationUID applicationUUID, AddressBookSystemTypes type) {
        ITransactionHolder txMgr = new TransactionHolder();
        try {
            txMgr.begin();
            InternalUIDDaoImpl dao = DbManagerSpringImpl.getInstance().getInternalUIDDao();
            InternalUID iu = dao.getFromApplicationUID(applicationUUID.getApplicationUID(), type);
            if (iu == null)
                return null;
            return iu.getInternalUID();
        } catch (RuntimeException ex) {
            txMgr.setExceptionObject(ex);
            return null;
        } finally {
            txMgr.commitOrRollback();
        }
    }

    /**
     * Resolves a username to an internal UID and writes "OK: <uid>" or RESPONSE_BAD_MAILBOX. For
     * gw, it logs in over SOAP as that user and maps the connected UUID. For exchange, it matches
     * the lowercase mailbox. Any failure falls back to CheckMailbox only when the request has
     * fallback=1.
     */
    public static void getUUIDForUsername(Map<String, ?> request, Writer out, AddressBookSystemTypes type) throws IOException {
        String user = Parm.returnMapMemberString(request, "username");
        // derby is true only when the fallback parameter is exactly "1".
        boolean derby = Parm.returnMapMemberString(request, "fallback").equals("1");
        String po = Parm.returnMapMemberString(request, "po");
        String domain = Parm.returnMapMemberString(request, "domain");
        String internalUUID;
        GWSoapClient sc = null;
        try {
            if (type.equals(AddressBookSystemTypes.gw)) {
                GWSoapServer soap = ModuleConfig.getInstance().getGroupWiseServer();
                GWSoapConnection soapCon = new GWSoapConnection(
                        soap.getHost(),
                        soap.getPort() + "",
                        soap.getTAName(),
                        user,
                        soap.getTAKey(),
                        false);
                sc = new GWSoapClient(soapCon);
                String applicationUUID = sc.getConnectedUuid();
                sc.logout();
                InternalUIDDaoImpl dao = DbManagerSpringImpl.getInstance().getInternalUIDDao();
                InternalUID iu = dao.getFromApplicationUID(applicationUUID, type);
                // A user without a mapping is turned into an exception so it takes the same catch
                // path, including the optional fallback, as a SOAP failure.
                if (iu == null)
                    throw new RemoteException("No user map");
                out.write(RESPONSE_OK + iu.getInternalUID());
            }
            else if (type.equals(AddressBookSystemTypes.exchange)) {
                AddressBookDaoImpl dao = DbManagerSpringImpl.getInstance().getAddressBookDao();
                // Matches the lowercased mailbox that provisioning stores through setLMailBox.
                // When several rows match, only the first is used.
                List<AddressBook> list = dao.getByLMailBox(user.toLowerCase(), type);
                if (list.isEmpty()) {
                    out.write(RESPONSE_BAD_MAILBOX);
                    return;
                }
                AddressBook ab = list.get(0);
                internalUUID = ab.getUid();
                out.write(RESPONSE_OK + internalUUID);
            }
            else {
                out.write(RESPONSE_BAD_MAILBOX);
            }
        } catch (Exception e) {
            log.error("getUUIDForUserName request from Worker", e);
            if (!derby)
                out.write(RESPONSE_BAD_MAILBOX);
            else {
                // The fallback uses the po and domain parameters, which the primary lookups
                // ignore.
                internalUUID = CheckMailbox.getUIDFromMailbox(user, po, domain, type);
                if (internalUUID != null)
                    out.write(RESPONSE_OK + internalUUID);
                else
                    out.write(RESPONSE_BAD_MAILBOX);
            }
        } finally {
            // Runs on every path once a client exists, including when getConnectedUuid throws
            // before the logout above.
            if (sc != null) {
                try {
                    sc.logout();
                } catch (GWSoapAPIException e) {
                    log.error("", e);
                }
            }
        }
    }


    /**
     * Supports only the exchange type, whose single fixed domain name is dropped if it appears in
     * the blacklist, which leaves an empty list. Every other type throws RemoteException.
     */
    public static void getListOfDomains(Writer out, AddressBookSystemTypes type) throws RemoteException {
        Vector<String> myBlackList = Parm.getBlackList();

        if (AddressBookSystemTypes.exchange.equals(type)) {
            List<String> domainList = new ArrayList<>();
            domainList.add("MainSystem");
            domainList.removeAll(myBlackList);

            // xs writes straight to the writer, so an empty list still produces a list element.
            xs.toXML(domainList, out);
        }
        else {
            throw new RemoteException("Not supported.");
        }

    }

    /**
     * Writes out an ExchangeCacheObject that has been serialized with XStream
     * @param parameterMap
     * @param out
     * @param type
     * @throws RemoteException
     */
    public static void getSystemCredentials(Map<String, ?> parameterMap, Writer out, MessagingSystemTypes type) throws RemoteException {
        String domain = Parm.returnMapMemberString(parameterMap, "domain");
        if ("dsidoi".equals(domain))
            System.out.println("ga");

        // Writes the cached forest object (as its XML alias ExchangeCacheObject) through xs. The
        // domain parameter does not change which object is returned.
        ExchangeCacheObject ec = ExchangeDomainCache.getInstance().getExchangeForestCache();

        if (ec == null) { // placeholder object when no forest cache exists
            // The placeholder lets callers always deserialize an object and detect the "broken"
            // host name instead of handling an empty response.
            ec = new ExchangeCacheObject("broken", new LDAPServer("broken", "none", 1, "broken", "broken"), null, null);
        }
        xs.toXML(ec, out);
    }

    /*
     * provisioning
     */
    public static void checkIfUserExists(Map<String, ?> parameterMap, Writer out, ApplicationUID applicationUUID, AddressBookSystemTypes type) throws IOException {
        // Provisions a user unless a mapping already exists, answering "OK: USER EXISTS ::: <uid>"
        // or "OK: USER ADDED ::: <uid>". For exchange, all user fields come from an LDAP lookup by
        // GUID, and a miss answers RESPONSE_BAD_MAILBOX. Other types use the request parameters
        // directly.
        if (applicationUUID == null || applicationUUID.getApplicationUID().length() == 0) {
            out.write(RESPONSE_BAD_UUID);
            return;
        }
        String internalUUID;
        internalUUID = entryExists(applicationUUID, type);
        if (internalUUID != null) {
            out.write(RESPONSE_OK_EXIST + " ::: " + internalUUID);
        } else {
            String mailbox = Parm.returnMapMemberString(parameterMap, "mailbox");

            String fname = Parm.returnMapMemberString(parameterMap, "fname");
            String lname = Parm.returnMapMemberString(parameterMap, "lname");
            String domain = Parm.returnMapMemberString(parameterMap, "domain");
            String po = Parm.returnMapMemberString(parameterMap, "po");
            String department = Parm.returnMapMemberString(parameterMap, "dept");
            String userType = Parm.returnMapMemberString(parameterMap, "userType");
            String email = Parm.returnMapMemberString(parameterMap, "email");
            // The display name defaults to first and last name joined by a space, for example
            // "Ann" and "Lee" give "Ann Lee".
            String displayName = Parm.returnMapMemberString(parameterMap, "display", fname + " " + lname);

            if (type.equals(AddressBookSystemTypes.exchange)) {
                log.debug("Look up " + applicationUUID + " for provisioning");

                LDAPUser u = null;
                // In static CSV mode no LDAP lookup happens, u stays null, and the request ends
                // with RESPONSE_BAD_MAILBOX.
                if (!new CSVUtil().useStatic()) {
                    try {
                        ExchangeCacheObject eco = ExchangeDomainCache.getInstance().getExchangeForestCache(); 
                        LDAPServer ldapServer = null;
                        if (eco != null) {
                            ldapServer = eco.getLdapServer();
                            if (ldapServer != null)
                                u = (LDAPUser) new UserViaGUIDLDAP(ldapServer, applicationUUID.getApplicationUID(), ProgramGlobals.USE_MAILBOXGUID, eco.getSearchDNs()).performOperation();
                        }
                    } catch (NamingException e) {
                        ErrorHandle.reportError("createUser", e);
                    }
                } else {
                    log.warn("If you have gotten this far, you've got static CSV " +
                            "provisioning on, and the address book cache has possibly not run for this user. Hence this " +
                            "operation will fail. Recache the address book please");
                }

                // For exchange, the request's mailbox is discarded: without an LDAP user, the
                // mailbox becomes empty and the request is rejected below. A NamingException has
                // the same effect.
                if (u == null) {
                    mailbox = "";
                } else {
                    fname = u.getFirstName();
                    lname = u.getLastName();
                    mailbox = u.getMailboxNickname();
                    department = u.getDepartment();
                    email = u.getEmail();
                    displayName = u.getDisplayName();
                    userType = u.getType() + "";
                    po = u.getPostOffice().getPostOfficeName();
                }
            }

            // A non-empty mailbox is required; it also serves as the default for display name and
            // first name below.
            if (mailbox.length() > 0) {
                AddressBook dummy = new AddressBook();

                if (StringUtils.isEmpty(displayName)) {
                    displayName = mailbox;
                }

                if (StringUtils.isEmpty(fname) && StringUtils.isEmpty(lname)) {
                    fname = mailbox;
                }

                dummy.setFirstName(fname);
                dummy.setLastName(lname);
                dummy.setMailBox(mailbox);
                // Stores the enum ordinal, so reordering AddressBookSystemTypes would change the
                // meaning of existing stored flags.
                dummy.setSysEmailFlag(type.ordinal());
                // The lowercase copy is what getUUIDForUsername searches on, so the two must stay
                // in the same case.
                dummy.setLMailBox(mailbox.toLowerCase());
                dummy.setDepartment(department.toLowerCase());
                dummy.setType(StringUtils.stringToInt(userType, 0));
                dummy.setDisplayName(displayName);
                dummy.setEmail(email.toLowerCase());

                internalUUID = addEntryIfNotInAddressBook(applicationUUID, dummy, domain, po, type);
                out.write(RESPONSE_OK_ADDED + " ::: " + internalUUID);
            } else
                out.write(RESPONSE_BAD_MAILBOX);
        }
    }   // end checkIfUserExists()

    /**
     * Saves an AddressBook for an application UID and returns its internal UID. If no row exists,
     * the dummy becomes the new row, with its domain, post office and internal UID created first.
     * For exchange, existing rows are refreshed from the dummy. Runtime failures roll back and are
     * rethrown to the caller.
     */
    private static String addEntryIfNotInAddressBook(ApplicationUID applicationUUID, AddressBook dummy, String domain, String po, AddressBookSystemTypes type) {
        ITransactionHolder txMgr = new TransactionHolder();

        String altHash, poid, appUID, internalUUID = null;

        try {
            txMgr.begin();
            
            altHash =   AddressBookUtils.generateAltHash(domain, po,
                            dummy.getMailBox());
            poid =  AddressBookUtils.generatePOID(domain, po);

            if (log.isTraceEnabled())
                log.trace("updating Address-Book with, name: " + dummy.getFirstName() + ", appuuid: "
                        + applicationUUID + ", mailbox: " + dummy.getMailBox() + ", domain: " + domain
                        + ", po: " + po);

           AddressBookDaoImpl aBookDao = DbManagerSpringImpl.getInstance().getAddressBookDao();
            InternalUIDDaoImpl internalDao = DbManagerSpringImpl.getInstance().getInternalUIDDao();
            appUID = applicationUUID.getApplicationUID();
            // The existing row is found through the internal UID mapping; a mapping without a row
            // is treated like no row at all.
            InternalUID iu = internalDao.getFromApplicationUID(appUID, type);
            AddressBook aBook = null;
            if (iu != null)
              aBook = aBookDao.getById(iu.getInternalUID(), type);

            // Remembers whether the row was created, so the exchange refresh below touches only
            // rows that already existed.
            boolean newC = aBook == null;

            if (aBook == null)  // not found so do this...
            {
                aBook = dummy;
                aBook.setAltHash(altHash);
                aBook.setCreateTime(TimestampUtil.getCurrentUnixTimestamp());
                DomainDaoImpl domainDao =
                    DbManagerSpringImpl.getInstance().getDomainDao();
                // The domain is saved before the post office is built, because the post office
                // references this domain bean.
                Domain domainBean = SyncABJobUtils.queryOrCreateDomainDao(domain, type);
                domainDao.save(domainBean);
                aBook.setDomain(domainBean);

                PostOfficeDaoImpl poDao =
                    DbManagerSpringImpl.getInstance().getPostOfficeDao();
                PostOffice postOfficeBean =
                    SyncABJobUtils.queryOrCreatePODao(poid, po, domainBean);
                poDao.save(postOfficeBean);

                aBook.setPostOffice(postOfficeBean);
                aBook.setStoreTime(0L);

                // The internal UID is derived only after domain and post office are attached to
                // aBook, and "provis" is passed as the origin.
                internalUUID = SyncABJobUtils.getInternalUUIDFromApplication(aBook, appUID, type, "provis");
                
                aBook.setUid(internalUUID);
            }
            else {
                internalUUID = aBook.getUid();
            }

            if (type.equals(AddressBookSystemTypes.exchange) && !newC) {
                aBook.setDepartment(dummy.getDepartment().toLowerCase());
                aBook.setAltHash(altHash);
                aBook.setEmail(dummy.getEmail());
                aBook.setDisplayName(dummy.getDisplayName());
                aBook.setFirstName(dummy.getFirstName());
                aBook.setLastName(dummy.getLastName());
                aBook.setMailBox(dummy.getMailBox());
                aBook.setlMailBox(dummy.getLMailBox());
            }

            // Set on every call, new row or existing, so it marks the last provisioning touch.
            aBook.setCacheTime(TimestampUtil.getCurrentUnixTimestamp());

            aBookDao.save(aBook);
        }
        catch (RuntimeException e)
        {
            txMgr.setExceptionObject(e);
            throw e;
        }
        finally
        {
            txMgr.commitOrRollback();
        }
        return internalUUID;
    }   // end addEntryIfNotInAddressBook()



    /**
     * With forceCreationIfDoesntExist false, this simply delegates. With true, it provisions from
     * the request parameters for every type, skipping the exchange LDAP lookup, and saves through
     * the six-argument addEntryIfNotInAddressBook.
     */
    public static void checkIfUserExists(Map<String, ?> parameterMap, Writer out, ApplicationUID applicationUUID,
                                         AddressBookSystemTypes type, boolean forceCreationIfDoesntExist)
            throws IOException {
        if (!forceCreationIfDoesntExist) {
            checkIfUserExists(parameterMap, out, applicationUUID, type);
        } else {
            if (applicationUUID == null || applicationUUID.getApplicationUID().length() == 0) {
                out.write(RESPONSE_BAD_UUID);
                return;
            }
            String internalUUID;
            internalUUID = entryExists(applicationUUID, type);
            if (internalUUID != null) {
                out.write(RESPONSE_OK_EXIST + " ::: " + internalUUID);
            } else {
                String mailbox = Parm.returnMapMemberString(parameterMap, "mailbox");
                String fname = Parm.returnMapMemberString(parameterMap, "fname");
                String lname = Parm.returnMapMemberString(parameterMap, "lname");
                String domain = Parm.returnMapMemberString(parameterMap, "domain");
                String po = Parm.returnMapMemberString(parameterMap, "po");
                String department = Parm.returnMapMemberString(parameterMap, "dept");
                String userType = Parm.returnMapMemberString(parameterMap, "userType");
                String email = Parm.returnMapMemberString(parameterMap, "email");
                String displayName = Parm.returnMapMemberString(parameterMap, "display", fname + " " + lname);

                if (mailbox.length() > 0) {
                    AddressBook dummy = new AddressBook();

                    if (StringUtils.isEmpty(displayName)) {
                        displayName = mailbox;
                    }

                    if (StringUtils.isEmpty(fname) && StringUtils.isEmpty(lname)) {
                        fname = mailbox;
                    }

                    dummy.setFirstName(fname);
                    dummy.setLastName(lname);
                    dummy.setMailBox(mailbox);
                    dummy.setSysEmailFlag(type.ordinal());
                    dummy.setLMailBox(mailbox.toLowerCase());
                    dummy.setDepartment(department.toLowerCase());
                    dummy.setType(StringUtils.stringToInt(userType, 0));
                    dummy.setDisplayName(displayName);
                    dummy.setEmail(email.toLowerCase());

                    // The flag is passed on, so the six-argument variant runs its own body rather
                    // than delegating.
                    internalUUID = addEntryIfNotInAddressBook(applicationUUID, dummy, domain, po, type, forceCreationIfDoesntExist);

                    out.write(RESPONSE_OK_ADDED + " ::: " + internalUUID);
                } else
                    out.write(RESPONSE_BAD_MAILBOX);
            }
        }
    }   // end checkIfUserExists()

    /**
     * With the flag false, this delegates to the five-argument variant. Otherwise it follows the
     * same steps, except that the exchange field copy from dummy also runs for newly created rows.
     */
    private static String addEntryIfNotInAddressBook(ApplicationUID applicationUUID, AddressBook dummy, String domain,
                                                     String po, AddressBookSystemTypes type, boolean forceCreationIfDoesntExist) {
        if (!forceCreationIfDoesntExist) {
            return addEntryIfNotInAddressBook(applicationUUID, dummy, domain, po, type);
        }   // end if()
        ITransactionHolder txMgr = new TransactionHolder();

        String altHash, poid, appUID, internalUUID = null;

        try {
            txMgr.begin();
            altHash = 
                AddressBookUtils.generateAltHash(domain, po,
                            dummy.getMailBox());
            poid =
                AddressBookUtils.generatePOID(domain, po);

            if (log.isTraceEnabled())
                log.trace("Creating AddressBook with, name: " +
                                       dummy.getFirstName() + ", appuuid: " + applicationUUID + ", mailbox: " +
                                       dummy.getMailBox() + ", domain: " + domain + ", po: " + po);

            AddressBookDaoImpl aBookDao =
                DbManagerSpringImpl.getInstance().getAddressBookDao();
            InternalUIDDaoImpl internalDao =
                DbManagerSpringImpl.getInstance().getInternalUIDDao();
            appUID = applicationUUID.getApplicationUID();
            InternalUID iu = internalDao.getFromApplicationUID(appUID, type);
            AddressBook aBook = null;
            if (iu != null)
                aBook = aBookDao.getById(iu.getInternalUID(), type);

            if (aBook == null)  // not found so do this...
            {
                aBook = dummy;
                aBook.setAltHash(altHash);
                aBook.setCreateTime(TimestampUtil.getCurrentUnixTimestamp());
                DomainDaoImpl domainDao =
                    DbManagerSpringImpl.getInstance().getDomainDao();
                Domain domainBean =
                    SyncABJobUtils.queryOrCreateDomainDao(domain, type);
                domainDao.save(domainBean);
                aBook.setDomain(domainBean);

                PostOfficeDaoImpl poDao =
                    DbManagerSpringImpl.getInstance().getPostOfficeDao();
                PostOffice postOfficeBean =
                    SyncABJobUtils.queryOrCreatePODao(poid, po, domainBean);
                poDao.save(postOfficeBean);

                aBook.setPostOffice(postOfficeBean);
                aBook.setStoreTime(0L);

                internalUUID = SyncABJobUtils.getInternalUUIDFromApplication(aBook, appUID, type, "provis");

                aBook.setUid(internalUUID);
            } else
                internalUUID = aBook.getUid();

            // Unlike the five-argument variant, this copy has no newC guard; for a new row aBook
            // is dummy, so the values are copied onto themselves.
            if (type.equals(AddressBookSystemTypes.exchange)) {
                aBook.setDepartment(dummy.getDepartment().toLowerCase());
                aBook.setAltHash(altHash);
                aBook.setEmail(dummy.getEmail());
                aBook.setDisplayName(dummy.getDisplayName());
                aBook.setFirstName(dummy.getFirstName());
                aBook.setLastName(dummy.getLastName());
                aBook.setMailBox(dummy.getMailBox());
                aBook.setlMailBox(dummy.getLMailBox());
            }
            aBook.setCacheTime(TimestampUtil.getCurrentUnixTimestamp());

            aBookDao.save(aBook);
        } catch (RuntimeException e) {
            txMgr.setExceptionObject(e);
            throw e;
        } finally {
            txMgr.commitOrRollback();
        }
        return internalUUID;
    }   // end addEntryIfNotInAddressBook(

    /**
     * Disables a job by setting its "enabled" option to "false" and storing the reason in
     * "disableReason", creating that option when it is absent. The job type is always the one for
     * MessagingSystemTypes.gw. If the job has no "enabled" option, only a warning is logged.
     */
    public static void setJobDisable(String jobID, String reason) {

        ITransactionHolder txMgr = new TransactionHolder();

        try {
            txMgr.begin();
            JobDaoImpl dao = DbManagerSpringImpl.getInstance().getJobDao();
            JobOptionDaoImpl optiondao =
                DbManagerSpringImpl.getInstance().getJobOptionDao();
            int jobType =
                ManagementUtil.getAppropriateJobTypeForApplicationType(MessagingSystemTypes.gw);

            JobOption option = optiondao.getByJobIdAndPropertyName(jobID,
                                                                   "enabled",
                                                                   jobType);
            if (option != null) {
               option.setPropertyValue("false");

                optiondao.save(option);

                JobOption option2 =
                    optiondao.getByJobIdAndPropertyName(jobID, "disableReason", jobType);
                if (option2 == null) {
                    // no disable reason detected so create a fresh one
                    // with the new reason
                    option2 =
                            new JobOption(option.getJob(), "disableReason", reason, 0);
                    // The new option is attached to the job so that saving the job below persists
                    // the association as well as the option row.
                    option.getJob().addOption(option2);
                }
                option2.setPropertyValue(reason);
                optiondao.save(option2);
                dao.save(option.getJob());
            } else {
                log.warn("No enabled setting for job " + jobID);
            }
        } catch (RetainConfigDataAccessException e) {
            // Only RetainConfigDataAccessException is recorded for rollback; any other exception
            // propagates through finally.
            txMgr.setExceptionObject(e);
        }
        finally
        {
            txMgr.commitOrRollback();
        }
    }

    /**
     * Reads the user CSV that CSVUtil points to and converts each PowerShellUser to an LDAPUser.
     * The set is serialized with xs. Collecting into a HashSet drops entries equal under
     * LDAPUser.equals and leaves the order unspecified. An AddressBookException is reported and
     * nothing is written.
     */
    public static void getStaticUsers(MessagingSystemTypes emailSystem, Writer out) throws IOException
    {
        try {
            File f = new CSVUtil().getUserFile();

            Map<String, PowerShellUser> map = ImportCSV.gulpPowerShellUser(f.getCanonicalPath());

            Set<Map.Entry<String, PowerShellUser>> set = map.entrySet();

            Set<LDAPUser> userSet = new HashSet<LDAPUser>();
            for (Map.Entry<String, PowerShellUser> entry : set) {
                userSet.add(entry.getValue().toAddressBook());
            }

            getXStream().toXML(userSet, out);
        } catch (AddressBookException e) {
            ErrorHandle.reportError("getStaticUsers", e);
        }
    }

    /**
     * Group counterpart of getStaticUsers: the group CSV is converted through toLDAPGroup into a
     * HashSet and serialized with xs, and an AddressBookException leaves the output empty.
     */
    public static void getStaticGroups(MessagingSystemTypes emailSystem, Writer out) throws IOException
    {
        try {

            File f = new CSVUtil().getGroupFile();

            Map<String, PowerShellGroup> map2 = ImportCSV.gulpPowerShellGroup(f.getCanonicalPath());

            Set<Map.Entry<String, PowerShellGroup>> set2 = map2.entrySet();

            Set<LDAPGroup> groupSet = new HashSet<LDAPGroup>();
            for (Map.Entry<String, PowerShellGroup> entry : set2) {
                groupSet.add(entry.getValue().toLDAPGroup());
            }
            getXStream().toXML(groupSet, out);

        } catch (AddressBookException e) {
            ErrorHandle.reportError("getStaticGroups", e);
        }
    }

    /**
     * General serializer for jobs, errors, LDAP and provisioning types, also exposed through
     * getXStream. The aliases below give each class a short element name.
     */
    private final static transient XStream xs = new XStream(new JDomDriver());

    /**
     * Used only for AddressBook output. It omits identity and relation fields so the XML carries
     * plain user data.
     */
    private final static transient XStream xs2 = new XStream(new JDomDriver());

    static {
        // not all fields will necessarily correspond to java bean bindings, so we'll ignore this
        xs2.ignoreUnknownElements();

        // Ignoring unknown elements lets XML with fields that no longer exist on a class still
        // deserialize.
        xs.ignoreUnknownElements();

        xs.alias("LDAPGroup", LDAPGroup.class);

        xs.alias("LDAPUser", LDAPUser.class);

        xs.alias("MergeTask", MergeTask.class);

        xs.alias("MergeTasks", MergeTask.MergeTasks.class);

        xs.alias("CustomExpire", CustomExpire.class);

        xs.alias("AdvancedCriteria", AdvancedCriteria.class);

        xs.alias("JobProfile", JobProfile.class);

        xs.alias("ArchiveError", ArchiveError.class);

        xs.alias("FolderFilter", FolderFilter.class);

        xs.alias("ArchiveJobs", ArchiveJobs.class);

        xs.alias("ArchiveSource", ArchiveSource.class);

        xs.alias("GWUser", GWUser.class);

        xs.alias("ArchiveJob", ArchiveJob.class);

        xs.alias("FilterEntry", FilterEntry.class);

        xs.alias("FilterGroup", FilterGroup.class);


        xs.alias("ArchiveSchedule", ArchiveSchedule.class);

        xs.alias("QueryGeneratorParams", QueryGeneratorParams.class);

        xs.alias("Provision", Provision.class);

        xs.alias("AddressBook", AddressBook.class);

        // the second xstream serializes AddressBook entries to xml,
        // leaving out id, domain and postOffice
        xs2.alias("AddressBook", AddressBook.class);
        // Removing these fields keeps the AddressBook XML written by processGetAllUsers and
        // processGetUser free of database ids and nested domain and post office objects.
        xs2.omitField(AddressBook.class, "id");
        xs2.omitField(AddressBook.class, "id");
        xs2.omitField(AddressBook.class, "domain");
        xs2.omitField(AddressBook.class, "postOffice");

        xs.alias("ApplicationUID", ApplicationUID.class);

        xs.alias("Domain", Domain.class);

        xs.alias("UIDMap", UIDMap.class);

        xs.alias("PostOffice", PostOffice.class);

        xs.alias("ArchiveResult", ArchiveResult.class);

        xs.alias("ArchiveResultContainer", ArchiveResultContainer.class);

        xs.alias("ExchangeCacheObject", ExchangeCacheObject.class);

        xs.alias("LDAPServer", LDAPServer.class);

        // Applies to xs only. Every repeated object is written out in full instead of as a
        // reference, and xs2 keeps the XStream default mode.
        xs.setMode(XStream.NO_REFERENCES);
    }

    /**
     * Returns the shared, fully configured instance; callers that add aliases or change settings
     * affect every handler here.
     */
    static public XStream getXStream() {
        return xs;
    }

    /**
     * Standalone run that converts two CSV files from fixed local paths, users and then groups,
     * and prints the XML that getStaticUsers and getStaticGroups would produce.
     */
    public static void main(String[] str) throws AddressBookException {
        Map<String, PowerShellUser> map = ImportCSV.gulpPowerShellUser("c:\\users\\sampleuser\\desktop\\csv\\exchangeuser.csv");

        Set<Map.Entry<String, PowerShellUser>> set = map.entrySet();

        Set<LDAPUser> userSet = new HashSet<LDAPUser>();
        for (Map.Entry<String, PowerShellUser> entry : set) {
            userSet.add(entry.getValue().toAddressBook());
        }

        System.out.println(getXStream().toXML(userSet));

        Map<String, PowerShellGroup> map2 = ImportCSV.gulpPowerShellGroup("c:\\users\\sampleuser\\desktop\\csv\\exchangegroup.csv");

        Set<Map.Entry<String, PowerShellGroup>> set2 = map2.entrySet();

        Set<LDAPGroup> groupSet = new HashSet<LDAPGroup>();
        for (Map.Entry<String, PowerShellGroup> entry : set2) {
            groupSet.add(entry.getValue().toLDAPGroup());
        }
        System.out.println(getXStream().toXML(groupSet));
    }

}
