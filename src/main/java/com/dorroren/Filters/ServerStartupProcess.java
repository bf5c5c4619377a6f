/*
 * Runs the server's startup sequence on its own thread. run puts AppController into maintenance
 * and startup-in-progress mode, which makes the request filter hold back normal traffic, then runs
 * the inherited startup logic. doProceed performs the stages in order: service initialization,
 * marking leftover jobs terminated, Quartz setup, optional utilization tracking and storage engine
 * start-up. It checks for thread interruption between stages and reports each stage through
 * sendMessage. writeHTMLAnalysis renders one status line per startup stage.
 */
package com.dorroren.Filters;

import com.dorroren.admin.AbstractStartupProcess;
import com.dorroren.admin.StartupProcessEvent;
import com.dorroren.admin.StartupProcessEvent.StartupEventStage;
import com.dorroren.admin.StartupProcessEvent.StartupEventType;
import com.dorroren.cfg.AppController;
import com.dorroren.cfg.StorageConfigFactory;
import com.dorroren.datastore.client.InProcessDataConfigurationFactory;
import com.dorroren.engine.StorageEngine;
import com.dorroren.engine.StorageEngineFactory;
import com.dorroren.jobs.QuartzJobController;
import com.dorroren.management.ExtendedDataStoreConfiguration;
import com.dorroren.stats.configuration.StatsConfiguration;
import com.dorroren.stats.objectmanagement.TrackerManager;
import com.dorroren.utils.ErrorHandle;
import com.dorroren.utils.JSPLogger;
import com.dorroren.utils.SessionPropertyManager;
import com.pelvidex.cfg.ASConfig;

import java.io.IOException;
import java.io.Writer;
import java.util.List;

import javax.servlet.ServletContext;

import org.quartz.Scheduler;

public class ServerStartupProcess extends AbstractStartupProcess implements Runnable {

	/**
	 * Service initializer called as the first stage of doProceed, with this process passed in so
	 * it can report events.
	 */
	private final ServiceInitializerServlet2 sis;
	private final ServletContext sc;

	public ServerStartupProcess(ServiceInitializerServlet2 sis, ServletContext sc) {

		this.sis = sis;
		this.sc = sc;
	}

	@Override
	public void doProceed() throws Exception {

		// Each interrupt check returns without error and skips the later stages; the interrupt
		// flag stays set, because isInterrupted does not clear it.
		if (Thread.currentThread().isInterrupted()) {

			return;
		}

		sis.init(this);

		// Leftover jobs are marked terminated only when the configuration database is being
		// initialized.
		if (ASConfig.getCfg().isInitConfDB()) {

			try {

				sendMessage(StartupEventStage.markJobsTerminated, StartupEventType.begin, "");
				// mark jobs left over from before the restart as terminated
				SessionPropertyManager.marksJobsTerminated();

			} finally {

				sendMessage(StartupEventStage.markJobsTerminated, StartupEventType.end, "");
			}

		}
		if (Thread.currentThread().isInterrupted()) {

			return;
		}
		QrtzInitializerServlet2 qis = new QrtzInitializerServlet2();
		// Quartz errors are handled inside init, so startup continues to the tracker and storage
		// stages even if the scheduler failed.
		qis.init(this);
		
		sendMessage(StartupEventStage.quartzservlet, StartupEventType.debug, "Starting server utilization tracker");
		
		// The tracker uses the scheduler registered by the Quartz stage and is scheduled only when
		// a stats configuration exists and enables collection.
		if (StatsConfiguration.getCfg() != null && StatsConfiguration.getCfg().isStatsCollectionEnabled()) {
			
			Scheduler scheduler = QuartzJobController.getScheduler();
			sendMessage(StartupEventStage.quartzservlet, StartupEventType.debug, "Retrieved scheduler");
			
			//schedule this also
			TrackerManager.scheduleServerTracker(scheduler, ASConfig.getCfg().getArchivePath(), JSPLogger.getRetainHome());
			sendMessage(StartupEventStage.quartzservlet, StartupEventType.debug, "Scheduled the utilization tracker");
		 }
		

		if (Thread.currentThread().isInterrupted()) {

			return;
		}
		
		startupStorageEngines();
		
			
	}

	private void startupStorageEngines() {

		ASConfig cfg = ASConfig.getCfg();
		
		// Storage engines start only once configuration reports init done and no fatal error is
		// recorded; each of those two cases is reported as a skip event.
		if (cfg.isInitDone()) {

			try {

				sendMessage(StartupEventStage.initStorageEngine, StartupEventType.begin, "");

				if (!AppController.getInstance().isFatalError()) {

					final StorageEngine se = StorageEngineFactory.getEngine(cfg.getStorageType());

					se.init(StorageConfigFactory.getConfig(cfg.getStorageType()));
					
					// The in-process datastore also reloads its extended configuration and has the
					// in-process factory switch, if needed, to the current delete and compress
					// settings.
					if ("datastore_process".equals(cfg.getStorageType())) {
						
						ExtendedDataStoreConfiguration d = ExtendedDataStoreConfiguration.reloadCfg();
						InProcessDataConfigurationFactory.getInstanceAndSwitchIfNeeded(d.isDelete(), d.isCompress());
					}

				} else {
					
					sendMessage(StartupEventStage.initStorageEngine, StartupEventType.skip, "Fatal error occurred previously, skipping");
				}

			} finally {

				sendMessage(StartupEventStage.initStorageEngine, StartupEventType.end, "");
			}

		}
		else {

			sendMessage(StartupEventStage.initStorageEngine, StartupEventType.skip, "Configuration Uninitialized, skipping");
		}
	}

	public ServletContext getSc() {
		
		return sc;
	}

	public void run() {

		// Set by an interrupt flag left after startup or by an InterruptedException; it decides
		// whether maintenance mode is lifted in the finally block.
		boolean interruptedMe = false;
		try {
			// hold requests in maintenance mode while startup runs
			AppController.getInstance().setInMaintenanceMode(true);
			AppController.getInstance().setStartupInProgress(true);
			startup();

			if (Thread.currentThread().isInterrupted()) {

				interruptedMe = true;
			}
		} catch (Exception e) {
			if (e instanceof InterruptedException) {

				interruptedMe = true;
			}

			ErrorHandle.reportError("MainStartupThread", e);

		} finally {
			//leave maintenance mode on if the startup was interrupted
			if (!interruptedMe) {
				
				AppController.getInstance().setInMaintenanceMode(false);
			}
			
			// Startup-in-progress is always cleared, so after an interrupted startup the filter
			// keeps holding requests through maintenance mode alone.
			AppController.getInstance().setStartupInProgress(false);
		}

	}

	public static void writeHTMLAnalysis(Writer writer, List<StartupProcessEvent> list) throws IOException {

		StartupEventStage[] stages = StartupEventStage.values();

		ASConfig cfg = ASConfig.getCfg();
		String ip = cfg.imagePath();
		StringBuilder sb = new StringBuilder();
		// Stages come in enum declaration order, joined by <br>; each line is an icon under
		// cfg.imagePath(), a non-breaking space, the stage name, " - " and the status, e.g. a
		// completed stage gets check.gif.
		for (int i = 0; i < stages.length; i++) {
			if (i != 0) {
				sb.append("<br>");
			}

			StartupEventStage currentStage = stages[i];
			EventStatus status = getCurrentStatus(stages[i], list);

			switch (status) {

			case completed:
				addImage(ip + "/check.gif", sb);
				break;
			case error:
				addImage(ip + "/badcheck.gif", sb);
				break;
			case notstarted:
				addImage(ip + "/greycheck.gif", sb);
				break;
			case started:
				addImage(ip + "/greycheck.gif", sb);
				break;
			}

			
			sb.append("&nbsp;");
			sb.append(currentStage);
			sb.append(" - ");
			sb.append(status);
		}

		writer.write(sb.toString());

	}

	private static void addImage(String imagePath, StringBuilder sb) {
		sb.append("<img src=\"");
		sb.append(imagePath);
		sb.append("\" >");

	}

	private static EventStatus getCurrentStatus(StartupEventStage startupEventStage, List<StartupProcessEvent> list) {

		//always reports not started

		return EventStatus.notstarted;

	}

}
