/*
 * Runs PDF export jobs on one fixed thread pool shared by the whole process and keeps a registry
 * of the jobs by ID. addJob wraps a PdfExport in a FutureTask, records it in a concurrent map
 * under a generated ID, then hands it to the pool. The lookup, cancel and remove methods work only
 * on that map, and a finished job stays listed until something removes it. shutDown stops the pool
 * and clears the map, and after that addJob returns null.
 */
package com.dorroren.publish;

import com.dorroren.utils.NamedThreadFactory;
import com.dorroren.utils.ProgramGlobals;
import com.pelvidex.logging.MNLogger;
import com.pelvidex.logging.MNLoggerImpl;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

public class PDFQueue
{
	/**
	 * Created eagerly when the class loads, so the pool is sized from ProgramGlobals.PDF_THREADS
	 * as it stands at that moment.
	 */
	private final static PDFQueue m_instance = new PDFQueue();

	private PDFQueue()
	{
		int threads = ProgramGlobals.PDF_THREADS;
		// A setting of zero or less falls back to the processor count plus one, e.g. four
		// processors give five threads.
		threads = threads <= 0 ? Runtime.getRuntime().availableProcessors() + 1 : threads;

		executor = Executors.newFixedThreadPool(threads, new NamedThreadFactory("PDFExportTask", false));
	}

	public static final PDFQueue getInstance()
	{
		return m_instance;
	}

	public static class ExtendedPDFFuture
	{
		private final Future<?>	future;
		private final PDFOptions pdfOptions;
		private final String jobID;

		/**
		 * Private, so only PDFQueue creates these entries.
		 */
		private ExtendedPDFFuture(Future<?> future, PDFOptions pdfOptions, String jobID)
		{
			this.pdfOptions = pdfOptions;
			this.future = future;
			this.jobID = jobID;
		}

		public synchronized Future<?> getFuture()
		{
			return future;
		}

		public String getJobID(){
			return jobID;
		}
		

		public synchronized String getUser()
		{
			return pdfOptions.getUser();
		}

		public synchronized String getFriendly()
		{
			return pdfOptions.getPdfOutput().getFriendlyFileName();
		}

		public synchronized PDFOptions getPDFOptions()
		{
			return pdfOptions;
		}
	}

	private final static MNLogger log = MNLoggerImpl.getMNLogger(PDFQueue.class);
	private ExecutorService executor;
	private ConcurrentHashMap<String, ExtendedPDFFuture> map = new ConcurrentHashMap<String, ExtendedPDFFuture>();
	private AtomicLong seed = new AtomicLong(0);

	/**
	 * Submits a new job to the job queue. Returns null if the queue is shut down.
	 */
	public String addJob(PDFOptions pdfOptions)
	{
		// The counter is shared by all users, so IDs are unique within this process, e.g. user
		// "alice" might get "alice.7".
		String jobID = pdfOptions.getUser() + "." + seed.incrementAndGet();
		
		try{
			// The pool can still shut down after this check, so the catch below handles a rejected
			// execute.
			if (!executor.isShutdown())
			{
				final PdfExport pdfExport = new PdfExport(pdfOptions, jobID);
	
				// This FutureTask constructor takes a Runnable and yields Boolean.TRUE when the
				// run ends normally.
				final FutureTask<Boolean> future = new FutureTask<Boolean>(pdfExport, Boolean.TRUE);
	
				// The job goes into the map before execute, so it can be looked up as soon as it
				// starts; if the pool rejects it, the catch removes it again.
				map.put(jobID, new ExtendedPDFFuture(future, pdfOptions, jobID));
				executor.execute(future);
			}
			else
				jobID = null;
		}
		catch (RejectedExecutionException e)
		{
			log.info("Rejected submission of PDFExport, because Executor was shutdown.");
			removeJob(jobID);
			jobID = null;
		}
		
		log.debug("Job submitted");
		return jobID;
	}
	
	public ExtendedPDFFuture removeJob(String jobID){
		return map.remove(jobID);
	}

	
	/**
	 * Returns null if not found, but does not error.
	 */
	public ExtendedPDFFuture getSpecificJob(String jobID)
	{
		return this.map.get(jobID);
	}

	
	public List<String> getAllJobIDs()
	{
		return getJobIDs(null);
	}

	
	/**
	 * Specify a userName, possibly null, to get all jobs for the user. null userName gets all jobs.
	 */
	public List<String> getJobIDs(String user)
	{
		// The ConcurrentHashMap iterator is weakly consistent, so jobs added or removed during the
		// loop cause no exception and may or may not be seen.
		final List<String> list = new ArrayList<>();

		final Iterator<Map.Entry<String, ExtendedPDFFuture>> it = map.entrySet().iterator();

		while (it.hasNext())
		{
			final Map.Entry<String, ExtendedPDFFuture> entry = it.next();

			final ExtendedPDFFuture efuture = entry.getValue();
			if (efuture == null)
			{
				continue;
			}

			final String fuser = efuture.getUser();
			
			// Jobs with a null user are left out even when no filter is given.
			if(fuser == null){
				continue;
			}
			
			if(user != null){
				if(!fuser.equals(user)){
					continue;
				}
			}
			
			list.add(entry.getKey());
		}

		return list;
	}

	
	public List<ExtendedPDFFuture> getAllJobs()
	{
		return getJobsForUser(null);
	}

	
	/**
	 * Get all jobs (ExtendedPDFFuture list) for a given user. null is all jobs. Note that you can get the JobID
	 * via this interface too... That might be a better way...!
	 */
	public List<ExtendedPDFFuture> getJobsForUser(String user)
	{
		List<ExtendedPDFFuture> list = new ArrayList<>();

		// Same filtering as getJobIDs, but it returns the entries themselves, each of which also
		// carries its job ID.
		final Iterator<ExtendedPDFFuture> it = map.values().iterator();
		while (it.hasNext())
		{
			final ExtendedPDFFuture efuture = it.next();
			if (efuture == null)
			{
				continue;
			}

			final String fuser = efuture.getUser();
			
			if(fuser == null){
				continue;
			}
			
			if(user != null){
				if(!fuser.equals(user)){
					continue;
				}
			}
			
			list.add(efuture);
		}

		return list;
	}

	public void cancelAllJobs()
	{
		final Iterator<ExtendedPDFFuture> it = map.values().iterator();
		while (it.hasNext())
		{
			final ExtendedPDFFuture efuture = it.next();
			if (efuture != null)
			{
				final Future<?> future = efuture.getFuture();
				if (future != null)
				{
					// If the task has not started yet, it will never run.
					future.cancel(true); // Will send an interrupt
				}
			}
			// Removing through the iterator deletes the entry from the map, so every job is
			// removed, including ones whose future is missing.
			it.remove(); // Removed, no future, no return..
		}
	}

	public void cancelJob(String jobID)
	{
		final ExtendedPDFFuture efuture = map.get(jobID);
		if (efuture == null)
		{
			return;
		}
		
		final Future<?> future = efuture.getFuture();
		if (future != null)
		{
			future.cancel(true); // Will send an interrupt
		}
		
		removeJob(jobID);
	}

	public void shutDown()
	{
		log.info("Shutting down PDF Queue...");
		// shutdown stops new submissions, then shutdownNow interrupts running exports and drops
		// queued ones.
		executor.shutdown();
		executor.shutdownNow();
		try
		{
			// Waits at most 30 seconds, and the map is cleared afterwards whether or not the
			// threads have finished.
			executor.awaitTermination(30, TimeUnit.SECONDS);

			log.info("PDF Queue shutdown..");
		}
		catch (InterruptedException e)
		{
			// Preserve interrupt status
			Thread.currentThread().interrupt();
		}
		map.clear();
	}

}
