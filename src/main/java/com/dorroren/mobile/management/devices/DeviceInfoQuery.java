/*
 * Answers a device-list request by checking the router secret and then the tenant ID through
 * RouterSecurity. It writes the resulting DeviceListXML to a writer with the shared XStream
 * instance. A failed check or a load error yields one of the shared error objects, so callers get
 * an error document rather than an exception from loading.
 */
package com.dorroren.mobile.management.devices;

import com.dorroren.mobile.http.router.RouterSecurity;
import com.pelvidex.logging.MNLogger;
import com.pelvidex.logging.MNLoggerImpl;

import java.io.PrintWriter;

public class DeviceInfoQuery {

    private static final MNLogger log = MNLoggerImpl.getMNLogger(DeviceInfoQuery.class);

/************
 * CONSTANTS
 ************/

	public static final String TENANT_ID_PARAM_NAME = "tenantid";
	public static final String ROUTER_SECRET_PARAM_NAME = "routerSecret";

/**************
 * NON-STATICS
 **************/
	
	private final String tenantID;
    private final String routerSecret;
	
    public DeviceInfoQuery(String tenantID, String routerSecret) {
    	this.tenantID = tenantID;
    	this.routerSecret = routerSecret;
    }

    
    public void getDeviceXML(PrintWriter pw) {
    	DeviceListXML payload = getDeviceXML();
		DeviceListXML.getXStream().toXML(payload, pw);
    }
    
    /**
     * The secret is checked before the tenant ID, so a request failing both checks reports
     * ERROR_ROUTER_SECRET.
     */
    private DeviceListXML getDeviceXML() {
		if (!RouterSecurity.getInstance().validateRouterSecret(this.routerSecret)) {
			log.error("Invalid router secret from request to device list.");
			return DeviceListXML.ERROR_ROUTER_SECRET;
		} else if (!RouterSecurity.getInstance().validateTenantID(this.tenantID)) {
			log.error("Invalid tenantid from request to device list: " + this.tenantID);
			return DeviceListXML.ERROR_TENANT_ID;
		}
		
		try {
			return DeviceListXML.load(this.tenantID);
		}
		catch (Exception e){
			log.error("Error while querying for devices.", e);
			return DeviceListXML.ERROR_GENERIC;
		}

    }
    
}
