/*
 * Turns the archive jobs stored in the configuration database for one worker into ArchiveJob
 * objects ready to be sent to that worker. getArchiveJobsVector drives the work. It asks
 * getEnabledJobTypes which job types are both switched on in the module configuration and
 * licensed, then loads the worker's jobs of those types. For each enabled job it builds a
 * skeleton, applies every profile row, attaches a schedule, and then adds member sources and job
 * options. The worker's mail server host, port and SSL flag are resolved once in the constructor
 * and copied into every job built afterwards. A job is dropped when it is disabled, when its
 * profile lookup returns null, or when its one-time schedule is already completed or has passed
 * with misfires set to not send.
 */
package com.dorroren.jobs.worker;

import com.dorroren.address.sync.GWSoapServer;
import com.dorroren.address.sync.csv.CSVUtil;
import com.dorroren.caching.ABCache;
import com.dorroren.caching.ExchangeDomainCache;
import com.dorroren.caching.ModuleConfig;
import com.dorroren.cfg.dao.RetainConfigDataAccessException;
import com.dorroren.cfg.dao.hibernate.AddressBookDaoImpl;
import com.dorroren.cfg.dao.hibernate.ApplicationUIDDaoImpl;
import com.dorroren.cfg.dao.hibernate.ExchangeDaoImpl;
import com.dorroren.cfg.dao.hibernate.JobDaoImpl;
import com.dorroren.cfg.dao.hibernate.PostOfficeDaoImpl;
import com.dorroren.cfg.dao.hibernate.ProfileDaoImpl;
import com.dorroren.cfg.dao.hibernate.ScheduleDaoImpl;
import com.dorroren.cfg.dao.hibernate.ScheduleOptionDaoImpl;
import com.dorroren.cfg.dao.hibernate.WorkerOptionDaoImpl;
import com.dorroren.cfg.dao.interfaces.DbManagerSpringImpl;
import com.dorroren.cfg.model.AddressBook;
import com.dorroren.cfg.model.ApplicationUID;
import com.dorroren.cfg.model.ExchangeObject;
import com.dorroren.cfg.model.Job;
import com.dorroren.cfg.model.JobMember;
import com.dorroren.cfg.model.JobOption;
import com.dorroren.cfg.model.PostOffice;
import com.dorroren.cfg.model.Profile;
import com.dorroren.cfg.model.Schedule;
import com.dorroren.cfg.model.ScheduleOption;
import com.dorroren.cfg.model.WorkerOption;
import com.dorroren.cfg.model.enumerator.AddressBookSystemTypes;
import com.dorroren.cfg.model.enumerator.MessagingSystemTypes;
import com.dorroren.expiry.CustomExpire;
import com.dorroren.ldap.model.ExchangeCacheObject;
import com.dorroren.licensing.LicenseInfo;
import com.dorroren.licensing.LicenseUtil;
import com.dorroren.management.ManagementUtil;
import com.dorroren.utils.ErrorHandle;
import com.dorroren.utils.ProgramGlobals;
import com.dorroren.utils.ServerController;
import com.dorroren.utils.Service;
import com.dorroren.utils.StringUtils;
import com.dorroren.utils.TimestampUtil;
import com.pelvidex.cfg.ASConfig;
import com.pelvidex.jobs.ArchiveJob;
import com.pelvidex.jobs.ArchiveSchedule;
import com.pelvidex.jobs.ArchiveSource;
import com.pelvidex.jobs.GWUser;
import com.pelvidex.jobs.profile.AdvancedCriteria;
import com.pelvidex.jobs.profile.FolderFilter;
import com.pelvidex.jobs.profile.JobProfile;
import com.pelvidex.logging.MNLogger;
import com.pelvidex.logging.MNLoggerImpl;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * Each instance serves a single worker: the worker ID and type given to the constructor select
 * both the connection overrides and the jobs that are loaded.
 */
public class SendJobs
{
	private static final MNLogger log = MNLoggerImpl.getMNLogger( SendJobs.class );

	/**
	 * Job type codes for each messaging system, resolved once at class load. processJobMembers and
	 * processJobOptions compare a job's type against these to pick source tags and system-specific
	 * options.
	 */
	private static final int GROUPWISE_JOB = ManagementUtil.getAppropriateJobTypeForApplicationType(MessagingSystemTypes.gw);
	private static final int EXCHANGE_JOB = ManagementUtil.getAppropriateJobTypeForApplicationType(MessagingSystemTypes.exchange);
	private static final int NBB_JOB = ManagementUtil.getAppropriateJobTypeForApplicationType(MessagingSystemTypes.netboxblue);
	private static final int GOOGLEAPPS_JOB = ManagementUtil.getAppropriateJobTypeForApplicationType(MessagingSystemTypes.googleapps);
	protected static final int BLACKBERRY_JOB = ManagementUtil.getAppropriateJobTypeForApplicationType(MessagingSystemTypes.blackberry);

    private static final boolean DEBUG_SENDJOBS = false;

	public static final boolean HHC = true;

	private final ASConfig cfg;

	/**
	 * The workerID to send jobs for.
	 */
	private final String workerID;

	/**
	 * Connection settings that buildArchiveJobSkeleton stamps onto every ArchiveJob. They start
	 * from the GroupWise SOAP server settings and may be overridden per worker in
	 * setDefaultPOConnectionParams.
	 */
	private String workerPO;
	private String workerPOPort;
	/**
	 * 1 when the SOAP server uses SSL and 0 otherwise, unless the worker's defaultSOAPSSL option
	 * supplies another parsed integer.
	 */
	private int workerPOSSL;
	private final int workerType;

	/** Module config instance */
	private final ModuleConfig moduleConfig = ModuleConfig.getInstance();

	/**
	 * Constructor/
	 *
	 * @param url The URL to the server.
	 * @param contextPath The Web Application's context path on the Tomcat server.
	 * @param cfg The server Configuration object.
	 *
	 */
	public SendJobs( String url, String contextPath, ASConfig cfg, String workerID, int workerType )
	{
		this.workerType = workerType;
		this.cfg = cfg;

		this.workerID = workerID;
		// Runs last because the worker option query reads both workerID and workerType, which must
		// already be assigned.
		setDefaultPOConnectionParams();
	}

	/**
	 *
	 * @return A Vector of ArchiveJob objects.
	 * @throws MalformedURLException
	 */
	public Vector<ArchiveJob> getArchiveJobsVector() throws MalformedURLException, RetainConfigDataAccessException
	{
		// This vector is returned on every early exit, possibly empty, so the normal return path
		// never yields null.
		Vector<ArchiveJob> archiveJobsVector = new Vector<ArchiveJob>();

        // Lets get the data access objects ready
			JobDaoImpl dao = DbManagerSpringImpl.getInstance().getJobDao();
			// Profile rows are fetched per job below, using the job's profile ID and the profile
			// type that matches its job type.
			ProfileDaoImpl profileDao = DbManagerSpringImpl.getInstance().getProfileDao();


            // The type of job(s) we wish to send
			List<Integer> jobTypes = getEnabledJobTypes();

			// When nothing is installed, nothing is enabled, or every enabled type is unlicensed,
			// no job query is made and an empty vector is returned.
			if ( jobTypes == null || jobTypes.isEmpty() ) {
			    return archiveJobsVector;
			}

            // The jobs(s) that match the workerID and the jobTypes
			List<Job> jobList = dao.getByWorkerIdAndTypes( workerID, jobTypes );

			if ( jobList == null )
			{
				return archiveJobsVector;
			}

			String jobID = "";

			for ( Job job : jobList )
			{
				jobID = job.getJobId();
				String f_scheduleID = job.getScheduleId();
				String f_ProfileID = job.getProfileId();

				// results[0] is the enabled flag and results[1] the completed flag. Completion
				// only matters for one-time schedules, inside buildSchedule.
				boolean[] results = isJobWorthProcessing(job);
				boolean isJobEnabled = results[0];
				boolean isJobCompleted = results[1];

				// A job whose 'enabled' option is not exactly 'true' is skipped here. A job with
				// no option set at all counts as enabled.
				if ( !isJobEnabled )
				{
					continue;
				}

				// The skeleton already carries the email system name and the worker's connection
				// settings; the later steps only add to it.
				ArchiveJob aj = buildArchiveJobSkeleton( jobID, job.getType() );

				int profileType = ManagementUtil.getAppropriateProfileTypeForJobType(job.getType());

				// Each row is one category/operator/phrase triple. Rows are applied in list order
				// to the same ArchiveJob, so a later row that sets the same value wins.
				List<Profile> profileList = profileDao.getByProfileIdAndType( f_ProfileID, profileType );

				// A null list skips the job entirely. An empty list lets the job continue with the
				// bare profile from the skeleton.
				if ( profileList == null ) {
				    continue;
				}

				for (Profile profile : profileList )
				{
					String category = profile.getCategory();
					String operator = profile.getOperator();
					String phrase = profile.getPhrase();

					processProfile( aj, category, phrase, operator, f_ProfileID );
				}

				// Schedule options are looked up by this derived schedule type together with the
				// schedule ID.
				int scheduleJobType = ManagementUtil.getAppropriateScheduleTypeForJobType(job.getType());

				// null means one of two things: the one-time schedule is completed, or its start
				// time has passed with misfires set to not send. Recurring jobs never come back
				// null.
				aj = buildSchedule( f_scheduleID, scheduleJobType, aj, isJobCompleted );
				if (aj == null) {
				    log.debug("Job " + jobID + " will NOT be sent");
				    continue;
				}

				// Members and options are applied only after the schedule is accepted, so rejected
				// jobs cause no further lookups.
				processJobMembers( job, aj );

				processJobOptions( job, aj );
				archiveJobsVector.add( aj );
			}

		return archiveJobsVector;
	}

	/**
	 * Determine which job types are enabled.
	 * @return list of job types
	 */
	private List<Integer> getEnabledJobTypes() {
	    // Returns null rather than an empty list when no messaging system is installed; the caller
	    // treats both cases the same way.
	    List<MessagingSystemTypes> types = moduleConfig.getInstalledTypes();

	    if (types == null || types.isEmpty()) {
	        return null;
	    }

	    // A set is used so that installed types mapping to the same job type contribute it only
	    // once. As a result, the order of the returned list is not defined.
	    Set<Integer> set = new HashSet();

        for (MessagingSystemTypes type : types) {
            // Only the exact string 'true' enables jobs; a missing setting defaults to 'false'.
            if (moduleConfig.get("enableJobs", type, "false").equals("true")) {
                if (licenseEnabledFor(type)) {
                    set.add(ManagementUtil.getAppropriateJobTypeForApplicationType(type));
                } else {
                    log.warn("License for " + type + " expired. Jobs will not be sent.");
                }

            } else {
                log.trace("Jobs are disabled globally for " + type);
            }
        }

        return new ArrayList(set);
	}

	/**
	 * Returns true as soon as one license for the module is unlimited (-1) or still has time left.
	 * For example, remaining seconds of 0 or -5 reject that license, while -1 or 3600 accept it.
	 */
	private boolean licenseEnabledFor(MessagingSystemTypes type) {
	    List<LicenseInfo> licenses = LicenseUtil.getSpecificModuleLicense(type);


	    // A module with no license of its own is checked against the fake license instead, so the
	    // outcome then depends on that license's remaining time. This adds to the list returned by
	    // getSpecificModuleLicense, so that list must be modifiable.
	    if (licenses.isEmpty()) {
	        licenses.add(LicenseUtil.getFakeLicense());
	    }


        for (LicenseInfo licenseInfo : licenses) {
            long s = LicenseUtil.getRemainingSeconds(licenseInfo.getLicense().getInfo());
            // -1 means never ending
            if (s == -1) {
                return true;
            } else if (s > 0) {
                return true;
            }
        }
        return false;
	}

	/**
	 * Reads the schedule options and attaches either a recurring or a one-time schedule to aj,
	 * then returns aj. Returns null when the job should not be sent.
	 */
	private ArchiveJob buildSchedule( String f_scheduleID, int scheduleJobType, ArchiveJob aj, boolean isJobCompleted )
	throws RetainConfigDataAccessException
	{

	    ScheduleOptionDaoImpl dao = DbManagerSpringImpl.getInstance().getScheduleOptionDao();

		List<ScheduleOption> scheduleList = dao.getByScheduleIdAndType( f_scheduleID, scheduleJobType+"" );

		boolean result = false;
		boolean isRecurringJob = false;
		boolean dontStopJob = false;
		boolean misfireJob = false;

		// Unknown property names are ignored. If a flag's name repeats, its last value wins.
		for ( ScheduleOption option : scheduleList )
		{
			String PN = option.getPropertyName();
			String PV = option.getPropertyValue();

			if ( PN.equals("CurrentScheduleType") )
			{
				// Only the value 'time' marks a recurring schedule. Any other value, or no such
				// option, takes the one-time date path.
				isRecurringJob = PV.equals( "time" );
			}
			else if ( PN.equals( "NeverStopJob" ) )
			{
				dontStopJob = PV.equals( "true" );
			}
			else if ( PN.equals( "misfireJob" ) )
			{
				// The value 'dontsend' means a one-time job whose start time has passed is dropped
				// instead of being sent late.
				misfireJob = PV.equals( "dontsend" );
			}
			else if ( PN.equals("RecurringScheduleStart") )
			{
				// Start and duration options are copied onto the job whatever the schedule type
				// turns out to be.
				aj.setJobOption( "newStartTime", PV );
			}
			else if ( PN.equals("RecurringScheduleDuration") )
			{
				aj.setJobOption( "newJobDuration", PV );
			}
		}

		// Recurring jobs ignore the completed flag, so a job marked 'yes' or 'userabort' is still
		// sent when its schedule is time based.
		if ( isRecurringJob )
		{
			processScheduleTypeTime( aj, f_scheduleID, dontStopJob );
		}
		else
		{
			if ( isJobCompleted )
			{
				log.info( "Job already completed" );
				return null;
			}
			// A false result means the start time is past and misfired jobs are not to be sent.
			result = processScheduleTypeDate( aj, f_scheduleID, misfireJob );
			if (!result) {
			    return null;
			}
		}
		return aj;
	}

	/**
	 * Scans the job options for 'enabled' and 'jobcompleted' and returns {enabled, completed}. For
	 * example, enabled=true with jobcompleted=userabort gives {true, true}, while enabled=TRUE
	 * gives false for the first flag because the comparison is case sensitive.
	 */
	private boolean[] isJobWorthProcessing( Job job )
	{
		Set<JobOption> optionSet = job.getOptions();
		// A job with no option set at all is reported as both enabled and completed, so it is sent
		// only if its schedule is recurring.
		if (optionSet == null) {
		    return new boolean[]{true, true};
		}

		JobOption enabledJobOption = null;
		JobOption completedJobOption = null;
		// If a property name occurs more than once, the last one met in the set's iteration order
		// is used.
		for (JobOption option : optionSet) {

            if ("enabled".equals(option.getPropertyName())) {
                enabledJobOption = option;
            } else if ("jobcompleted".equals(option.getPropertyName())) {
                completedJobOption = option;
            }
		}


		// Determine if job is completed or not
		boolean jobCompleted = false;
		String jobCompletedStr = null;
        if (completedJobOption != null) {
            jobCompletedStr = completedJobOption.getPropertyValue();
            if (jobCompletedStr != null) {
                if (jobCompletedStr.equals("yes") || jobCompletedStr.equals("userabort"))
                    jobCompleted = true;
            }
        }

        boolean jobEnabled = false;
        if (enabledJobOption != null) {
            jobEnabled = enabledJobOption.getPropertyValue() != null && "true".equals(enabledJobOption.getPropertyValue());
        }

		return new boolean[] {jobEnabled, jobCompleted };
	}

	/**
	 * Fills workerPO, workerPOPort and workerPOSSL. The GroupWise SOAP server settings give the
	 * defaults, and then this worker's defaultSOAPHost, defaultSOAPPort and defaultSOAPSSL options
	 * override them.
	 */
	private void setDefaultPOConnectionParams()
	{
			// defaults come from the GroupWise SOAP server settings
			GWSoapServer soap = ModuleConfig.getInstance().getGroupWiseServer();
			workerPO = soap.getHost();
			workerPOPort = soap.getPort() + "";
			workerPOSSL = soap.isSsl() ? 1 : 0;

			WorkerOptionDaoImpl dao = DbManagerSpringImpl.getInstance().getWorkerOptionDao();

			List<WorkerOption> propList = null;
            try {
                propList = dao.getWorkersByPropertyNames(workerID, workerType, new String[] { "defaultSOAPHost", "defaultSOAPPort", "defaultSOAPSSL" } );
            } catch ( RetainConfigDataAccessException ex )
			{
				// A failed lookup is reported and the SOAP server defaults stay in force instead
				// of construction failing.
				ErrorHandle.reportError( "SendJobs.setDefaultPOConnectionParams", ex );
			}

			if ( propList != null )
			{
			    for (WorkerOption worker : propList) {
			        String PN = worker.getPropertyName();
                    String PV = worker.getPropertyValue();
                    // Empty option values are skipped so they cannot blank out a default; for
                    // example, an empty defaultSOAPPort keeps the SOAP server's port.
                    if (PV.length() > 0) {
                        if ( PN.equals("defaultSOAPHost") )
                        {
                            workerPO = PV;
                        }
                        else if ( PN.equals("defaultSOAPPort") )
                        {
                            workerPOPort = PV;
                        }
                        else if ( PN.equals("defaultSOAPSSL") )
                        {
                            // 0 is passed to stringToInt as the default for this value.
                            workerPOSSL = StringUtils.stringToInt(PV, 0);
                        }
                    }
			    }
			}
	}

	/**
	 * Turns each job member into one or more ArchiveSource entries on aj. The source tag depends
	 * on the member type (0 user, 1 distribution list, 2 post office or server, 3 Exchange
	 * database) and on the job's messaging system. Members whose lookup returns null add nothing,
	 * and member types outside 0 to 3 are ignored because the switch has no default branch.
	 */
	private void processJobMembers(  Job job, ArchiveJob aj  ) throws RetainConfigDataAccessException {

	    PostOfficeDaoImpl poDao = DbManagerSpringImpl.getInstance().getPostOfficeDao();
	    ExchangeDaoImpl exchangeDao = DbManagerSpringImpl.getInstance().getExchangeObjectDao();

		Set<JobMember> jobMembers = job.getJobMembers();

		// A null member set is treated as empty, so the job is sent with no explicit sources.
		if ( jobMembers == null ) {
		    jobMembers = new LinkedHashSet<JobMember>();
		}

		for (JobMember member : jobMembers) {
            // The scope is turned into text and parsed, with 1 given as the default. For users, 0
            // means include and any other value means exclude.
            int scope = StringUtils.stringToInt(""+member.getUserScope(), 1);
            int type = member.getType();
            String uuid = member.getJobMemberId();

            switch (type) {
                case 0: // user
                        if (job.getType() == GROUPWISE_JOB) {
                            // GroupWise sources carry the whole GWUser object, while the other
                            // systems below pass only the user ID string.
                            GWUser g = ABCache.getGWUserFromUID(uuid, AddressBookSystemTypes.gw);
                            if (g != null) {
                                if (scope == 0) {
                                    aj.addToSource(new ArchiveSource("gwincludeuser", g));
                                } else {
                                    aj.addToSource(new ArchiveSource("gwexcludeuser", g));
                                }
                            }
                        } else {
                            if (job.getType() == EXCHANGE_JOB) {
                                // Exchange users are sent by their application GUID; a member with
                                // no entry in the application UID table is left out.
                                String applicationUID = convertToApplicationGUID(AddressBookSystemTypes.exchange, uuid);
                                if (applicationUID != null) {
                                    if (scope == 0) {
                                        aj.addToSource(new ArchiveSource("exincludeuser", applicationUID ));
                                    } else {
                                        aj.addToSource(new ArchiveSource("exexcludeuser", applicationUID ));
                                    }
                                }
                            } else if (job.getType() == NBB_JOB) {
                                GWUser g = ABCache.getGWUserFromUID(uuid, AddressBookSystemTypes.netboxblue);
                                if (g != null) {
                                    if (scope == 0) {
                                        aj.addToSource( new ArchiveSource( "nbincludeuser", g.getUserID() ) );
                                    } else {
                                        aj.addToSource( new ArchiveSource( "nbexcludeuser", g.getUserID() ) );
                                    }
                                }
                            } else if (job.getType() == GOOGLEAPPS_JOB) {
                                GWUser g = ABCache.getGWUserFromUID(uuid, AddressBookSystemTypes.googleapps);
                                if (g != null) {
                                    if (scope == 0) {
                                        aj.addToSource(new ArchiveSource("gaincludeuser",g.getUserID()));
                                    } else {
                                        aj.addToSource(new ArchiveSource("gaexcludeuser",g.getUserID()));
                                    }
                                }
                            } else if ( job.getType() == BLACKBERRY_JOB ) {
                                GWUser gwUser = ABCache.getGWUserFromUID(uuid, AddressBookSystemTypes.blackberry);
                                if ( gwUser != null ) {
                                    if ( scope == 0 ) {
                                        aj.addToSource( new ArchiveSource( "bbincludeuser",gwUser.getUserID() ) );
                                    } else {
                                        aj.addToSource( new ArchiveSource( "bbexcludeuser",gwUser.getUserID() ) );
                                    }
                                }
                            } else {
                                // Reached for a user member of a job type not listed above; the
                                // member is logged and dropped.
                                log.warn("Unhandled type of User source");
                            }
                        }
                    break;

                case 1: // distlist
                        if (job.getType() == GROUPWISE_JOB) {

                            // For distribution lists, scope 1 selects the 'ex' prefixed tag. For
                            // example, a GroupWise list with scope 1 becomes 'exgwdl', and with
                            // any other scope 'gwdl'. NBB_JOB and BLACKBERRY_JOB jobs get no
                            // source for a list.
                            String sourceType = (scope == 1) ? "exgwdl" : "gwdl";
                            aj.addToSource(new ArchiveSource(sourceType, uuid));

                        }
                        if (job.getType() == EXCHANGE_JOB) {

                            String sourceType = (scope == 1) ? "exexdl" : "exdl";

                            // The Exchange list is sent as the group's e-mail value; if the group
                            // is not found, nothing is added.
                            ExchangeObject o = exchangeDao.getGroupEMail(uuid);
                            if (o != null) {
                                aj.addToSource( new ArchiveSource( sourceType, o.getValue() ) );
                            }
                        }
                        if (job.getType() == GOOGLEAPPS_JOB) {
                            String sourceType = (scope == 1) ? "exgadl" : "gadl";
                            aj.addToSource(new ArchiveSource(sourceType,uuid));
                        }
                    break;

                case 2: // PO or DC
                        if (job.getType() == GROUPWISE_JOB) {
                            // all post offices with this id, as "postoffice:domain"
                            List<PostOffice> poList = poDao.getListByPostOfficeId(uuid, AddressBookSystemTypes.gw);

                            // One source per post office: for example, post office PO1 in domain
                            // DOM1 becomes 'PO1:DOM1'.
                            for ( PostOffice poInfo : poList ) // PostOffice
                            {
                                String po = poInfo.getPostOfficeName();

                                po = po + ":" + poInfo.getDomain().getName();
                                aj.addToSource( new ArchiveSource( "gwpo", po ) );
                            }
                        }
                        if (job.getType() == EXCHANGE_JOB) {
                            // An Exchange server member expands to one 'exdb' source per database
                            // found for that server.
                            List<ExchangeObject> eo = exchangeDao.getReassembledDBServerByExchangeServer(uuid);

                            for (ExchangeObject exchangeObject : eo) {
                                aj.addToSource(new ArchiveSource("exdb",exchangeObject.getValue()));
                            }
                        }
                        if (job.getType() == NBB_JOB) {
                            // For these systems a member at post office level stands for
                            // everything and is sent as the single value 'all'.
                            aj.addToSource(new ArchiveSource("nball","all"));
                        }
                        if (job.getType() == GOOGLEAPPS_JOB) {
                            aj.addToSource(new ArchiveSource("gapo","all"));
                        }
                    break;
                case 3: // Exchange Database
                        {
                            // Applied for any job type: the member UID is resolved to an Exchange
                            // object and added as 'exdb' when one is found.
                            ExchangeObject exchangeObject = exchangeDao.getReassembledObjectByUID(uuid);
                                if (exchangeObject != null) {
                                   aj.addToSource(new ArchiveSource("exdb",exchangeObject.getValue()));
                                }
                        }
                    break;
            }
        }
	}

	/**
	 * Builds a job with the mail system and the worker's connection settings.
	 * @return
	 * @throws MalformedURLException
	 */
	private ArchiveJob buildArchiveJobSkeleton( String jobID, int jobType ) throws MalformedURLException
	{
		// The empty JobProfile created here is the one that processProfile later fills through
		// job.getProfile().
		JobProfile profile = new JobProfile();

		Map<String, String> jobOptions = new HashMap();

		// The email system name comes from mapping the job type back to its messaging system type.
		jobOptions.put("emailSystem",ManagementUtil.getApplicationTypeForJobType(jobType).name());
		ArchiveJob aj = new ArchiveJob( jobID, jobOptions, profile );
		// TAKey and TAName always come from the GroupWise SOAP server settings whatever the job
		// type, while server, port and SSL use the per-worker values.
		GWSoapServer soap = ModuleConfig.getInstance().getGroupWiseServer();

		aj.setTAKey( soap.getTAKey() );
		aj.setTAName( soap.getTAName() );
		aj.setServer( workerPO );
		aj.setPort( workerPOPort );
		aj.setSSL( workerPOSSL );

		return aj;
	}

	/**
	 * Applies one profile row to the job. Categories that map to job options return early, the
	 * rest set fields on the JobProfile, and a row whose category matches nothing known becomes an
	 * advanced criterion. A known category with an unmatched operator or phrase can still run on:
	 * 'markflag' with an unknown operator, or 'internetHeaders' with a phrase other than 'true',
	 * ends up as an advanced criterion.
	 */
	private void processProfile( ArchiveJob job, String pcategory, String pphrase,
	                             String poperator, String profileID )
	{
		JobProfile profile = job.getProfile();
		String category = pcategory,
			   phrase = pphrase,
			   operator = poperator;

		// Name and engine type are rewritten by every row, so the last row's profile ID and the
		// current storage type stand.
		profile.setProfileName( profileID );
		profile.setEngineType( cfg.getStorageType() );

		// Reset on every row; only the folder exclude branch below can set it back to true.
		profile.setSkipDeletedItems( false );

		if ( "disabledUsers".equals( category ) )
		{
			if ( operator.equals("handle") )
			{
				// disabledUsers rows become job options: 'handle' stores the phrase under
				// disabledexpired.handle, and 'log' stores it under disabledexpired.file.
				job.setJobOption( "disabledexpired.handle", phrase );
				return;
			}
			else if ( operator.equals("log") )
			{
				job.setJobOption( "disabledexpired.file", phrase );
				return;
			}
		}

		// This row and the include and partition rows below set a job option holding the phrase
		// and stop. With any other operator they fall through.
		if ( "publicfolder".equals( category ) && operator.equals("include") )
		{
			job.setJobOption( "publicfolders", phrase );
			return;
		}

		if ( "app".equals( category ) )
		{
			// Application rows accumulate into one comma-terminated list; for example, phrases
			// 'web' then 'ftp' give 'web,ftp,'.
			String apps = job.getJobOption( "nbb.applications" );
			if ( apps == null ) apps = "";
			apps += phrase + ",";
			job.setJobOption( "nbb.applications", apps );
			return;
		}
		if ( "archivemailbox".equals( category ) && operator.equals("include") )
		{
			job.setJobOption( "exchange.archivemailbox", phrase );
			return;
		}
		if ( "recoverableitems".equals( category ) && operator.equals("include") )
		{
			job.setJobOption( "exchange.recoverableitems", phrase );
			return;
		}
		if ( "journal".equals( category ) && operator.equals("partition") )
		{
			job.setJobOption( "journalpartition", phrase );
			return;
		}

		if ( "markflag".equals( category ) )
		{
			if ( operator.equals("advance") )
			{
				// The boolean settings in this and the next branches accept only the exact phrase
				// 'true'; any other phrase sets false.
				profile.setMarkArchivedItems( "true".equals( phrase ) );
				return;
			}
			else if ( operator.equals("discriminate") )
			{
				profile.setUseMarkerToNarrowRange( "true".equals( phrase ) );
				return;
			}
		}

		if ( "function".equals( category ) )
		{
			if ( operator.equals("dontstubnonmail") )
			{
				profile.setStubOnlyMailItems( "true".equals( phrase ) );
				return;
			}
			else if ( operator.equals("stubbing") )
			{
				profile.setEnableStubbing( "true".equals( phrase ) );
				return;
			}
			else if ( operator.equals("archiving") )
			{
				profile.setEnableArchiving( "true".equals( phrase ) );
				return;
			}
			else if ( operator.equals("usestubthreshold") )
			{
				profile.setStubOnlySizeThreshold( "true".equals( phrase ) );
				return;
			}
			else if ( operator.equals("stubthreshold") )
			{
				// A phrase that does not parse falls back to 2048, the default passed to
				// stringToInt.
				profile.setStubSizeThreshold( StringUtils.stringToInt( phrase, 2048 ) );
				return;
			}
		}

        if ( "internetHeaders".equals( category ) && phrase.equals("true") )
        {
            profile.setIndexInternetHeaders( true );
            return;
        }
		// Applies only when the storage type is livelink. In that case the category handle mode is
		// set on every row. These rows do not return here, so they also reach the chain below,
		// where the 'livelink' category stops.
		if ( "livelink".equals( cfg.getStorageType() ) )
		{
			if ( "livelink".equals( category ) && operator.equals("proxy") )
			{
				profile.setSendProxyRightsToServer( phrase.equals("true") );
			}
			if ( "livelink".equals( category ) && operator.equals("rulename") )
			{
				profile.setRuleName( phrase );
			}
			if ( ProgramGlobals.CATEGORY_REPLACEMENT )
			{
				profile.setCategoryHandleMode( "replaceWithProfileName" );
			}
			else
			{
				profile.setCategoryHandleMode( "none" );
			}
		}


		// Rows with a null category stop here, after the common settings above have been applied.
		if ( category == null )
			return;


			/*** LIVELINK ONLY ***/
		if ( category.equals( "livelink" ) )
			return;
		else
		if ( category.equals( "purgeflag" ) )
		{
			profile.setDoBackupTimestamp( phrase.equals( "true" ) );
		}
		else
		if ( category.equals( "retentionflag" ) )
		{
			profile.setDoRetentionTimestamp( phrase.equals( "true" ) );
		}
		else
		if ( category.equals( "itemstoreflag" ) )
		{
			profile.setDoItemStoreTimestamp( phrase.equals( "true" ) );
		}
		else
		if ( category.equals( "msgtype" ) )
		{
			// Each message type phrase maps to its own power-of-two code passed to setMsgType.
			// Operator 'equals' passes true and any other operator passes false; for example,
			// phrase 'phone' with 'equals' calls setMsgType(16, true). An unknown phrase changes
			// nothing.
			if ( phrase.equals( "mail" ) )
			{
				if (operator.equals( "equals" ))
					profile.setMsgType(1, true);
				else
					profile.setMsgType(1, false);
			}
			else
			if ( phrase.equals( "appt" ) )
			{
				if (operator.equals( "equals" ))
					profile.setMsgType(2, true);
				else
					profile.setMsgType(2, false);
			}
			else
			if ( phrase.equals( "note" ) )
			{
				if (operator.equals( "equals" ))
					profile.setMsgType(4, true);
				else
					profile.setMsgType(4, false);
			}
			else
			if ( phrase.equals( "phone" ) )
			{
				if (operator.equals( "equals" ))
					profile.setMsgType(16, true);
				else
					profile.setMsgType(16, false);
			}
			else
			if ( phrase.equals( "task" ) )
				if (operator.equals( "equals" ))
					profile.setMsgType(8, true);
				else
					profile.setMsgType(8, false);
			else
			if ( phrase.equals( "sms" ) )
			{
				if (operator.equals( "equals" ))
					profile.setMsgType(32, true);
				else
					profile.setMsgType(32, false);
			}
			else
			if ( phrase.equals( "mms" ) )
			{
				if (operator.equals( "equals" ))
					profile.setMsgType(64, true);
				else
					profile.setMsgType(64, false);
			}
			else
			if ( phrase.equals( "phonecall" ) )
			{
				if (operator.equals( "equals" ))
					profile.setMsgType(128, true);
				else
					profile.setMsgType(128, false);
			}
			else
			if ( phrase.equals( "bbpin" ) )
			{
				if (operator.equals( "equals" ))
					profile.setMsgType(256, true);
				else
					profile.setMsgType(256, false);
			}
			else
			if ( phrase.equals( "bbmsg" ) )
			{
				if (operator.equals( "equals" ))
					profile.setMsgType(512, true);
				else
					profile.setMsgType(512, false);
			}
		}
		else
		if ( category.equals( "source" ) )
		{
			// Same scheme for source types, with incoming 1, outgoing 2, draft 4 and posted 8.
			if ( phrase.equals( "incoming" ) )
			{
				if (operator.equals( "equals" ))
					profile.setSourceType(1, true);
				else
					profile.setSourceType(1, false);
			}
			else
			if ( phrase.equals( "outgoing" ) )
			{
				if (operator.equals( "equals" ))
					profile.setSourceType(2, true);
				else
					profile.setSourceType(2, false);
			}
			else
			if ( phrase.equals( "draft" ) )
			{
				if (operator.equals( "equals" ))
					profile.setSourceType(4, true);
				else
					profile.setSourceType(4, false);
			}
			else
			if ( phrase.equals( "posted" ) )
			{
				if (operator.equals( "equals" ))
					profile.setSourceType(8, true);
				else
					profile.setSourceType(8, false);
			}
		}
		else
		if ( category.equals( "openflag" ) )
		{
			// Status flags have three outcomes: 'equals' sets the positive code, '!equals' sets a
			// separate negated code, and any other operator clears the positive code. For example,
			// readflag with '!equals' calls setMsgStatusType(16, true).
			if (operator.equals( "equals" ))
				profile.setMsgStatusType(1, true);
			else
			if (operator.equals( "!equals" ))
				profile.setMsgStatusType(8, true);
			else
				profile.setMsgStatusType(1, false);
		}
		else
		if ( category.equals( "readflag" ) )
		{
			if (operator.equals( "equals" ))
				profile.setMsgStatusType(2, true);
			else
			if (operator.equals( "!equals" ))
				profile.setMsgStatusType(16, true);
			else
				profile.setMsgStatusType(2, false);
		}
		else
		if ( category.equals( "privateflag" ) )
		{
			if (operator.equals( "equals" ))
				profile.setMsgStatusType(4, true);
			else
			if (operator.equals( "!equals" ))
				profile.setMsgStatusType(32, true);
			else
				profile.setMsgStatusType(4, false);
		}
		else
		if ( category.equals( "personalflag" ) )
		{
			if (operator.equals( "equals" ))
				profile.setMsgStatusType(64, true);
			else
			if (operator.equals( "!equals" ))
				profile.setMsgStatusType(128, true);
			else
				profile.setMsgStatusType(64, false);
		}
		else
		if ( category.equals( "confidentialflag" ) )
		{
			if (operator.equals( "equals" ))
				profile.setMsgStatusType(256, true);
			else
			if (operator.equals( "!equals" ))
				profile.setMsgStatusType(512, true);
			else
				profile.setMsgStatusType(256, false);
		}
		else
		if ( category.equals( "date" ) )
		{
			// Operator 'type' picks the date mode from the phrase; an unknown phrase leaves the
			// mode unchanged.
			if (operator.equals( "type" ))
			{
				if ( phrase.equals( "all" ) )
					profile.setDateType( 1 );
				else if ( phrase.equals( "ndays" ) )
					profile.setDateType( 2 );
				else if ( phrase.equals( "range" ) )
					profile.setDateType( 4 );
				else if ( phrase.equals( "ndaysOrOlder" ) )
					profile.setDateType( 8 );
				else if ( phrase.equals( "ndaysrange" ) )
					profile.setDateType( 16 );
			}
			else
			if (operator.equals("beginN"))
			{
				// Numeric date values fall back to defaults when the phrase does not parse: 3 for
				// beginN, 5 for endN, 1 for ndays, 0 for begin, and the current time in seconds
				// for end.
				profile.setNdaysBeginRange( StringUtils.stringToLong( phrase, 3L ) );
			}
			else
			if (operator.equals("endN"))
			{
				profile.setNdaysEndRange( StringUtils.stringToLong( phrase, 5L ) );
			}
			else
			if (operator.equals( "ndays" ))
			{
				profile.setDateNumberOfDays( StringUtils.stringToLong( phrase, 1L ) );
			}
			else
			if (operator.equals( "begin" ))
			{
				profile.setDateRangeBeginDate( StringUtils.stringToLong( phrase, 0L ) );
			}
			else
			if (operator.equals( "end" ))
			{
				profile.setDateRangeEndDate( StringUtils.stringToLong( phrase, System.currentTimeMillis() / 1000L ) );
			}
		}
		else
		if ( category.equals( "users" ) )
		{
			// Any phrase other than 'true' excludes. Code 1 is used for users and code 2 for
			// resources.
			if ( phrase.equals( "true" ) )
			{
				profile.setUsersResourceInclude( 1, true );
			}
			else
			{
				profile.setUsersResourceInclude( 1, false );
			}
		}
		else
		if ( category.equals( "resources" ) )
		{
			if ( phrase.equals( "true" ) )
			{
				profile.setUsersResourceInclude( 2, true );
			}
			else
			{
				profile.setUsersResourceInclude( 2, false );
			}
		}
		else
		if ( category.equals( "distributionlist" ) )
		{
			// Set to true whatever the phrase or operator.
			profile.setStoreDistributionList( true );
		}
		else
		if ( category.equals( "sharedfolder" ) )
		{
			profile.setSkipSharedFolders( phrase.equals( "true" ) );
		}
		else
		if ( category.equals( "storage" ) )
		{
			// An unknown phrase leaves the storage type unchanged.
			if ( phrase.equals( "all" ) )
				profile.setStorageType( 1 );
			else if ( phrase.equals( "retentionflag" ) )
				profile.setStorageType( 2 );
			if ( phrase.equals( "purgeflag" ) )
				profile.setStorageType( 4 );
			if ( phrase.equals( "new" ) )
				profile.setStorageType( 8 );
		}
		else
		if ( category.equals( "folder" ) )
		{
			if ( operator.equals( "type" ) )
			{
				if ( phrase.equals( "all" ) )
				{
					profile.setFolderType( 1 );
				}
				else if ( phrase.equals( "exclude" ) )
				{
					profile.setFolderType( 4 );
				}
				else
				if ( phrase.equals( "include" ) )
				{
					profile.setFolderType( 2 );
				}
			}
			else
			if ( operator.equals("include") )
			{
				FolderFilter filter = new FolderFilter( phrase, 2 );
				profile.addFolder( filter );
			}
			else
			if ( operator.equals("exclude") )
			{
				// Deleted items are skipped only when the phrase starts with two backslashes
				// followed by Trash and a folder 'type' row with phrase 'exclude' (code 4) was
				// applied earlier, so row order matters here.
				if ( phrase.startsWith( "\\\\Trash" ) &&
					 profile.getFolderType() == 4 )
					 profile.setSkipDeletedItems( true );

				FolderFilter filter = new FolderFilter( phrase, 4 );
				profile.addFolder( filter );
			}
		}
		else
		if ( category.equals("seed") )
		{
			return;  // just ignore
		}
		else
		if ( "dontpublish".equals( category ) )
		{
			if ( "attachment".equals( operator ) )
			{
				// The comparisons ignore case, so 'MIME.822' also matches; any other phrase is
				// ignored.
				if ( "mime.822".equalsIgnoreCase( phrase ) )
				{
					profile.setDontPublishAttachments( 1, true );
				}
				else
				if ( "*".equalsIgnoreCase( phrase ) )
				{
					profile.setDontPublishAttachments( 2, true );
				}
			}
		}
		else
		if ( "attachsize".equals( category ) )
		{
			if ( "maximum".equals( operator ) )
			{
				// A non-numeric size is logged and sent as 0.
				int size = 0;
				try {
					size = Integer.parseInt( phrase );
				} catch ( NumberFormatException nfe ) {
					log.error( "Unable to parse attachment size as integer: " + phrase + "; using default" );
					size = 0;
				}
				profile.setMaximumAttachmentSize( size );
			}
		}
		else
		{
			log.trace( "noperator:" + operator);
			log.trace( "category:" + category );
			log.trace( "phrase:" + phrase );

			try
			{
				// Rows with a null operator or phrase are dropped without creating a criterion.
				if ( operator != null && phrase != null )
				{
					boolean isSubjectFix = false;
					AdvancedCriteria advCrit = null;

					if( ProgramGlobals.FIX_SUBJECT_FILTER && category.equals( "subject" ) )
					{
						isSubjectFix = true;
					}

					// Subject rows go to the filtered criteria list unless the subject fix flag is
					// on, in which case they are added like any other criterion.
					boolean useGroupWiseFilters = category.equals("subject") && !isSubjectFix;

					if ( !useGroupWiseFilters )
					{
						advCrit = new AdvancedCriteria( category, operator, phrase );
						profile.addAdvancedCriteria( advCrit );
					}
					else
					{
						advCrit = new AdvancedCriteria( category, operator, phrase );
						profile.addFilteredAdvancedCriteria( advCrit );
					}
				}
			}
			catch (IllegalArgumentException e)
			{
				// An IllegalArgumentException from building or adding the criterion is logged with
				// the row and reported. The row is dropped and processing of the job continues.
				log.error(category+" , "+operator+" , "+phrase);
				ErrorHandle.reportError( "SendJobs.processProfile", e );
			}
		}
	}

	/**
	 * Add the 'reoccurring' date info to the job schedule
	 * @param aj
	 * @param f_scheduleID
	 * @param dontStopJob
	 * @throws RetainConfigDataAccessException
	 */
	private void processScheduleTypeTime( ArchiveJob aj, String f_scheduleID, boolean dontStopJob ) throws RetainConfigDataAccessException {
	    // Rows are fetched with day and startWhen as the sort keys, so the recurring list keeps
	    // that order. A row whose day and time cannot be turned into a recurring string is
	    // skipped.
	    log.debug( "have scheduletype: time, f_scheduleID: " + f_scheduleID);
	    ScheduleDaoImpl dao = DbManagerSpringImpl.getInstance().getScheduleDao();

	    List<Schedule> infoList = dao.getSortedByScheduleIdAndType( f_scheduleID, "time",
                new String[] {"day", "startWhen" } );

	    ArrayList<String> recurringList = new ArrayList<String>();

	    for (Schedule info : infoList) {

            String day = info.getDay();
            String when = info.getStartWhen();

            log.trace( "schedule:" );
            log.trace( "have days = "+ day );
            log.trace( "have when = "+ when );

            String recurrTime = ArchiveSchedule.createRecurringStringValueFromInput(day, when);

            if (recurrTime == null) {
                log.debug("could not create recurring time string format");
                continue;
            }

            recurringList.add(recurrTime);
	    }
		// The schedule is attached even if every row was skipped, giving an empty recurring list.
		aj.setSchedule( new ArchiveSchedule( 1, dontStopJob, recurringList, 0L ) );
	}

	/**
	 * Adds the scheduler to run the one-time date to the archive job.
	 * @param aj
	 * @param f_scheduleID
	 * @param dontSendIfMisfired
	 * @return false if the start time has passed and misfired jobs are not sent
	 * @throws RetainConfigDataAccessException
	 */
	private boolean processScheduleTypeDate( ArchiveJob aj, String f_scheduleID, boolean dontSendIfMisfired )
	throws RetainConfigDataAccessException
	{
	    // Only the first row of the list sorted by startTime is used.
	    ScheduleDaoImpl dao = DbManagerSpringImpl.getInstance().getScheduleDao();
	    List<Schedule> infoList = dao.getSortedByScheduleIdAndType( f_scheduleID, "date", new String[] { "startTime" } );

		log.trace( "have scheduletype: date");

		// Without any schedule row the date defaults to now, and the job is sent.
		long timestamp = System.currentTimeMillis();
		Date date = new Date();
		date.setTime( timestamp );

		boolean result = true;

		if ( infoList != null && !infoList.isEmpty() )
		{
		    timestamp = infoList.get(0).getStartTime();

		    // The stored start time is compared as a Unix timestamp. A past start blocks sending
		    // only when misfires are set to 'dontsend'; otherwise the past date is still attached.
		    if (timestamp < TimestampUtil.getCurrentUnixTimestamp()) {
		        if (dontSendIfMisfired) {
		         log.debug("Wont send job - past time");
		         result = false;
		        }
		    }
		    date = TimestampUtil.getDateFromUnixTimestamp(timestamp);

			log.trace( "schedule:" );
		    log.trace( "have date: "+date.toString() );
		}

		aj.setSchedule( new ArchiveSchedule( date ) );

		return result;
	}

	/**
	 * Copies the job's stored options onto aj, collecting special ones along the way. It then adds
	 * settings that depend on the messaging system: custom expiry rules, the Exchange cache,
	 * funnel and journal data, and connection details from the module configuration.
	 */
	private void processJobOptions( Job info, ArchiveJob aj )
	{

	    List<String> customFolders = new ArrayList<String>();
	    List<String> customExpireEncoded = new ArrayList<String>();
	    List<String> journalingGuids = new ArrayList<String>();
	    String funnelMailbox = null;
	    // A copy is sorted with JobOption's natural ordering, so the custom expire folders and
	    // values are collected in that order before both lists are handed to buildExpireList.
	    List<JobOption> optionList = info.getOptions() == null ? new ArrayList<JobOption>() : new ArrayList<JobOption>(info.getOptions());

	    if (optionList != null) {
	        Collections.sort(optionList);
	    }

        for (JobOption option : optionList) {
	    
            String PN = option.getPropertyName();
			String PV = option.getPropertyValue();

			if ( PN.equals("customExpireFolder") )
			{
				customFolders.add(PV);
			}
			else
			{
				// exchange.funnel is remembered in trimmed form. Because the checks below start a
				// separate if chain, it also reaches the final else and is copied to the job as
				// stored.
				if ( PN.equals("exchange.funnel") )
				{
					funnelMailbox = PV.trim();
				}
				if ( PN.equals("exchange.journalbox") )
				{
					journalingGuids.add( PV.trim() );
				}
				else if ( PN.equals("customExpireValue") )
				{
					customExpireEncoded.add(PV);
				}
				else
				{
					// All other options are copied unchanged, including 'enabled' and
					// 'jobcompleted'.
					aj.setJobOption( PN, PV );
				}
			}
		}
        // Always added, as the text form of the global USE_MAILBOXGUID value.
        aj.setJobOption( "exchange.guid.mailbox", ProgramGlobals.USE_MAILBOXGUID+"" );

		JobProfile p = aj.getProfile();
		List<CustomExpire> customExpirel = new ArrayList<CustomExpire>();

		// buildExpireList fills customExpirel from the collected folders and encoded values, and
		// each resulting rule is then added to the profile.
		com.dorroren.management.Job.buildExpireList(customFolders, customExpireEncoded, customExpirel);

        for (CustomExpire customExpire : customExpirel) {
            p.addToCustomExpire(customExpire);
        }

		// this is from ModuleConfig
		if ( info.getType() == NBB_JOB )
		{
			// NBB connection details come from the module configuration. Port defaults to 10443
			// and security to 'ssl', while host, user and password default to empty strings.
			String v = ModuleConfig.getInstance().get("host", MessagingSystemTypes.netboxblue, "");
			aj.setJobOption("netboxblue.host",v);
			v = ModuleConfig.getInstance().get("port", MessagingSystemTypes.netboxblue, "10443");
			aj.setJobOption("netboxblue.port",v);
			v = ModuleConfig.getInstance().get("security", MessagingSystemTypes.netboxblue, "ssl");
			aj.setJobOption("netboxblue.security", v);
			v = ModuleConfig.getInstance().get("user", MessagingSystemTypes.netboxblue, "");
			aj.setJobOption("netboxblue.user", v);
			v = ModuleConfig.getInstance().get("password", MessagingSystemTypes.netboxblue, "");
			aj.setJobOption("netboxblue.password", v);
		}

		if (info.getType() == EXCHANGE_JOB)
		{

		    // get from cache
		    ExchangeCacheObject ec =
                ExchangeDomainCache.getInstance().getExchangeForestCache();

            // Without the forest cache the job is still sent, just without the
            // exchange.cacheobject option.
            if (ec == null) {
                log.warn("Exchange cache object for exchangeForest is null. This job will fail.");
            } else {
                // The cache object travels as an XStream XML string inside the job options.
                String xml = ServerController.getXStream().toXML(ec);
                aj.setJobOption("exchange.cacheobject", xml);
            }

		    // The funnel mailbox ID is looked up in the Exchange address book only to add its
		    // display name; an unknown ID adds nothing.
		    if (Service.hasLength(funnelMailbox)) {
		        AddressBookDaoImpl dao = DbManagerSpringImpl.getInstance().getAddressBookDao();
		        AddressBook a = dao.getById(funnelMailbox, AddressBookSystemTypes.exchange);
		        if (a != null) {
		            aj.setJobOption("exchange.funnelname", a.getDisplayName());
		        }
		    }


            // The static file flag is set only when CSVUtil reports static use; otherwise the
            // option is not set here.
            if ((new CSVUtil().useStatic()) ) {
                aj.setJobOption("exchange.staticfile", "true");
            }

		    StringBuilder sb = new StringBuilder(256);
		    // GUIDs are converted to application GUIDs and joined with commas, and an unmapped
		    // GUID still gets its separator. For example, three GUIDs where only the second is
		    // unmapped give 'X,,Z', with X and Z the converted values. With no journal GUIDs the
		    // option is an empty string.
		    for (int i = 0 ; i < journalingGuids.size(); i++) {
		        if (i != 0) {
		            sb.append(",");
		        }
		        String applicationGuid = convertToApplicationGUID(AddressBookSystemTypes.exchange, journalingGuids.get(i));
		        if (applicationGuid != null) {
		            sb.append(applicationGuid);
		        }

		    }
		    aj.setJobOption("exchange.journalbox", sb.toString());
		}

		if (info.getType() == GOOGLEAPPS_JOB )
		{
		    // Google Apps and BlackBerry settings are copied from the module configuration, with
		    // empty strings as defaults.
		    aj.setJobOption("googleapps.domain", ModuleConfig.getInstance().get("domain", MessagingSystemTypes.googleapps, ""));
            aj.setJobOption("googleapps.oAuthKey", ModuleConfig.getInstance().get("oAuthKey", MessagingSystemTypes.googleapps, ""));
            aj.setJobOption("googleapps.oAuthSecret", ModuleConfig.getInstance().get("oAuthSecret", MessagingSystemTypes.googleapps, ""));
		}

		if ( info.getType() == BLACKBERRY_JOB ) {
		    aj.setJobOption("blackberry.smtpserver", ModuleConfig.getInstance().get("besMailServer", MessagingSystemTypes.blackberry, ""));
		    aj.setJobOption("blackberry.smtpfrom", ModuleConfig.getInstance().get("besMailFrom", MessagingSystemTypes.blackberry, ""));
		    aj.setJobOption("blackberry.smtpto", ModuleConfig.getInstance().get("besMailTo", MessagingSystemTypes.blackberry, ""));
		    aj.setJobOption("blackberry.smtpusername", ModuleConfig.getInstance().get("besMailUser", MessagingSystemTypes.blackberry, ""));
		    aj.setJobOption("blackberry.smtppassword", ModuleConfig.getInstance().get("besMailPassword", MessagingSystemTypes.blackberry, ""));
		}
	}

	/**
	 * Maps an internal UID to the messaging system's own UID through the application UID table,
	 * and returns null when there is no mapping.
	 */
	private String convertToApplicationGUID(AddressBookSystemTypes type, String internalUID) {
	    ApplicationUIDDaoImpl applicationDao = DbManagerSpringImpl.getInstance().getApplicationUIDDao();
	    ApplicationUID appUID = applicationDao.getFromInternalUID(internalUID, type);
	    if (appUID == null) {
	        return null;
	    }

	    return appUID.getApplicationUID();
	}

}
