/*
 * Supplies the mobile module's settings, such as API keys, setup URL, router host, router paths
 * and server page paths. Each value comes from the "config/mobile/mobile" resource bundle and
 * falls back to a built-in default. Every public getter goes through safeReturnString, which calls
 * safeReturn, so a missing bundle, a missing key or any other lookup exception gives the default
 * instead of an error.
 */
package com.dorroren.mobile.management;

import java.util.ResourceBundle;

public class MobileDefaults {

    private static final String MOBILE_BUNDLE = "config/mobile/mobile";

    public static String getAPIKey() {
        return safeReturnString(MOBILE_BUNDLE, "apikey", "YOUR_API_KEY");
    }
    
    public static String getApplicationAPIKey() {
    	return safeReturnString(MOBILE_BUNDLE, "apikey.app", "YOUR_APPLICATION_API_KEY");
    }

    public static String getMagicURLBase() {
        return safeReturnString(MOBILE_BUNDLE, "androidurl", "https://mobile-setup.example/");
    }
    
    public static String getDefaultRouterHost() {
        return safeReturnString(MOBILE_BUNDLE, "router.host", "127.0.0.1");
    }
    
    public static String getDefaultRouterBase() {
        return safeReturnString(MOBILE_BUNDLE, "router.base", "/RetainRouter/api/config");
    }
    
    public static String getDefaultRouterDeletionBase() {
        return safeReturnString(MOBILE_BUNDLE, "router.delete", "/RetainRouter/api/deletedata");
    }
    
    public static String getDefaultDeviceSetupPage() {
        return safeReturnString(MOBILE_BUNDLE, "page.devicesetup", "/Server/mobilesetup.jsp");
    }

    public static String getDefaultServerControllerPage() {
        return safeReturnString(MOBILE_BUNDLE, "page.controller", "/Server/mobileconfig.jsp");
    }
    
    public static String getDefaultDeviceInfoPage() {
        return safeReturnString(MOBILE_BUNDLE, "page.deviceinfo", "/Server/mobile_deviceinfo.jsp");
    }
    
    public static String getDefaultStoragePage() {
        return safeReturnString(MOBILE_BUNDLE, "page.storage", "/Server/mobile.jsp");
    }

    public static String getDefaultMDMUnregisterBase() {
        return safeReturnString(MOBILE_BUNDLE, "mdm.calls.register", "/appregistration");
    }

    /**
     * Any exception from getBundle or getString, including a missing bundle or key, becomes null.
     * The bundle is looked up again on every call.
     */
    private static String safeReturn(String bundleName, String key) {
        String s = null;
        try {
            ResourceBundle bundle = ResourceBundle.getBundle(bundleName);
            s = bundle.getString(key);
        } catch (Exception e) {
            return null;
        }
        return s;
    }
    
    /**
     * Returns def only when the lookup yields null. A key that is present but has an empty value
     * is returned as the empty string.
     */
    private static String safeReturnString(String bundleName, String key, String def) {
        String s = MobileDefaults.safeReturn(bundleName, key);
        return s == null ? def : s;
    }

}
