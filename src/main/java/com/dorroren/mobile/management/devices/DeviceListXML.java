/*
 * Builds the XStream-serialisable device list returned to device-info queries. load reads every
 * device in one transaction and keeps the ID, email and name of each device that has a non-empty
 * ID and properties. The result carries a status, the tenant ID and the device entries, while
 * three shared error instances carry only a status. The static XStream aliases the root and the
 * entries as deviceInfo and device elements.
 */
package com.dorroren.mobile.management.devices;

import com.dorroren.cfg.dao.hibernate.DeviceDaoImpl;
import com.dorroren.cfg.dao.hibernate.ITransactionHolder;
import com.dorroren.cfg.dao.hibernate.TransactionHolder;
import com.dorroren.cfg.dao.interfaces.DbManagerSpringImpl;
import com.dorroren.dao.Device;
import com.dorroren.dao.DeviceProperty;
import com.pelvidex.logging.MNLogger;
import com.pelvidex.logging.MNLoggerImpl;
import com.thoughtworks.xstream.XStream;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.StringUtils;

public class DeviceListXML {
	
    private static final MNLogger log = MNLoggerImpl.getMNLogger(DeviceListXML.class);

	public enum Status {
		OK,
		InvalidTenantID,
		InvalidRouterSecret,
		Error
	}
	
	/**
	 * Built once at class load and shared by every caller through getXStream.
	 */
	private static final XStream xs = initXStream();
	private static XStream initXStream() {
		XStream result = new XStream();
		result.alias("deviceInfo", DeviceListXML.class); //$NON-NLS-1$
		result.alias("device", DeviceXML.class); //$NON-NLS-1$
		return result;
	}
	//convenience
	public static XStream getXStream() { return xs; }

/**
 * Shared error results with no tenant and no device list; XStream leaves out their null fields and
 * renders only the status.
 */
public static DeviceListXML ERROR_TENANT_ID = new DeviceListXML(Status.InvalidTenantID, null, null);
public static DeviceListXML ERROR_ROUTER_SECRET = new DeviceListXML (Status.InvalidRouterSecret, null, null);
public static DeviceListXML ERROR_GENERIC = new DeviceListXML(Status.Error, null, null);

	
	private final Status status;
	public Status getStatus() { return this.status; }

	
	private final String tenantid;
	public String getTenantid() { return this.tenantid; }

	
	private final List<DeviceXML> devices;
	public List<DeviceXML> getDeviceList() { return Collections.unmodifiableList(this.devices); }

	
	//private c'tor on purpose
	private DeviceListXML(Status status, String tenantid, List<DeviceXML> devices) {
	    this.status = status;
	    this.tenantid = tenantid;
	    this.devices = devices;
	}
	

	private static final String EMAIL_PROPERTY_NAME = "email";
	private static final String NAME_PROPERTY_NAME = "name";
	


    /**
     * tenantID is only stamped on the result; the query itself is getAll, so every device is read.
     * Runtime exceptions are rethrown as they are and checked ones are wrapped in
     * RuntimeException, both after being recorded so the holder rolls back.
     */
    public static DeviceListXML load(String tenantID) {
        DeviceDaoImpl deviceDao = DbManagerSpringImpl.getInstance().getDeviceDaoImpl();
        ITransactionHolder txMgr = new TransactionHolder();
        try {
            txMgr.begin();
			List<Device> deviceDBList = deviceDao.getAll();
			List<DeviceXML> deviceList = new ArrayList<DeviceXML>();
			for (Device device : deviceDBList) {
				String deviceId = device.getDeviceID();
				// Devices with a null or empty ID are dropped silently, while those without
				// properties are dropped with a warning.
				if (StringUtils.isEmpty(deviceId)) {
					continue;
				}
				Set<DeviceProperty> props = device.getProperties();
				if (props == null || props.isEmpty()) {
				    log.warn("Empty properties list for device " + deviceId + ". Skipping.");
				    continue;
				}
				
				String email = null;
				String name = null;
				{
				    boolean emailSet = false;
				    boolean nameSet = false;
				    // Takes the first email and the first name the set yields and stops once both
				    // are found. For example, properties name=A, model=X, email=b set the name on
				    // the first, skip the second and break on the third. A missing property leaves
				    // that field null in the output.
				    for (DeviceProperty prop : props) {
				        String pn = prop.getPropertyName();
				        
				        if (!emailSet && EMAIL_PROPERTY_NAME.equals(pn)) {
				            email = prop.getPropertyValue();
				            emailSet = true;
				            if (!nameSet) {
				                continue;
				            }
				        }
				        else if (!nameSet && NAME_PROPERTY_NAME.equals(pn)) {
				            name = prop.getPropertyValue();
				            nameSet = true;
				            if (!emailSet) {
				                continue;
				            }
				        }
				        else {
				            continue;
				        }
				        
				        // both email and name found
				        break;
				    }
				}
				
				
				DeviceXML xml = new DeviceXML();
				xml.setDeviceId(deviceId);
				xml.setEmail(email);
				xml.setUserDisplay(name);
				
				deviceList.add(xml);
			}
			
			return new DeviceListXML(Status.OK, tenantID, deviceList);
		}
		catch (RuntimeException re) {
			txMgr.setExceptionObject(re);
			throw re;
		}
		catch (Exception ex) {
			txMgr.setExceptionObject(ex);
			throw new RuntimeException(ex);
		}
		finally {
			txMgr.commitOrRollback();
		}
	}


	/**
	 * Holds one device entry; XStream writes its fields, so the child elements are named deviceid,
	 * userDisplay and email.
	 */
	private static class DeviceXML {
	    private String deviceid = null;
	    private String userDisplay = null;
	    private String email = null;
	    
	    public String getDeviceId() { return this.deviceid; }
	    public void setDeviceId(String deviceid) { this.deviceid = deviceid; }
	   
	    public String getUserDisplay() { return this.userDisplay; }
	    public void setUserDisplay(String userDisplay) { this.userDisplay = userDisplay; }
	    
	    public String getEmail() { return this.email; }
	    public void setEmail(String email) { this.email = email; }
	}
	
}
