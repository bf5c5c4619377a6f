/*
 * Creates, starts and later shuts down the Quartz scheduler during server startup, reporting each
 * stage's begin, end, skip and error events to the ServerStartupProcess passed in. init builds a
 * StdSchedulerFactory from /config/quartz.properties, hands it to QuartzJobController, then starts
 * the scheduler and schedules the maintenance job. destroy later fetches that same factory back
 * from QuartzJobController to stop the scheduler. Every stage sends its end event from a finally
 * block, so a listener sees it even after an early return or an exception.
 */
package com.dorroren.Filters;

import com.dorroren.admin.StartupProcessEvent.StartupEventStage;
import com.dorroren.admin.StartupProcessEvent.StartupEventType;
import com.dorroren.cfg.AppController;
import com.dorroren.io.StreamUtils;
import com.dorroren.jobs.MaintenanceJob;
import com.dorroren.jobs.QuartzJobController;
import com.dorroren.utils.ErrorHandle;
import com.pelvidex.cfg.ASConfig;
import com.pelvidex.logging.MNLogger;
import com.pelvidex.logging.MNLoggerImpl;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Properties;

import org.quartz.JobDetail;
import org.quartz.JobExecutionContext;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.impl.StdSchedulerFactory;

public class QrtzInitializerServlet2 {
	
	private static final MNLogger log = MNLoggerImpl.getMNLogger(QrtzInitializerServlet2.class);

	public void init(ServerStartupProcess sp) {
		
		// SchedulerException is reported and swallowed here, so the calling startup process goes
		// on to its later stages even when Quartz fails.
		try {

			sp.sendMessage(StartupEventStage.quartzservlet, StartupEventType.begin,"");

			// 1. Init Quartz
			StdSchedulerFactory factory = initScheduleFactory(sp);
			
			// An interrupt at this point stops before the factory is published to
			// QuartzJobController; the finally block still sends the end event.
			if (Thread.currentThread().isInterrupted()) {
				
				return;
			}

			//only do anything here if we haven't been asked to stop
			QuartzJobController.getInstance().setSchedulerFactory(factory);
			// 2. start scheduler
			startScheduler(factory,sp);

			if (Thread.currentThread().isInterrupted()) {
				
				return;
			}
			

		} catch (SchedulerException e) {
			// fail gracefully
			ErrorHandle.reportError("quartz", e);

		}
		finally {
			
			sp.sendMessage(StartupEventStage.quartzservlet, StartupEventType.end,"");
		}
	}

	private void startScheduler(StdSchedulerFactory factory, ServerStartupProcess sp) throws SchedulerException {
		try {
			
			sp.sendMessage(StartupEventStage.scheduler, StartupEventType.begin,"");

			Scheduler scheduler = null;
			try {

				scheduler = factory.getScheduler();

			} catch (SchedulerException e) {
				sp.sendMessage(StartupEventStage.scheduler, StartupEventType.fatalerror,"Couldn't get the scheduler from the factory!");
				
				throw e;
			}

			ASConfig ascfg = ASConfig.reloadCfg();
			// With unfinished configuration the scheduler is obtained but never started, and no
			// maintenance job is scheduled.
			if (!ascfg.isCompletelyDone()) {

				sp.sendMessage(StartupEventStage.scheduler, StartupEventType.skip,"Configuration Uninitialized");
				return;
			}
				
			sp.sendMessage(StartupEventStage.scheduler, StartupEventType.info,"Starting Scheduler...");
			if (scheduler != null) {
				try {
					scheduler.start();
				} catch (SchedulerException e) {
					sp.sendMessage(StartupEventStage.scheduler, StartupEventType.error,"Couldn't start Quartz Scheduler...");
					throw e;
				}
			}

			// The maintenance job is scheduled only when no fatal error is recorded; a failure to
			// schedule is reported as an error event but does not throw.
			if (!AppController.getInstance().isFatalError()) {
				sp.sendMessage(StartupEventStage.scheduler, StartupEventType.debug,"Schedule Maintain Job...");
				
				final boolean success = MaintenanceJob.createAndScheduleJob();
				 if (!success) {
					sp.sendMessage(StartupEventStage.scheduler, StartupEventType.error,"Couldn't create and schedule maintain job...");
					
				} 
			} else {
				sp.sendMessage(StartupEventStage.scheduler, StartupEventType.skip,"Fatal error unresolved - Quarz left unstarted...");
				
			}
		} finally {
			sp.sendMessage(StartupEventStage.scheduler, StartupEventType.end,"");
		}
	}

	private StdSchedulerFactory initScheduleFactory(ServerStartupProcess sp) throws SchedulerException {

		try {

			sp.sendMessage(StartupEventStage.schedulerFactory, StartupEventType.begin,"");

			String resource = "/config/quartz.properties";

			InputStream is = null;
			Properties q = null;
			try {
				is = QrtzInitializerServlet2.class.getResourceAsStream(resource);
				// A missing or unreadable properties file is not fatal: q stays null and the
				// no-argument factory below is used, leaving configuration to Quartz's own
				// defaults.
				if (is == null) {
					sp.sendMessage(StartupEventStage.schedulerFactory, StartupEventType.error,"Cannot find Quartz Properties - Scheduler will NOT start");
				} else {
					q = new Properties();
					try {
						q.load(is);
					} catch (IOException e) {
						sp.sendMessage(StartupEventStage.schedulerFactory, StartupEventType.error,"Cannot load Quartz Properties - Scheduler will NOT start");
						q = null;

					}
				}
			} finally {
				StreamUtils.close(is);
			}

			try {
				StdSchedulerFactory factory;
				if (q != null) {
					sp.sendMessage(StartupEventStage.schedulerFactory, StartupEventType.info,"Using quartz.properties");

					// This constructor applies the properties at once, so invalid settings surface
					// here as a SchedulerException and become a fatalerror event.
					factory = new StdSchedulerFactory(q);
				} else {
					sp.sendMessage(StartupEventStage.schedulerFactory,StartupEventType.info,"Using quartz.properties");
					factory = new StdSchedulerFactory();
				}
				return factory;
			} catch (SchedulerException e) {
				sp.sendMessage(StartupEventStage.schedulerFactory, StartupEventType.fatalerror,"Cannot get quartz factory");
				
				throw e;
			}
		} finally {
			sp.sendMessage(StartupEventStage.schedulerFactory, StartupEventType.end,"");
		}
	}

	public void destroy() {

		// Reads the factory that init stored; if init never got that far, nothing is shut down.
		StdSchedulerFactory factory = QuartzJobController.getInstance().getSchedulerFactory();
		// shutdown the scheduler if we have it.

		Scheduler scheduler = null;
		if (factory != null) {
			try {

				scheduler = factory.getScheduler();
				if (scheduler != null) {
					log.info("Shutting down scheduler");
					// Standby stops triggers from firing before running jobs are interrupted by
					// name and group, and shutdown(true) then waits for them to finish.
					scheduler.standby();
					List<JobExecutionContext> list = scheduler.getCurrentlyExecutingJobs();
					
					if (list != null) {
						for (int i = 0; i < list.size(); i++) {
							JobExecutionContext j = list.get(i);
							if (j != null) {
								JobDetail jd = j.getJobDetail();
								if (jd != null) {
									scheduler.interrupt(jd.getName(), jd.getGroup());
								}
							}
						}						
					}
					scheduler.shutdown(true);
				}
			} catch (SchedulerException e) {
				// Shutdown failures are only logged, so destroy does not throw a
				// SchedulerException.
				log.info("scheduler didn't shut down cleanly!");
			}
		}
		log.info("Quartz Scheduler successful shutdown.");
	}

}
