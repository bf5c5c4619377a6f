/*
 * Holds one lazily created, process-wide instance that stores the Quartz scheduler factory and
 * answers which jobs a scheduler is currently executing. The factory must be set with
 * setSchedulerFactory before getScheduler is called, otherwise getScheduler throws.
 */
package com.dorroren.jobs;

import com.dorroren.utils.ErrorHandle;

import java.util.ArrayList;
import java.util.List;

import org.quartz.JobDetail;
import org.quartz.JobExecutionContext;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.impl.StdSchedulerFactory;

public final class QuartzJobController {

	private static QuartzJobController m_instance = null;

	private StdSchedulerFactory m_schedulerFactory = null;

	public static synchronized QuartzJobController getInstance() {
		if (m_instance == null) {
			m_instance = new QuartzJobController();
		}
		return m_instance;
	}

	private QuartzJobController() {
	}

	/**
	 * @return the schedulerFactory
	 */
	public synchronized StdSchedulerFactory getSchedulerFactory() {
		return m_schedulerFactory;
	}

	public synchronized void setSchedulerFactory(
			StdSchedulerFactory schedulerFactory) {
		m_schedulerFactory = schedulerFactory;
	}

	public static Scheduler getScheduler() throws SchedulerException {
		Scheduler scheduler = null;

		StdSchedulerFactory factory = getInstance().getSchedulerFactory();
		// Without a factory there is no scheduler to return, so the missing setup is reported as a
		// SchedulerException rather than a null.
		if (factory == null)
			throw new SchedulerException("Nil Scheduler Factory");

		scheduler = factory.getScheduler();

		return scheduler;
	}

	/**
	 * Matches by job name only. A SchedulerException is reported and yields false, so false means
	 * either not running or not checkable.
	 */
	public boolean isRunningJob(Scheduler scheduler, String jobToCheck) {
		try {
			List<JobDetail> jobDetails = getInstance().getRunningJobs(scheduler);
			for (int i = 0; i < jobDetails.size(); i++) {
				JobDetail jobDetail = jobDetails.get(i);
				if (jobToCheck.equals(jobDetail.getName())) {
					return true;
				}
			}
			return false;
		} catch (SchedulerException e) {
			ErrorHandle.reportError("IsRunningJob", e);
		}
		return false;
	}

	/**
	 * Never returns null: a null or empty list from the scheduler, and entries with no context or
	 * no job detail, are skipped, leaving an empty list at worst.
	 */
	public List<JobDetail> getRunningJobs(Scheduler scheduler)
			throws SchedulerException {
		List<JobDetail> result = new ArrayList<JobDetail>();
		List<JobExecutionContext> jecs = scheduler.getCurrentlyExecutingJobs();
		if (jecs != null && jecs.size() > 0) {
			for(int i=0; i < jecs.size(); i++) {
				JobExecutionContext jec = jecs.get(i);
					if (jec != null) {
						JobDetail rjd = jec.getJobDetail();
						if (rjd != null) {
							result.add(rjd);
						}
					}
			}
		}
		return result;
	}
}
