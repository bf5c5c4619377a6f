package com.dorroren.mobile.http.router;

import java.io.IOException;

/**
 * Calls to the router for one tenant at a given endpoint.
 */
public interface MobileRouterCommunication {
	
	/**
	 * Sends configuration for this device.
	 * @param config
	 * @param endPoint
	 * @param tenantID
	 */
	public MobileConfigurationResponse sendConfiguration(MobileConfiguration config, String endPoint, String tenantID) throws IOException, InterruptedException;
	
	/**
	 * Retrieves current statistics for this device from the Router
	 * @param deviceID
	 * @param endPoint
	 * @param tenantID
	 */
	public MobileStatisticsResponse getStatisticsFromRouter(String deviceID, String endPoint, String tenantID) throws IOException, InterruptedException;

	/**
	 * Removes the device's data from the router; the reply includes the count of items removed.
	 */
	public MobileDeleteDeviceResponse deleteDeviceFromRouter(String deviceID, String endPoint, String tenantID) throws IOException;
	public MobileStatusResponse pingRouter(String endPoint, String tenantID) throws IOException;
	
}
