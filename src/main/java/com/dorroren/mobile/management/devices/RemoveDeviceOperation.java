/*
 * Request to delete one device row by its primary key and unregister its device ID from the
 * router. Its toString text is used in log lines and in the error messages of the delete stage.
 */
package com.dorroren.mobile.management.devices;

import com.dorroren.dao.RTNID;

public class RemoveDeviceOperation implements DeviceOperation
{
 private final RTNID databasePrimaryKey;
 /**
  * A null or empty device ID skips router unregistration but not the database delete.
  */
 private final String deviceID;

 public OperationType getOperationType()
 {
   return OperationType.delete;
 }
 
 public RemoveDeviceOperation(RTNID databasePrimaryKey, String deviceID)
 {
   super();
   this.databasePrimaryKey = databasePrimaryKey;
   this.deviceID = deviceID;
 }
 
 
public RTNID getDatabasePrimaryKey()
{
  return databasePrimaryKey;
}

@Override
public String toString()
{
	StringBuilder builder = new StringBuilder();
	builder.append("RemoveDeviceOperation [getDatabasePrimaryKey()=");
	builder.append(getDatabasePrimaryKey());
	builder.append(", getDeviceID()=");
	builder.append(getDeviceID());
	builder.append(", getOperationType()=");
	builder.append(getOperationType());
	builder.append("]");
	return builder.toString();
}

@Override
public String getDeviceID() {
	return deviceID;
}
}
