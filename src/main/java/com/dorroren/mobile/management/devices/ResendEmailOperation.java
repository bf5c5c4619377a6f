/*
 * Request to resend the activation email for a stored device, which is found by its enrollment
 * code. In the resend stage only the code drives processing; the primary key appears only in
 * toString.
 */
package com.dorroren.mobile.management.devices;

import com.dorroren.dao.RTNID;

public class ResendEmailOperation implements DeviceOperation
{
 private final RTNID databasePrimaryKey;
 private final String enrollmentCode;

 public OperationType getOperationType()
 {
   return OperationType.resend;
 }
 
 public ResendEmailOperation(RTNID databasePrimaryKey, String enrollmentCode)
 {
   super();
   this.databasePrimaryKey = databasePrimaryKey;
   this.enrollmentCode = enrollmentCode;
 }
 
 
public RTNID getDatabasePrimaryKey()
{
  return databasePrimaryKey;
}


/**
 * Always null, because a resend is matched by enrollment code, not by device ID.
 */
public String getDeviceID() {
	return null;
}

@Override
public String toString()
{
	StringBuilder builder = new StringBuilder();
	builder.append("ResendEmailOperation [DatabasePrimaryKey=");
	builder.append(getDatabasePrimaryKey());
	builder.append(", EnrollmentCode=");
	builder.append(getEnrollmentCode());
	builder.append(", OperationType=");
	builder.append(getOperationType());
	builder.append("]");
	return builder.toString();
}

public String getEnrollmentCode() {
	return enrollmentCode;
}
}
