/*
 * Holds the shared ApacheHttpManager and one XStream instance for the router reply types. Its
 * parsers turn an HttpResponse body into a configuration result or a delete result, and on any
 * exception they fall back to the matching BAD_PARSE instance.
 */
package com.dorroren.mobile.http.router;

import com.dorroren.http.ApacheHttpManager;
import com.dorroren.http.HttpResponse;
import com.dorroren.mobile.http.mdm.MobileError;
import com.dorroren.mobile.http.setup.MobileSetupResponse;
import com.dorroren.utils.ErrorHandle;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.JDomDriver;

public class MobileHttp {
	public static final ApacheHttpManager getManager = new ApacheHttpManager();
	private static final XStream xs;
    static{
           xs = new XStream(
                        new JDomDriver());
           XStream.setupDefaultSecurity(xs);
           // Default security permits only the classes under com.dorroren.mobile.http and its
           // subpackages.
           xs.allowTypesByWildcard(new String[] { "com.dorroren.mobile.http.**" });
           // Aliases set the XML element names, such as Entry for each configuration entry.
           xs.alias("MobileConfiguration", MobileConfiguration.class);
           xs.alias("Entry", MobileConfiguration.ConfigEntry.class);
           xs.alias("MobileConfigurationResponse", MobileConfigurationResponse.class);
           xs.alias("MobileError", MobileError.class);
           xs.alias("MobileSetupResponse", MobileSetupResponse.class);
           xs.alias("MobileStatisticsResponse", MobileStatisticsResponse.class);
           xs.alias("MobileDeleteDeviceResponse", MobileDeleteDeviceResponse.class);
           
    }


	public static MobileConfigurationResponse obtainResult(HttpResponse hr) {
		MobileConfigurationResponse result = null;
		try {
			// The cast sits inside the try, so a body that parses to another allowed type, such as
			// a MobileDeleteDeviceResponse, throws ClassCastException and yields BAD_PARSE.
			result = (MobileConfigurationResponse) xs.fromXML(hr.getResponseData().trim());
		} catch (Exception e) {
			try {
				ErrorHandle.reportError("hr " + hr + " converted to ERROR", e);
			} catch (Throwable e1) {
			}
			result = MobileConfigurationResponse.BAD_PARSE;
		}
		return result;
	}

	public static MobileDeleteDeviceResponse obtainDeleteResult(HttpResponse hr) {
		MobileDeleteDeviceResponse result = null;
		try {
			result = (MobileDeleteDeviceResponse) xs.fromXML(hr.getResponseData().trim());
		} catch (Exception e) {
			try {
				ErrorHandle.reportError("hr " + hr + " converted to ERROR", e);
			} catch (Throwable e1) {
			}
			result = MobileDeleteDeviceResponse.BAD_PARSE;
		}
		return result;
	}

	/**
	 * Exposes the shared instance, used for example by MobileDeleteDeviceResponse.main to write
	 * XML.
	 */
	public static XStream getXS() {
		return xs;
	}
}
