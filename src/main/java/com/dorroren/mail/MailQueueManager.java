/*
 * Keeps one process-wide manager that owns the mail queue thread, starting it only once the
 * configuration reports its initialization done. Starting also restores a pending batch path saved
 * by an earlier stop. Stopping interrupts the thread, waits for it, and saves its current batch
 * path to an XML file in the backup directory, named after the server ID. Every method
 * synchronizes on the instance or the class, and queued events are silently dropped while no
 * thread exists.
 */
package com.dorroren.mail;

import com.dorroren.utils.XStreamHelper;
import com.pelvidex.cfg.ASConfig;
import com.pelvidex.logging.MNLogger;
import com.pelvidex.logging.MNLoggerImpl;

import java.io.File;
import java.io.IOException;
import java.util.Vector;

/**
 * The Class MailQueueManager.
 */
public class MailQueueManager { 
    
    /** The Constant log. */
    private static final MNLogger log = MNLoggerImpl.getMNLogger(MailQueueManager.class);

	/**
	 *  Singleton
	 */

	private static MailQueueManager m_instance = null;
	
	/** The m_thread. */
	private BackgroundMailQueue m_thread = null;
	
	/**
	 * private constructor.
	 */
	private MailQueueManager() {
	}

	
	  /**
 	 * Gets the single instance of MailQueueManager.
 	 * @param delay the delay
 	 * @return single instance of MailQueueManager
 	 */
 	public static synchronized MailQueueManager getInstance(long delay) {
	     // Only a positive delay creates the manager; with no manager, a delay of zero or less
	     // returns null.
	     if (m_instance == null) {
	         if (delay > 0) {
		         m_instance = new MailQueueManager();
		         boolean success = m_instance.init(delay);
		         if (!success) {
		             // A failed init, meaning the configuration is not ready, discards the
		             // instance so a later call can retry.
		             m_instance = null;
		         }
	         }
	     } else {
	         // A negative delay on an existing manager stops its thread but still returns the
	         // instance, whose addEventToQueue then does nothing while no thread exists.
	         if (delay < 0) {
	             m_instance.stopBackgroundTasks();
	         }
	     }
	     return m_instance;
	 }
	
	/**
	 * Initialize the manager - private. Called when instantiated.
	 *
	 * @param delay the delay
	 * @return true, if successful
	 */
	private synchronized boolean init(long delay) {
		
		log.info("Mail Queue manager initialization...");
		             
		if( ASConfig.getCfg().isInitDone() ) {
			
			// This prevents a second queue thread from starting while one is still alive.
			if( !hasRunningBackgroundAuditor( ) ) {
			    
				spawnBackgroundIndexer(delay);
				
			}
			
		}
		else {
			
			log.info( "init is not done yet.");
			return false;
			
		}
		
		log.info("Mail Queue manager successfully initialized");
		return true;
		
	}
	
    /**
     * Spawn background indexer.
     *
     * @param delay the delay
     * @return true, if successful
     */
    private synchronized boolean spawnBackgroundIndexer(final long delay) {
        boolean ret = true;
        
        // A thread that has ended is replaced, just like a missing one.
        boolean createThread = (m_thread == null || !m_thread.isAlive());
        
        if (createThread) {
            ret = false;
            
            m_thread = new BackgroundMailQueue(delay);
            m_thread.setPriority(Thread.MIN_PRIORITY);
            m_thread.setName("MailQThread");
            m_thread.start();
            
            ASConfig cfg = ASConfig.getCfg();
            // This is the same path that stopBackgroundTasks writes, so the saved batch path is
            // picked up on the next start.
            File f = new File(cfg.getBackupPath() + File.separator + cfg.getServerID() + ".mailq.xml");
            
            String v = null;
            if (f.exists()) {
            	try {
					Object o = XStreamHelper.fromXMLFile( Vector.class, f.getAbsolutePath() );
					v = (String)o;
				} catch (RuntimeException e) {
				} catch (IOException e) {
				} catch (InstantiationException e) {
				} catch (IllegalAccessException e) {
				} finally {
					// The XML is deleted even when reading it failed, and read errors are ignored,
					// leaving no restored path.
					if (!f.delete()) {
						log.warn("Couldn't remove file");
					}
				}
            }
            
            if (v != null) {
            	// The restored batch file is then handled by the thread's next timer pass like any
            	// other batch.
            	m_thread.setFile(v);
            }
            
            ret = true;
        } 
        
        return ret;
    }
    
    /**
     * Checks for running background auditor.
     *
     * @return true, if successful
     */
    public synchronized boolean hasRunningBackgroundAuditor() {
        return (m_thread != null && m_thread.isAlive());
    }
    
    /**
     * Stop background tasks.
     */
    public synchronized void stopBackgroundTasks() {
        if (m_thread != null) {
        	// The path is read before interrupting so it is still known after the thread ends.
        	String file  = m_thread.getFile();
            
            m_thread.interrupt();
            
            try {
                // Waits at most 10000 ms for the thread to finish.
                m_thread.join(10000);
            } catch (InterruptedException e1) {
                //Restore interrupted state
                Thread.currentThread().interrupt();
            }
            
            if (file != null) {
            	//serialize mail queue
            	log.info("Serialize mail queue");
				try {
					ASConfig cfg = ASConfig.getCfg();
					XStreamHelper.toXMLFile(file, cfg.getBackupPath() + File.separator  + cfg.getServerID() + ".mailq.xml");
				} catch (Exception e) {
					log.error(e);
				} 
            }
            
            
        }
        
        // Cleared even when no thread existed, so hasRunningBackgroundAuditor reports false
        // afterward.
        m_thread = null;
        
    }
    
    /**
     * Adds the event to queue.
     *
     * @param mailObject the mail object
     */
    public synchronized void addEventToQueue(MailObject mailObject) {
        if (m_thread != null) {
            m_thread.addEventToQueue(mailObject);
        }
    }
}
