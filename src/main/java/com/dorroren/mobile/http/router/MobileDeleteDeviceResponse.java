/*
 * Immutable result of a device deletion, made of a status code and a count of removed items. All
 * three static instances carry error and 0, so callers can tell them apart only by identity.
 */
package com.dorroren.mobile.http.router;

public class MobileDeleteDeviceResponse {
	
	public static enum StatusCode {
		ok,
		error,
		authenticationfailure,
		baddeviceid,
		badparse};
	private final StatusCode code;
	private final long itemsRemoved;
	
	public MobileDeleteDeviceResponse(StatusCode code, long itemsRemoved) {
		super();
		this.code = code;
		this.itemsRemoved = itemsRemoved;
	}
	


	public static final MobileDeleteDeviceResponse DEFAULT_ERROR = new MobileDeleteDeviceResponse(StatusCode.error, 0l);
	public static final MobileDeleteDeviceResponse BAD_PARSE = new MobileDeleteDeviceResponse(StatusCode.error, 0l);

	public static final MobileDeleteDeviceResponse BAD_PASSWORD = new MobileDeleteDeviceResponse(StatusCode.error, 0l);

	public StatusCode getCode() {
		return code;
	}


	public long getItemsRemoved() {
		return itemsRemoved;
	}



	@Override
	public String toString() {
		return "MobileDeleteDeviceResponse [getCode()=" + getCode()
				+ ", getItemsRemoved()=" + getItemsRemoved() + "]";
	}
	
	/**
	 * Prints the XML that MobileHttp's shared XStream writes for an ok result with 5 items
	 * removed.
	 */
	public static void main(String[] args) {
		MobileDeleteDeviceResponse r = new MobileDeleteDeviceResponse(StatusCode.ok, 5);
		System.out.println(MobileHttp.getXS().toXML(r));
	}
}
