package com.dorroren.mobile.management.devices;

/**
 * Adds a device for a mailbox: an enrollment is created and mailed to the given address. The
 * device has no device ID until it registers.
 */
public class AddDeviceOperation implements DeviceOperation
{
 private final String email;
 private final String displayName;

 public AddDeviceOperation(String email, String displayName)
 {
   super();
   this.email = email;
   this.displayName = displayName;
 }

 public OperationType getOperationType()
 {
   return OperationType.add;
 }

 public String getDeviceID()
 {
   return null;
 }

 public String getEmail()
 {
   return email;
 }

 public String getDisplayName()
 {
   return displayName;
 }

 @Override
 public String toString()
 {
   return "AddDeviceOperation [email=" + email + ", displayName=" + displayName + "]";
 }
}
