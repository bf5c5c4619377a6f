/*
 * Immutable pair of a tenant ID and an endpoint; DeviceManagementCommunicationsImpl sends the
 * tenant ID as the tenantid query parameter and builds the HTTP target from the endpoint.
 */
package com.dorroren.mobile.http.router;

public class DeviceManagementCommunicationParams {
	private final String tenantID;
	private final String endPoint;
	
	public DeviceManagementCommunicationParams(String tenantID, String endPoint) {
		super();
		this.tenantID=tenantID;
		this.endPoint = endPoint;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("DeviceManagementCommunicationParams [endPoint=");
		builder.append(endPoint);
		builder.append(", tenantID=");
		builder.append(tenantID);
		builder.append("]");
		return builder.toString();
	}

	public String getTenantID() {
		return tenantID;
	}

	public String getEndPoint() {
		return endPoint;
	}
	
}
