/*
 * Outcome codes carried in a management server reply's mobileError field.
 */
package com.dorroren.mobile.http.mdm;

public enum MobileError {
	ok,				
	connectionfailed,
	badapikey,	
	internalerror,
	badparameters,
	tenantdoesntexist,
	unknownerror
}
