/*
 * Reports a server error by logging it along with the calling class. Unless the application is in
 * maintenance mode, it then mails the error and records it in the config database. Mail is either
 * queued through MailQueueManager or sent straight over SMTP; the choice comes from the
 * config/misc bundle, read once when the class loads, and setUseDelay can change it at run time.
 * The database step writes four DbInfo rows on a daemon thread that the caller joins, so
 * reportError blocks until that step ends. resetError sets this server's ServerError counter back
 * to "0".
 */
package com.dorroren.utils;

import com.dorroren.branding.BrandingFactory;
import com.dorroren.cfg.AppController;
import com.dorroren.cfg.dao.hibernate.DbInfoDaoImpl;
import com.dorroren.cfg.dao.hibernate.ITransactionHolder;
import com.dorroren.cfg.dao.hibernate.TransactionHolder;
import com.dorroren.cfg.dao.interfaces.DbManagerSpringImpl;
import com.dorroren.cfg.model.DbInfo;
import com.dorroren.mail.MailObject;
import com.dorroren.mail.MailQueueManager;
import com.pelvidex.cfg.ASConfig;
import com.pelvidex.logging.MNLogger;
import com.pelvidex.logging.MNLoggerImpl;

import java.util.ResourceBundle;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * ServerErrorHandlerStrategy logs server errors and sends error notifications to the
 * administrator, uses ASConfig to fetch SMTP server details
 */

public class ServerErrorHandlerStrategy implements ErrorHandleStrategy {

	/**
	 * Delay passed to MailQueueManager.getInstance, taken from smtp.queue.delay with 10 as the
	 * fallback.
	 */
	private static final long DELAY;
	/**
	 * True sends error mails through the queue instead of straight over SMTP; an AtomicBoolean, so
	 * a setUseDelay call from any thread is seen by later reports.
	 */
	private static final AtomicBoolean USE_DELAY = new AtomicBoolean();
	private static final MNLogger log;
	
	static {
		String s = null;
		try{
			ResourceBundle version = ResourceBundle.getBundle("config/misc");
			s = version.getString("smtp.queue.delay");
		} catch(Exception e){
			s = "10";
		}
		DELAY = s == null ? 10 : StringUtils.stringToInt(s, 10);
		s = null;
		try{
			ResourceBundle version = ResourceBundle.getBundle("config/misc");
			s = version.getString("smtp.queue.chunk");
		} catch(Exception e){
			s = "1";
		}
		// Only the exact text "1" turns queuing on, so "0" or "yes" turn it off; a missing key
		// counts as "1".
		USE_DELAY.set(s == null ? true : "1".equals(s));
		log = MNLoggerImpl.getMNLogger(ServerErrorHandlerStrategy.class);    
	}
	
	public static void setUseDelay(boolean useDelay){
		USE_DELAY.set(useDelay);
	}
	
	public void reportError(String processName, Throwable e) {
		reportError(processName, "EXCEPTION : " + e + " " + ErrorHandle.exceptionToString(e));
	}

	/**
	 * This method reports an error so that the sys admin gets a notification of
	 * something. The error is logged together with the calling class, mailed to
	 * the SysAdmin if error mails are enabled, and then recorded in the config DB
	 * if it is set up.
	 *
	 * @param processName
	 * @param errorDescription
	 * @param mylogger
	 */
	public void reportError(String processName, String errorDescription, MNLogger mylogger)
	{
		String caller = ErrorHandle.returnCaller(this.getClass());
		ASConfig ascfg = ASConfig.getCfg();
		// Stays 0 and is only handed to the error mail template.
		long error = 0;

		if(ProgramGlobals.LOG_ERRORS_CONSOLE)
		{
			System.out.println("reportError: " + processName + " :: " + caller	+ ":: " + errorDescription);
		}

		mylogger.error("reportError: " + processName + " :: " + caller
				+ " :: " + errorDescription);
		
		// In maintenance mode the error is only logged; both the mail and the DB write are
		// skipped.
		if(AppController.getInstance()!=null && AppController.getInstance().isInMaintenanceMode()) {
			mylogger.warn("reportError.internal: Can't write to DB right now (maintain mode)");
			return;
		}
				
		// Mail is sent only when notification is initialised and error mails are enabled, whatever
		// happens with the DB step.
		if(ascfg.isInitNotify() && ascfg.isMailErrors()){
			sendErrorMail(processName, errorDescription, ascfg, error);
		}		

		// The DB write is also skipped while startup is still in progress.
		if(ascfg.isInitConfDB() && AppController.getInstance()!=null && !AppController.getInstance().isStartupInProgress()) {
			sendErrorToDB(processName,errorDescription);	
		} else {
			mylogger.warn("reportError.internal: Config DB not set up. Will not log to DB");
			return;
		}
		
		
	}

	/**
	 * Queue or send an email with the error in it
	 *
	 * @param processName
	 *            - The process where the error occurred
	 * @param errorDescription
	 *            - The description of the error
	 * @param ascfg
	 *            - The config bean
	 * @param error
	 */
	private void sendErrorMail(String processName, String errorDescription,
			ASConfig ascfg, long error)
	{
		
		// The queued path stores only the time, process and description; the SMTP settings are not
		// read here, and the return skips the direct send.
		if (USE_DELAY.get()){
			MailQueueManager mqm = MailQueueManager.getInstance(DELAY);
			if (mqm != null){
				mqm.addEventToQueue(new MailObject(System.currentTimeMillis(), processName, errorDescription));
			}else {
				log.fatal("Can't setup mail queue manager");
			}
			return;
		}
		
		
		// The subject is the product name followed by " Server Error", and the body comes from the
		// error template, which also gets the error value and server ID.
		MailUtils.sendMail(
				new SMTPParams(ascfg.getMailServer(), ascfg.getMailTo(), ascfg
						.getMailFrom(), ascfg.getMailUser(), ascfg
						.getMailPassword()),
				BrandingFactory.getInstance().getProductName() + " Server Error",
				ParseTemplate.processErrorTemplate(processName, errorDescription,
						error, ascfg.getServerID()), null, true, ProgramGlobals.DEBUG_SMTP);
	}

	public void reportError(String processName, String errorDescription) {
		reportError(processName, errorDescription, log);
	}

	private void sendErrorToDB(final String processName, final String errorDescription) {
		
		
		Thread t = new Thread("SendErrorToDB"){ 
			public void run(){
				ITransactionHolder txMgr = new TransactionHolder();
				DbInfoDaoImpl dao = DbManagerSpringImpl.getInstance().getDbInfoDao();			
				try {
					// Update the ServerError counter and the description, time and
					// process of the latest error.
					txMgr.begin();
					// Each of the four rows is read, created with the server ID if absent, or
					// updated, then saved.
					DbInfo serverErrorInfo = dao.getByPropertyName("ServerError"); // note use non-global version!
					if(serverErrorInfo == null) {
						serverErrorInfo = new DbInfo("ServerError","1",0,0,ASConfig.getCfg().getServerID());
					} else {
						// Increments the stored counter, e.g. "4" becomes "5"; 0 is stringToInt's
						// fallback for an unreadable value.
						serverErrorInfo.setPropertyValue("" + (StringUtils.stringToInt(serverErrorInfo.getPropertyValue(),0) + 1));
					}
					dao.save(serverErrorInfo);				

					// Each row is committed in its own transaction, so rows saved before a later
					// failure keep their new values.
					txMgr.commit();
					txMgr.begin();
					DbInfo errorDescInfo = dao.getByPropertyName("ServerErrorDescription");
					if(errorDescInfo == null) {
						// The description is cut down with enforceLimit to 128 characters before
						// it is stored.
						errorDescInfo = new DbInfo("ServerErrorDescription",StringUtils.enforceLimit(errorDescription,128,false,true),0,0,ASConfig.getCfg().getServerID());
					} else {
						errorDescInfo.setPropertyValue(StringUtils.enforceLimit(errorDescription,128,false,true));
					}				
					dao.save(errorDescInfo);

					txMgr.commit();
					txMgr.begin();

					DbInfo errorTimeInfo = dao.getByPropertyName("ServerErrorTime");
					if(errorTimeInfo == null) {
						errorTimeInfo = new DbInfo("ServerErrorTime",""	+ TimestampUtil.getCurrentUnixTimestamp(),0,0,ASConfig.getCfg().getServerID());
					} else {
						errorTimeInfo.setPropertyValue("" + TimestampUtil.getCurrentUnixTimestamp());
					}
					dao.save(errorTimeInfo);      				


					txMgr.commit();
					txMgr.begin();
					DbInfo errorProceeInfo = dao.getByPropertyName("ServerErrorProcess");
					if(errorProceeInfo == null) {
						errorProceeInfo = new DbInfo("ServerErrorProcess", StringUtils.enforceLimit(processName,128),0,0,ASConfig.getCfg().getServerID());			
					} else {
						errorProceeInfo.setPropertyValue(StringUtils.enforceLimit(processName,128));
					}
					dao.save(errorProceeInfo);      				

				} catch(RuntimeException ue) {
					// The failure is flagged before the finally block's commitOrRollback closes
					// the open transaction; earlier commits are not undone.
					log.error("reportError.internal: EXCEPTION while updating DB: ", ue);
					txMgr.setException(true);
					return;
				} finally {         
					// On success this commits the last transaction, the one for the process row.
					txMgr.commitOrRollback();
				}			

			}
		};
		
		// Daemon, so a stuck DB write does not keep the JVM alive.
		t.setDaemon(true);
		t.start();
		try {
			// Joining makes the write synchronous for the caller.
			t.join();
		} catch (InterruptedException e) {
			// Restores the interrupt flag; the method then returns while the thread may still be
			// running.
			Thread.currentThread().interrupt();
		}
	}

	public void reportError(String processName, Throwable e, MNLogger mylogger) {
		reportError(processName, "EXCEPTION : " + e + " " + ErrorHandle.exceptionToString(e), mylogger);
	}

	/**
	 * Deletes and re-saves the counter as "0" in one transaction; a failure is logged, not
	 * rethrown.
	 */
	public static void resetError()
	{
		final ITransactionHolder txMgr = new TransactionHolder();
		DbInfoDaoImpl dao = DbManagerSpringImpl.getInstance().getDbInfoDao();
		try {
			txMgr.begin();
			dao.deleteByPropertyName("ServerError", ASConfig.getCfg().getServerID());
			DbInfo info = new DbInfo("ServerError", "0", 0, 0, ASConfig.getCfg().getServerID());
			dao.save(info);									
		} catch (RuntimeException e) {
			txMgr.setException(true);
			log.error("EXCEPTION couldn't resetError", e);
		} finally {         
			txMgr.commitOrRollback();
		}
	}
}
