/*
 * Writes XML fragments that describe this server's setup to a caller-supplied Writer. The
 * fragments cover deployed jar versions, jobs, profiles, schedules, workers and a core block of
 * database, runtime, index and product details. Each public method writes its own wrapper element,
 * and the caller decides which fragments to combine and in what order. Data comes from
 * JspDaoDelegator queries, and the job and worker reads run inside a TransactionHolder that is
 * committed or rolled back in a finally block. Option names notifypassword and workersecret, and
 * database properties whose names contain "password", are skipped.
 */
package com.dorroren.management;

import com.dorroren.branding.BrandingFactory;
import com.dorroren.cfg.AppController;
import com.dorroren.cfg.dao.hibernate.ITransactionHolder;
import com.dorroren.cfg.dao.hibernate.TransactionHolder;
import com.dorroren.cfg.model.DbInfo;
import com.dorroren.cfg.model.JobMember;
import com.dorroren.cfg.model.JobOption;
import com.dorroren.cfg.model.ScheduleOption;
import com.dorroren.cfg.model.WorkerBase;
import com.dorroren.cfg.model.WorkerOption;
import com.dorroren.messaging.index.IndexingOperations;
import com.dorroren.messaging.index.IndexingOperationsImpl;
import com.dorroren.messaging.index.IndexingStatsInfo;
import com.dorroren.model.indexing.NumericStats;
import com.dorroren.utils.JSPLogger;
import com.dorroren.utils.JarUtils;
import com.dorroren.utils.JspDaoDelegator;
import com.dorroren.utils.Parm;
import com.dorroren.utils.ProgramGlobals;
import com.dorroren.utils.ServerController;
import com.dorroren.utils.SessionPropertyManager;
import com.pelvidex.cfg.ASConfig;

import java.io.File;
import java.io.IOException;
import java.io.Writer;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;

public class ConfigurationOutput {

	/**
	 * Lowercased product name, computed once at class load. outputCore uses it as a prefix for
	 * several parameter names, so hostName is written as the product name followed by hostName.
	 */
	private static final String PRO = BrandingFactory.getInstance().getProductName().toLowerCase();

	public void outputJARS(Writer out) throws IOException {

		// Each jar under WEB-INF/lib of the retain home becomes one PARAMETER whose NAME is the
		// listed jar entry and whose VALUE is the version JarUtils reads from it; these attributes
		// are upper case, unlike the other methods.
		String[] jarList = JarUtils.getJarFileList(JSPLogger.getRetainHome()
				+ File.separator + "WEB-INF" + File.separator + "lib");

		JarUtils t = null;
		String jarversion = "";

		out.write("<jars>");
		for (int i = 0; i < jarList.length; i++) {

			t = new JarUtils(jarList[i]);
			jarversion = t.getJarVersion();

			out.write("<PARAMETER NAME=\"");
			out.write(Parm.quoteXML(jarList[i]));
			out.write("\" VALUE=\"");
			out.write(Parm.quoteXML(jarversion));
			out.write("\" />");
		}
		out.write("</jars>");
	}

	/**
	 * JobIDp and jobType are passed unchanged to JspDaoDelegator.getJobs as the filter. The option
	 * and member sets are then read while the same transaction is still open.
	 */
	public void outputJobs(Writer out, String JobIDp, int jobType) throws IOException {

		List<?> jobList;
		Iterator<?> h;

		String thisName = "";
		JobMember m = null;
		JobOption o = null;
		Set<?> s = null;
		out.write("<jobs>");
		String jobID = JobIDp;

		ITransactionHolder txMgr = new TransactionHolder();
		try {
			// begin must precede the query; commitOrRollback in the finally block ends the
			// transaction on every path.
			txMgr.begin();
			jobList = JspDaoDelegator.getJobs(jobID, jobType);
			for (com.dorroren.cfg.model.Job job : (List<com.dorroren.cfg.model.Job>) jobList) {		
			
				// jobID is reused as a scratch variable; after the query the parameter value is no
				// longer needed.
				jobID = job.getJobId();
				thisName = "<job name=\"" + Parm.quoteXML(jobID) + "\" ";

				out.write(thisName);
				out.write("type=\"");
				out.write("" + job.getType());
				out.write("\" ");
				out.write("timestamp=\"");
				out.write("" + job.getJobTime());
				out.write("\">");
				out.write("<PARAMETER name=\"schedule\" value=\""
						+ Parm.quoteXML(job.getScheduleId())
						+ "\" timestamp=\"" + job.getScheduleTime() + "\" />");
				out.write("<PARAMETER name=\"profile\" value=\""
						+ Parm.quoteXML(job.getProfileId())
						+ "\" timestamp=\"" + job.getProfileTime() + "\" />");
				out.write("<PARAMETER name=\"worker\" value=\""
						+ Parm.quoteXML(job.getWorkerId())
						+ "\" timestamp=\"" + job.getWorkerTime() + "\" />");

				out.write("<options>");
				String PN = "";
				String PV = "";
				int f_Order = 0;
				s = job.getOptions();
				for (h = s.iterator(); h.hasNext();) {
					o = (JobOption) h.next();
					PN = o.getPropertyName();
					// Matched ignoring case, so NotifyPassword is also left out of the output.
					if (PN.equalsIgnoreCase("notifypassword")) {
						continue;
					}

					PV = o.getPropertyValue();
					f_Order = o.getPropertyOrder();
					out.write("<PARAMETER name=\"" + Parm.quoteXML(PN) + "\" value=\"" + Parm.quoteXML(PV) + "\" order=\"" + f_Order + "\" />");
				}
				out.write("</options>");
				out.write("<members>");
				s = job.getJobMembers();
				for (h = s.iterator(); h.hasNext();) {
					m = (JobMember) h.next();
					out.write("<PARAMETER name=\"" + Parm.quoteXML(m.getJobMemberId()) + "\" type=\"" + m.getType() + "\" />");
				}
				out.write("</members>");
				out.write("</job>");
			}
		} catch (RuntimeException e) {
			txMgr.setExceptionObject(e);
			return;
		} finally {
			txMgr.commitOrRollback();
			out.write("</jobs>");
		}
	}

	/**
	 * Each row from getProfiles is one criterion line; consecutive rows with the same profile id
	 * are grouped under one profile element. For rows with ids A, A, B the output is a profile A
	 * with two PARAMETERs, then a profile B with one. Rows are therefore expected to arrive
	 * grouped by id.
	 */
	public void outputProfiles(Writer out, String ProfileID, int profileType) throws IOException {

		int f_Order = 0;
		String LastID = "";
		boolean foundOne = false;

		out.write("<profiles>");
		List<com.dorroren.cfg.model.Profile> infoList = JspDaoDelegator
				.getProfiles(ProfileID, profileType);

		for (com.dorroren.cfg.model.Profile profile : infoList) {
			
			foundOne = true;
			if (!LastID.equals(profile.getProfileId())) {
				// LastID is empty only before the first row, so no closing tag is written ahead of
				// the first profile.
				if (LastID.length() > 0) {
					out.write("</profile>");
				}
				LastID = profile.getProfileId();
				out.write("<profile" + " name=" + "\"" + Parm.quoteXML(LastID)
						+ "\"" + " type=" + "\"" + profile.getType() + "\"" + ">");
			}

			// f_Order is never changed in this loop, so every criterion is written with order 0.
			out.write("<PARAMETER category=\"" + profile.getCategory()
					+ "\" operator=\"" + Parm.quoteXML(profile.getOperator())
					+ "\" phrase=\"" + Parm.quoteXML(profile.getPhrase())
					+ "\" order=\"" + f_Order + "\" />");

		}
		// Without at least one row no profile element was opened, so an empty result gives just
		// the profiles wrapper.
		if (foundOne) {
			out.write("</profile>");
		}
		out.write("</profiles>");

	}

	/**
	 * Groups schedule option rows by schedule id, using the same consecutive-id pattern as
	 * outputProfiles. The option's type goes into ftype and its property value into type.
	 */
	public void outputSchedules(Writer out, String ScheduleID, int scheduleType) throws IOException {

		List<ScheduleOption> optionsList;
		List<com.dorroren.cfg.model.Schedule> scheduleList;

		String LastID = "";
		boolean foundOne = false;
		out.write("<schedules>");

		optionsList = JspDaoDelegator.getCurrentScheduleOptions(ScheduleID,
				scheduleType);

		for (ScheduleOption option : optionsList) {
			foundOne = true;
			if (!LastID.equals(option.getScheduleId())) {
				if (LastID.length() > 0) {
					out.write("</schedule>");
				}
				LastID = option.getScheduleId();
				out.write("<schedule" + " name=" + "\"" + Parm.quoteXML(LastID)
						+ "\"" + " ftype=" + "\"" + option.getType() + "\""
						+ " type=" + "\""
						+ Parm.quoteXML(option.getPropertyValue()) + "\"" + ">");
			}

			// Called for every option row, not once per schedule id. Two options under the same id
			// therefore both append their schedule lines to the open schedule element.
			scheduleList = JspDaoDelegator.getSchedules(LastID,
					option.getPropertyValue());

			for (com.dorroren.cfg.model.Schedule schedule : scheduleList) {
				
				out.write("<PARAMETER when=\"" + Parm.quoteXML(schedule.getStartWhen())
						+ "\" start=\"" + schedule.getStartTime() + "\" end=\""
						+ schedule.getEndTime() + "\" day=\"" + Parm.quoteXML(schedule.getDay())
						+ "\"" + " frequency=\"" + Parm.quoteXML(schedule.getFrequency())
						+ "\"" + " />");
			}

		}

		// Closes the last schedule element only if the loop opened one.
		if (foundOne)
			out.write("</schedule>");

		out.write("</schedules>");
	}

	/**
	 * Lists workers from getWorkers inside a transaction, handling errors the same way as
	 * outputJobs. Each worker element starts with a friendlyname PARAMETER at order 0, followed by
	 * its stored options.
	 */
	public void outputWorkers(Writer out, String WorkerID, int workerType) throws IOException {

		String PN = "";
		String PV = "";
		int f_Order = 0;
		Set<?> set = null;
		Iterator<?> it;

		out.write("<workers>");

		ITransactionHolder txMgr = new TransactionHolder();
		try {
			txMgr.begin();

			List<WorkerBase> workerList = JspDaoDelegator.getWorkers(WorkerID,
					workerType);
			WorkerOption wo;

			for (WorkerBase worker : workerList) {
				out.write("<worker" + " name=" + "\""
						+ Parm.quoteXML(worker.getWorkerID()) + "\"" + ">");
				out.write("<PARAMETER name=\"friendlyname\" value=\""
						+ Parm.quoteXML(worker.getFriendlyName())
						+ "\" order=\"0\" />");
				set = worker.getOptions();
				// A worker with a null option set is treated as having no options, so it still
				// gets its friendlyname entry.
				if (set == null) {
					set = new HashSet<WorkerOption>();
				}

				for (it = set.iterator(); it.hasNext();) {
					wo = (WorkerOption) it.next();
					PN = wo.getPropertyName();
					// Case-sensitive exact match, unlike the case-insensitive notifypassword check
					// in outputJobs.
					if (PN.equals("workersecret")) {
						continue;
					}
					PV = wo.getPropertyValue();
					f_Order = wo.getPropertyOrder();
					out.write("<PARAMETER name=\"" + Parm.quoteXML(PN)
							+ "\" value=\"" + Parm.quoteXML(PV) + "\" order=\""
							+ f_Order + "\" />");
				}
				out.write("</worker>");
			}
		} catch (RuntimeException e) {
			txMgr.setExceptionObject(e);
			return;
		} finally {
			txMgr.commitOrRollback();
			out.write("</workers>");
		}
	}

	/**
	 * Writes the config element from several sources in order: the DB properties prefixed db_,
	 * then index statistics, uptime and time data, host and JVM facts, the cfg index settings, the
	 * product version and build, and finally an XStream dump of cfg. There is no catch, so any
	 * exception propagates, but the finally block still writes the closing config tag.
	 */
	public void outputCore(Writer out, ASConfig cfg, String appServerInfo) throws IOException {
		out.write("<config>\r\n");
		try {
			String PN = "";
			String PV = "";
			List<DbInfo> infoList = JspDaoDelegator.getAllDbInfoProperties();

			for (DbInfo info : infoList) {
				PN = info.getPropertyName();
				// The name is lowercased before the search, so any property whose name contains
				// password in any case is skipped.
				if (PN.toLowerCase().indexOf("password") != -1) {
					continue;
				}
				PV = info.getPropertyValue();
				out.write("\r\n");
				out.write("	<PARAMETER name=\"db_");
				out.write(Parm.quoteXML(PN));
				out.write("\" value=\"");
				out.write(Parm.quoteXML(PV));
				out.write("\" />" + "\r\n");

			}
			out.write("\r" + "\n");

			// Sizes are written in KiB using integer division; 1,572,864 free bytes becomes 1536.
			long free = Runtime.getRuntime().freeMemory() / 1024;
			long total = Runtime.getRuntime().totalMemory() / 1024;
			long max = Runtime.getRuntime().maxMemory() / 1024;

			out.write("\r\n");
			out.write("<PARAMETER name=\"indexDoc\" value=\"");
			String totalDocs = "cannot obtain";

			IndexingOperations indexOperations = IndexingOperationsImpl.getInstance();
			IndexingStatsInfo indexStats = indexOperations.getIndexStats();
			// getIndexStats may return null, in which case a text message replaces the document
			// count.
			if (indexStats != null) {
				totalDocs = indexStats.getStatValue(NumericStats.TOTAL_INDEXED_DOCS) + "";
			} else {
				totalDocs = "Failed to get index stats";
			}
			out.write(totalDocs);
			out.write("\" />\r\n");
			out.write("<PARAMETER name=\"uptime\" value=\"");
			out.write("" + AppController.getInstance().getStart());
			out.write("\" />\r\n");

			out.write("<PARAMETER name=\"currentTime\" value=\"");
			out.write("" + new Date());
			out.write("\" />\r\n");

			out.write("<PARAMETER name=\"timezone\" value=\"");
			out.write(TimeZone.getDefault().getDisplayName());
			out.write("\" />\r\n");

			out.write("<PARAMETER name=\"" + PRO + "hostName\" value=\"");
			out.write(Parm.quoteXML(SessionPropertyManager.getLocalHostName()));

			out.write("\" />\r\n");

			out.write("<PARAMETER name=\"" + PRO + "Name\" value=\"");
			out.write(Parm.quoteXML(AppController.getInstance().getServerFriendly()));

			out.write("\" />\r\n");
			out.write("<PARAMETER name=\"serverid\" value=\"");
			// The server id comes from ASConfig.getCfg(), not from the cfg argument.
			out.write(Parm.quoteXML(ASConfig.getCfg().getServerID()));
			out.write("\" />\r\n");
			out.write("<PARAMETER name=\"jvmVersion\" value=\"");
			// System property values are written without quoteXML, unlike the path values around
			// them.
			out.write(System.getProperty("java.vm.version"));
			out.write("\" />\r\n");

			out.write("<PARAMETER name=\"jreVersion\" value=\"");
			out.write(System.getProperty("java.runtime.version"));
			out.write("\" />\r\n");

			out.write("<PARAMETER name=\"javaHome\"  value=\"");
			out.write(System.getProperty("java.home"));

			out.write("\" />\r\n");
			out.write("<PARAMETER name=\"tomcatHome\" value=\"");
			out.write(Parm.quoteXML(JSPLogger.getTomcatPath()));
			out.write("\" />\r\n");
			out.write("<PARAMETER name=\"logHome\" value=\"");
			out.write(Parm.quoteXML(JSPLogger.getLogPath()));
			out.write("\" />\r\n");
			out.write("<PARAMETER name=\"osArchitecture\" value=\"");
			out.write(System.getProperty("os.arch"));
			out.write("\" />\r\n");
			out.write("<PARAMETER name=\"osName\" value=\"");
			out.write(System.getProperty("os.name"));
			out.write("\" />\r\n");
			out.write("<PARAMETER name=\"userName\" value=\"");
			out.write(System.getProperty("user.name"));
			out.write("\" />\r\n");
			out.write("<PARAMETER name=\"tmpDir\" value=\"");
			out.write(Parm.quoteXML(JSPLogger.getTempDir()));
			out.write("\" />\r\n");
			out.write("<PARAMETER name=\"tomcatVersion\" value=\"");
			out.write(Parm.quoteXML(appServerInfo));
			out.write("\" />\r\n");
			out.write("<PARAMETER name=\"tomcatFreeMemory\" value=\"");
			out.write("" + free);
			out.write("\" />\r\n");
			out.write("<PARAMETER name=\"tomcatMaxMemory\" value=\"");
			out.write("" + max);
			out.write("\" />\r\n");
			out.write("<PARAMETER name=\"tomcatTotalMemory\" value=\"");
			out.write("" + total);
			out.write("\" />\r\n");
			out.write("\r\n");

			out.write("<PARAMETER name=\"indexEngine\" value=\"");
			out.write(cfg.getIndexEngine());
			out.write("\" />\r\n");

			out.write("<PARAMETER name=\"indexHost\" value=\"");
			out.write(Parm.quoteXML(cfg.getIndexHost()));
			out.write("\" />\r\n");

			out.write("<PARAMETER name=\"indexPort\" value=\"");
			out.write("" + cfg.getIndexBasePort());
			out.write("\" />\r\n");

			out.write("<PARAMETER name=\"indexProtocol\" value=\"");
			out.write(cfg.getIndexProtocol());
			out.write("\" />\r\n");

			out.write("\r\n");

			out.write("<PARAMETER name=\"" + PRO + "Home\" value=\"");

			String retainHome = JSPLogger.getRetainHome();
			out.write(Parm.quoteXML(retainHome));

			out.write("\" />\r\n");

			out.write("<PARAMETER name=\"" + PRO + "Version\" value=\"");
			// The four version parts are joined with dots, so major 3, minor 2, revision 0 and
			// patch 1 give 3.2.0.1.
			out.write((ProgramGlobals.PRODUCT_VERSION_MAJOR) + "." + ProgramGlobals.PRODUCT_VERSION_MINOR
					+ "." + ProgramGlobals.PRODUCT_VERSION_REVISION + "."
					+ ProgramGlobals.PRODUCT_VERSION_PATCH);
			out.write("\" />\r\n");

			out.write("<PARAMETER name=\"" + PRO + "Edition\" value=\"");
			out.write("Standard");
			out.write("\" />\r\n");

			out.write("<PARAMETER name=\"" + PRO + "Build\" value=\"");
			out.write(ProgramGlobals.PRODUCT_BUILD);
			out.write("\" />\r\n");

			out.write("<PARAMETER name=\"" + PRO + "Availability\" value=\"");
			out.write(ProgramGlobals.PRODUCT_AVAILABILITY);
			out.write("\" />\r\n");

			out.write("<PARAMETER name=\"messageStoreSchema\" value=\"");
			out.write("5");
			out.write("\" />\r\n");

			out.write("<PARAMETER name=\"indexingSchema\" value=\"");
			out.write("1");
			out.write("\" />\r\n");

			out.write("<PARAMETER name=\"indexingVersion\" value=\"");

			IndexingOperations indexingOperations = IndexingOperationsImpl.getInstance();
			// getIndexingConfig is called twice, once for the null check and once to read the
			// version; a null config gives unknown.
			String version = (indexingOperations.getIndexingConfig() == null) ? "unknown"
					: "" + indexingOperations.getIndexingConfig().getVersion();

			out.write("" + version);

			out.write("\" />\r\n");

			out.write("<PARAMETER name=\"hibernateVersion\" value=\"");
			out.write(ProgramGlobals.HIBERNATE_VERSION);
			out.write("\" />\r\n");

			// XStream serializes the whole cfg object, and that XML is written unescaped inside
			// the config element.
			String myXML = ServerController.getXStream().toXML(cfg);

			// Character codes 13 and 10 write a CR LF pair before the serialized block.
			out.write(13);
			out.write(10);
			out.write(myXML);
			out.write("\r\n");
		} finally {
			out.write("</config>" + "\r\n");
		}
	}
}
