package com.dorroren.mobile.http.router;

import com.dorroren.mobile.http.mdm.MobileManagementResponse;

import java.io.IOException;

/**
 * Calls to the management server. Each returns a response object for server-side failures and
 * throws only on I/O errors or interruption.
 */
public interface DeviceManagementCommunications {


	/**
	 * Requests an enrollment code from the management server.
	 * @param defaultUses - number of uses for the code
	 * @param params 
	 */
	public MobileManagementResponse getEnrollmentCode(int defaultUses, DeviceManagementCommunicationParams params) throws IOException, InterruptedException;
	
	/**
	 * Requests an enrollment code for the given device.
	 * @param deviceUDID
	 * @param params 
	 */
	public MobileManagementResponse getEnrollmentCodeForDevice(String deviceUDID, DeviceManagementCommunicationParams params) throws IOException, InterruptedException;

	/**
	 * reverse: get device id for short code
	 * @param shortCode
	 * @param params 
	 */
	public MobileManagementResponse getDeviceForEnrollmentCode(String shortCode, DeviceManagementCommunicationParams params) throws IOException, InterruptedException;
	
	/**
	 * @param someCode
	 * @param params 
	 * return - whether it succeeded or not.
	 */
	public MobileManagementResponse notifyNewEnrollmentCode(String someCode, DeviceManagementCommunicationParams params) throws IOException, InterruptedException;

}
