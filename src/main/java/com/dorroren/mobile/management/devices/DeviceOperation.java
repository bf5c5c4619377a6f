/*
 * Common view of one requested device change. The type selects how it is processed.
 */
package com.dorroren.mobile.management.devices;

public interface DeviceOperation {
  OperationType getOperationType();
  String getDeviceID();
}
