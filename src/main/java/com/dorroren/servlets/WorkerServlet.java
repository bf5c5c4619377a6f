/*
 * Writes configuration XML to a PrintWriter for remote components. writeComponentConfig picks the
 * configuration by componentID: StatsServer gets the stats settings loaded from the database, and
 * any other id gets the stub settings. writeAWConfig writes one AWConfig element for a worker. It
 * combines the worker's own settings, the TA key and name from ModuleConfig's server settings, and
 * the mail settings from ASConfig.
 */
package com.dorroren.servlets;

import com.dorroren.caching.ModuleConfig;
import com.dorroren.management.Stub;
import com.dorroren.management.Worker;
import com.dorroren.search.table.NullLocalizer;
import com.dorroren.stats.configuration.StatManagement;
import com.dorroren.stats.configuration.StatsConfiguration;
import com.dorroren.utils.Parm;
import com.dorroren.utils.StringUtils;
import com.pelvidex.cfg.ASConfig;
import com.pelvidex.cfg.StubConfig;

import java.io.PrintWriter;
import java.util.Map;

import javax.servlet.http.HttpServlet;

/**
 * Constructs a XML file with the description of a worker in a given policy.
 */

public class WorkerServlet extends HttpServlet {

	private static final long serialVersionUID = -482349032382921707L;

	public static void writeComponentConfig(PrintWriter out,
			Map<String, ?> parameterMap) {

		String cid = Parm
				.returnMapMemberString(parameterMap, "componentID");
		// The comparison is exact and case-sensitive, so statsserver or an empty id falls through
		// to the stub configuration.
		if (cid.equals("StatsServer")){
			StatManagement  statManagement = new StatManagement();
			statManagement.loadFromDB(NullLocalizer.instance);
			StatsConfiguration statsConfig = statManagement.getScfg();
			out.write(statsConfig.toXML());
		}
		else{
			// Both branches load from the database on every call, passing NullLocalizer.instance,
			// before serializing.
			Stub stub = new Stub();
			stub.loadFromDB(NullLocalizer.instance);
			StubConfig stubConfig = stub.getScfg();
			out.write(Stub.toXML(stubConfig));
		}
	}

	public static void writeAWConfig( PrintWriter out, ASConfig cfg,
			final Worker myWorker,String myURL) {

		// Header
		out.write("\r\n\t\t\r\n");
		// String values are escaped with Parm.quoteXML while the numeric getters are printed
		// directly; elements appear in the order they are written here.
		out.write("<AWConfig>\r\n  <design>dorroren</design>\r\n  <name>");
		out.print(Parm.quoteXML(myWorker.getFriendlyName()));
		out.write("</name>\r\n  <id>");
		out.print(Parm.quoteXML(myWorker.getWorkerID()));
		out.write("</id>\r\n  <serverURL>");
		out.print(Parm.quoteXML(myURL));
		out.write("</serverURL>\r\n  <serverPass>");
		out.print(Parm.quoteXML(myWorker.getEncodedWorkerSecret()));
		out.write("</serverPass>\r\n  <TAKey>");
		out.write(Parm.quoteXML(ModuleConfig.getInstance().getGroupWiseServer().getTAKey()));
		out.write("</TAKey>\r\n  <login>");
		out.write(Parm.quoteXML(ModuleConfig.getInstance().getGroupWiseServer().getTAName()));
		out.write("</login> \r\n <logLevel>");

		out.print(Parm.quoteXML(myWorker.getLogLevel()));

		out.write("</logLevel>\r\n  <loggingEnabled>");

		out.print(Parm.quoteXML(myWorker.getEnableLogs()));

		out.write("</loggingEnabled>\r\n  <logCompressingEnabled>");

		out.print(Parm.quoteXML(myWorker.getCompressLogs()));

		out.write("</logCompressingEnabled> \r\n  <logAgingEnabled>");
		out.print(Parm.quoteXML(myWorker.getRemoveLogs()));

		out.write("</logAgingEnabled>\r\n  <maxAgeInDays>");
		out.print(myWorker.getMaxLogAge());
		out.write("</maxAgeInDays>\r\n  <maintainTimeH>");
		out.print(myWorker.getMaintainTimeH());
		out.write("</maintainTimeH>\r\n  <maintainTimeM>");
		out.print(myWorker.getMaintainTimeM());
		// mailErrors here and firstRun further down are fixed values, not read from the worker or
		// the configuration.
		out
				.write("</maintainTimeM>\r\n  <mailErrors>false</mailErrors>\r\n  <mailServer>");
		out.print(Parm.quoteXML(cfg.getMailServer()));
		out.write("</mailServer>\r\n  <mailUser>");
		out.print(Parm.quoteXML(cfg.getMailUser()));
		out.write("</mailUser>\r\n  <mailPassword>");
		out.print(Parm.quoteXML(cfg.getMailPassword()));
		out.write("</mailPassword>\r\n  <mailFrom>");
		out.print(Parm.quoteXML(cfg.getMailFrom()));
		out.write("</mailFrom>\r\n  <mailTo>");
		out.print(Parm.quoteXML(cfg.getMailTo()));

		out.write("</mailTo>\r\n  <pollingInterval>");
		out.print(myWorker.getPollingInterval());
		out.write("</pollingInterval>\r\n  <firstRun>true</firstRun>\r\n  <statusInterval>");
		out.print(myWorker.getStatusInterval());
		// Close the Status info
		out.write("</statusInterval>\r\n");

		// Optional
		String site = myWorker.getExchangeSite();
		// exchangeSite and messagerouterdatapath are left out when empty, so readers must allow
		// them to be absent.
		if (!StringUtils.isEmpty(site)) {
			out.write("<exchangeSite>");
			out.print(Parm.quoteXML(site));
			out.write("</exchangeSite>\r\n");
		}

		// Optional
		String datapath = myWorker.getMessageRouterDataPath();
		if (!StringUtils.isEmpty(datapath)) {
			out.write("<messagerouterdatapath>");
			out.print(Parm.quoteXML(datapath));
			out.write("</messagerouterdatapath>\r\n");
		}

		// Optional
		int numdays = myWorker.getMessageRouterNumDays();
		// Zero is still written; only a negative count such as -1 leaves the element out.
		if (numdays >= 0) {
			out.write("<messagerouternumdays>");
			out.print(numdays);
			out.write("</messagerouternumdays>\r\n");
		}

		// The closing tag comes after the optional elements so they stay inside AWConfig.
		out.write("</AWConfig>\r\n");
	}

}
