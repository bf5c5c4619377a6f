/*
 * Builds the mobile router's configuration from the stored Mobile profile, worker and module
 * options and sends it to the router. The flow starts at postSave, which reads the tenant ID and
 * router server. createOrUpdateManagementObjectsAndUpload then loads the profile and the worker,
 * either of which may be null. The four-argument uploadRouterConfiguration turns them into a
 * key/value map, and the map overload sends it. Problems are returned as a list of messages rather
 * than thrown, and an empty list means the upload was accepted. Licensing, through
 * isMobileLicensed, and the profile's archive flag together decide the "disableJobs" value sent to
 * the router.
 */
package com.dorroren.mobile.management;

import com.dorroren.caching.ModuleConfig;
import com.dorroren.cfg.dao.hibernate.ModuleOptionDaoImpl;
import com.dorroren.cfg.dao.hibernate.ProfileDaoImpl;
import com.dorroren.cfg.dao.interfaces.DbManagerSpringImpl;
import com.dorroren.cfg.model.ModuleOption;
import com.dorroren.cfg.model.enumerator.MessagingSystemTypes;
import com.dorroren.licensing.LicenseInfo;
import com.dorroren.licensing.LicenseUtil;
import com.dorroren.management.ManagementUtil;
import com.dorroren.management.Profile;
import com.dorroren.management.Worker;
import com.dorroren.mobile.http.router.MobileConfiguration;
import com.dorroren.mobile.http.router.MobileConfigurationResponse;
import com.dorroren.mobile.http.router.MobileRouterCommunication;
import com.dorroren.mobile.http.router.MobileRouterCommunicationImpl;
import com.dorroren.mobile.http.setup.MobileRegistration;
import com.dorroren.search.table.Localizer;
import com.dorroren.search.table.NullLocalizer;
import com.dorroren.utils.ErrorHandle;
import com.dorroren.utils.StringUtils;
import com.dorroren.utils.WorkerConfigurationCache;
import com.pelvidex.logging.MNLogger;
import com.pelvidex.logging.MNLoggerImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MobileJobUtilities {

    public static final String MOBILE_WORKER_PROP_NAME = "mobileWorkerId";

    public static final String PROFILE_ID = "Mobile Profile";
    /**
     * Computed once when the class loads, from MobileManagement.MY_TYPE. Every profile type and
     * worker type used here is derived from it.
     */
    private final static int jobType = ManagementUtil.getAppropriateJobTypeForApplicationType(MobileManagement.MY_TYPE);
    private static final MNLogger log = MNLoggerImpl.getMNLogger(MobileJobUtilities.class);
    /**
     * Used only for the messages added to badItems. Profile and worker loading use NullLocalizer
     * instead.
     */
    private final Localizer localizer;

    public MobileJobUtilities(Localizer l) {
        this.localizer = l;
    }

    private String fromRetainEndPoint(MobileServer retainEndPoint, String suffix) {
        return MobileManagement.endPointFromServer(retainEndPoint) + suffix;
    }

    /**
     * A null profile or worker does not stop the upload; the map is simply built without their
     * entries.
     */
    protected List<String> createOrUpdateManagementObjectsAndUpload(String tenantID, MobileServer routerEndPoint) {
        Profile p = loadOrNullProfile();
        Worker w = loadOrNullWorker();

        return uploadRouterConfiguration(p, w, tenantID, routerEndPoint);

    }

    private Profile loadOrNullProfile() {

        String profileId = getMobileProfileId();
        if (profileId == null) {
            log.debug("A Mobile profile has not been configured. Profile-dependent configuration will not be sent to router.");
            return null;
        }

        // The profile type comes from the mobile job type. A profile whose load failed is treated
        // the same as one that is not configured.
        Profile p = new Profile(ManagementUtil.getAppropriateProfileTypeForJobType(jobType), 3);
        p.setProfileID(profileId);
        p.loadFromDB(NullLocalizer.instance);

        if (p.isAttemptedLoadButFailed()) {
            return null;
        } else {
            return p;
        }
    }

    public Worker loadOrNullWorker() {
        int workerType = ManagementUtil.getAppropriateWorkerTypesForJobType(jobType);
        String workerId = getMobileWorkerId();
        if (workerId == null) {
            log.debug("A Mobile worker has not been configured. Worker-dependent configuration will not be sent to router.");
            return null;
        }

        // A worker in the cache is returned without touching the database. Only a worker that
        // loaded successfully is put in the cache, so failed loads are retried on the next call.
        Worker w = WorkerConfigurationCache.getInstance().get(workerId, workerType);
        if (w != null) {
            return w;
        }
        w = new Worker(workerType);
        w.setWorkerID(workerId);
        // Must be set before loadFromDB, otherwise the load would also pull in associated jobs.
        w.setLoadAssociatedJobsWhenEmpty(false); // don't load jobs if the object isn't being used have to set before calling loadFromDB
        w.loadFromDB(NullLocalizer.instance);

        if (w.isAttemptedLoadButFailed()) {
            log.debug("Unable to load worker with ID " + workerId);
            return null;
        }

        WorkerConfigurationCache.getInstance().put(workerId, w.getWorkerType(), w);
        return w;
    }

    public static String getMobileProfileId() {
        ProfileDaoImpl dao = DbManagerSpringImpl.getInstance().getProfileDao();
        // Returns the first non-empty name among profiles of the mobile profile type. Which one
        // counts as first depends on the order the DAO returns, and null means none was found.
        List<String> names = new ArrayList<String>(dao.getAllProfilesByType(ManagementUtil.getAppropriateProfileTypeForJobType(jobType)));
        for (String name : names) {
            if (!StringUtils.isEmpty(name)) {
                return name;
            }
        }
        return null;
    }

    /**
     * Load the mobile worker ID - this will be the dummy worker that the
     * configuration will use; if not found or if it's a bad value return null;
     *
     * @return - null if not found/bad ID
     */
    public static String getMobileWorkerId() {
        ModuleOptionDaoImpl optionDao = DbManagerSpringImpl.getInstance().getModuleOptionDao();

        // these will always be the values used to store these options
        List<ModuleOption> modOpts = optionDao.getByNameTypeCategoryAndGroup("Mobile", "general", "default", MessagingSystemTypes.mobile);
        // A null list and an empty list are handled the same way, with a warning and null.
        if ((modOpts == null) || (modOpts.size() <= 0)) {
            log.warn("Unable to find module options for mobile module.");
            return null;
        }
        // Only the first option named mobileWorkerId is considered. If that option's value is
        // empty, the method returns null without looking at later options.
        for (ModuleOption modOpt : modOpts) {
            if (MOBILE_WORKER_PROP_NAME.equals(modOpt.getPropertyName())) {
                String value = modOpt.getPropertyValue();
                if (StringUtils.isEmpty(value)) {
                    log.error("Invalid entry for worker ID: \"" + value + "\"");
                    return null;
                }
                return value;
            }
        }

        // couldn't find a string
        return null;
    }

    /**
     * Send the configuration entries to the router; any problems are added to
     * badItems as localized messages.
     */
    public void uploadRouterConfiguration(String tenantID, MobileServer routerEndPoint, Map<String, String> configEntries, List<String> badItems) {
        // A new router client is created on each call. The endpoint is derived from the router
        // server, and tenantID is passed along with the configuration.
        MobileRouterCommunication mrc = new MobileRouterCommunicationImpl();
        String endPoint = MobileManagement.endPointFromServer(routerEndPoint);
        log.info("Using routerEndPoint=" + endPoint + " tenantID=" + tenantID);
        try {
            MobileConfiguration mc = MobileConfiguration.fromMap(configEntries);
            MobileConfigurationResponse response = mrc.sendConfiguration(mc, endPoint, tenantID);
            log.info("Response from router " + response);
            // Any status other than the OK type's name adds one localized entry containing the
            // status code. The exception branch below does the same with the exception message, so
            // each call adds at most one entry.
            if (!response.getStatusCode().equals(MobileConfigurationResponse.MobileConfigurationResponseType.OK.name())) {
                log.error("Error connecting to Router " + response);
                badItems.add(localizer.localize("mobile.error.router", new String[]{response.getStatusCode()}));
            }
        } catch (Exception e) {
            ErrorHandle.reportError("testRouter", e);
            badItems.add(localizer.localize("mobile.error.exception", new String[]{e.getMessage()}));
        }
    }

    public MobileServer getRetainEndPoint(Worker worker) {
        String host = worker.getServerHost();
        // Only the exact protocol "https" maps to "ssl". For example, "HTTPS", "http" or null all
        // give "none".
        String security = "https".equals(worker.getServerProtocol()) ? "ssl" : "none";
        int port = worker.getServerPort();
        String base = worker.getServerURL();

        MobileServer retainEndPoint = new MobileServer(host, port, security, base);
        // The MobileServer is built first so that the log shows all of its fields. A missing base
        // URL makes the endpoint unusable, and the method returns null.
        if (StringUtils.isEmpty(base)) {
            log.error("Retain endpoint appears incorrect - " + retainEndPoint);
            return null; // downstream, can handle this and give the appropriate error
        }
        return retainEndPoint;
    }

    public List<String> uploadRouterConfiguration(Profile profile, Worker worker, String tenantID, MobileServer routerEndPoint) {
        if (profile == null) {
            log.warn("Profile is null; router configuration will be incomplete.");
        }
        if (worker == null) {
            log.warn("Worker is null; router configuration will be incomplete.");
        }

        List<String> badItems = new ArrayList<String>();

        // Checked before anything else is built, because both values are needed to address the
        // upload. A missing value returns a single "notenant" message.
        if ((StringUtils.isEmpty(tenantID)) || (routerEndPoint == null)) {
            log.warn("No tenantID! or routerEndPoint");
            badItems.add(localizer.localize("mobile.error.notenant"));
            return badItems;
        }

        Map<String, String> result = new HashMap<String, String>();
        MobileServer retainEndPoint = null;
        
        // When no profile is loaded this stays true, so disableJobs is sent as "true" whatever the
        // license says.
        boolean profileChoiceDisabled = true; // default to true (most restrictive)
        // With a null worker there is no retain endpoint, and the map is sent without
        // "deviceInfoEndPoint".
        if (worker != null) {
            retainEndPoint = getRetainEndPoint(worker);
            if (retainEndPoint == null) {
                badItems.add(localizer.localize("mobile.error.server"));
                return badItems;
            }
        }

        if (profile != null) {
            // Each message type is on only when its operator slot holds the matching name.
            boolean archiveSMS = (profile.getMsgTypeOperator(5).equals("sms"));
            boolean archiveMMS = (profile.getMsgTypeOperator(6).equals("mms"));
            boolean archivePhone = (profile.getMsgTypeOperator(7).equals("phonecall"));
            // An empty selection is treated as all types. For example, if none of the three slots
            // matches, archiveSMS, archiveMMS and archivePhone are all sent as "true".
            if (!archiveSMS && !archiveMMS && !archivePhone) {
                archiveSMS = true;
                archiveMMS = true;
                archivePhone = true;
            }

            result.put("archiveSMS", Boolean.toString(archiveSMS));
            result.put("archiveMMS", Boolean.toString(archiveMMS));
            result.put("archivePhone", Boolean.toString(archivePhone));
            result.put("archiveInbound", (profile.getSourceOperator(0).equals("incoming")) ? "true" : "false");
            result.put("archiveOutbound", (profile.getSourceOperator(1).equals("outgoing")) ? "true" : "false");

            result.put("maxAttachSize", Integer.toString(profile.getMaxAttachSize()));
            // Only the exact pattern "*" turns attachment exclusion on. Any other pattern is sent
            // as "false".
            if (profile.getExcludeAttachments().equals("*")) {
                result.put("excludeAttachments", "true");
            } else {
                result.put("excludeAttachments", "false");
            }
            profileChoiceDisabled = !profile.isEnableArchive(); // profile governs whether archiving is enabled/disabled
        }

        if (retainEndPoint != null) {
            result.put("deviceInfoEndPoint", fromRetainEndPoint(retainEndPoint, MobileDefaults.getDefaultDeviceInfoPage()));
        }
        result.put("emailSystem", MessagingSystemTypes.mobile.name());
        result.put("apiVersion", "2");
        result.put("tenantID", tenantID);
        Map<String, String> valueMap = MobileManagement.loadValues("Mobile", Arrays.asList("routerSecret"));
        // Exactly one entry is required, the routerSecret value. A null map, an empty map or extra
        // entries stop the upload with the "notenant" message.
        if ((valueMap == null) || (valueMap.size() != 1)) {
            badItems.add(localizer.localize("mobile.error.notenant"));
            return badItems;
        }
        String routerSecret = valueMap.values().iterator().next();
        result.put("routerSecret", routerSecret);

        // Router settings from the stored module configuration.
        MobileManagement moduleConfig = new MobileManagement("Mobile");
        // The log and data path settings are read from the persisted "Mobile" module configuration
        // on each upload, not cached.
        moduleConfig.loadFromPersistance();
        String dataPath = moduleConfig.getDataPath();
        String logLevelStr = moduleConfig.getLogLevel();
        result.put("routerDataPath", dataPath);
        result.put("routerLogLevel", logLevelStr);

        String removeLogs = moduleConfig.getRemoveLogs();
        String enableLogs = moduleConfig.getEnableLogs();
        String compressLogs = moduleConfig.getCompressLogs();
        int logAge = moduleConfig.getMaxLogAge();

        result.put("routerRemoveLogs", removeLogs);
        result.put("routerEnableLogs", enableLogs);
        result.put("routerCompressLogs", compressLogs);
        result.put("routerMaxLogAge", Integer.toString(logAge));

        // ok, we're good on parameters, let's continue
        boolean licenseDisabled = !isMobileLicensed();
        // jobs are disabled if there is no valid license or the profile has archiving disabled
        boolean disableJob = ((licenseDisabled || profileChoiceDisabled));

        log.info("disableMobileJob=" + disableJob);

        // Sent as "true" or "false". Example: a valid license with profile archiving enabled gives
        // "false", while either an invalid license or no profile gives "true".
        result.put("disableJobs", (disableJob) + "");

        // Any router error is appended to the same badItems list that this method returns.
        uploadRouterConfiguration(tenantID, routerEndPoint, result, badItems);

        return badItems;
    }

    public static boolean isMobileLicensed() {
        ModuleConfig moduleConfig = ModuleConfig.getInstance();
        MessagingSystemTypes type = MessagingSystemTypes.mobile;
        boolean licenseEnabled = false;
        // Licenses are examined only when the global enableJobs setting is exactly "true".
        // Otherwise the result is false.
        if (moduleConfig.get("enableJobs", type, "false").equals("true")) {
            List<LicenseInfo> licenses = LicenseUtil.getSpecificModuleLicense(type);
            if (licenses.isEmpty()) {
                // If we don't have a license, but jobs are otherwise enabled,
                // fall back to a fake license.
                licenses.add(LicenseUtil.getFakeLicense());
            }

            // A single license that is permanent (-1) or has time left (> 0) is enough. Zero and
            // other negative values leave it disabled.
            for (LicenseInfo licenseInfo : licenses) {
                long remainingSeconds = LicenseUtil.getRemainingSeconds(
                        licenseInfo.getLicense().getInfo());
                // only "not expired" (negative value) is for permanent licenses
                if (remainingSeconds == -1) {
                    licenseEnabled = true;
                }
                if (remainingSeconds > 0) {
                    licenseEnabled = true;
                }
            }
            if (!licenseEnabled) {
                log.info("License for " + type + " expired. Jobs will not be sent.");
            }
        } else {
            log.info("Jobs are disabled globally for " + type);
        }
        return licenseEnabled;
    }

    public List<String> postSave() {
        List<String> badItems = new ArrayList<String>();
        // Defaults to "" when unset, which fails the empty check below.
        String tenantID = ModuleConfig.getInstance().get("tenantid", MessagingSystemTypes.mobile, "");
        MobileServer routerserver = MobileRegistration.getServer("router");
        if ((StringUtils.isEmpty(tenantID)) || (routerserver == null)) {
            log.error("No tenantID or routerEndPoint");
            // This message is added as a plain string rather than through the localizer.
            badItems.add("No tenantID or routerEndPoint");
            return badItems;
        }
        return createOrUpdateManagementObjectsAndUpload(tenantID, routerserver);

    }

    /**
     * Return the Localizer
     *
     * @return the localizer used for error messages
     */
    public Localizer getLocalizer() {
        return localizer;
    }

}
