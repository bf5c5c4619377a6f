/*
 * Models a management server reply as an error code plus a list of strings, read from XML by one
 * shared XStream instance. The two static instances are shared results that
 * DeviceManagementCommunicationsImpl returns for connection failures and unparseable replies, so
 * they should not be modified.
 */
package com.dorroren.mobile.http.mdm;

import com.dorroren.xstream.CaseInsensitiveEnumConverter;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.JDomDriver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MobileManagementResponse {
	public static final MobileManagementResponse DEFAULT_ERROR;
	public static final MobileManagementResponse BAD_PARSE;
	static {
		MobileManagementResponse r=null;
		r=new MobileManagementResponse();
		r.setMobileError(MobileError.connectionfailed);
		DEFAULT_ERROR=r;
		
		r=new MobileManagementResponse();
		r.setMobileError(MobileError.badparameters);
		BAD_PARSE=r;
	}
	private MobileError mobileError;
	
	private List<String> payload;//might be null! empty config=empty array
	
	public MobileError getMobileError() {
		return mobileError;
	}
	public void setMobileError(MobileError mobileError) {
		this.mobileError = mobileError;
	}
	
	public List<String> getPayload() {
		// A null payload yields a fresh empty mutable list; otherwise callers get a read-only view
		// and cannot change the stored list.
		return (payload==null?new ArrayList<String>():Collections.unmodifiableList(payload));
	}
	public void setPayload(List<String> payload) {
		// Copies the argument, so later changes by the caller are not seen; a null argument throws
		// NullPointerException.
		this.payload = new ArrayList<String>(payload);
	}
	@Override
	public String toString() {
		final int maxLen = 10;
		StringBuilder builder = new StringBuilder();
		builder.append("MobileManagementResponse [mobileError=");
		builder.append(mobileError);
		builder.append(", payload=");
		// Only the first 10 payload items are shown; with 25 items, subList(0, 10) prints items 0
		// to 9.
		builder.append(payload != null ? payload.subList(0,
				Math.min(payload.size(), maxLen)) : null);
		builder.append("]");
		return builder.toString();
	}
	
	private static final XStream xs;
    static{
           xs = new XStream(
                        new JDomDriver());
           XStream.setupDefaultSecurity(xs);
           xs.allowTypes(new Class[] { MobileManagementResponse.class, MobileError.class });
           // Payload strings are read from elements named item.
           xs.alias("item",String.class);
           xs.alias("MobileManagementResponse", MobileManagementResponse.class);
           xs.registerConverter(new CaseInsensitiveEnumConverter(MobileError.class));
    }

    public static MobileManagementResponse fromXML(String v){
           return (MobileManagementResponse) xs.fromXML(v);
    }

}
