package com.dorroren.licensing.report;

/**
 * Request information to send to the licensing server for 
 * interaction with the licensing server.
 */
public class LicenseSignInRequest extends LicenseInitializeServerRequest {

}
