/*
 * Manages worker records for the messaging system given at construction. Each operation turns that
 * system into a worker type through getType, builds a Worker of that type, and then loads, lists,
 * saves, deletes or renders it. save fills a caller-supplied settings map, such as the one from
 * getCommonMapping, with identity and server-connection keys before passing it to the Worker.
 * getBootStrap renders the worker's configuration as text with WorkerServlet.writeAWConfig;
 * pushBootstrap renders the same configuration and posts it to the worker's host as a multipart
 * upload.
 */
package com.dorroren.management.auto;

import com.dorroren.cfg.model.WorkerBase;
import com.dorroren.cfg.model.enumerator.MessagingSystemTypes;
import com.dorroren.management.ManagementUtil;
import com.dorroren.management.Worker;
import com.dorroren.search.table.NullLocalizer;
import com.dorroren.servlets.WorkerServlet;
import com.pelvidex.cfg.ASConfig;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.methods.multipart.StringPart;

public class WorkerDrone {

	/**
	 * Set once at construction; getType maps it to the worker type every operation uses.
	 */
	private final MessagingSystemTypes system;

	public WorkerDrone( MessagingSystemTypes system ) {
		this.system = system;
	}

	/**
	 * Load a worker in for a specific job
	 * 
	 * @param workerID
	 */
	@SuppressWarnings("unchecked")
	public Map<String, Object> load( String workerID ) {
		int type = getType();
		// Only the ID is set before loadFromDB fills the rest; SetupDrone.convertBean then turns
		// the loaded bean into a property map.
		Worker myWorker = new Worker( type );
		myWorker.setWorkerID( workerID );
		myWorker.loadFromDB( NullLocalizer.instance );

		return SetupDrone.convertBean( Worker.class, myWorker );
	}

	/**
	 * Get a list of workers for a specific job
	 */
	public List<String> getList( String pattern ) {
		int type = getType();
		Worker worker = new Worker( type );
		List<WorkerBase> all = worker.grabWorkerBaseList( pattern );
		List<String> list = new ArrayList<String>();
		// A null result from grabWorkerBaseList yields an empty list, never null.
		if( null != all ) {
			for( WorkerBase wb : all ) {
				list.add( wb.getWorkerID() );
			}
		}
		return list;
	}

	/**
	 * Save a worker to config
	 * 
	 * @param map
	 * @param workerID
	 * @param workerFriendlyName
	 * @param serverConnection
	 */
	public String save( Map<String, Object> map, String workerID, String workerFriendlyName, URL serverConnection ) {
		int type = getType();
		Worker myWorker = new Worker( type );

		// The caller's map is modified in place, and these keys overwrite any same-named entries
		// already in it.
		map.put( "friendlyName", workerFriendlyName );
		map.put( "workerID", workerID );
		map.put( "serverProtocol", serverConnection.getProtocol() );
		map.put( "serverHost", serverConnection.getHost() );
		int serverPort = serverConnection.getPort();
		int defPort = serverConnection.getProtocol().equals( "https" ) ? 443 : 80;
		serverPort = serverPort == -1 ? defPort : serverPort;
		map.put( "serverPort", serverPort + "" );
		// Only the path is stored, such as "/app" for the example above; a query string is not
		// part of getPath.
		map.put( "serverURL", serverConnection.getPath() );

		myWorker.loadFromMap( map, null );

		return myWorker.saveToDB( NullLocalizer.instance);
	}

	/**
	 * Create a map of the fixed settings used when auto creating a worker.
	 */
	public Map<String, Object> getCommonMapping() {

		Map<String, Object> map = new HashMap<String, Object>();

		map.put( "statusInterval", "500" );
		map.put( "enableLogs", "true" );
		map.put( "pollingInterval", "10" );
		map.put( "logLevel", "all" );
		map.put( "removeLogs", "true" );
		map.put( "compressLogs", "true" );

		return map;
	}

	/**
	 * Only the ID is set, so the worker is deleted without being loaded first.
	 */
	public String delete( String workerID ) {
		int type = getType();
		Worker worker = new Worker( type );
		worker.setWorkerID( workerID );
		return worker.deleteFromDB( NullLocalizer.instance);
	}

	public String getBootStrap( String workerID, String serverURL ) {

		int type = getType();
		Worker myWorker = new Worker( type );
		myWorker.setWorkerID( workerID );
		myWorker.setLoadAssociatedJobsWhenEmpty( false );
		myWorker.loadFromDB( NullLocalizer.instance );

		StringWriter sw = new StringWriter();
		PrintWriter pw = new  PrintWriter( sw );
		WorkerServlet.writeAWConfig(pw, ASConfig.getCfg(), myWorker, serverURL);
		
		// Flushing before toString makes sure all text written by writeAWConfig is in the buffer.
		pw.flush();
		pw.close();
		return sw.toString();

	}

	/**
	 * Do a bootstrap push.
	 * 
	 * @param workerID
	 * @return the HTTP status, -1 on a protocol error, -2 on an I/O error.
	 */
	public int pushBootstrap( String workerID, URL workerURL ) {

		int type = getType();
		Worker myWorker = new Worker( type );
		myWorker.setWorkerID( workerID );
		myWorker.setLoadAssociatedJobsWhenEmpty( false );
		myWorker.loadFromDB( NullLocalizer.instance );

		// The bootstrap time is updated before the upload is attempted, so this happens even when
		// the POST below fails.
		myWorker.updateBootstrapTime();
		String serverURL = myWorker.getFullURL();
		
		StringWriter sw = new StringWriter();
		PrintWriter pw = new  PrintWriter( sw );
		WorkerServlet.writeAWConfig(pw, ASConfig.getCfg(), myWorker, serverURL);
		
		pw.flush();
		pw.close();
		
		URL u = workerURL;
		int port = u.getPort() == -1 ? u.getDefaultPort() : u.getPort();
		PostMethod filePost = new PostMethod( u.getProtocol() + "://" + u.getHost() + ":" + port + "/RetainWorker/upload.jsp" );

		// A single form field named "file1" carries the rendered configuration as UTF-8 text.
		Part[] parts = {
		        new StringPart( "file1", sw.toString(), "utf-8" ),
		    };
		
		filePost.setRequestEntity( new MultipartRequestEntity(parts, filePost.getParams() ) );

		HttpClient client = new HttpClient();
		// The 5000 ms limit applies to opening the connection.
		client.getHttpConnectionManager().getParams().setConnectionTimeout( 5000 );

		int status;
		try {
			
			// HttpException is caught first because it is a subclass of IOException; otherwise
			// every failure would map to -2.
			status = client.executeMethod( filePost );
		}
		catch( HttpException e ) { status = -1; }
		catch( IOException e ) { status = -2; }
		
		return status;
	}


	public int getType() {

		// Two-step mapping: messaging system to job type, then job type to worker type.
		return ManagementUtil.getAppropriateWorkerTypesForJobType(
				ManagementUtil.getAppropriateJobTypeForApplicationType( system ) );
	}
}
