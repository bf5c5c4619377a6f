/*
 * Drives application start-up and shutdown for the web container. On start it installs the error
 * strategy, the item serializer bridge and the storage broker on the container thread, then hands
 * the remaining work to a ServerStartupProcess on its own thread, with the maintenance and
 * startup-in-progress flags already raised. On stop it raises maintenance mode and stops
 * subsystems one after another. It finishes by closing Hibernate session factories and connection
 * pools and deregistering JDBC drivers, then resets static hooks, releases logging and empties the
 * temp directory. The startup process and the broker live in static fields that both callbacks
 * share.
 */
package com.dorroren.Filters;

import com.dorroren.admin.StandardStartupListener;
import com.dorroren.authenticate.WebAccessPublicKey;
import com.dorroren.branding.BrandingFactory;
import com.dorroren.cfg.AppController;
import com.dorroren.cfg.StorageConfigFactory;
import com.dorroren.cfg.dao.interfaces.DbManagerSpringImpl;
import com.dorroren.db.JDBCUtils;
import com.dorroren.db.WorkerTransactionManager;
import com.dorroren.deletion.DeletionJobFactory;
import com.dorroren.engine.EngineUtils;
import com.dorroren.engine.StorageEngine;
import com.dorroren.engine.StorageEngineFactory;
import com.dorroren.engine.broker.ServerStorageBroker;
import com.dorroren.ews.autodiscover.AutoDiscover;
import com.dorroren.extractor.detect.ExchangeServerBridgeImpl;
import com.dorroren.extractor.detect.SubjectSanitizer;
import com.dorroren.hibernate.HibernateUtil;
import com.dorroren.itemexchange.serialization.ItemSerializer;
import com.dorroren.mail.MailQueueManager;
import com.dorroren.messaging.MessagingManager;
import com.dorroren.messaging.MessagingManagerImpl;
import com.dorroren.messaging.index.IndexingOperationsImpl;
import com.dorroren.mobile.http.router.MobileHttp;
import com.dorroren.publish.PDFQueue;
import com.dorroren.publish.objects.PublishAPIController;
import com.dorroren.stats.objectmanagement.ServerTracker;
import com.dorroren.utils.ErrorHandle;
import com.dorroren.utils.ErrorHandleStrategy;
import com.dorroren.utils.JSPLogger;
import com.dorroren.utils.ProgramGlobals;
import com.dorroren.utils.ServerErrorHandlerStrategy;
import com.pelvidex.cfg.ASConfig;
import com.pelvidex.logging.MNLogger;
import com.pelvidex.logging.MNLoggerImpl;
import com.mchange.v2.c3p0.PooledDataSource;

import java.beans.Introspector;
import java.io.File;
import java.io.IOException;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import org.apache.activemq.thread.DefaultThreadPools;
import org.apache.commons.logging.LogFactory;
import org.apache.log4j.LogManager;
import org.hibernate.SessionFactory;

public class ServletContextListenerImpl implements ServletContextListener
{
	private final static MNLogger log = MNLoggerImpl.getMNLogger(ServletContextListenerImpl.class);

	/**
	 * Read and written only through the synchronized setThread/getThread, so the container thread
	 * and the shutdown path see the same reference.
	 */
	private static ServerStartupProcess startup = null;

	/**
	 * Keeps track of the running startup process so that its events can be cleared on shutdown.
	 * 
	 * @param t
	 */
	public static synchronized void setThread(ServerStartupProcess t)
	{
		startup = t;
	}
	
	public static synchronized ServerStartupProcess getThread()
	{
		return startup;
	}
	
	/**
	 * Assigned in performMandatoryInitialization and shut down in contextDestroyed; volatile so
	 * the value written at start is visible to whichever thread runs the shutdown.
	 */
	private static volatile ServerStorageBroker broker = null;
		
	public final static CopyOnWriteArrayList<RetainShutdown> shutdown = new CopyOnWriteArrayList<RetainShutdown>();
	
	@Override 
	public void contextDestroyed(ServletContextEvent event) 
	{
		log.info("Context Destruction started");
		
		// Raised before anything is stopped, so the flag is on for the whole teardown.
		AppController.getInstance().setInMaintenanceMode( true );
		
		try
		{
			MobileHttp.getManager.shutDown();			//close all threads ...we won't need them anymore
			
			// Clearing the events and then dropping the reference means a later getThread during
			// this shutdown returns null.
			ServerStartupProcess t = getThread();
			if (t != null) t.clearEvents();
			
			setThread(null);
			
			broker.shutdown();

			ServerTracker.close();
			
			DeletionJobFactory.shutdownAll(30, 2);
			
			PDFQueue.getInstance().shutDown();
			
			AutoDiscover.shutDown();

			ASConfig ascfg = ASConfig.getCfg();
			ServiceInitializerServlet2 sis = new ServiceInitializerServlet2();

			log.info("Shutting down storage engine");
			
			// The storage engine and the service initializer are torn down only when enterprise DB
			// initialization is configured; the engine and its config are both looked up by the
			// configured storage type.
			if ( ascfg.isInitEnterpriseDB())
			{
				StorageEngine se = StorageEngineFactory.getEngine( ascfg.getStorageType() );
				se.destroy( StorageConfigFactory.getConfig(ascfg.getStorageType()) );
			
				sis.destroy();
			}
				
			// The messaging brokers, the index and the ActiveMQ default task runner are stopped
			// only when no fatal error has been flagged.
			if ( !AppController.getInstance().isFatalError() )
			{
				MessagingManager msgManager = MessagingManagerImpl.getInstance();
				
				msgManager.shutdownBrokers();
				
				IndexingOperationsImpl.getInstance().close();
				
				DefaultThreadPools.getDefaultTaskRunnerFactory().shutdown();
			}
			
			sis = null;
								
			// For the Derby client driver the session factory is destroyed here; deregisterJDBC
			// destroys it again for every driver.
			if ( ascfg.getDBDriver().equals( "org.apache.derby.jdbc.ClientDriver" ) )
			{
				HibernateUtil.destroySessionFactoryPermanently();
			}
			
			QrtzInitializerServlet2 qis = new QrtzInitializerServlet2();
			qis.destroy();
			
			stopTimedCacheMonitors();
			
			//destroys the static thread
			MailQueueManager.getInstance(-1L);
			
			log.info("Deregistering JDBC classes....");
			deregisterJDBC();
		}
		catch(Exception e)
		{
			// Any exception skips the remaining steps of the try block, including driver
			// deregistration, but everything after the catch still runs.
			log.fatal("Serious error ... ", e);
		}
		
		log.info("Context Destruction completed");
		
		//these are for re-entrancy
		ErrorHandle.setStategy(null);
		// Undoes the two installs made in performMandatoryInitialization, so a later
		// initialization starts with no strategy and no broker.
		EngineUtils.setBroker(null);
		
		// Placed after the last log call of this method, because commons-logging factories for
		// this class loader are released and log4j is shut down here.
		LogFactory.release(Thread.currentThread().getContextClassLoader());
		LogManager.shutdown();

		Introspector.flushCaches();
		
		cleanUpTemp();
		
		try
		{
			Thread.sleep(1000);			//sleep thread for 1 second to give the shutdown time to complete
		}
		catch(InterruptedException e)
		{
			//thread was interrupted, ignore this
		}
	}

	/**
	 * Deletes only the direct children of the temp directory; a file that cannot be deleted, such
	 * as a non-empty subdirectory, stays in place and no error is reported.
	 */
	private void cleanUpTemp()
	{
		File temp = null;
		try
		{
			temp = new File(JSPLogger.getTempDir());
			if (temp.exists() && temp.isDirectory())
			{
				File[] files = temp.listFiles();
				for(File f: files)
				{
					if (!f.delete())
					{
						f.hashCode();
					}
				}
			}
		}
		catch(IOException e)
		{
			
		}
	}
	
	/**
	 * Stops the monitors of four static timed caches so their monitor activity ends with the
	 * context.
	 */
	private void stopTimedCacheMonitors()
	{
		PublishAPIController.publishSessionCache.haltMonitor();
		
		WebAccessPublicKey.webaccSessionCache.haltMonitor();
		
		StorageEngineFactory.deletionSafetyCache.haltMonitor();
		
		WorkerTransactionManager.transactions.haltMonitor();
	}
	
	@Override 
	public void contextInitialized(ServletContextEvent event)
	{
		String serverInfo = event.getServletContext().getServerInfo();
		
		log.info("Context initialization started");
		ProgramGlobals.setServerInfo(serverInfo);
		
		log.info( serverInfo + " " + BrandingFactory.getInstance().getProductName() + " " + ProgramGlobals.getVersion() + ", build=" + ProgramGlobals.PRODUCT_BUILD);

		try
		{
//////////////////////////////////////Finish the initialization
			ServletContext sc = event.getServletContext();
			
			// Runs on the container thread before this method returns; if it throws, the catch
			// below logs it and the startup thread is never created.
			ServiceInitializerServlet2 sis = performMandatoryInitialization(sc);
			
			ServerStartupProcess sp = new ServerStartupProcess( sis , sc);
			sp.addListener(new StandardStartupListener());
			
			// Both flags are raised before the thread starts, so they are already on when the
			// startup process begins running.
			AppController.getInstance().setInMaintenanceMode( true );
			AppController.getInstance().setStartupInProgress( true );
			
			Thread startUpThread = new Thread( sp );	
			startUpThread.setName( "StartupThreadProcess" );
			
			// Registered before start() so contextDestroyed can find and clear the process even if
			// startup is still running.
			setThread( sp );
			
			startUpThread.start();
		}
		catch(Throwable e)
		{
			//something has gone horribly wrong ...
			log.fatal("Serious error...", e);
		}
		

		log.info("Context initialization completed");
	}

	/**
	 * 
	 * Sets up the error handling strategy, the item serializer bridge and the storage broker, then runs the
	 * mandatory service initialization tasks.
	 * 
	 * @param sc
	 * @return
	 */
	private ServiceInitializerServlet2 performMandatoryInitialization(ServletContext sc)
	{
		ErrorHandleStrategy es = new ServerErrorHandlerStrategy();
		ErrorHandle.setStategy( es );
		
		ItemSerializer.setBridge( new ExchangeServerBridgeImpl() );
		
		// The same instance is kept in the static field and given to EngineUtils; contextDestroyed
		// shuts down this instance.
		broker = new ServerStorageBroker(new SubjectSanitizer());
		EngineUtils.setBroker(broker);
		
		ServiceInitializerServlet2 sis = new ServiceInitializerServlet2();
		sis.processMandatoryTasks(sc);
			
		return sis;
	}
	
	/**
	 * 
	 * This method is in charge of deregistering the JDBC driver so that it can shutdown cleanly.
	 * 
	 * @throws SQLException
	 */
	private void deregisterJDBC() throws SQLException
	{
		log.info( "About to redundantly call" );
		
		// Runs whatever the configured driver is, so the session factory is always destroyed here
		// even when contextDestroyed already did it for Derby.
		HibernateUtil.destroySessionFactoryPermanently();
		
		try
		{
			// The config DB session factory is closed first, then the DB manager is destroyed,
			// only when config DB initialization is enabled.
			if ( ASConfig.getCfg().isInitConfDB() )
			{
				log.info( "Destroying ConfigDB Session Factory" );
				
				SessionFactory sf = DbManagerSpringImpl.getInstance().getDbInfoDao().getSessionFactory();

				if(sf!=null)
				{
					sf.close();
				}
				
				DbManagerSpringImpl.getInstance().destroy();
				
			}
			
			// Every non-null c3p0 pool returned is closed; a null or empty set skips the loop.
			Set<PooledDataSource> set = JDBCUtils.getAllConnectionPools();
			
			if ( set != null && set.size() > 0 )
			{
				Iterator<PooledDataSource> it = set.iterator();
				
				while ( it.hasNext() )
				{
					PooledDataSource pds =  it.next();
					
					if ( pds != null )
					{
						log.info( "Destroy " + pds.getDataSourceName() );
						
						pds.close();
					}
				}
			}
		}
		catch( Exception ex )
		{
			// Failures while closing factories and pools are logged at info level and do not stop
			// the driver deregistration below.
			log.info( "", ex );
		}
		
		HashSet<Driver> originalDrivers = new HashSet<Driver>();
		Enumeration<Driver> drivers = DriverManager.getDrivers();
		
		while (drivers.hasMoreElements())
		{
			originalDrivers.add(drivers.nextElement());
		}
		
		// Now deregister JDBC drivers in this context's ClassLoader:
		
		// Loop through all drivers
		drivers = DriverManager.getDrivers();
		
		while (drivers.hasMoreElements())
		{
			Driver driver = drivers.nextElement();
			
			// Only drivers loaded by the same class loader as this listener are deregistered;
			// drivers from the container's or other shared loaders stay registered.
			if (driver.getClass().getClassLoader() != getClass().getClassLoader())
			{
				continue;
			}
			
			log.info( "Deregister " + driver.getClass().getName() );
			
			DriverManager.deregisterDriver( driver );
		}
	}
}
