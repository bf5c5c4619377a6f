/*
 * Holds three server identifiers and converts them to and from Java properties text under the keys
 * guid, serverId and serverIdFromLicensingServer. saveToProperties writes only the non-null
 * fields, so a field read back by loadFromProperties is null when its key was absent.
 */
package com.dorroren.licensing.report;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Properties;

public class ServerInfo {

	private String serverId;
	private String guid;
	private String serverIdFromLicensingServer;

	public String getServerId() {
		return serverId;
	}

	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	public String getGuid() {
		return guid;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}
	
	public static ServerInfo loadFromProperties( String propString ) {
		
		ServerInfo serverInfo = new ServerInfo();
		
		Properties p = new Properties( );
		
		try {
			
			// Keys missing from the text leave their fields null.
			p.load( new StringReader( propString ) );
			serverInfo.setGuid( p.getProperty( "guid" ));
			serverInfo.setServerId( p.getProperty( "serverId" ));
			serverInfo.setServerIdFromLicensingServer( p.getProperty( "serverIdFromLicensingServer" ));
			
			return serverInfo;

		} catch (IOException e1) {
			
			// An IOException from load yields null rather than a partly filled object.
			return null;
			
		}
		
	}
	
	public static String saveToProperties(ServerInfo serverInfo) {
		
		Properties prop = new Properties( );		
		
		if (serverInfo.getGuid() != null) prop.put( "guid" , serverInfo.getGuid());
		if (serverInfo.getServerId() != null) prop.put( "serverId" , serverInfo.getServerId());
		if (serverInfo.getServerIdFromLicensingServer() != null) prop.put( "serverIdFromLicensingServer" , serverInfo.getServerIdFromLicensingServer());
		
		StringWriter writer = new StringWriter( );
		
		// Properties.list writes into an in-memory writer, so the result comes back as a string
		// instead of going to a file.
		prop.list( new PrintWriter(writer ));
		
		return writer.getBuffer().toString();
		
	}

	public String getServerIdFromLicensingServer() {
		return serverIdFromLicensingServer;
	}

	public void setServerIdFromLicensingServer(String serverIdFromLicensingServer) {
		this.serverIdFromLicensingServer = serverIdFromLicensingServer;
	}
	
}
