/*
 * Formats timestamps as display text, taking date and time patterns from the session tokens
 * "DateExpression" and "TimeExpression", with "dd-MMM-yyyy" and "HH:mm" as fallbacks. The
 * formatting itself is done by the inherited getStringFromTimeStampAndExpression. Overloads that
 * take returnMeIfZero return that value for a timestamp of 0 instead of formatting it.
 */
package com.dorroren.utils;

import java.util.TimeZone;

import javax.servlet.http.HttpSession;

public class UnixTimestamp extends TimestampUtil {

  // Formats with the given expressions instead of the session's settings.
  public static String getUserDateAndTimeFromTimeStamp(
      DateTimeExpression dte, long TS, String returnMeIfZero) {
  	if (TS == 0) {
  		return returnMeIfZero;
  	}
  	return     getStringFromTimeStampAndExpression(TS, dte.getDateExpression()) +
    	             " " + getStringFromTimeStampAndExpression(TS, dte.getTimeExpression());
  }

  public static String getUserDateFromTimeStamp(HttpSession session, long TS) {
    String exp = SessionToken.getFirstValueOfToken(session, "DateExpression", "dd-MMM-yyyy");

    return getStringFromTimeStampAndExpression(TS, exp);
  }
    
  /**
   * Prints every available time zone ID with its display name, then formats 86400 with no zone and
   * with "EST" so the two outputs can be compared.
   */
  public static void main(String[] args) {
	   String[] ids = TimeZone.getAvailableIDs();
	   for (int i = 0; i < ids.length; i++) {
		   System.out.println(ids[i] + " == " + TimeZone.getTimeZone(ids[i]).getDisplayName());
	   }
	   String expression = "dd-MMM-yyyy HH:mm";
	   long TS = 60*60*24;
	   System.out.println(getStringFromTimeStampAndExpression(TS, expression, null));
	   System.out.println(getStringFromTimeStampAndExpression(TS, expression, "EST"));
  }

  public static String getUserTimeFromTimeStamp(HttpSession session, long TS) {
  	return getUserTimeFromTimeStamp(session, TS, false);
  }

  public static String getUserTimeFromTimeStamp(HttpSession session, long TS,
      boolean includeSeconds) {
    String exp = SessionToken.getFirstValueOfToken(session, "TimeExpression", "HH:mm");
    if (includeSeconds)
      exp += ":ss";

    return getStringFromTimeStampAndExpression(TS, exp);
  }

  /**
   * The combined form always appends seconds, so a time pattern of "HH:mm" becomes "HH:mm:ss".
   */
  public static String getUserDateAndTimeFromTimeStamp(HttpSession session, long TS) {
    return     getUserDateFromTimeStamp(session, TS) +
           " "+getUserTimeFromTimeStamp(session, TS, true);
  }	
  
  public static String getUserDateAndTimeFromTimeStamp(HttpSession session, long TS, String returnMeIfZero) {
  	if (TS == 0) {
  		return returnMeIfZero;
  	}
    return     getUserDateFromTimeStamp(session, TS) +
           " "+getUserTimeFromTimeStamp(session, TS, true);
  }
}
