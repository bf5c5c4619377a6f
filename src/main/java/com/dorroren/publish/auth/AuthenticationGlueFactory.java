/*
 * Chooses an AuthenticationGlue from the request's "emailSystem" and "comment" parameters. A
 * missing, empty or unmatched email system, or an Exchange request with an unrecognised comment,
 * yields a NullGlue, whose initialize always fails. The listed non-Exchange systems get a
 * BasicAuthGlue built from the publish credentials.
 */
package com.dorroren.publish.auth;

import com.dorroren.authenticate.holders.AuthenticationSessionHolder;
import com.dorroren.cfg.model.enumerator.AddressBookSystemTypes;
import com.dorroren.management.ManagementUtil;
import com.dorroren.publish.objects.PublishAPICacheObject;
import com.dorroren.utils.StringUtils;

/**
 * Creates an AuthenticationGlue object matching the
 * system that is being authenticated against.
 */
public class AuthenticationGlueFactory {
	public static AuthenticationGlue getAuthenticationGlue(
			PublishAPICacheObject persist,
			AuthenticationSessionHolder holder,
			String publishUser, String publishPass) {
		AddressBookSystemTypes type = getEmailSystemFromHolder(holder);
		// Checked before the switch because switching on a null enum reference throws
		// NullPointerException.
		if(type == null) {
			return new NullGlue();
		}
		switch(type) {
		case exchange:
			return getExchangeGlue(persist, holder, publishUser, publishPass);
		case blackberry:
		case googleapps:
		case gw:
		case mobile:
		case netboxblue:
			// BasicAuthGlue throws IllegalArgumentException for an empty publishUser, so this
			// factory can throw instead of returning a glue.
			return new BasicAuthGlue(holder, publishUser, publishPass);
		default:
			return new NullGlue();
		}
	}
	
	private static AuthenticationGlue getExchangeGlue(
			PublishAPICacheObject persist,
			AuthenticationSessionHolder holder,
			String publishUser, String publishPass) {
		String commentStr = holder.getParameterValue(
				"comment", null);
		// Null check against empty map or that request parameter wasn't passed in.
		if(StringUtils.isEmpty(commentStr)) {
			return new BasicAuthGlue(holder, publishUser, publishPass);
		} else if("outlook2".equalsIgnoreCase(commentStr)) {
			return new OutlookLegacyDNGlue(persist, holder, publishUser, publishPass);
		} else {
			return new NullGlue();
		}
	}
	
	private static AddressBookSystemTypes getEmailSystemFromHolder(AuthenticationSessionHolder holder) {
		String emailSystemStr = holder.getParameterValue(
				"emailSystem", null);
		if(StringUtils.isEmpty(emailSystemStr)) {
			return null;
		}
		return ManagementUtil.stringToType(emailSystemStr, null);
	}
}
